/**
 * Runs each enemy of a level. spawn loads a stat row and a per-type starting state. On each tick,
 * updateAll marks the enemies near or on screen, updateAllAi calls update on each, and draw
 * submits the current frame. update lets updateFlyer or updateFollow set facing and start a chase,
 * then tickBossAttack or tickAttackTiming may start an attack or hurt the player, and then a
 * switch on state moves the enemy and calls stepAnimation, which enters a follow-up state when the
 * sequence ends. Player attacks arrive through hitEnemies and isInHitArea. The static fields,
 * including the one-tick attackPending flag and attackTable, are shared by all instances.
 */
public final class Enemy {
    /**
     * Shared by all instances; only the first Enemy constructed sets it.
     */
    public static GameLevel level;
    /**
     * Slide speeds in pixels per tick for states 14 and 21. hitEnemies uses light when knockback
     * is 1 and heavy for any other value, and a pending attack always uses light.
     */
    public static byte lightKnockback = 5;// Light knockback
    public static byte heavyKnockback = 7;// Heavy knockback
    /**
     * Recounted from zero by updateAll on each tick; a count of zero lets the boss reappear or
     * lets a locked camera be released.
     */
    public static byte nearCount; //number of enemies near the screen
    /**
     * Cleared by updateAllAi after every enemy has run update, so it takes effect for a single
     * tick.
     */
    public static boolean attackPending; //knocks back the near enemies on the next update

    /* Attack Table, per type and attack index:
       { damage frame, damage, knock-up flag, atkRange } */
    public static short[][][] attackTable = {
		{{ 5,5,0,27 }},
		{{ 5,7,0,43 },{ 7,9,1,43 }},
		{{ 11,6,0,110 }},
		{{ 2,5,0,25 }},
		{{ 5,7,0,110 }},
		{{ 4,6,0,135 },{ 4,9,1,0 },{ 2,9,1,0 }},
		{{ 5,5,0,27 },{ 2,8,1,70 }},
		{{ 5,7,0,43 },{ 7,9,1,43 },{ 6,7,0,90 }  },
	};
    /**
     * animGroup picks the row of GameData.frameSequences and animSequence picks the sequence
     * within it; loadFrame and stepAnimation read frame ids from there.
     */
    public int animGroup,animSequence;
    /**
     * Drives the switch in update: 0 stands, 1 walks by moveSpeed, 13 slides back by hurtSpeed, 14
     * and 21 slide by knockbackSpeed, and 23 lunges; 15 is skipped by update, updateAll,
     * hitEnemies and isInHitArea.
     */
    public byte state;
    /**
     * posY is the bottom of the sprite, so rectangles here span posY - height to posY; both values
     * start as tile coordinates times 24 in loadStats.
     */
    public short posX,posY;
    public short width,height;
    /**
     * Edge offsets of the current frame, set by loadFrame; offsets[2] takes front when facingRight
     * and back otherwise, and posX plus offsets[2] is the left edge of the body rectangle.
     */
    public short front,back;
    public short[] offsets = new short[3]; //offsets[2] is the X offset
    public short hp;        //full HP is not higher than 32767 
    /**
     * True means the enemy faces and walks toward decreasing X: state 1 moves it by -moveSpeed,
     * and updateFollow sets this when the player is to the left.
     */
    public boolean facingRight; 
    public byte moveSpeed;
    public byte frameIndex;
    public byte frameId = 0;
    /**
     * Set to the spawn X; together with patrolDistance it bounds the variant 0 patrol in
     * updateFollow.
     */
    public short homeX;    //home initial X-axis coordinate
    public short patrolDistance;  //patrol within this scope only
    public byte type,variant;
    /**
     * Millisecond timestamps. Melee cooldown runs from lastAoeAttackTime, while shots, the
     * 5-second type 6 and 7 specials and the boss wind-up use lastAttackTime.
     */
    public long lastAttackTime, lastAoeAttackTime;
    /**
     * Distance ahead of the enemy at which updateFollow and updateFlyer notice the player;
     * setStateDefaults leaves it at 0 for type 5.
     */
    public byte sightRange;//sight 视野
    /**
     * Both flags are recomputed by updateAll on each tick: inView when the body overlaps the
     * camera horizontally, nearPlayer when it lies within 50 px of it.
     */
    public boolean inView;//在视野内
    public boolean nearPlayer;//near the screen
    /**
     * hitEnemies sets this to 3 while the player is in state 37 and to 1 otherwise.
     */
    public byte hurtSpeed = 1;//push-back speed when hurt
    /**
     * Signed slide speed for states 14 and 21; a negative value moves the enemy toward decreasing
     * X.
     */
    public byte knockbackSpeed; //knockback 击退
    /**
     * While set, the targeting methods turn toward the player instead of testing sight. Only
     * updateFollow clears it, and type 2 never runs updateFollow.
     */
    public boolean chasing = false;//追击
    /**
     * While true, state 0 never rolls into a walk; the attack timers set and clear it.
     */
    public boolean attacking = false;//攻击
    /**
     * The stat table's tenths of a second times 100.
     */
    public long atkCooldownTime;//攻击冷却时间
    public short exp;          //死亡后给予的经验
    /**
     * Row of attackTable[type] used by the current attack, chosen when the attack starts.
     */
    public byte atkIndex;      //使用的攻击编号
    /**
     * Set by hitEnemies when the boss is knocked back; tickBossAttack clears it on the next tick
     * in state 0 or 1.
     */
    public boolean attackPlayer; //boss counter-attack pending
    /**
     * Set to 50 when the boss enters state 33, then decremented by updateAll.
     */
    public byte reappearDelay; //countdown before the boss reappears
    /**
     * Keeps the second-phase switch in tickBossAttack to a single use.
     */
    public byte phase2Count; //times the boss entered its second phase
    
    /**
     * Later GameLevel arguments are ignored once level is set.
     */
    public Enemy(GameLevel gameLevel) {
        if (level == null) 
            level = gameLevel;
    }
	/* Set role for stats initialization*/
    private final void loadStats(short[] attribute) {
        // attribute holds type, variant, tile X, tile Y and patrol distance. Tiles are 24 px, so
        // tile (3, 5) gives posX 72 and posY 120 plus Role.groundOffset.
        type = (byte)attribute[0]; //type
        variant = (byte)attribute[1];
        posX = (short)(attribute[2] * 24);
        posY = (short)(attribute[3] * 24 + Role.groundOffset);
        patrolDistance = attribute[4];
        homeX = posX;
    }
    
    /* Set stats after being initialized: { type, hp, move speed, cooldown (*0.1s), exp } */
    public final void applyStatTable(short[][] statTable) {
        // Every row whose column 0 equals type is applied, so a later duplicate row wins; with no
        // match, the fields keep their earlier values.
        for (int i = 0; i < statTable.length; i++) {
            if (type == statTable[i][0]) {
                facingRight = true;
                // Each level adds a tenth of the base HP (integer division), except for type 5.
                // For example, base 50 at level 3 gives 50 + 3 * 5 = 65, while a base of 9 gets
                // nothing added.
                hp = (short)(statTable[i][1] + (type == 5? 0 :GameLevel.level * (statTable[i][1] / 10)));
                
                moveSpeed = (byte)statTable[i][2];
                // Column 3 is in tenths of a second, so 15 gives 1500 ms.
                atkCooldownTime = statTable[i][3] * 100;

                exp = statTable[i][4];
            }
        }
    }
    
    /**
     * Order matters: loadStats sets type, and both applyStatTable and setStateDefaults key on it.
     */
    public final void spawn(short[] attribute) {
        loadStats(attribute);
        applyStatTable(GameData.enemyStats);
        setStateDefaults();       
    }
    
    /** using for initializing animation according to object type */
    public final void setStateDefaults() {
        // Each type gets an animGroup, a starting state and sequence, and a sight range; every
        // sight value, up to 120, fits in a byte.
        switch(type) {
            case 0 : 
                animGroup = 1;
                state= 1; 
                animSequence = 2;
                sightRange = 48; //chase range 追击范围
                break;
            case 1 : 
                animGroup = 2;
                sightRange = 72; //chase range 追击范围
                state= 1; 
                animSequence = 2;
                break;
            // Type 2 keeps whatever animSequence it already has.
            case 2 :
                animGroup = 3;
                sightRange = 120; //chase range 追击范围
                state= 0; 
                break;
            case 3 :
                animGroup = 4;
                sightRange = 96; //chase range 追击范围
                // Variant 0 starts in the looping state 3 and variant 1 walks in state 1; any
                // other variant keeps its earlier state and sequence.
                if(variant == 0) {
                    state= 3; 
                    animSequence = 1;
                    break;
                }
                if(variant == 1) {
                    state= 1; 
                    animSequence = 3;
                }
				break;
            case 4 :
                animGroup = 5;
                state= 1; 
                sightRange = 120; //chase range 追击范围
                animSequence = 2;
                break;
            case 5 :
                animGroup = 6;
                // The boss waits in state 30 until tickBossAttack sees the camera locked.
                state= 30; 
                animSequence = 0;
                break;
            case 6 : 
                animGroup = 1;
                state= 0; 
                animSequence = 2;
                sightRange = 82; //chase range 追击范围
                break;
            case 7 : 
                animGroup = 2;
                sightRange = 96; //chase range 追击范围
                state= 0; 
                animSequence = 2;
                break;
            default : break;
        }
        // Loads geometry for the current frameIndex, so width, height and offsets[2] are set
        // before the first update.
        loadFrame();
    }
    
    /* Set roles' action */
    public final void setAction (int actState, int actSequenceID) {
        // Restarting at frame 0 lets stepAnimation play the new sequence from its start; a
        // negative sequence id keeps the current one.
        frameIndex = frameId = 0;
        if (actSequenceID >= 0) animSequence = actSequenceID;
        loadFrame();
        state = (byte)actState;
    }
    
    /* Retrive pic data for each frame*/
    private void loadFrame() {
        try {
            // When frameIndex is already past the end of the sequence, front, width, height and
            // back keep their last values.
            if (frameIndex < GameData.frameSequences[animGroup][animSequence].length) {
                // The frame data is read as front at index 0, width at 2, height at 3 and back,
                // negated, at 4.
                short[] animData = GameData.getFrameData(animGroup, animSequence,
                                        GameData.frameSequences[animGroup][animSequence][frameIndex]);              				
                front = animData[0];
                width = animData[2];
                height = animData[3];
                back = (short)-animData[4];
                offsets[2] = facingRight ? front : back;
            }
        } catch (Exception ex) {
			// Any exception is printed and swallowed, which leaves the previous geometry in place.
			ex.printStackTrace();
			System.out.println("");
        }
     }
    
    /* update frame action step by step */
    private void update() {
        // updateAll decides nearPlayer before this runs, so enemies off screen do nothing this
        // tick.
        if (nearPlayer && state != 15) {//only enemies near the screen act
            // A pending player attack knocks each qualifying near enemy away from the player at
            // lightKnockback: types 0, 6 and 7 use sequence 7, type 4 uses sequence 5 and type 5
            // uses sequence 11, while type 2 only gets knockbackSpeed set.
            if (attackPending && state != 14 &&
                state != 15 &&
                state != 21 &&
                type != 1 && type != 3) {
                if (type != 0 && type != 1 && type != 6 && type != 7) {
                    if (type == 4) {
                        setAction(21, 5);
                    } else if (type == 5) {
                        setAction(21, 11);
                    }
                } else {
                    setAction(21, 7);
                }
                // A player at or right of posX gives -5, which slides the enemy toward decreasing
                // X.
                knockbackSpeed = (byte)(lightKnockback * (Role.x >= this.posX ? -1 : +1));
            }
            // Targeting runs before the attack check, and both run before the state switch, so an
            // action they start is stepped in the same tick.
            if (type == 2) {
                updateFlyer();
            } else {
                updateFollow();
            }
            if (type == 5) {
                tickBossAttack(GameLevel.player);
            } else {
                tickAttackTiming(GameLevel.player);
            }
            
            switch(state) {
                case 0:
                    // The roll only matters on the tick the sequence ends, because stepAnimation
                    // ignores nextState until then; that roll gives a 70% chance of a walk in
                    // state 1.
                    if (!this.attacking && type != 2) {
                        if (type == 0 ||
                                   type == 1 ||
                                   type == 6 ||
                                   type == 7 ||
                                   type == 4 ||
                                   type == 5) {
                            // nextInt() >>> 1 drops the sign bit, so the modulo yields 0 to 99.
                            if (((GameLevel.random.nextInt() >>> 1) % 100) < 70) { 
                                if (type == 5) {
                                    stepAnimation(1, 1);
                                } else {
                                    stepAnimation(1, 2);
                                }
                            } else {
                                stepAnimation( -1, 0);
                            }
                        } else if (type == 3) {
                            stepAnimation(1, 3);
                        }
                    } else {
                        stepAnimation( -1, 0);
                    }
                    break;
                case 1:
                    moveX(this.facingRight ? -this.moveSpeed : this.moveSpeed);
                    // At the end of the sequence, walkers other than types 3 and 4 have a 30%
                    // chance to stop in state 0; types 3 and 4 keep walking.
                    if(((GameLevel.random.nextInt() >>> 1) % 100) >= 70 &&
                                   type != 3 &&
                                   type != 4) {
                        stepAnimation(0, 0);
                    } else {
                        stepAnimation(-1, 0);
                    }
                    break;
                // Type 3 loops here, and other types, such as type 6 after its lunge, return to
                // state 0.
                case 3:
                    if(type == 3){
                        stepAnimation(-1, 0);
                    }else{
                        stepAnimation(0, 0);
                    }
                    break;
                case 11:
                case 12:
                    stepAnimation(0, 0);
                    break;
                case 13:
                    // Moves opposite to the walking direction, pushing the enemy backward by
                    // hurtSpeed.
                    moveX(this.facingRight ? this.hurtSpeed : -this.hurtSpeed);
                    stepAnimation(0, 0);
                    break;
                case 14:
                    if(type==2){
                        int i, unit = knockbackSpeed < 0 ? -1 : 1;
                        // Flyer knockback per frame is speed less 1 toward zero for three frames,
                        // then speed/2 less 1 for two, then 0. Speed 5 gives 4, 4, 4, 1, 1, and
                        // speed -5 gives -4, -4, -4, -1, -1.
                        switch (frameIndex) {
                            case 0 : i = knockbackSpeed-unit; break;
                            case 1 : i = knockbackSpeed-unit; break;
                            case 2 : i = knockbackSpeed-unit; break;
                            case 3 : i = knockbackSpeed/2-unit; break;
                            case 4 : i = knockbackSpeed/2-unit; break;
                            default : i = 0; break;
                        }
                        moveX(i);}
                    else if(type != 3 ) {
                        int i;
                        switch (frameIndex) {
                            case 0 : i = knockbackSpeed; break;
                            case 1 : i = knockbackSpeed; break;
                            case 2 : i = knockbackSpeed; break;
                            case 3 : i = knockbackSpeed; break;
                            case 4 : i = knockbackSpeed/2; break;
                            case 5 : i = knockbackSpeed/2; break;
                            case 6 : i = knockbackSpeed/2; break;
                            default : i = 0; break;
                        }
                        moveX(i);}
                    // After the dying sequence the enemy enters state 15 and is skipped from then
                    // on.
                    stepAnimation(15, 0);
                    break;
                case 20:
                    // Entered when a chase starts: type 2 returns to state 0, and type 3 and the
                    // rest start walking.
                    if(type == 2){stepAnimation(0, 0);}
                    else if(type == 3){stepAnimation(1, 3);}
                    else {stepAnimation(1, 2);}
                    break;
                case 21:
                    // Uses the same slide table as the ground death slide.
                    int y;
                    switch (frameIndex) {
                        case 0 : y = knockbackSpeed; break;
                        case 1 : y = knockbackSpeed; break;
                        case 2 : y = knockbackSpeed; break;
                        case 3 : y = knockbackSpeed; break;
                        case 4 : y = knockbackSpeed/2; break;
                        case 5 : y = knockbackSpeed/2; break;
                        case 6 : y = knockbackSpeed/2; break;
                        default : y = 0; break;
                    }
                    moveX(y);
                    // The follow-up state 22 uses a sequence that depends on type.
                    if(type == 2 ){stepAnimation(22,5);}
                    else if(type == 4){stepAnimation(22,6);}
                    else if(type == 5 ){stepAnimation(22,12);}
                    else {stepAnimation(22, 8);}
                    break;
                case 22:
                    stepAnimation(0, 0);
                    break;
                case 23:
                    // The boss lunges at five times moveSpeed and then jumps in state 35; other
                    // types lunge at three times moveSpeed and end in state 3.
                    if(type==5){
                        moveX(facingRight? -moveSpeed*5 : moveSpeed*5);
                        stepAnimation(35, 5);}
                    else {moveX(this.facingRight ? -this.moveSpeed * 3 : this.moveSpeed * 3);
                    stepAnimation(3, 1);}
                    break;
                case 30:
                    stepAnimation(-1, 0);
                    break;
                case 31:
                    // Boss wind-up that leads into its shot in state 12.
                    stepAnimation(12, 9);
                    break;
                case 32: //boss enters its second phase
                    stepAnimation(33, 7);
                    break;
                case 35: //boss's action-jump
                    moveX(this.facingRight ? -this.moveSpeed : this.moveSpeed);
                    stepAnimation(36,6);
                    break;
                case 36: //boss's cotinue action-jump
                    moveX(this.facingRight ? -this.moveSpeed : this.moveSpeed);
                    stepAnimation(0,0);
                    break;
                default : break;
            }
        }
    }

    private void updateFollow(){
        //Check if player is in the sight range of enemy 判断是否处于追击距离内
        short playerY = Role.y;
        boolean inRange = false;
        if(chasing) {
            // A vertical gap over 70 px ends the chase for this tick without turning.
            if(Math.abs(Role.y - posY) > 70) {
                chasing = false;
                return;
            }
            // The 15-px dead zone stops facing from flipping on every tick when the player is
            // level with posX; facing is frozen during states 21 and 23.
            if(posX + 15 < Role.x && state != 21 && state != 23) this.facingRight = false;
            if(Role.x + 15 < posX && state != 21 && state != 23) {
                this.facingRight = true;
                return;
            }
        } else {
            // The player must be on the facing side, within sightRange and less than 15 px away
            // vertically. For example, facingRight at posX 300 with sightRange 48 sees a player X
            // from 253 to 299.
            if((facingRight && posX > Role.x && posX - sightRange < Role.x ||
                    !facingRight && posX < Role.x && posX + sightRange > Role.x)
                    && Math.abs(posY - playerY) < 15)
                inRange = true;
            if(inRange) {
                chasing = true;
                // Types 0, 6, 1 and 7 return to state 0 so the attack check can act, type 3 enters
                // state 20, and other types only set chasing.
                if(type == 0 || type == 6) {
                    setAction(0, 0);
                    return;
                }
                if(type == 1 || type == 7) {
                    setAction(0, 0);
                    return;
                }
                if(type == 3) {
                    setAction(20, 2);
                    return;
                }
            } else {
                chasing = false;
                //patrol around the home position
                if(state != 13 && state != 14 && variant == 0) {
                    if(facingRight) {
                        if(posX < homeX - patrolDistance) {
                            facingRight = false;
                            return;
                        }
                    } else if(posX > homeX + patrolDistance) {
                        facingRight = true;
                    }
                }
            }
        }
    }
    
    private void updateFlyer(){
		boolean inRange =false;
		
        if(chasing) {
            // Uses the same 15-px dead zone as updateFollow, but facing is frozen only in state
            // 21.
            if((posX + 15 <Role.x && state!=21 )) this.facingRight = false;
            if((Role.x + 15 <posX && state!=21 )) this.facingRight = true;
            
        } else {
            if((facingRight && (((posX - Role.x <sightRange)&&(posX > Role.x) ) ) ||
                    (!facingRight && (((Role.x - posX <sightRange)&&(posX < Role.x) ) )) )
                    && (Math.abs(posY - Role.y) < 15)) //Chase player
                    inRange=true;

            // On first sight, a type 2 enters state 20 with sequence 1; nothing in this method
            // clears chasing afterward.
            if(inRange) {
                chasing = true;
                if(type == 2) {
                    setAction(20, 1);
                }
            }
        }
    }

    /*timer functionality 计时器功能*/
    private void tickAttackTiming(Role role) {
        switch (state) {
            case 0 :
            case 1 : // Check if the player can be attacked within hit range 硬编码实现攻击，目前不是可扩展的
                // Melee types test a reach box of posX plus or minus column 3 of attack row 0,
                // through isHittingPlayer(false, 0).
                if (type == 0 ||
                 type == 1 || 
                 type == 6 ||
                 type == 7 ||
                 type == 3) {
                    if(isHittingPlayer(false,0)){
                        // Cooldown runs from lastAoeAttackTime; while it is running, the enemy is
                        // held in state 0 instead of attacking.
                        if (System.currentTimeMillis()-lastAoeAttackTime>=atkCooldownTime && state != 11&& state != 13) { 
                            if(type == 0 || type == 6){
                                setAction(11, 4);
                                atkIndex = 0;
                            } else if(type == 1 || type == 7){
                                // Types 1 and 7 pick row 0 70% of the time and the knock-up row 1
                                // otherwise.
                                if (((GameLevel.random.nextInt() >>> 1)%100) < 70) {
                                    setAction(11, 3);atkIndex = 0;
                                } else{
                                    setAction(11, 5);atkIndex = 1;
                                }
                            } else if(type == 3) {
                            	setAction(11, 4);      
								atkIndex = 0;
                            }
                            lastAoeAttackTime = System.currentTimeMillis();
                        }
                        else {
                            setAction(0,0);
                        }
                        // Stays true while the player is in reach, which keeps state 0 from
                        // starting a walk.
                        attacking = true;
                    } else{
                        // Type 6 may lunge from outside melee reach: within 30 px vertically, over
                        // 5 s after its last special, inside row 1's 70-px reach, more than 40 px
                        // away, with a 2% chance per tick.
                        if (type==6 && Math.abs(Role.y - posY) < 30 && (System.currentTimeMillis()-lastAttackTime>5000 )) {
                            if (isHittingPlayer(false, 1) && (GameLevel.random.nextInt() >>> 1)%100 < 2 && Math.abs(Role.x - posX) > 40 && state!=23) { //lunge attack
                                atkIndex = 1;
                                setAction(23, 5);
                                chasing = true;
                                lastAoeAttackTime = System.currentTimeMillis();
                                lastAttackTime = System.currentTimeMillis();
                            }
                        } else if(type==7 &&(Math.abs(Role.y - posY) < 30) && (System.currentTimeMillis()-lastAttackTime>5000) && isPlayerInRange(attackTable[type][2][3]) && (((GameLevel.random.nextInt() >>> 1)%100) < 4) && (System.currentTimeMillis()-lastAttackTime>2000) && state!=12) { //ranged shot
                            setAction(12, 4);
                            atkIndex = 2;
                            chasing = true;
                            lastAttackTime = System.currentTimeMillis();
                            lastAoeAttackTime = System.currentTimeMillis();
                        }
						// Out of reach, attacking is cleared so state 0 can roll a walk.
						attacking=false;
                    }
                }else if(type == 2 || type == 4){
                    // Types 2 and 4 shoot only while chasing and within row 0's 110-px reach, at
                    // most once per cooldown measured from lastAttackTime.
                    if(((Math.abs(this.posX - Role.x)) < this.attackTable[type][0][3]) && chasing){
                        if (System.currentTimeMillis()>lastAttackTime+atkCooldownTime){ //发射子弹
                            if(type == 2){
                                setAction(12, 2);
                            }else{
                                setAction(12, 3);
                            }
                            attacking = true;
                            lastAttackTime = System.currentTimeMillis();
                            atkIndex = 0;
                        }
                    }else{
                        attacking = false;
                    }
                }
                break;  

            case 11 :
            case 23 :
                // Damage lands on the row's damage frame, or on any frame after 1 of a lunge. It
                // also requires the enemy's sprite rectangle to touch the player, the player not
                // to be in states 37, 39, 14 or 38, and more than 60 s since
                // GameCanvas.barrierStartTime.
                if ((frameIndex == attackTable[type][atkIndex][0] || state == 23 && frameIndex > 1) &&
                    isHittingPlayer(true, atkIndex) &&
                    Role.state != 37 &&
                    Role.state != 39 &&
                    Role.state != 14 &&
                    Role.state != 38 &&
                    System.currentTimeMillis() - GameCanvas.barrierStartTime > 60000L)
                {  
                    // Adds half the level, rounded down; row damage 9 at level 5 deals 11.
                    Role.hp -= this.attackTable[type][atkIndex][1] + GameLevel.level / 2; 
                    
                    if (Role.hp > 0) {
                        // Knock-up flag 0 staggers the player. Flag 1 launches the player with
                        // knockbackSpeed in the enemy's movement direction.
                        if(attackTable[type][atkIndex][2]==0) {Role.setAction(13, 23);}
                        else {Role.setAction(38, 24); role.airSpeed = (byte) (Role.knockbackSpeed *(facingRight ? -1 : 1));}
                    } else {             
                        // A killing blow sends the player to state 14 with the same launch speed.
                        Role.setAction(14, 24);
                        role.airSpeed = (byte) (Role.knockbackSpeed *(facingRight ? -1 : 1));
                    }   
                    // Turns the player to face the enemy when both face the same way.
                    if((Role.facingLeft && facingRight ) || (!Role.facingLeft && !facingRight )){Role.facingLeft = !Role.facingLeft;}
                    // Pushing frameIndex to 10 makes the state 23 step later in update treat a
                    // lunge sequence of at most 10 entries as finished.
                    if(state==23){frameIndex=10;} //end the lunge after a hit
                }
                break;  

            //Spawn weapon each attack frame
            case 12 :
                // frameIndex holds the damage frame for a single tick, so one shot spawns per
                // pass. Each type fires from a fixed offset on its facing side, using the row's
                // damage.
                if (frameIndex == attackTable[type][atkIndex][0]){  
                    if(type==7){
                        GameLevel.addShot(posX + (this.facingRight ? -35 : 35), posY - 10, 8, this.facingRight, 8, 0, 15, 15, 0, 0, 0, GameLevel.enemyShots, (byte)attackTable[type][atkIndex][1], (byte)0, (byte)0, (byte)0);
                    }else if(type==2){
                        GameLevel.addShot(posX + (this.facingRight ? -25 : 25), posY - 42, 9, this.facingRight, 11, 1, 25, 5, 0, 1, 0, GameLevel.enemyShots, (byte)attackTable[type][atkIndex][1], (byte)0, (byte)0, (byte)1);
                    }else if(type==4){
                        GameLevel.addShot(posX + (this.facingRight ? -20 : 20), posY - 25, 11, this.facingRight, 10, 0, 10, 5, 0, 2, 0, GameLevel.enemyShots, (byte)attackTable[type][atkIndex][1], (byte)0, (byte)0, (byte)1);
                    }
                }
                break;
            case 13 :
                // A hurt enemy turns toward the player.
                if( Role.x>posX &&facingRight || Role.x<posX && !facingRight ) facingRight =!facingRight; //turn around
                break;
            default : break;
        }
    }
    
    private void tickBossAttack(Role role) {
		//second phase below half of the boss's HP
		if(hp < GameData.enemyStats[5][1]/2 && phase2Count<1 && (state == 0 || state == 1 || state == 13)){  
			setAction(32, 7);
			phase2Count++;
        }
        switch (state) {
            case 0 :
            case 1 :
                // A counter-attack queued by hitEnemies is used up on the first idle or walk tick,
                // even when the player is 60 px or more away.
                if ( this.attackPlayer) { 
					this.attackPlayer = false;
					if (Math.abs(Role.x - this.posX) < 60) { //counter-attack
                        setAction(11, 9);
                        atkIndex = 1;
                    }
                } else if(Math.abs(this.posX - Role.x )<this.attackTable[type][0][3]){  
                    if (System.currentTimeMillis()>lastAttackTime+atkCooldownTime){
                        setAction(31, 8);
                        attacking = true;                                            
                        lastAttackTime = System.currentTimeMillis();
                        atkIndex= 0;
                    }
                }else{attacking=false;}
                break;
            case 11 :
            case 23 :
                // Unlike the other enemies, the boss adds no level bonus, ignores the barrier
                // timer and has no separate killing-blow reaction.
                if ((frameIndex == attackTable[type][atkIndex][0] || state == 23 && frameIndex > 1) && isHittingPlayer(true, atkIndex) &&  Role.state != 37 && Role.state != 39 && Role.state != 14 && Role.state != 38){                              
                    Role.hp -= this.attackTable[type][atkIndex][1];
                    if(attackTable[type][atkIndex][2]==0) {//atkTable 第3个元素为1表示击飞，主角摔倒后无法移动
                        Role.setAction(13, 23); //Enemy attacked the player 敌人攻击到主角
                    }else {
                        Role.setAction(38, 24); //the role will be bounced ,is invalid to move 主角被击飞且无法控制
                        role.airSpeed = (byte) (Role.knockbackSpeed *(facingRight ? -1 : 1));
                    }if((Role.facingLeft && facingRight ) || (!Role.facingLeft && !facingRight )){Role.facingLeft = !Role.facingLeft;} 
                    if(state==23 && type==5 ){
						frameIndex=10;
                    }
                    
                }
                break;  
            case 12 :
                if (frameIndex == attackTable[type][atkIndex][0]){
                    // Drift is -3 or 3 with a 30% chance each, and 0 otherwise.
                    int drift = 0;
                    int roll;
                    if((roll = (GameLevel.random.nextInt() >>> 1)%100) <30){drift=-3;}else if(roll <60){drift=3;}
                    GameLevel.addShot(posX + (facingRight ? -25 : 25),posY - 39,13,facingRight,5,drift,25,5,0,3,0,GameLevel.enemyShots,(byte)attackTable[type][atkIndex][1],(byte)0,(byte)2,(byte)0);
                }
            	break;
            case 30:
                // The boss stays in state 30 until the camera locks.
                if(MapRenderer.cameraLocked) {
                    setAction(0, 0);
                }
                break;
            default : break;
        }
    }
    
    /**
     * Compares the player's body span with either the enemy's sprite span (isEnemyRect) or posX
     * plus and minus column 3 of row hit. The player must also overlap vertically and be more than
     * 10 px ahead on the facing side, and only the facing-side edge is compared.
     */
    private boolean isHittingPlayer(boolean isEnemyRect, int hit) { //judeg whether enemy or role hits the player 判断主角是否挨揍
        int heroRectX = Role.x + Role.offsets[2];
        int heroRectXW = Role.x + Role.offsets[2] + Role.width;
        int targetRectX, targetRectXW;
        
        if(isEnemyRect && (Role.state == 13 || Role.state == 38)) return false; //no hit while the player is already reeling
        if (isEnemyRect) {
            targetRectX = this.posX + offsets[2];
            targetRectXW = this.posX + offsets[2] + width;
        } else {
            targetRectX = this.posX - attackTable[type][hit][3];
            targetRectXW = this.posX + attackTable[type][hit][3];
        }
    
        // Both vertical spans run from y - height to y, and the overlap test is strict.
        int targetRectY = this.posY - height, heroRectH2 = Role.y - Role.height;
        boolean hitFlag = false;

        if (this.facingRight) {
            // For example, type 0 facing decreasing X at posX 200 with reach 27 gives a box
            // starting at 173, so a hit needs the player's right edge past 173 and Role.x below
            // 190.
            if ((targetRectX < heroRectXW) && (this.posX > Role.x+10 ) && Role.y > targetRectY && heroRectH2 < this.posY) hitFlag = true;
        } else if ((targetRectXW > heroRectX) && (this.posX < Role.x-10 ) && Role.y > targetRectY && heroRectH2 < this.posY) {
            hitFlag = true;
        }
        return hitFlag;
    }

    /**
     * True when the player is within 20 px vertically and ahead on the facing side, farther than
     * row 0's reach but nearer than slotX; for type 7 with slotX 90, that is 44 to 89 px.
     */
    private boolean isPlayerInRange(int slotX) { //judeg whether player is in the shot range of enemy 判断主角是否处于敌人射击范围内
        if (Math.abs( Role.y - this.posY) < 20 && 
            ((this.facingRight && this.posX-Role.x < slotX && this.posX-Role.x > this.attackTable[type][0][3]) || (!this.facingRight && Role.x-this.posX < slotX && Role.x-this.posX > this.attackTable[type][0][3]))){
            return true;
        }else {return false;}
    }
    
    public final void draw() {
     /* Send data to render class GameData 输出当前动作序列的当前动画帧数据到渲染类*/
        GameData.addFrameSprites(animGroup, animSequence, posX, posY, frameId, this.facingRight,GameData.drawLayers[3], type == 6 || type == 7, true);
        // Reloads geometry for the entry frameIndex now points at, which stepAnimation has already
        // moved past the drawn frameId.
        loadFrame();
    }

    /*move functionality 移动功能*/
    private void moveX(int offset) { 
        // The probe is the leading edge, posX plus or minus half the width plus offset, and an
        // offset of 0 probes the left edge. Movement is refused when view.isWalkable reports true
        // at foot level, when isFreeTile reports false at body height (full height for type 3,
        // half otherwise), or when the probe leaves the open range from 0 to mapSizes[2 * level] *
        // 24.
        if (GameLevel.view.isWalkable(this.posX+(offset <=0 ? -this.width/2: this.width/2)+offset,this.posY)|| 
                !GameLevel.view.isFreeTile(this.posX+(offset <=0 ? -this.width/2: this.width/2)+offset,this.posY-(type==3 ? this.height : this.height/2))|| 
                this.posX+(offset <=0 ? -this.width/2: this.width/2)+offset <= 0|| this.posX+(offset <=0 ? -this.width/2: this.width/2)+offset >=GameData.mapSizes[2 * GameLevel.level] * 24) {
            // A blocked walker turns around, so patrols bounce off walls and map edges; in states
            // 21, 13 and 14 the enemy just stops.
            if(state!= 21 && state != 13 && state != 14)
                this.facingRight = !this.facingRight;
        } else {
            this.posX+=offset;             
        }
    }

    /* Render method 渲染帧方法
     * @param nextState   the action that follows the current one, -1 to loop
     * @param nextSeq  the animation sequence of that action */
    private void stepAnimation(int nextState, int nextSeq) {
        // On the tick after the last entry, a loop shows entry 0, while a switch leaves frameId at
        // 0 from setAction; either way the increment below leaves frameIndex at 1.
        if (frameIndex >= GameData.frameSequences[animGroup][animSequence].length) { //判断current Action frame动作帧，超出帧范围则跳转到下一动作
            frameId = GameData.frameSequences[animGroup][animSequence][frameIndex = 0]; //初始化动作帧
            if (nextState != -1) {
                // Leaving state 22 restarts lastAoeAttackTime, so melee types 0, 1 and 3 wait a
                // full cooldown after getting up.
                if(this.state == 22 && type != 6 && type != 7 && type != 5){this.lastAoeAttackTime = System.currentTimeMillis();}
                // reappearDelay counts down in updateAll on ticks with no enemy near the screen.
                if(nextState == 33){this.reappearDelay = 50;}
                else if(nextState == 35 ){this.lastAttackTime = System.currentTimeMillis() +1000;}//bounce delay 1s
                else if(nextState== 15 && type == 5){GameCanvas.setScreenState((byte)12);} //boss defeated
                setAction(nextState, nextSeq);}
        }else {
            frameId = GameData.frameSequences[animGroup][animSequence][frameIndex];
        }frameIndex++;
    }

    /* Update the statistics 更新敌人的统计数据*/
    public static void updateAll( Enemy[] list) {
        // After recounting, if no enemy is near, this either brings the level 12 boss back or
        // releases a finished wave.
        nearCount = 0;
        //Check if enemy is in the view range 判断是否处于屏幕可视范围内
        for (int i = list.length - 1; i >= 0; i--) {
            list[i].inView = list[i].nearPlayer = false;
            // The body must overlap the camera's vertical band; enemies in state 15 or 33 are
            // skipped.
            if (list[i].posY - list[i].height < MapRenderer.cameraY + MapRenderer.viewHeight && list[i].posY > MapRenderer.cameraY && list[i].state!= 15 && list[i].state!= 33){
                // nearPlayer allows a 50-px margin and inView allows none. With cameraX 100 and
                // viewWidth 240, a body starting at X 350 is near but not in view.
                if (list[i].posX+list[i].offsets[2] + list[i].width + 50 >= MapRenderer.cameraX &&
                    list[i].posX+list[i].offsets[2] - 50 <= MapRenderer.cameraX + MapRenderer.viewWidth) {
                    list[i].nearPlayer = true;
                    nearCount++; //Visible
                    if (list[i].posX+list[i].offsets[2] + list[i].width >= MapRenderer.cameraX &&
                            list[i].posX +list[i].offsets[2]<= MapRenderer.cameraX + MapRenderer.viewWidth) {
                        list[i].inView = true;
                        }
                    }
                }
            }
        if (nearCount == 0) { //no enemies in the view range
            // On level 12 with the camera locked, list[4] is treated as the boss, and its
            // reappearDelay counts down only on ticks with no enemy near.
            if(GameLevel.level == 12 && MapRenderer.cameraLocked && list[4].state != 15) { // boss comes back
                if((--list[4].reappearDelay)<=0) {
                    // The boss appears 30 px left of the camera half the time, and otherwise 30 px
                    // right of cameraX + 240, facing inward. It then lunges in state 23 with
                    // attack row 2, and the return skips the wave check.
                    int roll =  (GameLevel.random.nextInt() >>> 1)%100;
                    if( roll >= 50) {
                            list[4].posX = (short)(MapRenderer.cameraX - 30);
                            list[4].facingRight = false;// appear at left side 出现在左边
                        }else{
                            list[4].posX = (short)(MapRenderer.cameraX + 240 + 30);
                            list[4].facingRight = true;// appear at right side 出现在右边
                    }
                    list[4].reappearDelay = 0; list[4].setAction(23, 4);
                    list[4].atkIndex = 2; return;
                    }
                }else if (MapRenderer.cameraLocked && 3 + GameLevel.waveTable[GameLevel.level][GameLevel.triggerIndex][1] * 2 * GameLevel.waveCount == GameLevel.waveTable[GameLevel.level][GameLevel.triggerIndex].length){
                    //wave cleared, release the camera
                    MapRenderer.cameraLocked = false;GameLevel.waveCount = 0;
                    GameLevel.triggerIndex++;Role.sprintReady = true;
                }
        }
    }
    
    /* Checks the player's attack box against the enemies; with dealDamage set it deals damage,
       otherwise it only reports an enemy touching the player */
    public static boolean hitEnemies( Role role, Enemy[] list, boolean dealDamage, int knockback, boolean ignoreState, boolean enableSlash, int damage, boolean islight) {
        // Without dealDamage the box widens by moveSpeed on both sides, so contact is found a step
        // early.
        int heroRectX = Role.x + Role.offsets[2] - (dealDamage ? 0 : Role.moveSpeed), 
                heroRectXW = Role.x + Role.offsets[2] + Role.width  + (dealDamage ? 0 : Role.moveSpeed);
        // Walks the list from last to first and damages every overlapping enemy, so in damage mode
        // it always returns false. Without dealDamage it returns true at the first touching enemy
        // not in state 21.
        for (int i = list.length - 1; i >= 0; i--) {
            // Targets must be in view and not in states 15, 14 or 32. The boss cannot be hit in
            // state 11, and enemies in states 21 or 22 count only with ignoreState.
            if ((list[i].inView && list[i].state!= 15 && list[i].state!= 14 && list[i].state!= 32&& (list[i].state!= 11 || list[i].type!= 5) && (list[i].state!= 21 && list[i].state!= 22 || ignoreState))) { // check if enemies are in the atkable range 判断敌人是否在可攻击的范围内                                                              
                int targetRectX = list[i].posX + list[i].offsets[2];
                int targetRectXW = list[i].posX + list[i].offsets[2]  + list[i].width; 

                // Facing right, the box's left edge gets an extra moveSpeed of leeway behind the
                // player, and the reverse applies facing left. islight skips the horizontal test,
                // leaving only the 20-px vertical check.
                if (((!Role.facingLeft && (heroRectXW > targetRectX) && (heroRectX-Role.moveSpeed < targetRectXW) ) ||
                    (Role.facingLeft && (heroRectX < targetRectXW) && (heroRectXW+Role.moveSpeed > targetRectX) ) || islight)
                   && (Math.abs(Role.y -list[i].posY) < 20) ) { 
                    if (dealDamage)   {//判断主角攻击到怪物时，是否造成伤害
                        list[i].hp -= damage;
						list[i].chasing = true;
                        if(Role.state != 37) { 
                            // Each hit adds 10 magic, capped at Role.maxMagic, except while
                            // the player is in state 37.
                            Role.magic = (short)Math.min(Role.maxMagic, Role.magic + 10);
                        }
                        // Primes the player's next attack by resetting frameTimer to
                        // attackCooldown and setting attackHeld.
                        if (enableSlash) {
                            role.frameTimer = Role.attackCooldown; 
                            role.attackHeld = true;//触发主角下一次攻击
                        }
                        if (list[i].hp > 0) { //Enemy still has hp remaining 敌人仍受到了伤害且没死亡的情况
            				// Types 2 and 3 take the damage with no change of state while alive;
            				// only types 4 and 5 react in this branch.
            				if (list[i].type != 0 && list[i].type != 1 && list[i].type != 6 && list[i].type != 7) {
                                if(list[i].type == 4) {
                                    // A nonzero knockback starts a slide away from the player
                                    // unless one is already running. Otherwise the enemy enters
                                    // state 13, pushed back faster while the player is in state
                                    // 37.
                                    if(knockback!= 0 && list[i].state != 21) {
                                        list[i].setAction(21, 5);
                                        role.comboWindow = false;
                                        // For example, knockback 2 with the player right of the
                                        // enemy gives -7.
                                        list[i].knockbackSpeed =(byte) ((knockback == 1? lightKnockback : heavyKnockback) * (Role.x>= list[i].posX? -1:+1));
                                    }else {
                                        list[i].setAction(13, 4);// Hit 受攻击后发生反应
                                        if (Role.state == 37){ list[i].hurtSpeed = 3;}  
                                        else { list[i].hurtSpeed = 1;}
                                    }
                                }else if(list[i].type== 5) {
                                    if(knockback!= 0 && list[i].state != 21){
                                        list[i].setAction(21, 11);
                                        role.comboWindow = false;
                                        list[i].knockbackSpeed =(byte) ((knockback== 1? lightKnockback : heavyKnockback) * (Role.x>= list[i].posX? -1:+1));
                                        // Queues the boss's counter-attack for tickBossAttack.
                                        list[i].attackPlayer = true;
                                    }else {list[i].setAction(13, 10); if (Role.state == 37){ list[i].hurtSpeed = 3; //Hit 受攻击后发生反应
                                        }else { list[i].hurtSpeed = 1;}
                                    }
                                }
                            }else if(knockback!=0 && list[i].state != 21) {
                                list[i].setAction(21, 7);
                                role.comboWindow = false;
                                list[i].knockbackSpeed =(byte) ((knockback == 1? lightKnockback : heavyKnockback) * (Role.x>= list[i].posX? -1:+1));
                            }else {list[i].setAction(13, 6);// Hit 受攻击后发生反应
                                if (Role.state == 37){ list[i].hurtSpeed = 3;}
                                else { list[i].hurtSpeed = 1;}
                            }
                        } else {//敌人受到伤害且hp耗尽的情况
                            // The dying state 14 also slides, at the speed set below.
                            if (list[i].type != 0 && list[i].type != 1 && list[i].type != 6 && list[i].type != 7) {
                                if(list[i].type == 2){
                                    list[i].setAction(14, 4);//Die
                                }else if(list[i].type == 3){
                                    list[i].setAction(14, 6);//Die
                                }else if(list[i].type == 4) {
                                    list[i].setAction(14, 5);//Die
                                }else if(list[i].type == 5) {
                                    list[i].setAction(14, 11);//Die
                                }
                            }else {
                                list[i].setAction(14, 7);//Die
                            }
                            // Any knockback other than 1, including 0, uses the heavy slide
                            // here.
                            list[i].knockbackSpeed =(byte) ((knockback== 1? lightKnockback : heavyKnockback) * (Role.x>= list[i].posX? -1:+1));
                            Role.exp += list[i].exp;//合计经验值
                        }
                        System.out.println("******* emy["+i+"].HP = "+list[i].hp);
                    } else {
                        if (list[i].state != 21) return true; //判断是否有敌人碰到主角
                    }
                }
            }
        }
        return false;
    }
    public static void updateAllAi( Enemy[] enemies ) {
        if (enemies != null) {
            // Updates run in index order and the pending flag is dropped afterward, so every enemy
            // sees it on the same tick.
            for (int i = 0; i < enemies.length; i++) enemies[i].update();
        }
        attackPending = false;
    }
    
    public static boolean isInHitArea(Enemy[] enemies, int atkX, int atkY, int atkW, int atkH, boolean facingRight, 
            byte characterId) {
        boolean hitFlag = false;
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                // Stops at the first in-view enemy not in states 14 or 15 whose box (posX, posY -
                // height/2, width, height - 5) overlaps the attack box shrunk to three quarters of
                // its width and two thirds of its height, so 40 by 30 becomes 30 by 20. For
                // characterId other than 38, atkX must also lie past posX in the passed facing
                // direction; 38 reverses that test.
                if (enemies[i].inView && enemies[i].state != 15&& enemies[i].state != 14 &&
                        GameData.overlaps(
                        //方形和三角形的碰撞区域
                        enemies[i].posX, enemies[i].posY - enemies[i].height/2, enemies[i].width, enemies[i].height -5 , atkX, atkY, atkW - atkW/4, atkH -atkH/3) &&
                        ((facingRight && atkX > enemies[i].posX || !facingRight && atkX < enemies[i].posX) && characterId!=38 ||
                         (!facingRight && atkX > enemies[i].posX || facingRight && atkX < enemies[i].posX) && characterId==38)) {
                    hitFlag = true;
                    break;
                }
            }
        }return hitFlag;
    }

}
