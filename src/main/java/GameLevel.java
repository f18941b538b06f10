/*
 * Runs one level: per-frame logic, drawing, and loading and unloading of level data. `update()`
 * moves the player and camera, arms a spawn trigger, updates enemies, spawns waves, resolves shot
 * hits, moves objects and shots, then checks the gate and exits. `render()` draws the level, and
 * several of its helpers also advance animations and apply explosion, coin and platform effects,
 * so both methods run together each frame. Shots and explosions live in three static Vectors of
 * int arrays, and most per-level tables are indexed by the static `level`. `loadLevel()` must run
 * before `update`/`render` for a level and `unloadLevel()` afterwards.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
* 关卡逻辑：敌人、子弹、平台、机关与出口的更新和绘制
*/
public final class GameLevel {

	/**
	 * Static, so one renderer is shared by every GameLevel; the constructor creates it only on
	 * first use, with a 240x320 view.
	 */
	public static MapRenderer	view;				// 地图绘制对象
	
	/**
	 * Created by the first GameLevel constructed and then reused, so later instances share the
	 * Role built with that first instance.
	 */
	public static Role			player;				// 玩家对象
	
	/**
	 * Index into the per-level tables below; triggerX, waveTable, exitPoints and gatePoints have
	 * 13 rows, and exitBounds and sheetIds hold two entries per level, so valid values are 0–12.
	 */
	public static byte	level;									// 游戏等级

	/**
	 * Slots 0–3 are reserved for wave spawns and the rest come from the level's spawn rows; stays
	 * null when the level has no spawn data.
	 */
	public Enemy[]	enemies;								// 敌人列表

	public MovingObject[]	movingObjects;							// 移动物体列表
	/**
	 * Holds the level's spawn rows only while spawnEnemies runs; it is null otherwise.
	 */
	public short[][]	spawnData;								// 敌人数据表
	
	public static Random	random	= new Random();			// 随机数
	
	
	/**
	 * Lazily creates the shared renderer and player, leaving them untouched if they already exist.
	 */
	public GameLevel() {
		if (view == null) {
			view = new MapRenderer (240, 320);
		}
		
		if (player == null) {
			player = new Role (this);
		}
	}
	
	
	/**
	 * Forwards the key release to the shared player.
	 */
	static public void releaseKey (int keyCode) {
		player.releaseKey (keyCode);
	}
	
	
	/**
	 * Forwards the key press to the shared player.
	 */
	static public void pressKey (int keyCode) {
		player.pressKey (keyCode);
	}
	
	//关卡更新
	public final void update() {
		
		//更新玩家的动作
		player.update();
		
		
		//根据玩家的位置摄像机跟随移动
		view.updateCamera(Role.x, Role.y, Role.state);
		
		
		//检查触发器
		checkTrigger();
		
		
		// Runs after checkTrigger, so a camera lock set this frame is already in place before
		// enemies update and waves spawn.
		Enemy.updateAll(enemies);
		
		// 动态波次生成
        if (MapRenderer.cameraLocked) {
            // The cooldown only counts down while the camera is locked; at zero a wave is
            // attempted and the counter reloads from the current trigger row, e.g. 50 frames on
            // level 0 or 70 on level 6.
            if (--spawnCooldown <= 0) {
                spawnWave();
                spawnCooldown = waveTable[level][triggerSlot][0]; // 重置生成间隔
            }
        }
        
		//敌人子弹击中玩家
		hitPlayerShots();
	
		// 更新敌人状态
		Enemy.updateAllAi(enemies);
        
		// Player shots are tested against enemies before moveShots runs, so hits use the positions
		// from the previous frame's movement.
		collideEnemyShots();
		
		moveMovingObjects();
		
		// 移动所有发射物的位置 - 玩家发射的子弹
        moveShots(playerShots);
        
		// 移动所有发射物的位置 - 敌人发射的子弹
		moveShots(enemyShots);		
		
		// Gate contact is checked only after updateGate has finished the trigger animation and
		// switched the gate to its vortex state.
		if (gateActive) {
            checkGateCollision();
        }
		
		// Levels 11 and 12 have empty exitPoints rows, so reading index 0 for them would throw;
		// they finish only through checkExit.
		if(level != 12 && level != 11) {
			checkExitReached();
		}
		// Runs on every level and uses the tile-based exitBounds table instead of exitPoints.
		checkExit();
		
        // 镜头抖动
        if (shakeTimer-- > 0) {
            // The post-decrement means a timer of 3 gives exactly three shake frames.
            shakeCamera();
        } else {
            // Reaching here leaves the timer at -1 after the decrement, so it is reset to 0 to
            // keep it from counting further down.
            shakeTimer = 0;
        }
	}
	
	/**
	 * The player's horizontal centre must reach exitBounds[2*level] tiles and y must reach
	 * exitBounds[2*level+1] tiles, at 24 px per tile. Level 0 needs centre x >= 54*24 = 1296 and y
	 * >= 12*24 = 288. Level 12 needs x >= 624 and y >= 192.
	 */
	private static void checkExit() {
	    // 检查角色是否到达关卡终点区域
		if (Role.x + Role.width / 2 >= exitBounds[level * 2] * 24 && Role.y >= exitBounds[level * 2 + 1] * 24) {
	        // 最终关卡特殊处理
	        if (level == 12) {
	            // The last level leaves through setScreenState; the other branches write
	            // screenState directly.
	            GameCanvas.setScreenState((byte)16);
	            return;
	        }
	        
			// Edition 0 always goes to state 14; edition 1 goes there only when Role.inputFlags
			// holds 1 for the next level, otherwise state 23.
			if (GameCanvas.edition == 0 || (GameCanvas.edition == 1 && Role.inputFlags[level + 1] == 1) ) {
	            GameCanvas.screenState = 14;
	        }
	        else {
				GameCanvas.screenState = 23;
	        }
	    }
	}
	
	
	/**
	 * Moves the camera up and down by 1 px on alternate calls, so each pair of frames cancels out.
	 */
	private void shakeCamera() {
		MapRenderer.cameraY += shakeUp ? 1 : -1;
		shakeUp = !shakeUp;
	}
	
	//关卡渲染阶段
	public final void render(Graphics g) {
		
		//视图偏移 
		g.translate (-MapRenderer.cameraX, -MapRenderer.cameraY); 

		//绘制瓦片
		view.render (g);
		
		//绘制玩家
		Role.draw ();
		
		// Called while rendering but also advances explosion frames and applies explosion damage,
		// so this logic runs once per render.
		updateEffects();
		
		drawEnemies();
		
		drawMovingObjects();
		
		// Also advances shot animations and removes exploded subtype-1 enemy shots, not just
		// drawing.
		animateShots();
		
		// Advances the gate animation and switches it to the vortex, which enables
		// checkGateCollision in update.
		updateGate();
		
		// animPoints has only four rows, so only levels 0–3 can draw them.
		if(level < 4) {
			drawAnimPoints();
		}
		
		// Platforms are only initialised for levels 2 and 3 in loadLevel.
		if(level == 2 || level == 3) {
			updatePlatforms();
		}
		
		// coinPositions is only built for levels 10 and 11, from blockLayouts[level - 10].
		if(level == 10 || level == 11) {
			updateCoins();
		}
		
		drawExit();
		
	}
	
	/**
	 * Walks enemies and player shots from the end backwards. Each enemy takes at most one
	 * overlapping shot per frame, and the first overlap ends the shot loop for that enemy. Only
	 * subtype-0 shots deal skill1Damage and are consumed; an overlapping shot of another subtype
	 * stops the loop but stays alive. The enemy box is centred at posX + offsets[2] + width/2 and
	 * posY - height/2, and the shot box is 10 px narrower than shot[6].
	 */
	private void collideEnemyShots() {
		
		//角色子弹碰撞敌人
		
		// 遍历所有敌人对象
		for (int enemyIdx = enemies.length - 1; enemyIdx >= 0; --enemyIdx) {
		    // 跳过不可见或处于特定状态的敌人
		    if (!enemies[enemyIdx].inView ||
		        enemies[enemyIdx].state == 15 ||
		        enemies[enemyIdx].state == 14 ||
		        enemies[enemyIdx].state == 22 ||
		        enemies[enemyIdx].state == 32) {
		        
		        // Out-of-view enemies and those in states 15, 14, 22 or 32 cannot be hit.
		        continue; // 跳过该敌人
		    }
		
		    // 遍历所有玩家子弹
		    for (int shotIdx = playerShots.size() - 1; shotIdx >= 0; --shotIdx) {
		        int[] shot = (int[]) playerShots.elementAt(shotIdx);
		        
		        // 检查子弹与敌人碰撞盒是否重叠
		        if (GameData.overlaps(
		            // 敌人中心X坐标（位置+身体偏移+宽度/2）
		            enemies[enemyIdx].posX + enemies[enemyIdx].offsets[2] + enemies[enemyIdx].width / 2, 
		            enemies[enemyIdx].posY - enemies[enemyIdx].height / 2, // 敌人中心Y坐标
		            enemies[enemyIdx].width, // 敌人碰撞宽度
		            enemies[enemyIdx].height, // 敌人碰撞高度
		            shot[0], // 子弹X坐标
		            shot[1], // 子弹Y坐标
		            shot[6] - 10, // 子弹碰撞宽度（修正误差）
		            shot[7] // 子弹碰撞高度
		        )) {
	
		            // 根据子弹类型触发不同命中效果
		            switch (shot[9]) {
		                // 普通子弹（播放受伤/死亡动画）
		                case 0: {
		                    
		                	// 扣除当前血量
		                    enemies[enemyIdx].hp -= Role.skill1Damage;
		                    // 标记敌人为追逐状态
		                    enemies[enemyIdx].chasing = true;
		                    
		                    // 敌人未死亡：进入受击状态
		                    if (enemies[enemyIdx].hp > 0) {
	                    		// Surviving enemies react by type: 0, 1, 6 and 7 use action 21
	                    		// with 7, type 4 uses 5, and type 5 uses 11. Types 2 and 3 lose hp
	                    		// and start chasing but get no hit action or knockback.
	                    		if(enemies[enemyIdx].type == 0 || enemies[enemyIdx].type == 1
	                    				|| enemies[enemyIdx].type == 6 || enemies[enemyIdx].type == 7) {
	                    			enemies[enemyIdx].setAction(21, 7);
	                    			// Knockback sign comes from the shot's direction field, so it
	                    			// pushes the enemy the way the shot travelled.
	                    			enemies[enemyIdx].knockbackSpeed = (byte) (Enemy.lightKnockback * shot[3]);
	                    		}
	                    		else if(enemies[enemyIdx].type == 4) {
	                    			enemies[enemyIdx].setAction(21, 5);
	                    			enemies[enemyIdx].knockbackSpeed = (byte) (Enemy.lightKnockback * shot[3]);
	                    		}
	                    		else if(enemies[enemyIdx].type == 5) {
	                    			enemies[enemyIdx].setAction(21, 11);
	                    			enemies[enemyIdx].knockbackSpeed = (byte) (Enemy.lightKnockback * shot[3]);
	                    		}
                            }
                            // 敌人死亡：进入死亡状态
                           else {
                        	   	// Death actions also cover types 2 (4) and 3 (6). Knockback is set
                        	   	// for every type on death.
                        	   	if(enemies[enemyIdx].type == 0 || enemies[enemyIdx].type == 1 
                        	   		|| enemies[enemyIdx].type == 6 || enemies[enemyIdx].type == 7) {
                        	   		enemies[enemyIdx].setAction(14,7);
                        	   	}
                        	   	else if(enemies[enemyIdx].type == 4) {
                        	   		enemies[enemyIdx].setAction(14,5);
                        	   	}
                        	   	else if(enemies[enemyIdx].type == 2) {
                        	   		enemies[enemyIdx].setAction(14,4);
                        	   	}
                        	   	else if(enemies[enemyIdx].type == 3) {
                        	   		enemies[enemyIdx].setAction(14,6);
                        	   	}
                        	   	else if(enemies[enemyIdx].type == 5) {
                        	   		enemies[enemyIdx].setAction(14,11);
                        	   	}
		                    	// 设置击飞速度（子弹方向 * 轻伤系数）
                        	   	enemies[enemyIdx].knockbackSpeed = (byte) (Enemy.lightKnockback * shot[3]);
                    		}
		                  // Prints the remaining hp to the console on every damaging hit.
		                  System.out.println("enemy's hp is " + enemies[enemyIdx].hp);             
		                  // 移除命中的子弹
		                  playerShots.removeElementAt(shotIdx);
		                  // This break leaves only the switch; the break after the switch leaves
		                  // the shot loop.
		                  break;
		                }
		                // Other subtypes do nothing on contact and the shot keeps flying.
		                default: {
		                	break;
		                }
		            }
		          break; // 跳出子弹循环（一个敌人一帧只处理一个子弹）
		        }
		    }
		}
	}
	
	/**
	 * Walks enemy shots backwards so removeElementAt does not skip the next element. Shots outside
	 * the 240x320 view are dropped at once. A shot that overlaps the player's box (width-8,
	 * height-5) is always removed, but it only deals damage when the player is not in states 36–39
	 * or 14 and more than 60000 ms have passed since GameCanvas.barrierStartTime.
	 */
	private static void hitPlayerShots() {
		
		int[] shot;
		
		//敌人子弹碰撞角色
		for (int shotIdx = enemyShots.size() - 1; shotIdx >= 0; --shotIdx) {
		    
			shot = (int[]) enemyShots.elementAt(shotIdx);
			
			// 检查子弹是否在视野内（X轴和Y轴均需满足）
			if (shot[0] >= MapRenderer.cameraX && shot[0] <= MapRenderer.cameraX + 240 && shot[1] >= MapRenderer.cameraY && shot[1] <= MapRenderer.cameraY + 320) {
			    
				// Role.y is the feet, so the box centre is placed half the height above it.
				if(GameData.overlaps(Role.x, Role.y - Role.height / 2, Role.width - 8, Role.height - 5
						, shot[0], shot[1], shot[6], shot[7])) {
					
					 // 角色不处于免伤状态且屏障开启已超过60秒时才受伤
				    if ((Role.state != 36 && Role.state != 37 && Role.state != 39 && Role.state != 14 && Role.state != 38) && 
				        (System.currentTimeMillis() - GameCanvas.barrierStartTime > 60000)) { // 60秒
				        
				        // 扣除玩家血量
				        Role.hp -= (shot[11] + level);
				        
				        // Damage is shot[11] plus the level index, so a 5-damage shot on level 3
				        // removes 8 hp.
				        if (Role.hp > 0) {
				            Role.setAction(13, 23); // 普通受击状态
				        } else {
				            Role.setAction(14, 24); // 死亡状态
				        }	        
				    }

					
					// 移除命中的子弹
					enemyShots.removeElementAt(shotIdx);
				}
			}
			else {
				// 超出视野，直接移除子弹
				enemyShots.removeElementAt(shotIdx);
			}
		}
		
	}
	
	/**
	 * 加载关卡
	 */
	public final void loadLevel() {
		
		// 初始化各个系统
		view.loadLevel(level);
		
        // 设置玩家开始位置 
        player.startAction(level);
        // Runs after the player is placed at the level start and before enemies are created.
        MapRenderer.tick();
		
		//刷怪
		spawnEnemies();
		
		// Only levels 2 and 11 build moving objects; for other levels the array keeps its value,
		// which is null after unloadLevel.
		spawnMovingObjects();
		
		// 根据当前关卡加载精灵图
		loadSpriteSheets();
		
		// Platforms need the spawnPositions pair for the level, which exists only for levels 2 and
		// 3.
		if(level == 2 || level == 3) {
			initPlatforms(level);
		}
		
		if(level == 10 || level == 11) {
			initCoins();
		}
		
		// Level 11 is the only level with catchUp enabled.
		if(level == 11) MapRenderer.catchUp = true;
		else MapRenderer.catchUp = false;
		
		// Restarts the trigger sequence so checkTrigger tests the first entry of triggerX[level].
		triggerSlot = 0;
		triggerIndex = 0;
		
		// Puts the gate back on its pre-trigger sheet 16 and makes it visible, ready for
		// checkGateTrigger.
		gateSpriteId = 16;
		showGate = true;
		
		// Unlocked so checkTrigger can lock it again and wave spawning stays off until then.
		MapRenderer.cameraLocked = false;
		
		System.out.println("gameRank = " + level);
		
		// Re-arms the exit so checkExitReached can fire once for this level.
		exitActive = true;
		GameCanvas.dialogPage = 0;
		// Restarts the wave group so spawnWave reads from index 3 of the trigger row again.
		waveCount = 0;
	}
	

    // 根据当前关卡加载精灵图
    private static void loadSpriteSheets() {
    	
    	// 关卡10、11不加载
    	if(level == 10 || level == 11) {
    		
    	}
    	else {
            // Two sheet ids per level. Level 4 loads sheetIds[8] = 8 and sheetIds[9] = 9.
            GameData.shuiYuanImage = GameData.loadImage(sheetIds[level * 2]);

            GameData.shuiJinImage = GameData.loadImage(sheetIds[level * 2 + 1]);
    	}
        
    }
    
    
    /**
     * 卸载关卡资源
     */
    public final void unloadLevel() {
        
        // 清除所有游戏对象
        playerShots.removeAllElements();
		// Shots and effects are static, so they would carry into the next level if not cleared.
		enemyShots.removeAllElements();
		effects.removeAllElements();
        // Dropping the arrays makes drawEnemies and the moving-object loops skip until loadLevel
        // builds new ones.
        enemies = null;
		if(movingObjects != null) movingObjects = null;
        spawnData = null;
        
        // 清除角色状态
        Role.clearFlags();
        
        // 清除角色图片
        if (GameData.shuiYuanImage != null) {
            // Nulling both sheet images lets them be collected; loadSpriteSheets reloads them
            // except on levels 10 and 11.
            GameData.shuiYuanImage = null;
        }
        
        if (GameData.shuiJinImage != null) {
            GameData.shuiJinImage = null;
        }
		
        // initCoins rebuilds this for levels 10 and 11.
        if(coinPositions != null) coinPositions = null;
        
        // 强制垃圾回收
        System.gc();
    }
	
	
	public static byte[] stepTable = {-1, -1, 1, -1
		, -1, -1, 2, -1, -1, 3, -1, -1, -1};
			
			
	/**
	 * Allocates four extra reserved slots ahead of the spawn rows; for example, 6 rows give 10
	 * enemies. Slots 0–3 are parked with type 100 at y -1000 so spawnWave can reuse them. Slot k
	 * from 4 upward is spawned from row k-4.
	 */
	private void spawnEnemies () {
		
		// Cleared first so the previous level's enemies are dropped even when the new level has no
		// spawn data.
		enemies = null;
		spawnData = null;
		
		// 初始化敌人数组和敌人数据表
		spawnData = GameData.enemySpawns[level];
		if (spawnData != null) {
			// Four slots more than spawnData.length, for wave spawns.
			enemies = new Enemy [spawnData.length + 4];
			for (int slot = 0; slot < enemies.length; ++slot) {
				enemies [slot] = new Enemy (this);
				
				// 前4个位置留给波次生成的敌人
				if (slot < 4) {
					enemies [slot].type = 100;
					enemies [slot].posY = -1000;
				} else {
					// 初始化敌人状态
					enemies [slot].spawn(spawnData [slot-4]);
				}
			}
		}
		// spawnData is only needed while spawning. If enemySpawns[level] is null, enemies stays
		// null.
		spawnData = null;
	}
	
	//初始化移动物体
	private void spawnMovingObjects () {
		
		// Both levels size the array from the same definition row they load from.
		if(level == 11 || level == 2) {
			// Level 2 reads movingObjectDefs[0] and level 11 reads movingObjectDefs[1].
			movingObjects = new MovingObject[GameData.movingObjectDefs[level == 2 ? 0 : 1].length];
			for (int index = 0; index < movingObjects.length; ++index) {
				movingObjects [index] = new MovingObject ();
				movingObjects [index].loadStats (GameData.movingObjectDefs[level == 2 ? 0 : 1] [index]);
			}
		}
	}	
	
	private void drawMovingObjects() {
		if(movingObjects != null) {
			
            for (int index = 0; index < movingObjects.length; ++index) {
                // Culls around the object's centre with 21 px of horizontal and 8 px of vertical
                // margin, using the renderer's viewWidth and viewHeight.
                if (
                		movingObjects [index].x + 21 > MapRenderer.cameraX
                         && movingObjects [index].x - 21 < MapRenderer.cameraX + MapRenderer.viewWidth
                         && 
                         movingObjects [index].y - 8 < MapRenderer.cameraY + MapRenderer.viewHeight
                         && movingObjects [index].y + 8 > MapRenderer.cameraY
                     )
                         {
                    // Only objects inside the padded view are drawn; all of them are still moved
                    // each frame.
                    movingObjects [index].draw ();
                }
            }
		}
	}
	
	/**
	* 绘制敌人
	*/
	private void drawEnemies() {
	    
		//绘制所有敌人
		if(enemies != null) {
			for (int i = 0; i < enemies.length; i ++) {
			    // Enemies must be in view and flagged nearPlayer, and state 15 is never drawn.
			    if (enemies [i].inView && enemies [i].nearPlayer
			         && enemies [i].state != 15
			 ) {
			    	enemies[i].draw();			    		
			    }
			}
		}
	}
	
	/**
	 * Moves every object each frame, whether or not it is on screen.
	 */
	private final void moveMovingObjects () {
		
		if(movingObjects != null) {
            int index = 0;
            for (index = 0; index < movingObjects.length; ++index) {
                movingObjects [index].move ();
            }			
		}
		
	}
	
	
	/**
	 * Handles both shot lists; comparing against playerShots picks the movement rule. Iterating
	 * backwards keeps removals from skipping elements.
	 */
	private static void moveShots(Vector shotList) {
	    // 遍历所有发射物
	    for (int shotIdx = shotList.size() - 1; shotIdx >= 0; --shotIdx) {
	        // 子弹数据 [x, y, 类型, 方向(1/-1), 水平速度, 垂直速度, 宽度, 高度, 帧序列, 子类型, 动画帧, 伤害, 计时器, 水平加速度, 垂直加速度]
	        int[] shotData = (int[]) shotList.elementAt(shotIdx);
	        
	        // 玩家子弹
	        if (shotList.equals(playerShots)) {
	            // 普通子弹（子类型0）
	            if (shotData[9] == 0) {
	            	// Player shots of subtype 0 only move horizontally at speed times direction;
	            	// other player subtypes do not move here.
	            	shotData[0] += shotData[4] * shotData[3];
	            }
	        } 
	        // 敌人子弹（通用移动逻辑）
	        else {
	            // Velocity is applied before acceleration, so acceleration first shows next frame:
	            // with vertical speed 0 and acceleration 2, the shot moves 0, 2, 4 px on
	            // successive frames.
	            shotData[0] += shotData[4] * shotData[3]; // X轴移动 = 速度 * 方向
	            shotData[1] += shotData[5];             // Y轴移动
	            shotData[4] += shotData[13];             // 水平加速度
	            shotData[5] += shotData[14];             // 垂直加速度
	            
	            // 事件类型：1-碰撞地形则爆炸
	            if (shotData[9] == 1) {
	                // Subtype 1 only switches to the explosion sequence here; animateShots removes
	                // it after drawing.
	                if (!view.isWalkable(shotData[0], shotData[1])) {
	                	shotData[8] = 1;  // 爆炸状态
	                	shotData[10] = 0; // 重置动画帧
	                }
	            }
	            // 事件类型：2-落地爆炸
	            else if (shotData[9] == 2) {
	                // Probes 15 px above the shot's y, then spawns a damaging explosion effect
	                // (mode 1) and drops the shot; continue skips the bounds test on the removed
	                // element.
	                if (!view.isWalkable(shotData[0], shotData[1] - 15)) {
	                    // 添加爆炸特效
	                    addEffect(shotData[0], shotData[1], (byte)0, (byte)1);
	                    shotList.removeElementAt(shotIdx);
	                    continue;
	                }
	            }
	        }
	        
	        // 检查子弹是否在视口外
	        boolean outOfBounds = 
	            // X轴检测（类型11的子弹不做X轴检测）
	            ((shotData[0] > MapRenderer.cameraX + 240 + 10 || 
	              shotData[0] < MapRenderer.cameraX - 10) && shotData[2] != 11)
	            
	            // Y轴检测
	            || shotData[1] > MapRenderer.cameraY + 320 + 10 || 
	               shotData[1] < MapRenderer.cameraY- 10;
	        
	        // 移除越界子弹
	        if (outOfBounds) {
	            // Shots more than 10 px past any view edge are dropped; bullet type 11 is exempt
	            // from the horizontal test.
	            shotList.removeElementAt(shotIdx);
	        }
	    }
	}
		
	
	/**
	 * Runs from render and walks both lists backwards so removals are safe. Subtypes 0, 2 and 3
	 * loop their frame sequence. Subtype 1 holds its frame and uses shot[12] as a frame counter.
	 * The mirror flag is true for enemy shots whose direction is -1 and for player shots whose
	 * direction is 1.
	 */
	private static void animateShots() {
		
	    byte enemyShotCount = (byte)enemyShots.size();
	    byte playerShotCount = (byte)playerShots.size();

	    // 子弹数据 [x, y, 类型, 方向(1/-1), 水平速度, 垂直速度, 宽度, 高度, 帧序列, 子类型, 动画帧, 伤害, 计时器, 水平加速度, 垂直加速度]
	    int[] shot;

	    // 渲染敌方发射物
	    for (int shotIdx = enemyShotCount - 1; shotIdx >= 0; --shotIdx) {
	    
	    	// Counts were taken before the loop; removals here only affect indices already
	    	// visited.
	    	shot = (int[]) enemyShots.elementAt(shotIdx);
	    	
	    	switch(shot[9]) {
	        // 循环播放动画的子弹（子类型0、2、3）
	    		case 0:
		    	case 2:
		    	case 3:
		    		// The frame is post-incremented after being passed in, then wrapped to 0 at
		    		// the sequence length.
		    		GameData.addFrameSprites(shot[2], shot[8], shot[0], shot[1],
		              (byte)shot[10]++, shot[3] == -1, GameData.drawLayers[4], false, true);
	
		            // 动画循环控制
		            if (shot[10] >= GameData.frameSequences[shot[2]][shot[8]].length) {
		            	shot[10] = 0;
		            }
		        break;

		        // The frame argument is not incremented, so the sprite stays on one frame until
		        // the timer below switches it.
		        case 1:
		        	GameData.addFrameSprites(shot[2], shot[8], shot[0], shot[1],
				              (byte)shot[10], shot[3] == -1, GameData.drawLayers[4], false, true);
		        	
		        		//飞行超过两帧后切换到下一帧
		        		if(++shot[12] > 2) {
		        		
		        			//没在爆炸阶段
		        			if(shot[10] == 0 && shot[8] == 0) {
		        				// Once shot[12] passes 2 (it starts from addShot's wayX), a flying
		        				// shot moves from frame 0 to frame 1 only once.
		        				shot[10] = 1;
		        			}
		        		}
		        		
	        		// 处于爆炸阶段
	        		if(shot[8] == 1) {
	        			// A shot flagged as exploding by moveShots is queued with its explosion
	        			// frame and removed in the same call.
	        			enemyShots.removeElementAt(shotIdx);
	        		}
	        		
	        		
	        	break;
	        
		        // Other enemy subtypes are neither drawn nor animated here.
		        default:
		        	break;
	        }
	
	    }

	    // 渲染玩家发射物
	    for (int shotIdx = playerShotCount - 1; shotIdx >= 0; --shotIdx) {
	    	
	    	// Only subtype 0 player shots are drawn.
	    	shot = (int[]) playerShots.elementAt(shotIdx);
	    	
	        switch (shot[9]) {
	        case 0:
	            // 普通子弹动画渲染
	        	GameData.addFrameSprites(shot[2], shot[8], shot[0], shot[1],
	                    (byte)shot[10]++, shot[3] == 1, GameData.drawLayers[4], false, true);
	
	            // 动画循环控制
	            if (shot[10] >= GameData.frameSequences[shot[2]][shot[8]].length) {
	                shot[10] = 0;
	            }
	            break;
	        default:
	        	break;
	        }
	    }
	}
	
	
	/**
	 * Packs a shot into a 15-int array: x, y, bullet type, direction, x speed, y speed, width,
	 * height, sprite sequence, behaviour, animation frame, damage, timer, x and y acceleration.
	 * The array is appended to the given list, so the same builder serves player and enemy shots.
	 */
	public static void addShot(int x, int y, int bulletType
			, boolean facingRight, int speedX, int speedY, int width, int height,
			int spriteType, int behavior, int animFrame, Vector shotList, byte attackDamage, byte wayX, byte wayXLv, byte wayY) {
		
		// Fifteen slots match the last index moveShots reads, shot[14].
		int[] shot = new int[15];
		
		int index = 0;
		
		shot[index++] = x;
		//发射出的子弹位置
		shot[index++] = y;
		
		shot[index++] = bulletType;
		// facingRight is stored as -1, so a positive speedX moves the shot toward smaller x when
		// facingRight is true.
		shot[index++] = facingRight ? -1 : 1;
		shot[index++] = speedX;
		shot[index++] = speedY;
		shot[index++] = width;
		shot[index++] = height;
		
		//动画
		shot[index++] = spriteType;
		
		//子弹的行为：0（飞行）/1（碰撞爆炸）/2（落地爆炸）
		shot[index++] = behavior;
		
		//此时就从动画的第几帧开始播放
		shot[index++] = animFrame;
		
		//该子弹的攻击力
		shot[index++] = attackDamage;
		
		
		//计时器
		shot[index++] = wayX;
		//水平方向加速度
		shot[index++] = wayXLv;
		//垂直方向加速度
		shot[index++] = wayY;
	    // Appended last, so the shot is iterated first by the backward loops.
	    shotList.addElement(shot);
	}

	// 更新所有爆炸效果
	private static void updateEffects() {
	    // Each effect is {x, y, frame, mode}. Its hit box is the current frame's width and height
	    // from GameData.getFrameData, bottom-anchored at y. A mode-1 effect deals 8 damage once,
	    // then its mode is set to 0; it is skipped while the player is in states 13, 14 or 36–39.
	    // Effects are removed once the frame reaches the sequence length.
	    for (int idx = effects.size() - 1; idx >= 0; idx--) {
	        int[] effect = (int[]) effects.elementAt(idx);
	        
	        // 渲染爆炸帧（用于动画播放）
	        GameData.addFrameSprites(10, 0, effect[0], effect[1],
              (byte)effect[2], true, GameData.drawLayers[4], false, true);
	        
	        // 碰撞检测
	        short[] frameData = GameData.getFrameData(10, 0, effect[2]);
		    
	        // frameData[2] and [3] are used as the frame's width and height for the hit box.
	        int width = (frameData[2]), height = (frameData[3]);
	        
	        // 玩家与爆炸范围碰撞（每个爆炸只造成一次伤害）
	        if (GameData.overlaps(Role.x, Role.y - Role.height / 2	 
	                    , Role.width - 5, Role.height - 5, effect[0], effect[1] - height / 2, width, height) 
	                && effect[3] == 1 
	                && Role.state != 36 
	                && Role.state != 37 
	                && Role.state != 13 && Role.state != 38 && Role.state != 37 && Role.state != 39 && Role.state != 14) {
	    		
	            Role.hp -= 8;
	            // Clearing the mode keeps a lasting explosion from hitting again on later frames.
	            effect[3] = 0;
	            if (Role.hp > 0) {
                    Role.setAction(13, 23);
                }
                else {
                    Role.setAction(14, 24);
                }	            
	        }

	        // 移除完成动画的特效
	        effect[2]++;
	        // The frame has already been advanced, so the last frame is drawn once before removal.
	        if (effect[2] >= GameData.frameSequences[10][0].length) {
	            effects.removeElementAt(idx);
	        }
	    }
	}
	
	// 添加爆炸特效
	private static void addEffect(int x, int y, byte frame, byte mode) {
	    // moveShots creates these with frame 0 and mode 1, so they are damaging.
	    effects.addElement(new int[]{x, y, frame, mode});
	}
	
	/**
	* 移动物体碰撞检测 - 角色站到移动物体上时记录落点
	*/
	public final boolean checkMovingObjectLanding(int x, int y, int height) {
		// Does nothing and leaves Role.onPlatform unchanged when the level has no moving objects.
		if (movingObjects != null) {
			// Cleared before the scan so it stays false unless an object is landed on this call.
			Role.onPlatform = false;
			for (int index = 0; index < movingObjects.length; index++) {
				// Uses a 5 px wide probe at x and requires the feet to be less than 2 px below the
				// object's centre, so only landing from above counts.
				if (GameData.overlaps(x, y - height / 2, 5, height - 5, movingObjects[index].x,
						movingObjects[index].y - movingObjects[index].height / 2, movingObjects[index].width, movingObjects[index].height)
						&& y - 2 < movingObjects[index].y) {
					// 刚站上时记录角色相对物体的水平偏移
					if (movingObjects[index].detached) {
						// The offset is taken only on the first frame of contact; later frames
						// reuse it so the player rides the object at a fixed offset.
						player.bodyXOffset = (short) (Role.x - movingObjects[index].x);
					}
					hitY = (short) (movingObjects[index].y - movingObjects[index].height / 2);
					// hitX/hitY give the landing point: the object's top edge and its x plus the
					// stored offset.
					hitX = (short) (movingObjects[index].x + player.bodyXOffset);
					movingObjects[index].detached = false;
					Role.onPlatform = true;
					return true;
				}
				// Objects tested before a hit are marked detached; those after the returning hit
				// keep their flag.
				movingObjects[index].detached = true;
			}
			return false;
		}
		return false;
	}
	
	// 绘制场景动画点
	private void drawAnimPoints() {
		// Each level row holds triples of x, y and frame. Culling is horizontal only, with a 17 px
		// margin. The frame counter is advanced inside the table itself, so it survives between
		// frames.
		for (int i = 0; i < animPoints[level].length; i += 3) {
			if (animPoints[level][i] >= MapRenderer.cameraX - 17
					&& animPoints[level][i] <= MapRenderer.cameraX + 240 + 17) {
				GameData.addFrameSprites(15, 0, animPoints[level][i], animPoints[level][i + 1],
						(byte) animPoints[level][i + 2]++, true, GameData.drawLayers[2], false, true);
				if (animPoints[level][i + 2] >= GameData.frameSequences[15][0].length) {
					animPoints[level][i + 2] = 0;
				}
			}
		}
	}
	
	// 摄像机到达触发点时锁定并开始刷怪
	private static void checkTrigger() {
		// Locks when cameraX reaches the current trigger tile times 24, e.g. 7*24 = 168 px for
		// level 0. Entries of 1000 put the trigger at 24000 px.
		if (!MapRenderer.cameraLocked && triggerIndex < triggerX[level].length
				&& MapRenderer.cameraX >= triggerX[level][triggerIndex] * 24) {
			MapRenderer.cameraLocked = true;
			// The first wave waits a full interval from the row, not zero frames.
			spawnCooldown = waveTable[level][triggerIndex][0];
			triggerSlot = triggerIndex;
		}
	}
	
	/**
	 * Camera trigger positions in tiles, one row per level, read in order through triggerIndex.
	 */
	public static final short[][] triggerX = {{7, 45}, {3, 21}, {0}, {12, 42}, {26, 42}, {3, 42}, {3, 44}, {1000}, {1000},
			{2, 17, 42}, {2, 13, 40}, {1000}, {10}};
	/**
	 * Next trigger to test; only loadLevel resets it.
	 */
	public static short triggerIndex = 0;
	/**
	 * Row of waveTable used by spawnWave and the cooldown reload, copied from triggerIndex when
	 * the camera locks.
	 */
	public static short triggerSlot = 0;
	/**
	 * Frames until the next wave attempt; a byte, so intervals must stay at most 127.
	 */
	public static byte spawnCooldown = 0;	
	// 每项: 生成间隔, 每次生成数, 场上上限, 之后每两项为(敌人类型, 方向: 0左侧/其他右侧)
	public static byte[][][] waveTable = {
		    {
		        {50, 1 ,2, 0, 0}, {50, 1, 2, 0, 0, 0, 0}
		    },
		    {
		    	{50, 1 ,2, 0, 0, 0, 0}, {50, 1, 2, 0, 0, 0, 0, 0, 0} 
		    },
		    {
		    	{50, 1 ,2, 1, 0, 1, 0, 1, 0}
		    },
		    {
		    	{50, 1 ,2, 1, 0, 1, 0}, {50, 1, 2, 1, 0, 1, 1, 1, 0} 
		    },
		    {
		    	{50, 1 ,2, 0, 0, 1, 1, 0, 0}, {50, 1, 2, 0, 0, 1, 1, 0, 0} 
		    },
		    {
		    	{50, 1 ,2, 0, 0, 1, 1}, {50, 1, 2, 0, 0, 1, 1, 0, 0, 1, 1}
		    },
		    {
		    	{70, 2 ,3, 0, 0, 1, 1, 0, 0, 1, 1}, {70, 2 ,3, 0, 0, 0, 1, 1, 0, 1, 1} 
		    },
		    {
		    	
		    },
		    {
		    	
		    },
		    {
		    	{50, 1 ,2, 0, 0, 0, 1}, {50, 1 ,2, 0, 0, 0, 1}, {50, 1 ,2, 0, 0, 0, 1} 
		    },
		    {
		    	{30, 1 ,2, 0, 0, 3, 1}, {30, 1 ,2, 0, 0, 3, 1}, {30, 1 ,2, 0, 0, 3, 1}
		    },
		    {
		    	
		    },
		    {
		    	{50, 2 ,2, 1, 0, 0, 1}
		    }
		    };
	/**
	 * Selects the next group of type/side pairs in the row; it advances only when at least one
	 * enemy was placed.
	 */
	public static byte waveCount = 0;
	
	/**
	 * Reads spawnCount pairs starting at 3 + waveCount*spawnCount*2. For level 6 row 0
	 * {70,2,3,0,0,1,1,0,0,1,1}, wave 0 reads indices 3 and 5. Wave 1 reads 7 and 9. Wave 2 starts
	 * at 11, past the last pair, so nothing spawns and waveCount stays 2. Each pair takes the
	 * first of slots 0–3 not flagged nearPlayer; if all four are busy the pair is skipped.
	 */
	private void spawnWave() {
	    byte spawnCount = waveTable[level][triggerSlot][1];
        // No wave is spawned when Enemy.nearCount plus this wave's size would pass the row's cap at
        // index 2; the cooldown still resets.
        if (Enemy.nearCount + spawnCount > waveTable[level][triggerSlot][2]) return;
        
	    // Start of this wave's pairs, after the three header values.
	    int start = 3 + waveCount * spawnCount * 2;
	    int end = start + spawnCount * 2;
	    boolean produce = false;
	    
	    for (int i = start; i < end; i += 2) {
	        // Skips pairs whose side value would fall past the end of the row.
	        if (i >= waveTable[level][triggerSlot].length - 1) continue;
	        
	        for (byte index = 0; index < 4; index++) {
	            if (!enemies[index].nearPlayer) {
	                enemies[index].type = waveTable[level][triggerSlot][i];
	                enemies[index].variant = 1;
	                produce = true;
	                // Stats are applied before the side is chosen, because the placement uses
	                // offsets[2] and width.
	                enemies[index].applyStatTable(GameData.enemyStats);
	                if(waveTable[level][triggerSlot][i + 1] == 0) {
	                	enemies[index].facingRight = false;
	                	enemies[index].setStateDefaults();
	                	// Left-side spawns are placed so the body ends just off the view's left
	                	// edge.
	                	enemies[index].posX = (short) (MapRenderer.cameraX - enemies[index].offsets[2]
           	     			 - enemies[index].width);
	                }
	                else {
	                	enemies[index].facingRight = true;
	                	enemies[index].setStateDefaults();
	                	// Right-side spawns start at the view's right edge (cameraX + 240).
	                	enemies[index].posX = (short) (MapRenderer.cameraX + 240 - enemies[index].offsets[2]);
	                }
	                
	                // Uses the lower of the player's current y and last ground y, so a jumping
	                // player does not raise the spawn.
	                enemies[index].posY = (short) Math.max(Role.y, Role.lastGroundY);
	                enemies[index].variant = 1;
	                // Marks the slot busy so the next pair in this wave takes a different slot.
	                enemies[index].nearPlayer = true;
	                break;
	            }
	        }
	    }
	    
        if (produce) waveCount++;	    
	}
	
	
	/**
	* 绘制出口
	*/
	private static void drawExit() {

		// Drawn only when the exit x lies strictly inside the 240 px view; levels 11 and 12 have
		// no exit point.
		if (level != 12 && level != 11 && exitPoints[level][0] > MapRenderer.cameraX
				&& exitPoints[level][0] < MapRenderer.cameraX + 240) {
			
			GameData.addFrameSprites(19, 0, exitPoints[level][0],
					exitPoints[level][1], (byte) 0, true,
					GameData.drawLayers[3], false, true);
		}
	}

	
	/**
	* 检查是否到达出口
	*/
	private static void checkExitReached() {
		// 确保出口可用且玩家碰撞出口区域
		if (exitActive && GameData.overlaps(Role.x, Role.y - Role.height / 2, Role.width, Role.height,
				exitPoints[level][0], exitPoints[level][1], 22, 22)) {

			// The 22x22 exit box fires once; clearing exitActive keeps it from repeating on later
			// frames.
			GameCanvas.setScreenState((byte) 12);

			// 禁用出口
			exitActive = false;

			// 额外奖励（如果存在）
			if (exitPoints[level][2] == 1) {
				// Exits whose third value is 1 (levels 2, 3, 7 and 10) add a bonus.
				bonusCount++;
			}
		}
	}
	
	
	/**
	 * Builds pieces as x, y pairs spaced one piece width apart. Level 2 gets 7 pieces from x 984
	 * at y 165. Level 3 gets 8 pieces from x 580 at y 261. The parameter hides the static level
	 * but holds the same value when called from loadLevel.
	 */
	private void initPlatforms(int level) {
	    
	    platforms = new short[level == 2 ? 14 : 16];
	    for (int i = 0; i < platforms.length; i += 2) {
	        platforms[i] = (short) (spawnPositions[(level - 2) * 2] + spacing * (i / 2));
	        platforms[i + 1] = spawnPositions[(level - 2) * 2 + 1];
	    }
	    landed = false;
	    landTicks = 0;
	    
	    // The flag is static, so the last value set by initPlatforms or updatePlatforms carries
	    // across levels.
	    platformsActive = true;
	}

	/**
	* 平台碰撞检测 - 当玩家位置接近平台时触发
	*/
	public final boolean checkPlatformLanding() {
	    
		   // 如果平台未激活，直接返回
	    if (!platformsActive) {
	        // Inactive platforms never hold the player.
	        return false;
	    }
	    
	 // 遍历所有平台块进行碰撞检测
	    for (int i = 0; i < platforms.length; i += 2) {
	        int left = platforms[i];     // 平台块左边界
	        // The piece's x is tested as its box centre, with width spacing and height
	        // pieceHeight.
	        int top = platforms[i + 1];  // 平台块顶部Y坐标

	        // 检查玩家是否与平台块重叠且位于平台块上方
	        if (GameData.overlaps(Role.x, Role.y - Role.height / 2
	            , Role.width, Role.height, left, top, spacing, pieceHeight)
	            && Role.y - Role.height / 2 < top - 5) {
	            
	            // 调整玩家位置到平台块上（顶部）
	        	Role.y = (short) (top - pieceHeight / 2 + Role.groundOffset - 5);
	        	
	        	
	            // 标记为第一次着陆（触发坠落）
	            if (!landed) {
	                // Setting landed starts the drop countdown in updatePlatforms.
	                landed = true;
	            }
	            return true; // 站在平台块上
	        }
	    }
	    
	    return false;
	}
	
	private void updatePlatforms() {
	    // Skips both drawing and dropping once the platforms have fallen away.
	    if (!platformsActive) {
	        return;
	    }
	    
	    // 绘制每个平台块
	    for (int i = 0; i < platforms.length; i += 2) {
	        // 仅当平台块在可视区域时才绘制
	        if (platforms[i] > MapRenderer.cameraX && platforms[i] - spacing / 2 < MapRenderer.cameraX + 240) {
	            GameData.addFrameSprites(20, 0, platforms[i]
	            		, platforms[i + 1], (byte) 0, true, GameData.drawLayers[2], false, true);
	            
	            // landTicks is one counter shared by all pieces and advances once per visible
	            // piece per frame after landing. Piece i falls 5 px per frame once it reaches (10
	            // + 3i) times the piece count. With 7 pieces, index 0 falls after 70 ticks and
	            // index 2 after 112.
	            if (landed && ++landTicks >= ((10 + i * 3) 
	            		* (platforms.length / 2))) {
		            platforms[i + 1] += 5;
		        }	            
	        }
	    }
	    
	    // 最后一块平台落出屏幕后停用平台
	    if (platforms[platforms.length - 1] > MapRenderer.cameraY + 320) {
	    	// The last slot is the last piece's y; once it passes the view bottom all platforms
	    	// are switched off.
	    	platformsActive = false;
	    }
	    
	}

	/**
	 * Reads blockLayouts[level - 10]: a count, then tile x, y pairs. Each coin sits at x*24 and
	 * y*24 - 18, so level 10's single coin is at (600, 174).
	 */
	static private void initCoins() {
		int raw = level - 10;
		
		coinPositions = new short[blockLayouts[raw][0] * 2];
		for(int i = 0; i < coinPositions.length; i+= 2) {
			coinPositions[i] = (short) (blockLayouts[raw][i + 1] * 24);
			coinPositions[i + 1] = (short) (blockLayouts[raw][i + 2] * 24 - 18);
		}
		
		// Restarts the shared coin animation from its first frame.
		coinSprite = 0;
		coinStep = 0;
		coinFrame = 0;
	}
	
	/**
	 * Coins share one animation. coinStep walks the current sequence, and coinFrame cycles 0, 1, 2
	 * and back to 0. Contact costs 1 hp only while coinFrame is below 2 and the 15-frame cooldown
	 * has expired. The cooldown falls by one each frame and never goes below 0.
	 */
	private static void updateCoins() {
		for(int i  = 0; i < coinPositions.length; i+= 2) {
			if(coinPositions[i] > MapRenderer.cameraX
					&& coinPositions[i] < MapRenderer.cameraX + 240
					&& coinPositions[i + 1] > MapRenderer.cameraY
					&& coinPositions[i + 1] < MapRenderer.cameraY + 320
					) {
	            GameData.addFrameSprites(14, coinFrame, coinPositions[i]
	            		, coinPositions[i + 1], (byte) coinSprite, true, GameData.drawLayers[2], false, true);
	            
	            if(coinFrame < 2 && GameData.overlaps(coinPositions[i], coinPositions[i + 1], 24, 24
	            		, Role.x, Role.y - Role.height / 2, Role.width, Role.height) && coinCooldown == 0
	            		) {
	            	//受到伤害
	            	Role.hp--;
	            	
		        	if (Role.hp > 0) {
		                Role.setAction(13, 23);
		            }
		            else {
		            	Role.setAction(14, 24);
		            	// Sign follows facing: +knockbackSpeed when facingLeft, negative otherwise.
		            	player.airSpeed = (byte) (Role.knockbackSpeed * (Role.facingLeft ? 1 : - 1));
		            }
	            	
	            	// Prevents losing hp every frame while standing on a coin.
	            	coinCooldown = 15;
	            }
			}
		}
		
        // Steps to the next sequence after the current one ends, wrapping from the third back to
        // the first.
        if (++coinStep >= GameData.frameSequences[14][coinFrame].length) {
            if (coinFrame < 2) {
                coinFrame++;
            } else {
                coinFrame = 0;
            }
            coinStep = 0;
        }
        
        // The step is valid here because it was just reset when it reached the sequence length.
        coinSprite = GameData.frameSequences[14][coinFrame][coinStep];
        
        if(--coinCooldown < 0) {
        	coinCooldown = 0;
        }
	}
	
	/**
	 * Draws the gate only when its x is inside the view, but always advances its frame. When the
	 * trigger animation (state 1) finishes, the gate switches to sheet 17 in state 0 and becomes
	 * active, which enables checkGateCollision.
	 */
	private static void updateGate() {
        // 门不显示或本关没有门时不处理
        if (!showGate || gatePoints[level].length == 0) {
            return;
        }
        
        // 绘制门的当前帧（仅在可见区域内）
        if (gatePoints[level][0] > MapRenderer.cameraX
        		 && gatePoints[level][0] < MapRenderer.cameraX + 240) {
            // gateSprite holds the image index from the previous call's sequence lookup.
            GameData.addFrameSprites(gateSpriteId, gateAnimState, gatePoints[level][0], gatePoints[level][1],
            		 gateSprite,  true, GameData.drawLayers[2], false, true);
        }
        
        // 更新门动画帧
        if (++gateFrame >= GameData.frameSequences[gateSpriteId][gateAnimState].length) {
            gateFrame = 0; // 重置帧计数
            
            // 触发动画播放完毕，切换到漩涡动画
            if (gateAnimState == 1) {
            	gateAnimState = 0;
                gateSpriteId = 17; // 漩涡精灵表ID
                gateActive = true;
            }
        }
        
        // 更新门图片索引
        gateSprite = GameData.frameSequences[gateSpriteId][gateAnimState][gateFrame];
	}
	
	
	/**
	 * Starts the gate's trigger animation when the player's horizontal span overlaps 10 px either
	 * side of the gate x and Role.y is within 20 px of the gate y plus 12. The gate must be idle
	 * on sheet 16 and not yet active. On level 1 the gate at y 216 accepts Role.y from 209 to 247.
	 */
	public static void checkGateTrigger() {
        if (gateActive || gatePoints[level].length == 0) {
            return;
        }
        
        // 获取玩家角色位置的左右边界
        int playerLeft = Role.x + Role.offsets[2];
        int playerRight = Role.x + Role.offsets[2] + Role.width;
        
        // 检查玩家是否靠近门的触发区域
        boolean isNearGate = false;
        
        final int triggerRange = 10; // 触发范围（左右各10像素）
        
        if (!Role.facingLeft) { // 玩家面向右侧
            if (playerRight > gatePoints[level][0] - triggerRange && playerLeft < gatePoints[level][0] + triggerRange) {
                isNearGate = true;
            }
        } else { // 玩家面向左侧
            if (playerLeft < gatePoints[level][0] + triggerRange && playerRight > gatePoints[level][0] - triggerRange) {
                isNearGate = true;
            }
        }
        
        // 如果玩家靠近门并且在正确的Y坐标范围内，则触发门动画
        if (isNearGate && Math.abs(Role.y - (gatePoints[level][1] + 12)) < 20
        	&& gateAnimState == 0 && gateSpriteId == 16) {
            gateAnimState = 1; // 触发动画
            gateSprite = 0; // 重置精灵索引
            gateFrame = 0; // 重置帧计数
        }
	}
	
	private static void checkGateCollision() {
        // Only the vortex (sheet 17) heals; the closed gate has no contact effect.
        if (gateSpriteId != 17) return;
        
        // 玩家碰到漩涡门时恢复一半血量，门随即消失
        if (GameData.overlaps(Role.x, Role.y - Role.height / 2
        		, Role.width, Role.height, gatePoints[level][0]
        				, gatePoints[level][1], 13, 16)) {
            // Clearing both flags stops the collision check and hides the gate, so the heal
            // happens once per level load.
            gateActive = false;
            // Heals half of maxHp, capped at maxHp. maxHp 100 with 70 left gives
            // min(100, 120) = 100.
            Role.hp = (short) Math.min(Role.maxHp, Role.hp + Role.maxHp / 2);
            showGate = false;
        }
	}
	
	/**
	 * One row per coin level (10 and 11): count, then tile x, y pairs.
	 */
	public static short[][] blockLayouts = {
		{1,25,8},
		{5, 9 ,21, 16, 14, 17, 7, 35, 14, 42, 21}
	};
	/**
	 * Pixel x, y pairs built by initCoins.
	 */
	public static short[] coinPositions;
	public static byte coinFrame;
	public static byte coinStep;
	public static byte coinSprite;
	/**
	 * Frames left before a coin can hurt again.
	 */
	public static byte coinCooldown;
	
	/**
	 * Width of one platform piece and the x step between pieces.
	 */
	public short spacing = 24;
	public short pieceHeight = 32;
	
	/**
	 * Start x and y for level 2, then for level 3.
	 */
	public short[] spawnPositions = {984, 165, 580, 261};
	
	/**
	 * x, y pairs per piece; only the y values change as pieces fall.
	 */
	public short[] platforms;
	public boolean landed;
	/**
	 * Shared tick count compared against each piece's drop threshold.
	 */
	public long landTicks;
	public static boolean platformsActive = true;
	
	public static byte gateSpriteId = 16; // 门精灵表ID
    /**
     * Reset to 0 by updateGate when the trigger animation ends.
     */
    public static byte gateAnimState; // 门动画状态 (0=静止, 1=触发动画)
    public static byte gateFrame; // 门动画帧索引
    public static byte gateSprite; // 门图片索引
    /**
     * True from the end of the trigger animation until the vortex is touched; it blocks
     * checkGateTrigger.
     */
    public static boolean gateActive;
    public static boolean showGate = true;
	/**
	 * Gate x, y per level; only odd levels have one, and an empty row makes the gate methods
	 * return early.
	 */
	public static short[][] gatePoints = {
            new short[0], {744, 216}, new short[0], {888, 240}, new short[0], 
            {864, 183}, new short[0], {840, 207}, new short[0], {432, 192}, 
            new short[0], {576, 144}, new short[0]
    };
	
	/**
	 * Exit x, y and a bonus flag per level; levels 11 and 12 have no exit box.
	 */
	public static final short[][] exitPoints = {
            {942, 294, 0}, {1116, 228, 0}, {708, 300, 1},
            {540, 252, 1}, {972, 300, 0}, {828, 300, 0},
            {924, 300, 0}, {900, 300, 1}, {636, 204, 0},
            {828, 204, 0}, {732, 180, 1}, new short[0], new short[0]
    };
	
	/**
	 * Re-armed by loadLevel and cleared when the exit box is reached.
	 */
	public static boolean exitActive;
	
	
	// 每关两张精灵图的ID
    public static byte[] sheetIds = {
        5, 7, 6, 7, 5, 7, 6, 7, 8, 9,
        8, 9, 8, 9, 8, 9, 10, 10, 10, 10,
        0, 0, 0, 0, 10, 10
    };
    
	
	
	/**
	 * Instance data whose third value of each triple is overwritten as an animation counter.
	 */
	public short[][] animPoints = {{216, 276, 0, 696, 180, 0}, {288, 276, 0}, {0, 276, 0}, {360, 228, 0}};
	
	
    public boolean shakeUp;

    /**
     * Counted down in update; while positive, the camera shakes each frame.
     */
    public byte shakeTimer; // 镜头抖动剩余帧数
    
    /**
     * Exit threshold per level as tile x, tile y, multiplied by 24 in checkExit.
     */
    public static short[] exitBounds = {
        54, 12, 54, 12,
        54, 6, 54, 12,
        54, 12, 54, 8,
        54, 12, 54, 12,
        55, 8, 55, 8,
        55, 7, 53, 20,
        26, 8
    }; // 关卡终点区域（格子坐标）
    
    /**
     * Counts exits reached that carry the bonus flag; nothing in this class resets it.
     */
    public static byte bonusCount = 0;

  	
    /**
     * Shared with addShot callers; every element is a 15-int array.
     */
    static public Vector playerShots = new Vector();
    
    static public Vector enemyShots = new Vector();
    
    /**
     * Every element is {x, y, frame, mode}, added by addEffect.
     */
    static public Vector effects = new Vector();
    
    /**
     * Landing point written by checkMovingObjectLanding when the player stands on a moving object.
     */
    public short hitY;
    public short hitX;
	
}
