/*
 * Drives one enemy that chases, attacks and reacts to a player sprite: update advances its
 * behaviour state machine each tick, and render draws it with its shadow, hit effect, health bar
 * and projectiles. The integer state picks update's branch: 0 stands and rolls an attack, 1 chases
 * with one of four movement modes, 3 plays an attack, 4 to 8 play hurt and fall sequences, 9 lies
 * on the ground counting down, and 10 blinks while dying. resetAi is the shared way back to state
 * 0. Fireballs and bombs exist only in stage 2; update moves and hit-tests them, and render draws
 * and culls them. frameCounter advances only in render, so attack and projectile timing depends on
 * render running between updates, and setImages and setAttackInterval must be called before the
 * first update.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Sprite {
	/**
	 * States 0 and 1 are the only ones that run update's facing and random-move block; setStage
	 * and resetState start it at 1, and resetAi returns it to 0.
	 */
	public byte state=0;
	private byte moveLeft[]={1,2,3,4};
	private byte moveRight[]={6,7,8,9};
	
	private byte attackLeft[]={0,1};
	private byte attackRight[]={2,3};
	/**
	 * Also picks the walk and attack frame maps, and which side the shadow, hit effect and health
	 * bar are offset toward.
	 */
	boolean facingRight;
	private boolean playerBelow;
	private int moveMode;
	/**
	 * Counts up through the state 4 fall and down through state 9; state 9 is entered with 13, 20
	 * or 50, so how long the enemy lies depends on how it went down.
	 */
	int phaseTimer;
	private int stage;//敌人所在的关卡
	/**
	 * In state 5's stagger branch this is decremented each tick while game.active is set, and a
	 * value below zero ends the stagger through resetAi.
	 */
	int retreatCount;
	/**
	 * Set once a fall has reached the ground. While true, update stops copying game.gameTick into
	 * frameTick and counts it locally, and state 5 treats any hit as a full knockdown.
	 */
	boolean settled;
	private GameCanvas game;
	/**
	 * Tick counter for state 5: it mirrors game.gameTick until settled becomes true, then advances
	 * by one per update.
	 */
	private int frameTick;
	private Sprite shadow;
	private Sprite effect;
	/**
	 * Created only by setStage(2). For other stages both stay null, which is why the update paths
	 * test for null and the draw paths test for stage 2 before touching them.
	 */
	private Vector fireballs;
	private Vector bombs;
	/**
	 * Horizontal gap in pixels beyond which states 0 and 1 force the direct-chase mode 0.
	 */
	private int sightRange;
	private int chaseRange;
	private int reachX;
	private int reachY;
	private int nextAction;
	/**
	 * Advanced once per render and zeroed when an attack starts, so attack scripts count rendered
	 * frames since the attack began. It is also the clock for random re-rolls and for death
	 * blinking.
	 */
	public int frameCounter;
	public int stepX=2;
	private int stepY=2;
	/**
	 * Leg of the square path in chase mode 3. Legs 0 to 2 work on one side of the player and legs
	 * 3 to 5 on the other; leg 2 and leg 5 each end by returning to state 0.
	 */
	private int sequenceIndex=0;
	/**
	 * Random roll from 0 to 19 that picks the chase mode. It is re-rolled only when frameCounter
	 * is a multiple of moveInterval and otherwise keeps its value between ticks.
	 */
	private int moveIndex;
	private int attackType;
	/**
	 * Frame map for the hit-effect sprite, which render steps through every third frame during
	 * states 5 to 8.
	 */
	private byte flashPattern[]={2,3};
	
	/**
	 * Starts at 200; render draws (200 - health) / 10 pixels of the bar as lost, so 200 shows none
	 * and 0 shows all 20.
	 */
	public int health =200;
	private ImageFrame healthBar;
	/**
	 * Ticks between random re-rolls of moveIndex and nextAction. It is 0 until setAttackInterval
	 * runs, and update uses it as a modulus, so that call has to come first.
	 */
	private int moveInterval;
	private Image chaseImage;
	private Image attackImage;
	private Image swingImage;
	private Image hurtImage;
	/**
	 * Ticks since entering states 6 to 8. While freshState is true it is reset to the time passed
	 * to update; once one of those states clears freshState, it counts up by one per update.
	 */
	private int stateFrame;
	private boolean freshState=true;

	/**
	 * Stores the sheets for chasing, the two punches, the swing and the hurt poses; setStrip
	 * switches among them as states change, so they must be set before update.
	 */
	public final void setImages(Image chase, Image attack, Image swing, Image hurt) {
		chaseImage = chase;
		attackImage = attack;
		swingImage = swing;
		hurtImage = hurt;
	}

	/**
	 * Places the enemy and builds its shadow, hit effect and health bar from the game's shared
	 * images; the shadow's frame 1 is the one resetAi restores, and frame 0 is used in states 9
	 * and 10.
	 */
	public Enemy(Image sheet, int posX,int posY, boolean facing,GameCanvas parent) {
		super(sheet, 31, 40, true);
		game=parent;
		setPosition(posX, posY);
		facingRight=facing;
		shadow=new Sprite(game.shadowImage,game.shadowRects);
		shadow.currentFrame=1;
		effect=new Sprite(game.shadowImage,game.shadowRects);
		effect.setFrameMap(flashPattern);

		healthBar=new ImageFrame(game.statePropImage,game.statePropRects,7);
		System.out.println("**********enemy init");
	}

	/**
	 * Sets reach and projectiles for a stage and revives the enemy in the chase state. reachX and
	 * reachY are the horizontal and vertical gaps at which state 1 stops to attack; stage 2 allows
	 * a 50-pixel horizontal gap, so the enemy stops at range and throws fireballs and bombs. Any
	 * stage other than 0 to 2 keeps the previous reach values.
	 */
	public final void setStage(int stage){
		this.stage=stage;
		switch (stage) {
			case 0:
				reachX=1;
				reachY=1;
			break;
			case 1:
				reachX=1;
				reachY=1;
				break;
			case 2:
				reachY=2;
				reachX=50;
				fireballs =new Vector();
				bombs =new Vector();
				break;
		}
		// chaseRange equals the sprite height, so in state 0 a vertical gap between the two bottom
		// edges larger than one frame height sends the enemy back to vertical-only chasing.
		sightRange=80;
		chaseRange=frameHeight;
		health=200;
		state=1;
		visible=true;
		shadow.currentFrame=1;
	}

	/**
	 * Revives the enemy at the fixed position (200, 50) in the chase state, without touching stage
	 * settings or the projectile lists.
	 */
	public final void resetState(){
		health=200;
		setPosition(200, 50);
		state=1;
		visible=true;
		shadow.currentFrame=1;
	}

	/**
	 * Maps levels 0 to 5 to re-roll intervals of 20, 15, 10, 8, 5 and 3 ticks, so higher levels
	 * re-choose moves and attacks more often. Any other level leaves moveInterval unchanged.
	 */
	public final void setAttackInterval(int interval) {
		switch (interval) {
			case 0:
				moveInterval=20;
				break;
			case 1:
				moveInterval=15;
				break;
			case 2:
				moveInterval=10;
				break;
			case 3:
			moveInterval = 8;
			break;
			case 4:
				moveInterval=5;
				break;
			case 5:
				moveInterval=3;
				break;
		}
	}

	/**
	 * Moves each live fireball horizontally and tests it against a 16 by 5 strip on the player.
	 * The strip is offset 3 pixels in for balls heading right and 9 for balls heading left.
	 * Nothing moves until frameCounter reaches 2, the tick after a ball is spawned at frameCounter
	 * 1.
	 */
	private void updateFireballs(AnimatedSprite aGril) {
		int i=0;
		if (fireballs ==null || fireballs.size()<=0) {
			return ;
		}
		for (i = 0; i < fireballs.size(); i++) {
			Sprite ball=(Sprite)fireballs.elementAt(i);
			if(frameCounter >=2){
				// headingRight true flies right at 7 px per
				// frame, false flies left. A hit removes the ball and costs the player 50.
				if (ball.headingRight) {
					ball.currentFrame = 11;
					ball.move(7, 0);
					if (!game.attacking && GameCanvas.rectsOverlap(aGril.posX+3, aGril.posY+15, 16, 5, ball.posX, ball.posY, ball.frameWidth, 5)) {
						game.phase = 4;
						game.busy = true;
						aGril.health-=50;
						// Decrementing i after the removal keeps the loop on the element that slid
						// into this slot.
						fireballs.removeElementAt(i--);
					}
				}
				else{
					ball.currentFrame = 10;
					ball.move(-7, 0);
					if(!game.attacking && GameCanvas.rectsOverlap(aGril.posX+9, aGril.posY+15, 16, 5, ball.posX , ball.posY, ball.frameWidth, 5) ){
						game.phase = 4;
						game.busy = true;
						aGril.health-=50;
						fireballs.removeElementAt(i--);
					}
				}
			}
		}
	}

	/**
	 * Handles thrown bombs like fireballs, but they move 8 pixels per frame, only from
	 * frameCounter 5 on, and a hit costs the player 100.
	 */
	private void updateBombs(AnimatedSprite aGril) {
		if(GameCanvas.checkChecksum9()){
			return;
		}
					int i=0;
					if(bombs==null ||bombs.size()<=0)
						return;
					for (i=0;i<bombs.size();i++){
						Sprite bomb=(Sprite)bombs.elementAt(i);
						bomb.setFrameMap(game.bombFrames);
//在产生投抛物后面的管理!!
						if(frameCounter==5){
							// At frameCounter 5 each bomb is moved to the enemy's leading edge, 10
							// pixels below its top, replacing the position it was spawned at on
							// frame 1.
							if(bomb.headingRight)
								bomb.setPosition(posX+frameWidth, posY+10);
							else
								bomb.setPosition(posX, posY+10);
						}
						if(frameCounter>=5){
							if(bomb.headingRight){
								bomb.move(8,0);
								if(!game.attacking && GameCanvas.rectsOverlap(aGril.posX+3, aGril.posY+15, 16, 5, bomb.posX, bomb.posY+11, bomb.frameWidth, 5) ){
									aGril.health-=100;
									game.phase=12;
									game.busy=true;
									bombs.removeElementAt(i--);
								}
							}
							else{
								bomb.move(-8, 0);
								if(!game.attacking && GameCanvas.rectsOverlap(aGril.posX+9, aGril.posY+15, 16, 5, bomb.posX, bomb.posY+11, bomb.frameWidth, 5) ){
									aGril.health-=100;
									game.phase=12;
									game.busy=true;
									bombs.removeElementAt(i--);
								}
							}
							bomb.nextFrame();
						}
					}
	}

	/**
	 * Advances the enemy one tick against the player aGril. It first refreshes the stateFrame and
	 * frameTick clocks. In states 0 and 1 it then updates facing and may re-roll a movement mode
	 * or start a close punch. It next moves the projectiles and finally runs the branch for the
	 * current state. time seeds stateFrame whenever freshState is set.
	 */
	public final void update(int time, AnimatedSprite aGril) {
		if(freshState){
			stateFrame=time;
		}
		else{
			stateFrame++;
		}
		// Until settled, frameTick copies game.gameTick, so the step numbers in state 5 follow the
		// global tick; after settling it counts on locally from that value.
		if(!settled)
			frameTick=game.gameTick;
		else
			frameTick++;
		if(state<2){
			settled=false;
			// facingRight becomes true when the player lies wholly to the right and false when
			// wholly to the left. While the two overlap horizontally, the previous value is kept.
			if(aGril.posX+aGril.frameWidth<posX){
				facingRight=false;
			}
			else if(aGril.posX>posX+frameWidth){
				facingRight=true;
			}
			//设置运动的方式
			if(frameCounter%moveInterval==0){
				// The unsigned shift drops the sign bit, so moveIndex falls in 0 to 19. Values 0
				// to 10 change nothing, 11 to 15 choose mode 0, 16 and 17 mode 2, and 18 and 19
				// mode 3. For example, 16 passes the first two tests and ends in mode 2.
				System.out.println("moveindex     "+moveIndex);
				moveIndex=(new Random().nextInt()>>>1)%20;
			}
			if(moveIndex>10){
				state=1;
				moveMode=0;
			}
			if(moveIndex>15){
				state=1;
				moveMode=2;
			}
			if(moveIndex>17){
				state=1;
				moveMode=3;
			}
			//追逐对方
			if(posX-(aGril.posX+aGril.frameWidth)>sightRange){
				// A player more than sightRange pixels away on either side overrides the roll with
				// mode 0. With sightRange 80, a player whose right edge is at 10 and an enemy at
				// posX 100 are 90 apart, so the enemy chases directly.
				state=1;
				moveMode=0;
			}
			if(aGril.posX-(posX+frameWidth)>sightRange){
				state=1;
				moveMode=0;
			}
			//拳击
			if(Math.abs(aGril.posX-posX)<3){
				// Within 3 pixels horizontally and 4 vertically, punch type 0 starts at once; the
				// 2-pixel drop in posY is undone when the punch ends.
				if(Math.abs(aGril.posY-posY)<4){
					state=3;
					attackType=0;
					frameCounter=0;
					posY+=2;
				}
			}
		}
		//靠近对方...
		if(aGril.posY+aGril.frameHeight<posY+frameHeight){
			// playerBelow is true when the player's bottom edge is level with or lower than the
			// enemy's; chase mode 2 uses it to decide whether to step down or up.
			playerBelow=false;
		}
		else{
			playerBelow=true;
		}
// 更新火球
		updateFireballs(aGril);
//手雷
		updateBombs(aGril);
// 发动攻击
		switch(state) {
			case 0://面向玩家
				if (facingRight) {
					currentFrame = 5;
				} else {
					currentFrame = 0;
				}
				// If the bottom edges are more than chaseRange apart, the enemy goes back to
				// vertical-only chasing, though the attack roll below can still override state in
				// the same tick.
				if (Math.abs(aGril.posY + aGril.frameHeight - (posY + frameHeight)) > chaseRange) {
					state = 1;
					moveMode = 1;
				}
				//执行下一个动作
				Random random = new Random();
				//如果本次已经使用了就再产生
				if (frameCounter % moveInterval == 0) {
					// nextAction falls in 0 to 9, and each branch below clears it to 0, so a later
					// test cannot also match. Values 3 to 5 give punch 0, 6 and 7 punch 1, 8 and 9
					// the swing, and 0 to 2 keep standing. For example, 5 passes the first test,
					// is cleared, and then fails the second.
					nextAction = (random.nextInt() >>> 1) % 10;
				}
				if (nextAction >= 3 && nextAction <= 5) {
					state = 3;
					attackType = 0;
					frameCounter = 0;
					nextAction = 0;
					posY += 2;
				}
				if (nextAction >= 5 && nextAction <= 7) {
					state = 3;
					attackType = 1;
					frameCounter = 0;
					nextAction = 0;
					posY += 2;
				}
				if (nextAction >= 7 && nextAction <= 10) {
					state = 3;
					frameCounter = 0;
					nextAction = 0;
					attackType = 2;
					// The swing hides the health bar until resetAi shows it again.
					healthBar.visible = false;
				}
				break;
			case 1:
				//追赶对方
				setStrip(chaseImage, 2, 5, true);
				//如果距离主角很近,就停下来
				if (facingRight) {
					// Stop when the bottom edges are within reachY and the horizontal gap on the
					// facing side is at most reachX; an overlap counts as a negative gap. With
					// stage 0 values this means almost touching; in stage 2 it means up to 50
					// pixels away.
					if (Math.abs(aGril.posY + aGril.frameHeight - (posY + frameHeight)) <= reachY) {
						if (aGril.posX - (posX + frameWidth) <= reachX) {
							state = 0;
						}
					}
				} else {
					if (Math.abs(aGril.posY + aGril.frameHeight - (posY + frameHeight)) <= reachY) {
						if (posX - (aGril.posX + aGril.frameWidth) <= reachX) {
							state = 0;
						}
					}
				}
				// The right-facing walk frames are used when facingRight is true, because that flag
				// is set when the player is to the right.
				if (facingRight) {
					setFrameMap(moveRight);
				} else {
					setFrameMap(moveLeft);
				}
				nextFrame();
				switch (moveMode) {
					// Mode 0 aligns the bottom edges vertically and, in the same tick, closes the
					// horizontal gap until it is within reachX, moving stepX and stepY, both 2
					// pixels by default.
					case 0: {//correct track
						Sprite aim = aGril;
						Enemy aI = this;
						if (facingRight) {
							if (aI.posY + aI.frameHeight < aim.posY + aim.frameHeight) {
								aI.move(0, aI.stepY);
							}
							if (aI.posY + aI.frameHeight > aim.posY + aim.frameHeight) {
								aI.move(0, -aI.stepY);
							}
							if (Math.abs(aim.posX - (aI.posX + aI.frameWidth)) > aI.reachX) {
								aI.move(aI.stepX, 0);
							}
						} else {
//up down
							if (aI.posY + aI.frameHeight < aim.posY + aim.frameHeight) {
								aI.move(0, aI.stepY);
							}
							if (aI.posY + aI.frameHeight > aim.posY + aim.frameHeight) {
								aI.move(0, -aI.stepY);
							}
//track x
							if (Math.abs(aim.posX + aim.frameWidth - aI.posX) > +aI.reachX) {
								aI.move(-aI.stepX, 0);
							}
						}
//correct y pos first
					}
					break;
					// Mode 1 only aligns the bottom edges and leaves x alone.
					case 1: {//don't consider x pos
						Sprite aim = aGril;
						Enemy aI = this;
						if (posY + aI.frameHeight < aim.posY + aim.frameHeight) {
							aI.move(0, aI.stepY);
						}
						if (aI.posY + aI.frameHeight > aim.posY + aim.frameHeight) {
							aI.move(0, -aI.stepY);
						}
					}
					break;
					// Mode 2 walks horizontally while the player is wholly on the facing side and
					// otherwise steps vertically toward the player, so the approach follows an
					// L-shaped path.
					case 2: {
						Sprite aim = aGril;
						Enemy aI = this;
						if (playerBelow) {
							if (aI.facingRight) {
								if (aim.posX > aI.posX + aI.frameWidth) {
									aI.move(aI.stepX, 0);
								} else {
									aI.move(0, aI.stepY);
								}
							} else {
								if (aim.posX + aim.frameWidth < aI.posX) {
									aI.move(-aI.stepX, 0);
								} else {
									aI.move(0, aI.stepY);
								}
							}
						} else {
							if (aI.facingRight) {
								if (aim.posX > aI.posX + aI.frameWidth) {
									aI.move(aI.stepX, 0);
								} else {
									aI.move(0, -aI.stepY);
								}
							} else {
								if (aim.posX + aim.frameWidth < aI.posX) {
									aI.move(-aI.stepX, 0);
								} else {
									aI.move(0, -aI.stepY);
								}
							}
						}
					}
					break;
					case 3: {//逃跑..不断的按正方形运动
						Sprite aim = aGril;
						Enemy aI = this;
						// Legs 0 to 2 run while the enemy's right edge is no more than 10 pixels
						// left of the player's left edge, or further right; legs 3 to 5 run while
						// the enemy's left edge is less than 10 pixels past the player's right
						// edge.
						if (posX + aI.frameWidth - aim.posX > -10) {
							switch (sequenceIndex) {
								case 0:
									// Leg 0 rises until the enemy's bottom edge is at least 20
									// pixels above the player's. Leg 1 walks left until its right
									// edge clears the player's left edge. Leg 2 drops back to the
									// player's level and stands in state 0.
									if ((aim.posY + aim.frameHeight - (aI.posY + aI.frameHeight)) < 20) {
										aI.move(0, -aI.stepY);
									} else {
										sequenceIndex = 1;
									}
									break;
								case 1:
									if ((aim.posX - (aI.posX + aI.frameWidth)) < 1) {
										aI.move(-aI.stepX, 0);
									} else {
										sequenceIndex = 2;
									}
									break;
								case 2:
									if (aim.posY + aim.frameHeight > aI.posY + aI.frameHeight) {
										aI.move(0, aI.stepY);
									} else {
										state = 0;
										sequenceIndex = 3;
									}
									break;
							}
						}
						// Legs 3 to 5 mirror legs 0 to 2 toward the right, and leg 5 wraps
						// sequenceIndex back to 0.
						if (posX - (aim.posX + aim.frameWidth) < 10) {
							switch (sequenceIndex) {
								case 3:
									if ((aim.posY + aim.frameHeight - (aI.posY + aI.frameHeight)) < 20) {
										aI.move(0, -aI.stepY);
									} else {
										sequenceIndex = 4;
									}
									break;
								case 4:
									if ((aI.posX - (aim.posX + aim.frameWidth)) < 1) {
										aI.move(aI.stepX, 0);
									} else {
										sequenceIndex = 5;
									}
									break;
								case 5:
									if (aim.posY + aim.frameHeight > aI.posY + aI.frameHeight) {
										aI.move(0, aI.stepY);
									} else {
										state = 0;
										sequenceIndex = 0;
									}
									break;
							}
						}
					}
					break;
				}
				break;
			// Each attack type is a short script keyed to frameCounter, which was zeroed when the
			// attack began.
			case 3://攻击动作
				switch (attackType) {
					case 0: {
						setStrip(attackImage, 2, 2, true);
						if (facingRight) {
							setFrameMap(attackRight);
							if (stage == 2) {
								// In stage 2, punch 0 spawns a fireball above the enemy on its
								// first frame. updateFireballs starts flying it at frameCounter 2,
								// and drawFireballs snaps it to posY+19 in front of the enemy at
								// frameCounter 3.
								if (frameCounter == 1) {
//装入一个火球！
								Sprite fire=new Sprite(game.propImage,game.propRects);
									fire.currentFrame = 12;
									fire.setPosition(posX+6, posY-fire.frameHeight);
									fire.headingRight=true;
									fireballs.addElement(fire);
								}
							}
							// The lunge happens only on the punching frame, 3 facing right and 1
							// facing left: the enemy steps 2 pixels forward, and an overlap costs
							// the player 10 unless game.attacking is set.
							if (getCurrentFrame() == 3) {
								posX += 2;
								if (GameCanvas.rectsOverlap(posX+14, posY+18, 16, 5, aGril.posX+3, aGril.posY+15, 16, 5)) {
									if (!game.attacking) {
										game.phase = 4;
										game.knockedRight = true;
										aGril.health -= 10;
									}
								}
							}

						} else {
							setFrameMap(attackLeft);
							if (stage == 2) {
								if (frameCounter == 1) {
								//装入一个火球！
								Sprite fire=new Sprite(game.propImage,game.propRects);
								fire.currentFrame = 12;
								fire.headingRight=false;
								fire.setPosition(posX+18, posY-fire.frameHeight);
									fireballs.addElement(fire);
								}
							}
							if (getCurrentFrame() == 1) {
								posX -= 2;
								if (GameCanvas.rectsOverlap(posX-2, posY+18, 16, 5, aGril.posX+9, aGril.posY+15, 16, 5)) {
									if (!game.attacking) {
										game.phase = 4;
										aGril.health -= 10;
									}
								}
							}
						}
						// Punch 0 ends once frameCounter passes 4, restoring the 2-pixel posY
						// offset from its start. The sprite frame advances only on odd counts, so
						// each pose shows for two ticks.
						if (frameCounter > 4) {
							posY -= 2;
							resetAi();
						}
						if (frameCounter % 2 == 1) {
							nextFrame();
						}
					}
					break;
					case 1: {
						setStrip(attackImage, 2, 2, true);
						if (facingRight) {
							setFrameMap(attackRight);
							if (getCurrentFrame() == 3) {
								posX += 2;
								if (GameCanvas.rectsOverlap(posX+14, posY+18, 16, 5, aGril.posX+3, aGril.posY+15, 16, 5)) {
									if (!game.attacking) {
										// Punch 1 lasts until frameCounter passes 19 and hits
										// harder late: a hit after frameCounter 17 costs 20 and
										// sets phase 12, while earlier hits cost 10 and set phase
										// 4.
										if (frameCounter > 17) {
											game.phase = 12;
											aGril.health -= 20;
										} else {
											game.phase = 4;
											game.knockedRight = true;
											aGril.health -= 10;
										}

									}
								}
							}
						} else {
							setFrameMap(attackLeft);
							if (getCurrentFrame() == 1) {
								posX -= 2;
								if (GameCanvas.rectsOverlap(posX-2, posY+18, 16, 5, aGril.posX+9, aGril.posY+15, 16, 5)) {
									if (!game.attacking) {
										if (frameCounter > 17) {
											game.phase = 12;
											aGril.health -= 20;
										} else {
											game.phase = 4;
											aGril.health -= 10;
										}

									}
								}
							}
						}
						if (frameCounter > 19) {
							posY -= 2;
							resetAi();
						}
						if (frameCounter % 2 == 1) {
							nextFrame();
						}
					}
					break;
					// The swing is scripted by exact frameCounter values: frames 5 to 7 lunge 3
					// pixels each and test a wider 26 by 7 box, and in stage 2 frame 1 spawns a
					// bomb. Counts with no case keep the previous pose.
					case 2: {//摆动大刀/手雷
						//装入一个手雷,并且攻击
						setStrip(swingImage, 2, 2, true);
						// This check and case 12 both end the swing and undo the 5-pixel drop from
						// frame 1; this one handles a count that has already passed 12.
						if (frameCounter > 12) {
							resetAi();
							posY -= 5;
						}
						if (facingRight) {
							switch (frameCounter) {
								case 1:
									posY += 5;
									if (stage == 2) {
									//装入一个炸弹
										Sprite bomb=new Sprite(game.propImage,game.propRects);
										bomb.headingRight=true;
										bomb.currentFrame = 8;
										bomb.setPosition(posX-5, posY-13);
										bombs.addElement(bomb);
									}
									currentFrame = 2;
									break;
								case 4:
									currentFrame = 2;
									break;
								case 5:
								case 6:
								case 7:
									currentFrame = 3;
									posX += 3;
									if (GameCanvas.rectsOverlap(posX+24, posY+12, 26, 7, aGril.posX+3, aGril.posY+15, 16, 5)) {
										if (!game.attacking) {
											game.phase = 12;
											game.knockedRight = true;
											aGril.health -= 10;
										}
									}
									break;
								case 12:
									resetAi();
									posY -= 5;
									break;
							}
						} else {
							switch (frameCounter) {
								case 1:
									posY += 5;
									// Facing left, the sprite also shifts 16 pixels left for the
									// swing pose and shifts back at frame 12.
									posX -= 16;
									if (stage == 2) {
										//产生炸弹
										Sprite bomb=new Sprite(game.propImage,game.propRects);
										bomb.headingRight=false;
										bomb.currentFrame = 9;
										bomb.setPosition(posX+34, posY-13);
										bombs.addElement(bomb);
									}
									currentFrame = 0;
									break;
								case 4:
									currentFrame = 0;
									break;
								case 5:
								case 6:
								case 7:
									currentFrame = 1;
									posX -= 3;
									if (GameCanvas.rectsOverlap(posX+1, posY+12, 26, 7, aGril.posX+9, aGril.posY+15, 16, 5)) {
										if (!game.attacking) {
											game.phase = 12;
											aGril.health -= 10;
										}
									}
									break;
								case 12:
									resetAi();
									posY -= 5;
									posX += 16;
									break;
							}
						}
					}
					break;
				}
				break;
			// Fall after a hit. phaseTimer counts ticks from 1: the enemy slides 3 pixels away
			// from the player for ticks 1 to 4, then steps through fall frames, and at 15 it
			// enters state 9 to lie for 13 more ticks. Ticks with no case keep the previous frame.
			case 4://女孩被打趴下
				phaseTimer++;
				setStrip(hurtImage, 2, 6, true);
				if (facingRight) {
					switch (phaseTimer) {
						case 0: {
							move(-3, 0);
							currentFrame = 7;
						}
							break;
						case 1:
						case 2:
						case 3:
						case 4: {
							move(-3, 0);
							currentFrame = 7;
						}
							break;
						case 5:
						case 7:
							currentFrame = 8;
							break;
						// From tick 8 the enemy counts as settled, so frameTick switches to
						// counting locally.
						case 8:
						case 11:
							settled = true;
							currentFrame = 9;
							break;
						case 12:
							currentFrame = 10;
							break;
						case 15: {
							state = 9;
							phaseTimer = 13;
						}
							break;
					}
				} else {
					switch (phaseTimer) {
						case 0: {
							move(3, 0);
							currentFrame = 1;
						}
							break;
						case 1:
						case 2:
						case 3:
						case 4: {
							move(3, 0);
							currentFrame = 1;
						}
							break;
						case 5:
						case 7:
							currentFrame = 2;
							break;
						case 8:
						case 11:
							settled = true;
							currentFrame = 3;
							break;
						case 12:
							currentFrame = 4;
							break;
						case 15: {
							state = 9;
							phaseTimer = 13;

						}

							break;
					}
				}
				break;
			case 5://knocked back
				setStrip(hurtImage, 2, 6, true);
				// frameTick above 10 returns the enemy to state 0 before the direction branch
				// runs.
				if (frameTick > 10) {
					resetAi();
				}
				if (facingRight) {
					// A full knockdown happens when comboCount equals knockdownCount or the enemy is
					// already settled, and ends lying for 20 ticks. Otherwise it is a short
					// stagger that ends when retreatCount drops below zero while the game is
					// active, or when frameTick passes 10.
					if (game.comboCount == game.knockdownCount || settled) {
						// In the full knockdown the enemy slides 3 pixels per step on the listed
						// ticks. It reaches state 9 with 20 lying ticks at frameTick 9, or at once
						// if frameTick is already past 9.
						settled = true;
						switch (frameTick) {
							case 1:
							case 2: {
								currentFrame = 7;
								posX -= 3;
							}
								break;
							case 3: {
								currentFrame = 6;
							}
								break;
							case 4:
							case 5: {
								currentFrame = 8;
								posX -= 3;
							}
								break;
							case 7:
							case 8: {
								currentFrame = 10;
								posX -= 3;
							}
								break;
							case 9: {
								state = 9;
								phaseTimer = 20;
							}
								break;
						}
						if (frameTick > 9) {
							state = 9;
							phaseTimer = 20;
						}
					} else {
						switch (frameTick) {
							case 1:
							case 2: {
								currentFrame = 7;
								posX -= 3;
							}
								break;
							case 3:
							case 4: {
								currentFrame = 6;
							}
						}
						if (game.active) {
							retreatCount--;
							if (retreatCount < 0) {
								resetAi();
							}
						}
					}
				} else {
					if (game.comboCount == game.knockdownCount || settled) {
						settled = true;
						switch (frameTick) {
							case 1:
							case 2: {
								currentFrame = 1;
								posX += 3;
							}
								break;
							case 3: {
								currentFrame = 0;
								posX += 3;
							}
								break;
							case 4:
							case 5: {
								currentFrame = 2;
								posX += 3;
							}
								break;
							case 7:
							case 8: {
								currentFrame = 4;
								posX += 3;
							}
								break;
							case 9: {
								state = 9;
								phaseTimer = 20;
							}
								break;
						}
						if (frameTick > 9) {
							state = 9;
							phaseTimer = 20;
						}
					} else {
						switch (frameTick) {
							case 1:
							case 2: {
								currentFrame = 1;
								posX += 3;
							}
								break;
							case 3:
							case 4: {
								currentFrame = 0;
							}
								break;
						}
						if (game.active) {
							retreatCount--;
							if (retreatCount < 0) {
								resetAi();
							}
						}
					}
				}
				break;
			// Thrown. Steps are keyed to stateFrame, which starts from the time given to the first
			// update in this state and then climbs by one. The enemy is pushed away from its
			// facing side, bounces at steps 26 to 28, flies 20 pixels per tick at 29 to 32, and
			// lies for 50 ticks from step 33.
			case 6: {//thrown away, timed by stateFrame
				freshState = false;
				int frame = stateFrame;
				setStrip(hurtImage, 2, 6, true);
				if (facingRight) {
					switch (frame) {
						// Case 7 falls through into case 8, so facing right, step 7 moves 15
						// pixels and step 8 moves 5.
						case 7:
							posX -= 10;
						case 8:
							currentFrame = 6;
							posX -= 5;
							break;
						case 15:
						case 16:
						case 17:
						case 18:
							posX -= 5;
							break;
						case 23:
						case 24:
						case 25:
							posX -= 5;
							currentFrame = 7;
							break;
						case 26:
							posY -= 10;
							break;
						case 27:
							posY += 10;
							break;
						case 28:
							posY -= 10;
							break;
						case 29:
						case 30:
							posX -= 20;
							posY -= 5;
							currentFrame = 9;
							break;
						case 31:
						case 32:
							posX -= 20;
							posY += 10;
							currentFrame = 10;
							break;
						case 33:
							state = 9;
							phaseTimer = 50;
							break;
					}
				} else {
					switch (frame) {
						case 7:
						case 8:
							currentFrame = 0;
							posX += 5;
							break;
						case 15:
						case 16:
						case 17:
						case 18:
							posX += 5;
							break;
						case 23:
						case 24:
						case 25:
							posX += 5;
							currentFrame = 1;
							break;
						case 26:
							posY -= 10;
							break;
						case 27:
							posY += 10;
							break;
						case 28:
							posY -= 10;
							break;
						case 29:
						case 30:
							posX += 20;
							posY -= 5;
							currentFrame = 3;
							break;
						case 31:
						case 32:
							posX += 20;
							posY += 10;
							currentFrame = 4;
							break;
						case 33:
							state = 9;
							phaseTimer = 50;
							break;
					}
					if (frame > 33) {
						state = 9;
						phaseTimer = 50;
					}
				}
			}
				break;
			// Like state 6, except the pose alternates between two frames from step 8 to 21 before
			// the bounce and the 20-pixel flight at steps 28 to 31; it lies down for 50 ticks from
			// step 32.
			case 7: {//hit sequence, timed by stateFrame
				freshState = false;
				int frame = stateFrame;
				setStrip(hurtImage, 2, 6, true);
				if (facingRight) {
					switch (frame) {
						// Facing right, step 8 falls through into step 9 after adding a 20-pixel
						// shove.
						case 8:
							posX -= 20;
						case 9:
							currentFrame = 6;
							break;
						case 13:
							currentFrame = 7;
							break;
						case 15:
							currentFrame = 6;
							break;
						case 17:
							currentFrame = 7;
							break;
						case 19:
							currentFrame = 6;
							break;
						case 21:
							posY += 5;
							currentFrame = 7;
							break;
						case 23:
							posY -= 10;
							break;
						case 25:
							posY += 5;
							break;
						case 27:
							posY -= 10;
							break;
						case 28:
						case 29:
							posX -= 20;
							posY -= 5;
							currentFrame = 9;
							break;
						case 30:
						case 31:
							posX -= 20;
							posY += 10;
							currentFrame = 10;
							break;
						case 32:
							state = 9;
							phaseTimer = 50;
							break;
					}
					if (frame > 32) {
						state = 9;
						phaseTimer = 50;
					}
				} else {
					switch (frame) {
						case 8:
							currentFrame = 1;
							break;
						case 13:
							currentFrame = 2;
							break;
						case 15:
							currentFrame = 1;
							break;
						case 17:
							currentFrame = 2;
							break;
						case 19:
							currentFrame = 1;
							break;
						case 21:
							posY += 5;
							currentFrame = 2;
							break;
						case 23:
							posY -= 10;
							break;
						case 25:
							posY += 5;
							break;
						case 27:
							posY -= 10;
							break;
						case 28:
						case 29:
							posX += 20;
							posY -= 5;
							currentFrame = 3;
							break;
						case 30:
						case 31:
							posX += 20;
							posY += 10;
							currentFrame = 4;
							break;
						case 32:
							state = 9;
							phaseTimer = 50;
							break;
					}
					if (frame > 32) {
						state = 9;
						phaseTimer = 50;
					}
				}
			}
				break;
			// Pushed 5 pixels per tick over steps 7 to 10, plus an extra 20 at step 7 when facing
			// right through the fall-through; it then bounces and flies as in state 7 and lies for
			// 50 ticks from step 32.
			case 8: {//combo hit sequence, timed by stateFrame
				freshState = false;
				int frame = stateFrame;
				setStrip(hurtImage, 2, 6, true);
				if (facingRight) {
					switch (frame) {
						case 7:
							posX -= 20;
						case 8:
						case 9:
						case 10:
							posX -= 5;
							currentFrame = 6;
							break;
						case 17:
							currentFrame = 7;
							break;
						case 20:
							currentFrame = 7;
							break;
						case 23:
							posY -= 10;
							currentFrame = 8;
							break;
						case 25:
							posY += 5;
							currentFrame = 8;
							break;
						case 27:
							posY -= 5;
							currentFrame = 8;
							break;
						case 28:
						case 29:
							posX -= 20;
							posY -= 5;
							currentFrame = 9;
							break;
						case 30:
						case 31:
							posX -= 20;
							posY += 10;
							currentFrame = 10;
							break;
						case 32:
							state = 9;
							phaseTimer = 50;
							break;
					}
					if (frame > 32) {
						state = 9;
						phaseTimer = 50;
					}
				} else {
					switch (frame) {
						case 7:
						case 8:
						case 9:
						case 10:
							posX += 5;
							currentFrame = 0;
							break;
						case 17:
							currentFrame = 1;
							break;
						case 20:
							currentFrame = 2;
							break;
						case 23:
							posY -= 10;
							currentFrame = 2;
							break;
						case 25:
							posY += 5;
							currentFrame = 2;
							break;
						case 27:
							posY -= 5;
							currentFrame = 2;
							break;
						case 28:
						case 29:
							posX += 20;
							posY -= 5;
							currentFrame = 3;
							break;
						case 30:
						case 31:
							posX += 20;
							posY += 10;
							currentFrame = 4;
							break;
						case 32:
							state = 9;
							phaseTimer = 50;
							break;
					}
				}
				if (frame > 32) {
					state = 9;
					phaseTimer = 50;
				}
			}
				break;
			case 9://lying on the ground
				// phaseTimer counts down from the value the fall set. The lying frame is shown at
				// 3, and at 0 the enemy returns to state 0; entered with 13, it gets up 13 updates
				// later. The shadow uses frame 0 meanwhile.
				phaseTimer--;
				shadow.currentFrame = 0;
				if (phaseTimer < 0) {
					resetAi();
				}
				if (facingRight) {
					switch (phaseTimer) {
						case 0:
							resetAi();
							break;
						case 3: {
							currentFrame = 11;
						}
					}
				} else {
					switch (phaseTimer) {
						case 0:
							resetAi();
							break;
						case 3: {
							currentFrame = 5;
						}
					}
				}
				break;
			case 10://dying, blinking
				shadow.currentFrame = 0;
				setStrip(hurtImage, 2, 6, true);
				// Visible when frameCounter ends in 5 to 9 and hidden for 0 to 4, so the sprite
				// blinks in 5-frame halves; this branch never changes state.
				if (frameCounter % 10 >= 5) {
					visible = true;
				} else {
					visible = false;
				}
				if (facingRight) {
					currentFrame = 10;
				} else {
					currentFrame = 4;
				}
				break;
		}
	}

	/**
	 * Returns to standing from any attack or hurt sequence. It clears the fall flags, marks
	 * stateFrame to be reseeded, restores the shadow frame and health bar, reloads the chase sheet
	 * and picks the standing frame for the current facing.
	 */
	private void resetAi() {
		settled=false;
		freshState=true;
		state=0;
		phaseTimer=0;
		shadow.currentFrame = 1;
		healthBar.visible = true;
		setStrip(chaseImage, 2, 5, true);
		if (facingRight) {
			currentFrame = 5;
		} else {
			currentFrame = 0;
		}
	}

	/**
	 * Draws stage 2 bombs and drops any whose x has left the screen; update is what moves them.
	 */
	private void drawBombs(Graphics g) {
		//手雷
		if (stage == 2 && bombs.size() > 0) {
			for (int i = 0; i < bombs.size(); i++) {
				Sprite bomb = (Sprite) bombs.elementAt(i);
				if (bomb.posX > GameCanvas.screenWidth || bomb.posX < 0) {
					bombs.removeElementAt(i--);
				}
				bomb.render(g);
			}
		}
	}

	/**
	 * Draws stage 2 fireballs and drops those whose x is off screen. At frameCounter 3 it snaps
	 * each ball to posY+19: frameWidth to the right of posX when heading right, 7 pixels left of
	 * it otherwise.
	 */
	private void drawFireballs(Graphics g) {
		int i;
//迫击炮！！
		if (stage == 2 && fireballs.size() > 0) {
			for (i = 0; i < fireballs.size(); i++) {
				Sprite ball = (Sprite) fireballs.elementAt(i);
				if (ball.posX > GameCanvas.screenWidth || ball.posX < 0) {
					fireballs.removeElementAt(i--);
				}
				if (frameCounter == 3) {
					if (ball.headingRight) {
						ball.setPosition(posX+frameWidth, posY+19);
					} else {
						ball.setPosition(posX-7, posY+19);
					}
				}
				ball.render(g);
			}
		}
	}

	/**
	 * Draws the shadow, then the sprite. In grid mode it then draws the hit effect and health bar,
	 * and in both modes the projectiles. The shadow sits 6 pixels above the sprite's bottom edge
	 * and shifts 7 pixels left when facing left.
	 */
	public final void render(Graphics g) {
		int frameX;
		int frameY;
		// frameCounter freezes while the game is paused, which also pauses every attack and
		// projectile timing keyed to it.
		if (game.state != GameCanvas.STATE_PAUSE) {
			frameCounter++;
		}
		if (visible) {
			if(gridMode){

		// The grid is derived from the sheet size: a 62-pixel-wide sheet with 31-pixel frames has
		// 2 columns, so row-major frame 5 is column 1, row 2. The clip limits drawing to one cell,
		// and the image offset places that cell at posX, posY.
		columns = image.getWidth() / frameWidth;
		rows = image.getHeight() / frameHeight;
		if (!columnMajor) {
			frameX = currentFrame % columns;
			frameY = currentFrame / columns;
		} else {
			frameX = currentFrame / rows;
			frameY = currentFrame % rows;
		}
		if(!facingRight){
			shadow.setPosition(posX-7, posY+frameHeight-6);
		}
		else{
			shadow.setPosition(posX, posY+frameHeight-6);
		}
		shadow.render(g);
		g.setClip(posX,posY,frameWidth,frameHeight);
		g.drawImage(image, posX - (frameWidth * frameX), posY
					 - (frameHeight * frameY), 0);

				// The hit effect shows only in states 5 to 8, beside the enemy's front edge, and
				// moves to its next pattern frame every third render.
				if((state==5) || (state == 6 || state==7 || state==8 )){
					if(frameCounter%3==0){
						effect.nextFrame();
					}
					if(facingRight){
						effect.setPosition(posX+25, posY+10);
					}
					else{
						effect.setPosition(posX-3, posY+10);
					}
					effect.render(g);
				}
				if(facingRight){
					healthBar.setPosition(posX+8, posY-healthBar.frameHeight);
					healthBar.paint(g);
					g.setColor(0xFF000000);
					// The black strip marks lost health as (200 - health) * 20 / 200 pixels, so
					// health 150 gives 5 and 0 gives the full 20.
					g.fillRect(posX+9, posY-healthBar.frameHeight+1, ((200-health)*20)/200, 1);
				}
				else{
					healthBar.setPosition(posX, posY-healthBar.frameHeight);
					healthBar.paint(g);
					g.setColor(0xFF000000);
					g.fillRect(posX+1, posY-healthBar.frameHeight+1, ((200-health)*20)/200, 1);

				}
					//迫击炮
				drawFireballs(g);
//手雷
				drawBombs(g);
}
      else {
        // Without a grid, each frameRects row gives a frame's source x, y, width and height; the
        // shadow and clip use that frame's own size. This mode draws no hit effect or health bar.
        if(!facingRight){
          shadow.setPosition(posX-7,posY+frameRects[currentFrame][3]-6);
        }
        else{
          shadow.setPosition(posX,posY+frameRects[currentFrame][3]-6);
        }
        shadow.render(g);
        g.setClip(posX,posY,frameRects[currentFrame][2],frameRects[currentFrame][3]);
        g.drawImage(image,posX-frameRects[currentFrame][0],posY-frameRects[currentFrame][1],0);
				drawFireballs(g);
//手雷
				drawBombs(g);
			}

    }
  }

}
