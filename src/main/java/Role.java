/**
 * Runs the player character as a state machine whose data sits almost entirely in static fields,
 * so there is one character at a time. Each tick update() runs the timers and any level-up, then
 * the branch for the current state, which usually calls moveAndCollide() to move against tiles,
 * moving objects, enemies and the camera window, and then advanceFrame() to step the animation and
 * choose the next state when a sequence ends. pressKey() and releaseKey() turn key codes into
 * inputState flags and start actions through setAction(), which resets the step and reloads the
 * hit box through loadFrame(). startAction() places the character and sets the skill damage, and
 * draw() queues its sprites.
 */
public final class Role {

    /**
     * Row index into GameData.frameSequences and getFrameData; the constructor sets it to 0.
     */
    public static int stage;
    /**
     * Selects the frame sequence that subActionStep walks through; setAction changes it only when
     * given a value of 0 or more.
     */
    public static int actionId;
    /**
     * Behaviour code that update() switches on; 0 is standing, 28 and 1 are walking, and the rest
     * are jumps, falls, attacks and skills.
     */
    public static byte state;
    /**
     * Set when the character drops below groundY or when state 14's sequence ends; startAction
     * clears it.
     */
    public static boolean dead;
    /**
     * x and y are the foot point: the collision code measures the body upward from y, with its
     * middle at y - height / 2 and its top at y - height.
     */
    public static short x;
    public static short y;
    /**
     * width and height come from the current frame through loadFrame, so the collision box changes
     * with the animation.
     */
    public static short width;
    public static short height;
    public static short offsetX;
    /**
     * Negated fifth value of the frame data, used in place of offsetX when facing left.
     */
    public static short mirroredOffsetX;
    /**
     * offsets[2] holds offsetX or mirroredOffsetX according to facing, and the ranged shot's spawn
     * x is built from it.
     */
    public static short[] offsets = new short[3];
    public static short hp;
    public static short magic;
    /**
     * A new game starts with 120 HP and a magic maximum of 120.
     */
    public static short startHp = 120;
    public static short startMaxMagic = 120;
    /**
     * Picks the leading edge for horizontal tile checks, the side of a ledge catch and the
     * mirroring when drawing.
     */
    public static boolean facingLeft;
    /**
     * Position inside the current frame sequence; advanceFrame raises it, and several states
     * strike only on exact values of it.
     */
    public static byte subActionStep = 0;
    /**
     * Frame number taken from the sequence at subActionStep and passed to the sprite drawing.
     */
    public static byte frameIndex = 0;
    public static byte moveSpeed = 1;
    /**
     * Static, so the level passed to the most recent constructor is the one every instance uses.
     */
    public static GameLevel stageRef;
    /**
     * Fall-out line: dropping below it while in state 18 or 27 counts as a death.
     */
    public short groundY;
    /**
     * Shifted only while riding a moving object, by the same amount as x.
     */
    public short bodyXOffset = 16;
    /**
     * Added after y is snapped down to a multiple of 24 on landing.
     */
    public static byte groundOffset = 12;
    public static byte jumpPower = 18;
    /**
     * comboWindow opens on each attack press for comboWindowTicks updates; advanceFrame chains
     * combo steps only while it is open.
     */
    public boolean comboWindow;
    public byte comboWindowTimer;
    public byte comboWindowTicks = 5;
    /**
     * dashWindow opens when a walk starts from standing; a second direction press inside it starts
     * the dash.
     */
    public boolean dashWindow;
    public byte dashWindowTimer;
    public byte dashWindowTicks = 3;
    /**
     * Counts down on each advanceFrame call; the step advances when it reaches 0 or below.
     */
    public byte frameTimer;
    public static byte attackCooldown = 2;
    /**
     * While true, states 11 and 30 skip their hit on the current step; advanceFrame clears it when
     * the step advances.
     */
    public boolean attackHeld;
    /**
     * Horizontal speed for states 14 and 38, full for steps 0 to 3, halved for 4 to 6 and zero
     * after.
     */
    public byte airSpeed;
    public static byte knockbackSpeed = 6;
    //初始值
    public static short attackPower = 40;
    public static short specialPower = 40;
    public static short skill1Damage;
    public static short skill2Damage;
    public static short skill3Damage;
    /**
     * Passed as the damage argument of the hit in state 12.
     */
    public static byte comboCount;
    /**
     * When true, releasing key 55 late in state 33 starts no skill.
     */
    public static boolean chargeDone;
    /**
     * Respawn point, written by respawnAtSafePoint or when state 14's sequence ends.
     */
    public static short safeX;
    public static short safeY;
    public static byte playerLevel;//目前使用
    //初始值
    public static int firstLevelThreshold = 100;
    /**
     * exp and nextLevelThreshold drive the level-up check in update().
     */
    public static int exp;
    public static int nextLevelThreshold;
    /**
     * Level-ups stop once playerLevel reaches this value.
     */
    public static byte maxLevel = 13;
    /**
     * Base magic cost of each skill; the matching CostStep is added for every level above 1.
     */
    public static short skill1Cost = 20;
    public static short skill2Cost = 40;
    public static short skill3Cost = 60;
    public static short skill1CostStep = 20;
    public static short skill2CostStep = 30;
    public static short skill3CostStep = 30;

    //初始值
    public static byte skillPoints = 2;
    //跳跃攻击弹跳移动范围
    public byte[] jumpStepTable = {14, 11, 10, 9, 6};
    /**
     * Index 0 sets how far the ground combo can chain; indices 1 to 3 are the levels of the three
     * skills, and 0 means the skill is locked.
     */
    public static byte[] skillLevels = new byte[4];
    /**
     * Index into jumpStepTable: rising states raise it, descending states lower it, and every use
     * clamps it to 0 to 4.
     */
    public byte jumpStepIndex;
    public static short maxHp;
    public static short maxMagic;
    /**
     * While set, an airborne state with no direction held still drifts 7 per tick in the facing
     * direction.
     */
    public boolean airborneAttack;
    public static byte[] inputFlags = new byte[13];
    /**
     * Lets lastGroundY be recorded only once after startAction.
     */
    public static boolean sprintReady;
    public static boolean onPlatform;
    /**
     * Captured the first update the camera is locked while the character is not in a jump or fall
     * state.
     */
    public static short lastGroundY;

    /**
     * Held-key flags: 0 left, 1 right, 2 jump, 3 down, 4 attack, 5 and 6 the diagonal jumps, 8 the
     * key-55 charge.
     */
    public static byte[] inputState = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Only records the level and resets stage; startAction must still run to place the character.
     */
    public Role(GameLevel level) {
        stageRef = level;
        stage = 0;
    }

    /**
     * Resets the character for start position index pos, reading the pair at 2 * pos and 2 * pos +
     * 1.
     */
    public final void startAction(int pos) {
        facingLeft = false;
        dead = false;
        state = 0;
        actionId = 0;
        // Positions are stored on a 24-unit grid, so an entry of 5 puts x at 120.
        x = (short) (GameData.startPositions[2 * pos] * 24);
        y = (short) (GameData.startPositions[2 * pos + 1] * 24);
        // The map height in grid units scaled by 24 gives the fall-out line.
        groundY = (short) (GameData.mapSizes[2 * pos + 1] * 24);
        jumpStepIndex = 0;
        // Loads the hit box for action 0 so width and height are valid before the first move.
        loadFrame();
        sprintReady = true;
        // Skill damage grows with level. Level 1 gives 60, 40 and 20, and level 2 gives 100, 70 and
        // 40. A level of 0 gives 20, 10 and 0.
        skill1Damage = (short) (60 + (skillLevels[1] - 1) * 40);
        skill2Damage = (short) (40 + (skillLevels[2] - 1) * 30);
        skill3Damage = (short) (20 + (skillLevels[3] - 1) * 20);
    }

    /**
     * Ends a jump: the drift flag and the jump index reset, and jump or fall states switch to
     * state 3 with action 10.
     */
    private void landOnGround() {
        jumpStepIndex = 0;
        airborneAttack = false;
        // States 4 and 31, the early rise, are not listed, so touching ground in them keeps their
        // action running.
        if (state == 18 || state == 5 || state == 27 || state == 26) {
            setAction(3, 10);
        }
    }

    /**
     * Moves the character by hSpeed and vSpeed with collision; vSpeed of 0 leaves y unchanged
     * except when riding a moving object.
     */
    private void moveAndCollide(int hSpeed, int vSpeed) {
        short prevX = x;
        int edgeX1;
        int edgeX2;

        // State 37 uses a fixed half-width of 15 in place of the frame width.
        if (state == 37) {
            edgeX1 = x + -15;
            edgeX2 = x + 15;
        } else {
            edgeX1 = x + -width / 2;
            edgeX2 = x + width / 2;
        }
        // Standing on a moving object overrides the tile checks. The role snaps to the point it
        // reports, keeps its horizontal speed and counts as landed.
        if (this.stageRef.checkMovingObjectLanding(x, y + (vSpeed > 0 ? 0 : vSpeed), height)) {
            // hitX and hitY are the point the check just left on stageRef; a rising move probes at
            // y + vSpeed, any other at the current y.
            y = this.stageRef.hitY;
            x = this.stageRef.hitX;
            x += hSpeed;
            bodyXOffset += hSpeed;
            landOnGround();
        } else {
            if (hSpeed != 0) {
                // The leading edge follows facingLeft, not the sign of hSpeed. With x 100, width
                // 20, facing right and hSpeed 5, checkX is 115.
                int checkX = facingLeft ? edgeX1 + hSpeed : edgeX2 + hSpeed;
                // The step is all or nothing: a blocked tile at mid-height or an enemy in the hit
                // area cancels the whole horizontal move.
                if (GameLevel.view.isFreeTile(checkX, y - height / 2)
                        && !Enemy.isInHitArea(stageRef.enemies, x, y - height / 2, width, height, facingLeft, state)) {
                    x += hSpeed;
                }
            }
            if (vSpeed > 0) {
                // Only levels 2 and 3 have platforms; landing on one resets the jump but leaves y
                // unchanged here.
                if ((GameLevel.level == 2 || GameLevel.level == 3) && stageRef.checkPlatformLanding()) {
                    landOnGround();
                } else if (!GameLevel.view.isWalkable(prevX + hSpeed, y + vSpeed)) {
                    // Snaps the feet to the grid row and adds groundOffset: y 100 with vSpeed 9
                    // gives 109 / 24 * 24 = 96, then 108.
                    y = (short) ((y + vSpeed) / 24 * 24 + groundOffset);
                    landOnGround();
                } else if (GameLevel.view.isSolid(prevX + (hSpeed + (facingLeft ? -width / 2 : width / 2)), y - height + vSpeed)
                        && state != 31) {
                    int catchY = y - height + vSpeed;
                    setAction(10, 9);
                    // x snaps down to a multiple of 24 at the leading edge.
                    x = (short) ((prevX + hSpeed + (facingLeft ? -width / 2 : width / 2)) / 24 * 24);
                    System.out.println(" DOWN   i catch this   " + catchY / 24);
                    // Places the body so its top meets the caught row, plus 12 on levels 3 and
                    // below: catchY 100 gives 96 + height, then 12 more.
                    y = (short) (catchY / 24 * 24 + height + (GameLevel.level > 3 ? 0 : 12));
                    jumpStepIndex = 0;
                } else {
                    y = (short) (y + vSpeed);
                    // Walking into open air turns into the fall state 18; jump, fall and knockback
                    // states keep their own sequence.
                    if (state != 18 && state != 5 && state != 27 && state != 38 && state != 14 && state != 13) {
                        setAction(18, 7);
                    }
                }
            } else if (vSpeed < 0) {
                if (GameLevel.view.isSolid(
                        prevX + hSpeed + (facingLeft ? -width / 2 : width / 2), y - height + vSpeed)
                        && state != 31) {
                    int catchY = y - height + vSpeed;
                    setAction(10, 9);
                    x = (short) ((prevX + hSpeed + (facingLeft ? -width / 2 : width / 2)) / 24 * 24);
                    System.out.println(" UP   i catch this   " + catchY / 24);
                    y = (short) (catchY / 24 * 24 + height + (GameLevel.level > 3 ? 0 : 12));
                    jumpStepIndex = 0;
                } else {
                    y = (short) (y + vSpeed);
                }
            }
        }
        // Keeps x between cameraX + 10 and cameraX + 230, after every branch including the
        // moving-object one.
        if (x >= MapRenderer.cameraX + 240 - 10) {
            x = (short) (MapRenderer.cameraX + 240 - 10);
        } else if (x <= MapRenderer.cameraX + 10) {
            x = (short) (MapRenderer.cameraX + 10);
        }


    }

    /**
     * Runs one tick: timers, the camera snapshot and level-up first, then the branch for state.
     */
    public final void update() {
        // Counts the windows down; a timer set to 5 closes the combo window on the fifth update
        // after the press.
        if (--comboWindowTimer <= 0) {
            comboWindow = false;
            comboWindowTimer = 0;
        }

        if (--dashWindowTimer <= 0) {
            dashWindow = false;
            dashWindowTimer = 0;
        }

        if (MapRenderer.cameraLocked && sprintReady) {
            if (state != 18 && state != 5 && state != 27 && state != 4 && state != 26) {
                lastGroundY = y;
                sprintReady = false;
            }
        }

        // A level-up needs playerLevel below maxLevel and the role standing or walking, so it waits
        // out any action. The surplus experience carries over: with a threshold of 100 and exp
        // of 130, 30 remains and the next threshold becomes 120.
        if (playerLevel < maxLevel && exp >= nextLevelThreshold
                && (state == 0 || state == 1)) {
            // Only one level is gained per update, even if exp covers several thresholds.
            playerLevel++;
            skillPoints++;
            exp -= nextLevelThreshold;
            nextLevelThreshold += 20;
            maxHp += 10;
            maxMagic += 10;
            // hp goes up by 20 but never above maxHp.
            hp = (short) Math.min(maxHp, hp + 20);
            // Plays the level-up action in state 39; its sequence ends back in standing through
            // advanceFrame(0, 0).
            setAction(39, 12);
            Enemy.attackPending = true;
        }

        switch (state) {
            case 0: {
                // The constant downward probe of 9 keeps the character grounded or starts a fall
                // when the ground goes.
                moveAndCollide(0, 9);
                // A held direction starts a walk from standing even without a fresh key press.
                if (getFlag(0) == 1) {
                    facingLeft = true;
                    setAction(28, 2);
                    return;
                }
                if (getFlag(1) == 1) {
                    facingLeft = false;
                    setAction(28, 2);
                    return;
                }
                advanceFrame(-1, 0);
                return;
            }
            case 1: {
                // Walks 5 per tick in the facing direction; releaseKey ends the walk.
                moveAndCollide(facingLeft ? -5 : 5, 9);
                advanceFrame(-1, 1);
                return;
            }
            case 3:
                moveAndCollide(0, 0);
                // Crouch holds while down is held; once it is released, advanceFrame returns to
                // standing after step 2.
                if (inputState[3] == 0) {
                    advanceFrame(0, 0);
                    return;
                }
                break;
            case 4: {
                if (getFlag(0) == 1) {
                    // Rising speeds follow jumpStepTable as the index grows: 14, 11, 10, 9, 6,
                    // then 6 from index 4 on.
                    moveAndCollide(-7, -jumpStepTable[Math.min(Math.max(0, jumpStepIndex++), jumpStepTable.length - 1)]);
                } else if (getFlag(1) == 1) {
                    moveAndCollide(7, -jumpStepTable[Math.min(Math.max(0, jumpStepIndex++), jumpStepTable.length - 1)]);
                } else {
                    // With no direction held, the character drifts forward only during an airborne
                    // attack.
                    moveAndCollide(airborneAttack ? (facingLeft ? -7 : 7) : 0, -jumpStepTable[Math.min(Math.max(0, jumpStepIndex++), jumpStepTable.length - 1)]);
                }
                // At the end of its sequence state 4 hands over to rising state 26 with action 6.
                advanceFrame(26, 6);
                return;
            }
            case 5: {//跳跃上落
                if (getFlag(0) == 1) {
                    // Descent reuses the table from the top: an index of 8 gives 6 until it falls
                    // to 4, then 6, 9, 10, 11, 14, and 14 from then on.
                    moveAndCollide(-7, jumpStepTable[Math.min(jumpStepTable.length - 1, Math.max(jumpStepIndex--, 0))]);
                } else if (getFlag(1) == 1) {
                    moveAndCollide(7, jumpStepTable[Math.min(jumpStepTable.length - 1, Math.max(jumpStepIndex--, 0))]);
                } else {
                    try {
                        moveAndCollide(airborneAttack ? (facingLeft ? -7 : 7) : 0, jumpStepTable[Math.min(jumpStepTable.length - 1, Math.max(jumpStepIndex--, 0))]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // At the end of the sequence state 5 becomes the falling state 27.
                advanceFrame(27, 8);
                return;
            }
            case 10: {
                // Ledge hold: nextState -1 loops the sequence, and only a jump press in pressKey
                // leaves it.
                advanceFrame(-1, 0);
                return;

            }
            case 11: {
                moveAndCollide(0, 9);
                // The hit lands on step 3 unless attackHeld is set.
                if (subActionStep == 3 && !attackHeld) {
                    Enemy.hitEnemies(this, stageRef.enemies, true, 0, false, true, attackPower, false);
                    GameLevel.checkGateTrigger();
                }
                // At the end of the sequence advanceFrame chains into combo state 30 or falls back
                // to state 40.
                advanceFrame(40, 25);
                return;
            }
            case 12: {
                if (subActionStep == 3) {
                    Enemy.hitEnemies(this, stageRef.enemies, true, 2, true, false, comboCount, false);
                }
                advanceFrame(0, 0);
                return;
            }
            case 13:
                // Moves away from the facing direction by moveSpeed with a small downward probe.
                moveAndCollide(facingLeft ? moveSpeed : -moveSpeed, 1);
                advanceFrame(0, 0);
                return;
            case 14: {
                // Glide speed shrinks by step; the sequence then hands over to state 15 with
                // action 24.
                moveAndCollide(subActionStep < 4 ? airSpeed : subActionStep < 7 ? airSpeed / 2 : 0, 9);
                advanceFrame(15, 24);
                break;
            }
            case 18:// 下落
                frameIndex = 1;
                //下落的推动	
                if (getFlag(0) == 1) {
                    facingLeft = true;
                    moveAndCollide(-7, 7);
                } else if (getFlag(1) == 1) {
                    facingLeft = false;
                    moveAndCollide(7, 7);
                } else {
                    moveAndCollide(0, 7);
                }
                // nextState -1 keeps the fall looping until it lands or passes groundY.
                advanceFrame(-1, 7);
                // Falling past the map bottom records a safe point and switches the screen by
                // edition: 10 or 21.
                if (y > groundY) {
                    //不同平台进行转化	
                    dead = true;
                    respawnAtSafePoint();
                    if (GameCanvas.edition == 0) {
                        GameCanvas.screenState = 10;
                    } else if (GameCanvas.edition == 1) {
                        GameCanvas.screenState = 21;
                    }
                    GameCanvas.firstRun = false;
                    return;
                }
                break;
            case 26: {//跳跃上升
                if (getFlag(0) == 1) {
                    moveAndCollide(-7, -jumpStepTable[Math.min(Math.max(0, jumpStepIndex++), jumpStepTable.length - 1)]);
                } else if (getFlag(1) == 1) {
                    moveAndCollide(7, -jumpStepTable[Math.min(Math.max(0, jumpStepIndex++), jumpStepTable.length - 1)]);
                } else {
                    moveAndCollide(airborneAttack ? (facingLeft ? -7 : 7) : 0, -jumpStepTable[Math.min(Math.max(0, jumpStepIndex++), jumpStepTable.length - 1)]);
                }
                // At the end of the sequence state 26 becomes descending state 5, and advanceFrame
                // also moves y down by 10.
                advanceFrame(5, 7);
                return;
            }
            case 27: {//跳跃下落
                if (getFlag(0) == 1) {
                    moveAndCollide(-7, jumpStepTable[Math.min(jumpStepTable.length - 1, Math.max(jumpStepIndex--, 0))]);
                } else if (getFlag(1) == 1) {
                    moveAndCollide(7, jumpStepTable[Math.min(jumpStepTable.length - 1, Math.max(jumpStepIndex--, 0))]);
                } else {
                    try {
                        moveAndCollide(airborneAttack ? (facingLeft ? -7 : 7) : 0, jumpStepTable[Math.min(jumpStepTable.length - 1, Math.max(jumpStepIndex--, 0))]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                advanceFrame(-1, 0);
                if (y > groundY) {
                    dead = true;
                    respawnAtSafePoint();
                    if (GameCanvas.edition == 0) {
                        GameCanvas.screenState = 10;
                    } else if (GameCanvas.edition == 1) {
                        GameCanvas.screenState = 21;
                    }
                    GameCanvas.firstRun = false;
                    return;
                }
                break;
            }
            case 28://移动
                // The walk start hands over to the walking state 1 when its sequence ends.
                moveAndCollide(facingLeft ? -5 : 5, 9);
                advanceFrame(1, 1);
                return;
            case 30://攻击
                moveAndCollide(0, 9);
                // Four hits at steps 3, 7, 11 and 15; only the last passes 1 as the fourth
                // argument.
                if ((subActionStep == 3 || subActionStep == 7 || subActionStep == 11 || subActionStep == 15) && !attackHeld) {
                    Enemy.hitEnemies(this, stageRef.enemies, true, subActionStep == 15 ? 1 : 0, false, true, attackPower, false);
                    GameLevel.checkGateTrigger();
                }
                advanceFrame(0, 0);
                return;
            case 31://跳跃攻击
                if (getFlag(0) == 1) {
                    moveAndCollide(-7, -jumpStepTable[Math.min(Math.max(0, jumpStepIndex++), jumpStepTable.length - 1)]);
                } else if (getFlag(1) == 1) {
                    moveAndCollide(7, -jumpStepTable[Math.min(Math.max(0, jumpStepIndex++), jumpStepTable.length - 1)]);
                } else {
                    moveAndCollide(airborneAttack ? (facingLeft ? -7 : 7) : 0, -jumpStepTable[Math.min(Math.max(0, jumpStepIndex++), jumpStepTable.length - 1)]);
                }
                advanceFrame(26, 6);
                return;
            case 32:
                //冲锋	
                moveAndCollide(facingLeft ? -8 : 8, 9);
                // The dash checks for hits on every tick, not on set steps.
                Enemy.hitEnemies(this, stageRef.enemies, true, 2, false, false, specialPower, false);
                GameLevel.checkGateTrigger();
                // The dash ends in state 34 with action 10.
                advanceFrame(34, 10);
                return;
            case 33:
                //冲锋蓄力	
                moveAndCollide(0, 9);
                advanceFrame(0, 0);
                return;
            case 34://已释放 
                advanceFrame(0, 0);

                return;
            case 35://远攻
                moveAndCollide(0, 0);
                advanceFrame(0, 0);
                if (subActionStep == 3) {
                    // Checked after advanceFrame, so the shot is spawned on the tick the step
                    // becomes 3; its x is shifted 30 in from the frame offset on the facing side.
                    GameLevel.addShot(x + (facingLeft ? offsets[2] + 30 : offsets[2] + width - 30), y - height / 2 - 5, 7, facingLeft, 8, 0, 45, 20, skillLevels[1] - 1, 0, 0, GameLevel.playerShots, (byte) 5, (byte) 0, (byte) 0, (byte) 0);
                    return;
                }

                return;
            case 36:
                moveAndCollide(0, 0);
                advanceFrame(0, 0);
                if (subActionStep == 4) {
                    // The area skill strikes at step 4 and shakes the screen for 2 ticks.
                    Enemy.hitEnemies(this, stageRef.enemies, true, 2, true, false, skill2Damage, true);
                    stageRef.shakeTimer = 2;
                    return;
                }

                return;
            case 37: {
                moveAndCollide(facingLeft ? -7 : 7, 9);
                // The spinning skill strikes on odd steps 1 to 9 and again at step 11 with 1 as
                // the fourth argument.
                if (subActionStep == 1 || subActionStep == 3 || subActionStep == 5 || subActionStep == 7 || subActionStep == 9) {
                    Enemy.hitEnemies(this, stageRef.enemies, true, 0, false, false, skill3Damage, false);
                } else if (subActionStep == 11) {
                    Enemy.hitEnemies(this, stageRef.enemies, true, 1, false, false, skill3Damage, false);
                }
                advanceFrame(34, 10);
                return;
            }
            case 38: {
                // Same glide as state 14, but ends in standing.
                moveAndCollide(subActionStep < 4 ? airSpeed : subActionStep < 7 ? airSpeed / 2 : 0, 9);
                advanceFrame(0, 0);
                return;
            }
            case 39:
                advanceFrame(0, 0);
                return;
            case 40:
                advanceFrame(0, 0);
                return;
        }
    }

    public final void pressKey(int key) {
        // The second code of each pair matches a character code: 48 to 57 are '0' to '9', 35 is
        // '#' and 42 is '*'.
        switch (key) {
            case 1:
            case 50:
                setFlag(2);
                if (state == 0 || state == 1) {
                    setAction(4, 4);//jump
                    return;
                }
                // Jumping from a ledge hold starts the jump attack, lifts the character 15 and
                // sets the forward drift.
                if (state == 10) {
                    setAction(31, 4);//jump tancong
                    y -= 15;
                    airborneAttack = true;
                    return;
                }
                break;
            case 3:
            case 52:
                setFlag(0);
                // Facing changes except in locked skill states; in state 11 it may change only at
                // steps 1 and 2, and in state 30 only between hit steps.
                if (state != 10 && state != 32 && state != 34
                        && state != 35 && state != 36 && state != 37 && state != 39 && state != 13
                        && (state != 11 || subActionStep == 1 || subActionStep == 2)
                        && (state != 30 || subActionStep == 1 || subActionStep == 4 || subActionStep == 5 || subActionStep == 6 || subActionStep == 9 || subActionStep == 10 || subActionStep == 13 || subActionStep == 14)) {
                    facingLeft = true;
                }

                // A second press in the same direction while the dash window is open starts
                // action 32. The first press from idle starts walking and opens that window for
                // dashWindowTicks (3) ticks.
                if ((state == 0 || state == 28 || state == 1) && dashWindow) {
                    setAction(32, 13);
                    dashWindow = false;
                    return;
                }
                if (state == 0) {
                    setAction(28, 2);
                    dashWindow = true;
                    dashWindowTimer = dashWindowTicks;
                    return;
                }
                // A direction pressed in the air stops the forward drift; the held flag then
                // steers movement.
                if (state == 4 || state == 31 || state == 5 || state == 26 || state == 27) {
                    airborneAttack = false;
                    return;
                }
                break;

            case 5:
            case 53:
                setFlag(4);
                // Every attack press opens the combo window that advanceFrame checks to chain
                // combo steps.
                comboWindow = true;
                comboWindowTimer = comboWindowTicks;
                // Attack from standing starts the first swing, state 11 with action 14.
                if (state == 0) {
                    setAction(11, 14);
                    return;
                }
                break;

            case 4:
            case 54:
                setFlag(1);
                if (state != 10 && state != 32 && state != 34
                        && state != 35 && state != 39 && state != 36 && state != 37 && state != 13
                        && (state != 11 || subActionStep == 1 || subActionStep == 2)
                        && (state != 30 || subActionStep == 1 || subActionStep == 4 || subActionStep == 5 || subActionStep == 6 || subActionStep == 9 || subActionStep == 10 || subActionStep == 13 || subActionStep == 14)) {
                    facingLeft = false;
                }
                if ((state == 0 || state == 28 || state == 1) && dashWindow) {
                    setAction(32, 13);
                    dashWindow = false;
                    return;
                }
                if (state == 0) {
                    setAction(28, 2);
                    dashWindow = true;
                    dashWindowTimer = dashWindowTicks;
                    return;
                }
                if (state == 4 || state == 31 || state == 5 || state == 26 || state == 27) {
                    airborneAttack = false;
                    return;
                }
                break;

            case 2:
            case 56:
                setFlag(3);
                // Down from standing or crouch starts the crouch, state 3 with action 10.
                if (state == 0 || state == 3) {
                    //Ngoi xuong
                    setAction(3, 10);
                    return;
                }
                break;

            case 35:
                if (state == 0 && skillLevels[3] >= 1) {
                    // The skill runs only if magic is strictly greater than its cost, skill3Cost +
                    // skill3CostStep * (level - 1). Level 1 costs 60 and level 2 costs 90. Otherwise
                    // noMagicTimer shows the no-magic notice.
                    if (magic > skill3Cost + skill3CostStep * (skillLevels[3] - 1)) {
                        // The action id grows with the skill level: level 2 uses action 21.
                        setAction(37, 20 + skillLevels[3] - 1);
                        magic -= skill3Cost + skill3CostStep * (skillLevels[3] - 1);
                        return;
                    }
                    // With too little magic nothing starts and noMagicTimer is set to 7.
                    GameCanvas.noMagicTimer = 7;
                }
                break;

            case 42:
                if (state == 0 && skillLevels[1] >= 1) {
                    // The cost is skill1Cost + skill1CostStep * (level - 1), so level 1 costs 20
                    // and level 2 costs 40.
                    if (magic > skill1Cost + skill1CostStep * (skillLevels[1] - 1)) {
                        // Skill 1 always uses action 16; its level changes the shot and the cost
                        // only.
                        setAction(35, 16);
                        magic -= skill1Cost + skill1CostStep * (skillLevels[1] - 1);
                        return;
                    }
                    GameCanvas.noMagicTimer = 7;
                    return;
                }
                break;

            case 48:
                if (state == 0 && skillLevels[2] >= 1) {
                    // The cost is skill2Cost + skill2CostStep * (level - 1), so level 1 costs 40 and level
                    // 2 costs 70.
                    if (magic > skill2Cost + skill2CostStep * (skillLevels[2] - 1)) {
                        // Action 17 plus the level above 1, so level 2 uses action 18.
                        setAction(36, 17 + skillLevels[2] - 1);
                        magic -= skill2Cost + skill2CostStep * (skillLevels[2] - 1);
                        return;
                    }
                    GameCanvas.noMagicTimer = 7;
                    return;
                }
                break;

            case 49:
                setFlag(5);
                facingLeft = true;
                // Diagonal jumps set facing first and drift forward through airborneAttack.
                if (state == 0 || state == 1) {
                    setAction(4, 4);//jump
                    airborneAttack = true;
                    return;
                }
                break;

            case 51:
                setFlag(6);
                facingLeft = false;
                if (state == 0 || state == 1) {
                    setAction(4, 4);//Jump
                    airborneAttack = true;
                    return;
                }
                break;

            case 55:
                // Only marks key 55 as held; releasing it from state 33 picks a skill in
                // releaseKey.
                setFlag(8);
                break;

            case 57:
                break;
        }
    }

    private static void setFlag(int index) {
        inputState[index] = 1;
    }

    private static void clearFlag(int index) {
        inputState[index] = 0;
    }

    private static short getFlag(int index) {
        return (short) inputState[index];
    }

    /**
     * Clears every held-key flag at once.
     */
    public static void clearFlags() {
        for (int i = 0; i < inputState.length; i++) {
            inputState[i] = 0;
        }
    }

    public final void releaseKey(int key) {
        switch (key) {
            case 1:
            case 50:
                clearFlag(2);
                break;
            case 3:
            case 52:
                clearFlag(0);
                break;
            case 5:
            case 53:
                clearFlag(4);
                break;
            case 4:
            case 54:
                clearFlag(1);
                break;
            case 2:
            case 56:
                clearFlag(3);
                // Releasing down ends a crouch at once, without waiting for the animation.
                if (state == 3) {
                    setAction(0, 0);
                }
                break;
            case 49:
                clearFlag(5);
                break;
            case 51:
                clearFlag(6);
                break;
            case 55:
                clearFlag(8);
                // Releasing a charge picks a skill by how far it got: steps 0 to 4 give state 35,
                // 5 to 7 state 36, later state 37 unless chargeDone. No magic is taken and level-1
                // action ids are used.
                if (state == 33) {
                    if (subActionStep <= 4) {
                        setAction(35, 16);
                        break;
                    }
                    if (subActionStep <= 7) {
                        setAction(36, 17);
                        break;
                    }
                    if (!chargeDone) {
                        setAction(37, 20);
                        break;
                    }
                }
                break;
            case 48:
                clearFlag(7);
                break;
        }
        // Releasing any key, not only a direction, stops a walk.
        switch (state) {
            case 1:
            case 28:
                setAction(0, 0);
                break;
        }
    }

    /**
     * Resets the step and frame so the new action plays from its first frame, then reloads the hit
     * box.
     */
    public static void setAction(int state, int actionId) {
        subActionStep = 0;
        frameIndex = 0;

        // A negative actionId keeps the current animation and changes only the state.
        if (actionId >= 0) {
            Role.actionId = actionId;
        }
        loadFrame();
        Role.state = (byte) state;
    }

    private static void loadFrame() {
        // Skips the update when the step is past the end of the sequence and keeps the last box.
        if (subActionStep >= GameData.frameSequences[stage][actionId].length) {
            return;
        }
        short[] frameData = GameData.getFrameData(stage, actionId,
                GameData.frameSequences[0][actionId][subActionStep]);
        offsetX = frameData[0];
        width = frameData[2];
        height = frameData[3];
        // Stores the mirrored offset negated so it can stand in for offsetX when facing left.
        mirroredOffsetX = (short) -frameData[4];
        offsets[2] = !facingLeft ? offsetX : mirroredOffsetX;
    }

    /**
     * Queues the character and, for 60000 ms after barrierStartTime, a second sprite 10 above its
     * head.
     */
    public static void draw() {
        try {
            // State 15 is not drawn.
            if (state != 15) {
                GameData.addFrameSprites(
                        stage, actionId, x, y, frameIndex, !facingLeft, GameData.drawLayers[3], false, true);
                if (System.currentTimeMillis() - GameCanvas.barrierStartTime < 60000)
                    GameData.addFrameSprites(17, 0, x, y - height - 10, (byte) 0, true, GameData.drawLayers[3],
                            false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("role's error actionId is  " + actionId + "   frameIndex " + frameIndex);
        }
        // Reloads the box for the current step so the next collision uses the frame just drawn.
        loadFrame();
    }

    /**
     * Steps the animation; nextState -1 loops the sequence, and any other value is the state
     * started when the sequence ends.
     */
    private void advanceFrame(int nextState, int nextAction) {

        // Crouch and landing last two steps and then return to standing.
        if (state == 3 && subActionStep >= 2) {
            subActionStep = 0;
            setAction(0, 0);
        } else if (actionId == 15 && (subActionStep == 5 || subActionStep == 10 || subActionStep == 14)) {
            if (comboWindow)
                if (Enemy.hitEnemies(this, stageRef.enemies, false, 0, false, false, attackPower, false)
                        && (subActionStep == 5 && skillLevels[0] >= 2 || subActionStep == 10
                        || subActionStep == 14 && skillLevels[0] >= 3))
                    frameIndex = GameData.frameSequences[stage][actionId][subActionStep];
                else
                    setAction(0, 0);
            else
                setAction(0, 0);
        } else if (subActionStep >= GameData.frameSequences[stage][actionId].length) {
            subActionStep = 0;
            frameIndex = GameData.frameSequences[stage][actionId][subActionStep];
            if (state == 11) {
                // The first swing chains into combo state 30 only with an open window, a true
                // hitEnemies result and skillLevels[0] of at least 1.
                if (comboWindow && Enemy.hitEnemies(this, stageRef.enemies, false, 0, false, false, attackPower, false))
                    if (skillLevels[0] >= 1)
                        setAction(30, 15);
                    else
                        setAction(nextState, nextAction);
                else
                    setAction(nextState, nextAction);
            } else if (state == 14) {
                // State 14 ends in death: the current spot becomes the respawn point and the last
                // frame stays on screen.
                safeY = y;
                safeX = x;
                dead = true;
                GameCanvas.firstRun = false;
                if (GameCanvas.edition == 0) {
                    GameCanvas.screenState = 10;
                } else if (GameCanvas.edition == 1) {
                    GameCanvas.screenState = 21;
                }
                frameIndex = GameData.frameSequences[stage][actionId][GameData.frameSequences[stage][actionId].length - 1];
            } else if (nextState != -1) {
                setAction(nextState, nextAction);
                // Entering the descent from the rise moves the character 10 down.
                if (nextState == 5) {
                    y += 10;
                }
            }
        } else {
            frameIndex = GameData.frameSequences[stage][actionId][subActionStep];
        }
        // The step advances once frameTimer has counted down; a landed hit sets it to
        // attackCooldown. Clearing attackHeld here lets the next hit step strike again.
        if (--frameTimer <= 0) {
            subActionStep += 1;
            frameTimer = 0;
            attackHeld = false;
        }
    }

    /**
     * Picks a respawn point near the fall: rows from the current one up to 13 rows higher, and in
     * each row cells 0 to 10 columns away, right before left.
     */
    private void respawnAtSafePoint() {
        rep:
        for (int j = 0; j <= 13; j++) {
            for (int i = 0; i <= 10; i++) {
                // A cell counts only if it is not walkable, sits above cameraY + 320 and lies
                // strictly inside the 240-wide view.
                if (!GameLevel.view.isWalkable(x + i * 24, y - j * 24)
                        && y - j * 24 < MapRenderer.cameraY + 320
                        && x + i * 24 > MapRenderer.cameraX
                        && x + i * 24 < MapRenderer.cameraX + 240) {
                    // The point is set 6 past the cell column: a cell 2 columns right and 1 row up
                    // gives x + 54 and y - 24. If no cell matches, safeX and safeY keep their old
                    // values.
                    safeX = (short) (x + i * 24 + 6);
                    safeY = (short) (y - j * 24);
                    break rep;
                }
                if (!GameLevel.view.isWalkable(x - i * 24, y - j * 24)
                        && y - j * 24 < MapRenderer.cameraY + 320
                        && x - i * 24 > MapRenderer.cameraX
                        && x - i * 24 < MapRenderer.cameraX + 240) {
                    safeX = (short) (x - i * 24 - 6);
                    safeY = (short) (y - j * 24);
                    break rep;
                }
            }
        }
        // Clears the jump index so the next jump starts from the top of the table.
        jumpStepIndex = 0;
    }
}
