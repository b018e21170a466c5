/*
 * Runs a one-on-one brawl with a basketball on the phone screen: a loop thread ticks about every
 * TICK_MS milliseconds, advancing the current screen state in tick and then repainting before it
 * sleeps. Key events only record intent (menuIndex, heldAction, pendingKey) or switch screens, and
 * updateFight uses that intent on the next tick. In a fight, updatePlayer starts blows, walks or
 * plays out a knockback, and then the enemy, the fireball and the ball are advanced in that order.
 * Art is read by a ResourceLoader on its own thread while the loading screen shows; tick waits for
 * loaded to turn true before it builds the fight in startFight or moves to the next screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * 游戏画布：运行游戏循环，管理加载、菜单、帮助、关于、选人、对战、暂停与胜负画面。
 * The loop thread counts a tick, updates the current state and repaints.
 */
public final class GameCanvas extends Canvas implements Runnable {
   /**
    * Not final, unlike SCREEN_HEIGHT; every clamp, clip and the fireball's off-screen test read
    * it.
    */
   static int screenWidth = 176;
   static final int SCREEN_HEIGHT = 220;

   static final int STATE_MENU = 0;
   static final int STATE_HELP = 1;
   static final int STATE_ABOUT = 2;
   static final int STATE_CHOOSE = 3;
   static final int STATE_PLAY = 4;
   static final int STATE_WIN = 5;
   static final int STATE_LOSE = 6;
   /**
    * Pause and loading are numbered apart from the screens 0 to 6; tick copies every state but
    * pause into resumeState, so pausing can return to the screen it interrupted.
    */
   static final int STATE_PAUSE = 13;
   static final int STATE_LOADING = 16;

   // phase: the player's action. Enemy blows set PHASE_HIT and PHASE_DOWN.
   static final int PHASE_STAND = 0;
   static final int PHASE_WALK = 1;
   static final int PHASE_ATTACK = 2;
   static final int PHASE_THROW = 3;
   static final int PHASE_HIT = 4;
   static final int PHASE_SKILL1 = 5;
   static final int PHASE_SKILL2 = 6;
   static final int PHASE_SKILL3 = 7;
   static final int PHASE_SHOOT = 8;
   static final int PHASE_SPECIAL = 9;
   static final int PHASE_DOWN = 12;

   /**
    * HELD draws the ball at the fighter's hand, FLYING follows the arc in updateBall, and ROLLING
    * slides and slows until the player walks over it.
    */
   static final int BALL_HELD = 0;
   static final int BALL_FLYING = 1;
   static final int BALL_ROLLING = 2;

   /**
    * Target length of one loop pass; run sleeps only for what is left of it.
    */
   static final int TICK_MS = 60;
   static final int COURT_Y = 40;
   static final int FLOOR_TOP = COURT_Y;
   /**
    * movePlayer keeps posY from 40 to 107.
    */
   static final int FLOOR_BOTTOM = COURT_Y + 67;
   static final int BASKET_X = 140;
   static final int BASKET_Y = COURT_Y + 2;
   /**
    * A plain shot scores when the fighter's centre lies within 70 pixels of BASKET_X + 15 = 155;
    * for a 31-wide frame, posX 110 gives centre 125, which is 30 away and scores.
    */
   static final int SHOT_RANGE = 70;
   static final int PUNCH_REACH = 26;
   static final int SKILL_REACH = 36;
   static final int PUNCH_DAMAGE = 10;
   // skill 1, 2, 3: cost in progress, damage, and the enemy state a hit sends it into
   static final int[] SKILL_COST = {100, 150, 200};
   static final int[] SKILL_DAMAGE = {40, 50, 60};
   /**
    * Progress that 3 takes when the ball is held; this special shot always scores.
    */
   static final int SPECIAL_COST = 200;
   /**
    * The order matters: choose maps index 0 to 3 to start, help, about and exit.
    */
   static final String[] MENU_ITEMS = {"开始游戏", "游戏帮助", "关于", "退出游戏"};
   // where the HUD draws its statePropRects rows: portrait, health frame, progress frame, basket icon
   static final int[][] HUD_PLACES = {{2, 2}, {24, 4}, {24, 12}, {140, 6}};
   /**
    * Three 16x10 cells side by side; updateFireball steps frameIndex through them each tick.
    */
   static final int[][] FIREBALL_RECTS = {{0, 0, 16, 10}, {16, 0, 16, 10}, {32, 0, 16, 10}};

   private Game_MID midlet;
   /**
    * Loop condition of run; choosing exit clears it.
    */
   boolean running;
   Thread loop;

   int state;
   /**
    * The screen a pause returns to.
    */
   int resumeState;
   /**
    * The state the loading screen leads to; STATE_PLAY builds a fight instead of just switching.
    */
   int afterLoading;
   /**
    * Reset by startLoading; the loading bar is drawn this many pixels wide, up to 150.
    */
   int frameCounter;
   long startTime;
   boolean loaded;
   /**
    * 0, 1 or 2; winning at level 2 ends the game.
    */
   int level;
   /**
    * True picks 小翔: his portrait in the HUD and the FighterSpriteAlt sheets.
    */
   boolean playerTwo;
   int menuIndex;

   // common art
   Image ballImage;
   Image courtImage;
   Image fireballImage;
   Image skillEffectImage;
   Image hitEffectImage;
   Image shadowImage;
   Image statePropImage;
   Image rollingBallImage;
   Image skillBallNumImage;
   Image basketImage;
   Image bgChar1Image;
   Image bgChar2Image;
   Image propImage;
   // enemy sheets (walk, fire, skill, bruise) of level 0, 1 and 2
   Image enemy1WalkImage;
   Image enemy1FireImage;
   Image enemy1SkillImage;
   Image enemy1BruiseImage;
   Image enemy3WalkImage;
   Image enemy3FireImage;
   Image enemy3SkillImage;
   Image enemy3BruiseImage;
   Image enemy2WalkImage;
   Image enemy2FireImage;
   Image enemy2SkillImage;
   Image enemy2BruiseImage;
   // player sheets: walk, ball_aggress, fire, skill_1, skill_2, skill_3, bruise, fireball
   Image playerWalkImage;
   Image playerBallImage;
   Image playerFireImage;
   Image playerSkill1Image;
   Image playerSkill2Image;
   Image playerSkill3Image;
   Image playerBruiseImage;
   Image playerFireballImage;

   // shadow.png: row 0 lying shadow, row 1 standing shadow, rows 2 and 3 the hit flash
   int[][] shadowRects = {{0, 0, 40, 8}, {0, 8, 30, 6}, {0, 14, 16, 16}, {16, 14, 16, 16}};
   // stateprop.png: portraits of 摩摩 and 小翔, health frame, progress frame, basket icon, win
   // banner, game-over banner, the enemy's health bar
   int[][] statePropRects = {{0, 0, 20, 20}, {20, 0, 20, 20}, {0, 20, 60, 6}, {0, 26, 60, 6}, {40, 0, 10, 10},
         {0, 32, 60, 16}, {0, 48, 60, 16}, {40, 10, 22, 3}};
   // prop.png: thirteen 12x12 cells; 8 and 9 bombs, 10 to 12 fireballs
   int[][] propRects;
   byte[] bombFrames = {8, 9};

   int phase;
   /**
    * True from the start of a punch, throw, skill or special until its timer runs out.
    */
   boolean attacking;
   /**
    * True during a knockback: the player is pushed, takes no input and cannot pick up the ball.
    */
   boolean busy;
   /**
    * Direction of the knockback push and of the dropped ball.
    */
   boolean knockedRight;
   /**
    * Fight ticks since the last blow began; it drives the animation rate and the rolling ball's
    * slowing.
    */
   int gameTick;
   /**
    * -4 faces right, -3 faces left; the up and down arrows leave it unchanged.
    */
   int facingKey = -4;
   // comboCount counts the blows of a combo; the blow that brings it to knockdownCount knocks down
   int comboCount;
   int knockdownCount = 3;
   /**
    * True from startFight until endFight.
    */
   boolean active;

   HelpScreen help;
   SoundPlayer sound = new SoundPlayer();
   MultiPartSprite court;
   AnimatedSprite player;
   Enemy enemy;
   /**
    * Taken from the player when it is built; the player lives across levels, so the health bar
    * keeps this scale until newGame.
    */
   int maxHealth;
   /**
    * The phase updatePlayer last set; when phase differs from it, phase was changed outside
    * updatePlayer and a knockback starts.
    */
   int shownPhase;
   /**
    * Ticks left of the current action; the player takes input only at 0.
    */
   int actionTimer;
   /**
    * Set once a skill's damage has landed, so one skill hits only once.
    */
   boolean hitDone;
   /**
    * The arrow held down; walk reads it each idle tick, and keyReleased clears it only for the
    * same arrow.
    */
   int heldAction;
   /**
    * The last blow key, read and cleared on the first tick the player is idle.
    */
   int pendingKey;
   /**
    * Counts up by 2 per tick to 70, so the court swings in over 35 ticks.
    */
   int swing;
   /**
    * Ticks since the enemy's health reached 0.
    */
   int deathTimer;
   // ticks left of a skill's hit effect (effect1.png) on the enemy
   int hitEffect;
   /**
    * Size, range and damage of the fireball in flight; null when none flies, so only one can fly
    * at a time.
    */
   EnemyData fireball;
   ImageFrame fireballFrame;
   /**
    * Signed pixels per tick, 7 or -7.
    */
   int fireballStep;
   /**
    * Pixels of range left; each tick takes 7 from it.
    */
   int fireballLeft;
   int ballState;
   int ballX;
   int ballY;
   int ballStartX;
   int ballStartY;
   /**
    * Ticks of flight so far, 1 to 12.
    */
   int ballTimer;
   int ballSpeed;
   boolean ballScores;
   /**
    * Shown as two digits, so above 99 only the last two show.
    */
   int baskets;
   ImageFrame hudFrame;
   ImageFrame digits;
   ImageFrame effectFrame;
   ImageFrame rollingFrame;
   ImageFrame sparkFrame;

   public GameCanvas(Game_MID midlet) {
      this.midlet = midlet;
      this.setFullScreenMode(true);
      this.help = new HelpScreen();
      // The sine table of SwingImageEffect is filled by its constructor.
      new SwingImageEffect();
      // Cell i starts at x = i * 12, so cell 8 is cut from x 96.
      this.propRects = new int[13][];
      for (int i = 0; i < this.propRects.length; i++) {
         this.propRects[i] = new int[]{i * 12, 0, 12, 12};
      }
   }

   static long currentTime() {
      return System.currentTimeMillis();
   }

   /**
    * True when the two rectangles meet, edges included, so a projectile built from a rect table
    * (frameWidth 0) still hits when its x lies on the other rectangle.
    */
   static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
   }

   /**
    * While true, Enemy.updateBombs holds every bomb still. Nothing in this game holds them, so it
    * stays false.
    */
   static boolean checkChecksum9() {
      return false;
   }

   /**
    * Loads the first art on the loading screen, then runs the game loop on its own thread.
    */
   public void startThread() {
      // Setting the loading state before the loop starts makes the first tick wait for the art.
      this.startLoading(STATE_MENU);
      this.running = true;
      this.loop = new Thread(this);
      this.loop.start();
   }

   /**
    * With tick and paint taking 15 ms, a pass sleeps 45; if they take 70 ms it still sleeps 1, and
    * an interrupt ends the loop.
    */
   public void run() {
      while (this.running) {
         long begin = currentTime();
         this.tick();
         this.repaint();
         // Waits for paint to finish, so drawing never overlaps the next tick.
         this.serviceRepaints();
         long rest = TICK_MS - (currentTime() - begin);
         try {
            Thread.sleep(rest > 0 ? rest : 1);
         } catch (InterruptedException e) {
            return;
         }
      }
   }

   // 进入加载画面，由ResourceLoader在自己的线程里读取图片
   void startLoading(int next) {
      // Cleared first so that tick cannot take a true left from an earlier load.
      this.loaded = false;
      this.frameCounter = 0;
      this.startTime = currentTime();
      this.afterLoading = next;
      this.state = STATE_LOADING;
      new Thread(new ResourceLoader(this)).start();
   }

   void tick() {
      // While paused, resumeState keeps the state from before the pause.
      if (this.state != STATE_PAUSE) {
         this.resumeState = this.state;
      }
      switch (this.state) {
      case STATE_LOADING:
         if (this.loaded) {
            if (this.afterLoading == STATE_PLAY) {
               this.startFight();
            } else {
               this.state = this.afterLoading;
            }
         }
         break;
      case STATE_PLAY:
         this.updateFight();
         break;
      case STATE_PAUSE:
         // Called each tick while paused; leaving the pause starts the music again.
         this.sound.stopPlayer();
         break;
      }
   }

   protected void keyPressed(int keyCode) {
      int action = this.actionOf(keyCode);
      switch (this.state) {
      case STATE_MENU:
         if (action == UP || action == DOWN) {
            // UP adds length - 1, which is -1 modulo 4: from 0 the cursor goes to 3, and DOWN from
            // 3 goes back to 0.
            this.menuIndex = (this.menuIndex + (action == UP ? MENU_ITEMS.length - 1 : 1)) % MENU_ITEMS.length;
         } else if (keyCode == -6 || action == FIRE) {
            this.choose();
         }
         break;
      case STATE_HELP:
      case STATE_ABOUT:
         if (keyCode == -6) {
            // 翻页: the last page turns back to the first
            if (this.state == STATE_HELP) {
               this.help.introPage = (this.help.introPage + 1) % 12;
            } else {
               this.help.aboutPage = (this.help.aboutPage + 1) % 2;
            }
         } else if (keyCode == -7) {
            this.state = STATE_MENU;
         }
         break;
      case STATE_CHOOSE:
         if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
            // With two fighters, any arrow switches between them.
            this.playerTwo = !this.playerTwo;
         } else if (keyCode == -6 || action == FIRE) {
            this.newGame();
         } else if (keyCode == -7) {
            this.state = STATE_MENU;
         }
         break;
      case STATE_PLAY:
         // -7 pauses; the same event can still set pendingKey below, but -7 is neither FIRE nor a
         // digit.
         if (keyCode == -7) {
            this.state = STATE_PAUSE;
         } else if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
            this.heldAction = action;
         }
         // Digits 2, 4, 6 and 8 map to arrows, so only 0, 1, 3, 7, 9 and 5 reach here; FIRE is
         // stored as KEY_NUM5 so that startBlow sees one code.
         if (action == FIRE || (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 && action == 0)) {
            this.pendingKey = action == FIRE ? KEY_NUM5 : keyCode;
         }
         break;
      case STATE_PAUSE:
         // Any key resumes, and music restarts only when returning to a fight.
         this.state = this.resumeState;
         if (this.state == STATE_PLAY) {
            this.startMusic();
         }
         break;
      case STATE_WIN:
      case STATE_LOSE:
         this.state = STATE_MENU;
         break;
      }
   }

   protected void keyReleased(int keyCode) {
      // Releasing some other key leaves the held arrow walking.
      if (this.actionOf(keyCode) == this.heldAction) {
         this.heldAction = 0;
      }
   }

   // 2/8/4/6 and 5 act as the arrows and FIRE; the other digits and the soft keys have no action
   private int actionOf(int keyCode) {
      switch (keyCode) {
      case KEY_NUM2:
         return UP;
      case KEY_NUM8:
         return DOWN;
      case KEY_NUM4:
         return LEFT;
      case KEY_NUM6:
         return RIGHT;
      case KEY_NUM5:
         return FIRE;
      case -6:
      case -7:
         return 0;
      }
      if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
         return 0;
      }
      // A code the platform rejects throws IllegalArgumentException and counts as no action.
      try {
         return this.getGameAction(keyCode);
      } catch (IllegalArgumentException e) {
         return 0;
      }
   }

   private void choose() {
      switch (this.menuIndex) {
      case 0:
         this.state = STATE_CHOOSE;
         break;
      case 1:
         this.help.introPage = 0;
         this.state = STATE_HELP;
         break;
      case 2:
         this.help.aboutPage = 0;
         this.state = STATE_ABOUT;
         break;
      case 3:
         // The loop and the music are stopped before the midlet is destroyed.
         this.running = false;
         this.sound.stopPlayer();
         this.midlet.destroyApp(true);
         this.midlet.notifyDestroyed();
         break;
      }
   }

   /**
    * Starts at level 0. courtImage is cleared so that ResourceLoader loads the court of level 0 and
    * the common art again; playerTwo picks the fighter's sheets.
    */
   void newGame() {
      this.level = 0;
      this.courtImage = null;
      this.player = null;
      this.baskets = 0;
      this.startLoading(STATE_PLAY);
   }

   void startFight() {
      // The court is rebuilt each level from the court image loaded for that level.
      this.court = new MultiPartSprite(this.courtImage, 337, 107, 0, COURT_Y, this);
      // The player survives between levels with its health and progress; only newGame clears it.
      if (this.player == null) {
         if (this.playerTwo) {
            this.player = new FighterSpriteAlt(this.playerWalkImage, 31, 40, true, this);
         } else {
            this.player = new FighterSprite(this.playerWalkImage, 31, 40, true, this);
         }
         this.maxHealth = this.player.health;
      }
      // Every level starts the player at (20, 80) facing right, standing, holding the ball.
      this.player.setPosition(20, 80);
      this.facingKey = -4;
      this.phase = PHASE_STAND;
      this.shownPhase = PHASE_STAND;
      this.actionTimer = 0;
      this.attacking = false;
      this.busy = false;
      this.knockedRight = false;
      this.heldAction = 0;
      this.pendingKey = 0;
      this.ballState = BALL_HELD;
      this.fireball = null;
      this.hitEffect = 0;

      Image[] sheets;
      // Level 1 uses the enemy3 sheets and level 2 the enemy2 sheets.
      if (this.level == 1) {
         sheets = new Image[]{this.enemy3WalkImage, this.enemy3FireImage, this.enemy3SkillImage, this.enemy3BruiseImage};
      } else if (this.level == 2) {
         sheets = new Image[]{this.enemy2WalkImage, this.enemy2FireImage, this.enemy2SkillImage, this.enemy2BruiseImage};
      } else {
         sheets = new Image[]{this.enemy1WalkImage, this.enemy1FireImage, this.enemy1SkillImage, this.enemy1BruiseImage};
      }
      this.enemy = new Enemy(sheets[0], 200, 50, false, this);
      this.enemy.setImages(sheets[0], sheets[1], sheets[2], sheets[3]);
      this.enemy.setStage(this.level);
      this.enemy.setAttackInterval(this.level);
      this.enemy.resetState();

      this.hudFrame = new ImageFrame(this.statePropImage, this.statePropRects, 0);
      // Ten 7x9 cells; the frame index is the digit.
      this.digits = new ImageFrame(this.skillBallNumImage, 7, 9, 0, false);
      this.effectFrame = new ImageFrame(this.skillEffectImage, 40, 40, 0, false);
      this.rollingFrame = new ImageFrame(this.rollingBallImage, 10, 10, 0, false);
      this.sparkFrame = new ImageFrame(this.hitEffectImage, 20, 20, 0, false);
      this.swing = 0;
      this.deathTimer = 0;
      this.comboCount = 0;
      this.gameTick = 0;
      this.active = true;
      this.state = STATE_PLAY;
      this.startMusic();
   }

   void startMusic() {
      // The player is created once and loops without end (loop count -1); later calls only start
      // it again.
      try {
         if (this.sound.player == null) {
            this.sound.player = Manager.createPlayer(this.getClass().getResourceAsStream("/music.mid"), "audio/midi");
            this.sound.player.addPlayerListener(this.sound);
            this.sound.player.setLoopCount(-1);
         }
         this.sound.player.start();
      } catch (Exception e) {
         // 没有声音的手机照样可以玩
         System.out.println("no music: " + e);
         // Cleared so that the next call tries to create the player again.
         this.sound.player = null;
      }
   }

   void updateFight() {
      if (this.swing < 70) {
         // the court swings in before the fight starts
         this.swing += 2;
         // Keys pressed while the court swings in are dropped.
         this.pendingKey = 0;
         return;
      }
      this.gameTick++;
      // The player moves before the enemy, so a blow the enemy lands this tick is seen by
      // updatePlayer on the next tick.
      this.updatePlayer();
      this.enemy.update(this.gameTick, this.player);
      // Punches count as a combo only while the enemy is still in state 5 from the last punch.
      if (this.enemy.state != 5) {
         this.comboCount = 0;
      }
      this.updateFireball();
      this.updateBall();
      this.player.advance(1);
      if (this.hitEffect > 0) {
         this.hitEffect--;
      }
      // hitEnemy sets state 10 when health reaches 0.
      if (this.enemy.state == 10) {
         // the enemy blinks a while, then the next level loads
         if (++this.deathTimer > 40) {
            this.endFight(this.level == 2 ? STATE_WIN : STATE_LOADING);
         }
      } else if (this.player.health <= 0) {
         this.endFight(STATE_LOSE);
      }
   }

   private void endFight(int next) {
      this.sound.stopPlayer();
      this.active = false;
      if (next == STATE_LOADING) {
         // level is raised before loading, so the finished load runs startFight with the next
         // level's sheets.
         this.level++;
         this.startLoading(STATE_PLAY);
      } else {
         this.state = next;
      }
   }

   private void updatePlayer() {
      AnimatedSprite p = this.player;
      if (this.phase != this.shownPhase) {
         // an enemy blow, fireball or bomb landed: knocked away on the bruise sheet
         this.startAction(this.phase, this.phase == PHASE_DOWN ? 24 : 8);
         this.busy = true;
         if (this.ballState == BALL_HELD) {
            // The held ball falls at the player's feet and rolls 3 px per tick in the direction of
            // the push.
            this.dropBall(p.posX + 10, p.posY + 30, this.knockedRight ? 3 : -3);
         }
      }
      if (this.actionTimer > 0) {
         this.actionTimer--;
         // The timer is counted down before this test: a hit of 8 pushes at 7 to 3, and a
         // knockdown of 24 at 23 to 19, so either is 5 pushes of 2 px, 10 px in all.
         if (this.busy && this.actionTimer > (this.phase == PHASE_DOWN ? 18 : 2)) {
            this.movePlayer(this.knockedRight ? 2 : -2, 0);
         }
         // Everything is cleared on the tick the timer runs out; input is read on the next tick.
         if (this.actionTimer == 0) {
            this.phase = PHASE_STAND;
            this.shownPhase = PHASE_STAND;
            this.attacking = false;
            this.busy = false;
            this.knockedRight = false;
         }
      } else {
         // a key pressed during an action waits for it to end
         int key = this.pendingKey;
         this.pendingKey = 0;
         this.startBlow(key);
         // With no blow started, walk resets phase to walk or stand each idle tick.
         if (this.actionTimer == 0) {
            this.walk();
         }
      }
      // Skill 1, 2 or 3 (phase 5, 6, 7) sends the enemy to state 6, 7 or 8 for 40, 50 or 60
      // damage; it lands on any tick of the 12-tick action once the enemy is in reach.
      if (this.phase >= PHASE_SKILL1 && this.phase <= PHASE_SKILL3 && !this.hitDone && this.hittable()
            && this.inReach(SKILL_REACH)) {
         // a skill lands once, on the first tick that the enemy is within its reach
         this.hitDone = true;
         this.hitEffect = 6;
         this.hitEnemy(this.phase - PHASE_SKILL1 + 6, SKILL_DAMAGE[this.phase - PHASE_SKILL1]);
      }
      this.animatePlayer();
   }

   private void walk() {
      // Only one arrow is held at a time, so the player moves on one axis: 2 px vertically or 3 px
      // horizontally.
      int dx = 0;
      int dy = 0;
      switch (this.heldAction) {
      case UP:
         dy = -2;
         break;
      case DOWN:
         dy = 2;
         break;
      case LEFT:
         dx = -3;
         this.facingKey = -3;
         break;
      case RIGHT:
         dx = 3;
         this.facingKey = -4;
         break;
      }
      this.phase = dx == 0 && dy == 0 ? PHASE_STAND : PHASE_WALK;
      this.shownPhase = this.phase;
      this.movePlayer(dx, dy);
   }

   private void movePlayer(int dx, int dy) {
      AnimatedSprite p = this.player;
      p.move(dx, dy);
      // posX is kept from 0 to screenWidth - frameWidth (145 for a 31-wide frame) and posY from 40
      // to 107.
      p.setPosition(Math.max(0, Math.min(screenWidth - p.frameWidth, p.posX)),
            Math.max(FLOOR_TOP, Math.min(FLOOR_BOTTOM, p.posY)));
   }

   // 5: normal attack or fireball; 1, 3, 7: skills (3 with the ball: special shot); 0: shoot
   private void startBlow(int key) {
      AnimatedSprite p = this.player;
      boolean holding = this.ballState == BALL_HELD;
      if (key == KEY_NUM5) {
         // A punch needs an enemy that can be hit and is within reach; otherwise 5 throws a
         // fireball, and does nothing while one is still flying.
         if (this.hittable() && this.inReach(PUNCH_REACH)) {
            this.startAction(PHASE_ATTACK, 6);
            this.comboCount++;
            this.hitEnemy(5, PUNCH_DAMAGE);
         } else if (this.fireball == null) {
            this.startAction(PHASE_THROW, 6);
            this.fireball = new EnemyData(this.fireballImage, FIREBALL_RECTS, 2);
            this.fireballFrame = new ImageFrame(this.fireballImage, FIREBALL_RECTS, 0);
            this.fireballStep = this.facingKey == -4 ? 7 : -7;
            this.fireballLeft = this.fireball.range;
            // It appears at the front edge: at the right edge of the frame, or 16 px (one fireball
            // cell) to the left of the frame.
            this.fireballFrame.setPosition(this.facingKey == -4 ? p.posX + p.frameWidth : p.posX - 16, p.posY + 14);
         }
      } else if (key == KEY_NUM3 && holding) {
         if (p.progress >= SPECIAL_COST) {
            p.progress -= SPECIAL_COST;
            this.startAction(PHASE_SPECIAL, 10);
            this.shoot(true);
         }
      } else if (key == KEY_NUM1 || key == KEY_NUM3 || key == KEY_NUM7) {
         // 1 is skill index 0, 3 is 1 and 7 is 2.
         int skill = key == KEY_NUM1 ? 0 : (key == KEY_NUM3 ? 1 : 2);
         if (p.progress >= SKILL_COST[skill]) {
            p.progress -= SKILL_COST[skill];
            this.startAction(PHASE_SKILL1 + skill, 12);
         }
      } else if (key == KEY_NUM0 && holding) {
         this.startAction(PHASE_SHOOT, 8);
         int center = p.posX + p.frameWidth / 2;
         // The result is fixed when the shot starts, not when the ball arrives.
         this.shoot(Math.abs(center - (BASKET_X + 15)) <= SHOT_RANGE);
      }
   }

   private void startAction(int newPhase, int ticks) {
      this.phase = newPhase;
      this.shownPhase = newPhase;
      this.actionTimer = ticks;
      this.hitDone = false;
      // Restarts the animation, which animatePlayer then steps on at once.
      this.player.frameCursor = 0;
      this.attacking = newPhase == PHASE_ATTACK || newPhase == PHASE_THROW
            || (newPhase >= PHASE_SKILL1 && newPhase <= PHASE_SKILL3) || newPhase == PHASE_SPECIAL;
      if (this.attacking) {
         // the enemy's hit frames count from the start of a blow
         this.gameTick = 0;
      }
   }

   // an enemy lying down, dying or in a thrown sequence takes no blow
   private boolean hittable() {
      // States 0 to 3 and 5 take blows; 4 and 6 to 10 do not.
      return this.enemy.state < 4 || this.enemy.state == 5;
   }

   private boolean inReach(int reach) {
      AnimatedSprite p = this.player;
      // The reach box starts 8 px inside the front edge: facing right with posX 60 and a 31-wide
      // frame, a punch covers x 83 to 109; facing left it ends at posX + 8.
      int x = this.facingKey == -4 ? p.posX + p.frameWidth - 8 : p.posX + 8 - reach;
      return rectsOverlap(x, p.posY + 12, reach, 12, this.enemy.posX + 4, this.enemy.posY + 12, 23, 12);
   }

   void hitEnemy(int enemyState, int damage) {
      Enemy e = this.enemy;
      // knocked away from the player
      e.facingRight = this.player.posX > e.posX;
      // Clamped at 0: health 15 hit by a 40-point skill becomes 0, and the enemy enters state 10
      // instead of the blow's state.
      e.health = Math.max(0, e.health - damage);
      if (e.health == 0) {
         e.state = 10;
      } else {
         e.state = (byte) enemyState;
         e.retreatCount = 8;
         e.phaseTimer = 0;
      }
   }

   private void updateFireball() {
      if (this.fireball == null) {
         return;
      }
      ImageFrame f = this.fireballFrame;
      f.move(this.fireballStep, 0);
      f.frameIndex = (f.frameIndex + 1) % FIREBALL_RECTS.length;
      // The range is spent by distance: a range of 70 lasts 10 ticks of 7 px.
      this.fireballLeft -= Math.abs(this.fireballStep);
      // The enemy's body box here is 28 px high, taller than the 12-px band inReach tests.
      if (this.hittable() && rectsOverlap(f.x, f.y, this.fireball.frameWidth, this.fireball.frameHeight,
            this.enemy.posX + 4, this.enemy.posY + 8, 23, 28)) {
         // knocked down: the enemy slides, then lies
         this.hitEnemy(4, this.fireball.damage);
         this.fireball = null;
      } else if (this.fireballLeft <= 0 || f.x > screenWidth || f.x < -16) {
         this.fireball = null;
      }
   }

   private void shoot(boolean scores) {
      AnimatedSprite p = this.player;
      this.ballState = BALL_FLYING;
      this.ballScores = scores;
      this.ballTimer = 0;
      // The arc starts where the held ball is drawn.
      this.ballStartX = this.heldBallX();
      this.ballStartY = p.posY + 16;
   }

   // the ball in the fighter's hand, on the side it faces
   private int heldBallX() {
      // 22 px in from the left of the frame when facing right, 1 px left of the frame when facing
      // left.
      return this.facingKey == -4 ? this.player.posX + 22 : this.player.posX - 1;
   }

   private void dropBall(int x, int y, int speed) {
      this.ballState = BALL_ROLLING;
      this.ballX = x;
      this.ballY = y;
      this.ballSpeed = speed;
   }

   private void updateBall() {
      AnimatedSprite p = this.player;
      if (this.ballState == BALL_FLYING) {
         // to the rim when it scores, past it when it misses, on an arc 12 ticks long
         int t = ++this.ballTimer;
         // A scoring shot ends at x 150, a miss at 164.
         int targetX = BASKET_X + (this.ballScores ? 10 : 24);
         int targetY = BASKET_Y + 8;
         this.ballX = this.ballStartX + (targetX - this.ballStartX) * t / 12;
         this.ballY = this.ballStartY + (targetY - this.ballStartY) * t / 12 - t * (12 - t);
         if (t == 12) {
            if (this.ballScores) {
               this.baskets++;
            }
            // Either way the ball drops under the basket at (150, 137) and rolls left at 4 px per
            // tick.
            this.dropBall(BASKET_X + 10, COURT_Y + 97, -4);
         }
      } else if (this.ballState == BALL_ROLLING) {
         // The ball stays from x 0 to screenWidth - 10, its width.
         this.ballX = Math.max(0, Math.min(screenWidth - 10, this.ballX + this.ballSpeed));
         // The speed moves one step toward 0 every fourth gameTick, so -4 stops after at most 16
         // ticks.
         if (this.gameTick % 4 == 0 && this.ballSpeed != 0) {
            this.ballSpeed -= this.ballSpeed > 0 ? 1 : -1;
         }
         // The player's foot box (23x10, 30 px below posY) must overlap the 10x10 ball; a
         // knocked-back player cannot pick it up.
         if (!this.busy && rectsOverlap(p.posX + 4, p.posY + 30, 23, 10, this.ballX, this.ballY, 10, 10)) {
            this.ballState = BALL_HELD;
         }
      }
   }

   // each action plays its frame list on its sheet: the first list faces left, the second right
   private void animatePlayer() {
      AnimatedSprite p = this.player;
      boolean left = this.facingKey == -3;
      Image sheet;
      byte[] frames;
      switch (this.phase) {
      case PHASE_ATTACK:
         sheet = this.playerFireImage;
         frames = left ? p.frameSeqF : p.frameSeqE;
         break;
      case PHASE_THROW:
         sheet = this.playerFireballImage;
         frames = left ? p.frameSeqH : p.frameSeqG;
         break;
      case PHASE_SKILL1:
         sheet = this.playerSkill1Image;
         frames = left ? p.frameSeqN : p.frameSeqO;
         break;
      case PHASE_SKILL2:
         sheet = this.playerSkill2Image;
         frames = left ? p.frameSeqP : p.frameSeqQ;
         break;
      case PHASE_SKILL3:
         sheet = this.playerSkill3Image;
         frames = left ? p.frameSeqR : p.frameSeqS;
         break;
      case PHASE_SHOOT:
      case PHASE_SPECIAL:
         sheet = this.playerBallImage;
         frames = left ? p.frameSeqD : p.frameSeqC;
         break;
      case PHASE_HIT:
      case PHASE_DOWN:
         sheet = this.playerBruiseImage;
         frames = left ? p.frameSeqT : p.frameSeqU;
         break;
      default:
         sheet = this.playerWalkImage;
         frames = left ? p.frameSeqB : p.frameSeqA;
      }
      // Every player sheet is cut in 31x40 cells.
      p.setGrid(sheet, 31, 40, true);
      p.setFrameMap(frames);
      // Standing shows cell 0; other actions step on even ticks, and at once on the first tick of
      // an action, when frameCursor is 0.
      if (this.phase == PHASE_STAND) {
         p.setFrame(0);
      } else if (this.gameTick % 2 == 0 || p.frameCursor == 0) {
         p.nextFrame();
      }
   }

   protected void paint(Graphics g) {
      // The whole screen is cleared to black each frame.
      g.setClip(0, 0, screenWidth, SCREEN_HEIGHT);
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, SCREEN_HEIGHT);
      // the large font, which HelpScreen measures centred text with
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
      switch (this.state) {
      case STATE_LOADING:
         this.drawCentered(g, "加载中...", 120, 16777215);
         g.setClip(0, 0, screenWidth, SCREEN_HEIGHT);
         g.setColor(16777215);
         g.drawRect(12, 150, 151, 8);
         g.setColor(16744448);
         // The bar fills one pixel per frameCounter step and stops at 150, the inner width of the
         // 151-wide frame.
         g.fillRect(13, 151, Math.min(this.frameCounter, 150), 7);
         break;
      case STATE_MENU:
         for (int i = 0; i < MENU_ITEMS.length; i++) {
            // The selected item is drawn in a different colour.
            this.drawCentered(g, MENU_ITEMS[i], 60 + i * 28, i == this.menuIndex ? 16776960 : 16777215);
         }
         this.help.drawOutlinedText(g, "确定", 6, SCREEN_HEIGHT - 20, -65536, 16777215);
         break;
      case STATE_HELP:
         this.help.drawIntro(g);
         break;
      case STATE_ABOUT:
         this.help.drawAbout(g);
         break;
      case STATE_CHOOSE:
         this.drawCentered(g, "选择角色", 30, 16777215);
         this.drawCentered(g, "摩摩", 90, this.playerTwo ? 16777215 : 16776960);
         this.drawCentered(g, "小翔", 130, this.playerTwo ? 16776960 : 16777215);
         this.help.drawOutlinedText(g, "确定", 6, SCREEN_HEIGHT - 20, -65536, 16777215);
         this.help.drawOutlinedText(g, "返回", screenWidth - 36, SCREEN_HEIGHT - 20, -65536, 16777215);
         break;
      case STATE_PLAY:
         this.drawFight(g);
         break;
      case STATE_PAUSE:
         // A paused fight stays visible behind the pause text; other paused screens show only the
         // text.
         if (this.resumeState == STATE_PLAY) {
            this.drawFight(g);
         }
         this.drawCentered(g, "暂停", 90, 16777215);
         this.drawCentered(g, "按任意键继续", 120, 16777215);
         break;
      case STATE_WIN:
      case STATE_LOSE:
         // Rows 5 and 6 of statePropRects are the win and game-over banners.
         this.hudFrame.frameIndex = this.state == STATE_WIN ? 5 : 6;
         this.hudFrame.setPosition(58, 60);
         this.hudFrame.paint(g);
         this.drawCentered(g, this.state == STATE_WIN ? "恭喜通关" : "游戏结束", 100, 16777215);
         this.drawCentered(g, "进球 " + this.baskets, 130, 16777215);
         break;
      }
   }

   private void drawCentered(Graphics g, String text, int y, int color) {
      this.help.drawOutlinedText(g, text, -1, y, -65536, color);
   }

   private void drawFight(Graphics g) {
      if (this.swing < 70) {
         // While swinging in, only the court is drawn, followed by the HUD.
         SwingImageEffect.drawSwing(g, this.swing, 0, 0, this.courtImage, 0, COURT_Y, 0);
      } else {
         this.court.paint(g, (byte) this.level);
         // The clip is reset before the direct image draws that follow.
         g.setClip(0, 0, screenWidth, SCREEN_HEIGHT);
         g.drawImage(this.basketImage, BASKET_X, BASKET_Y, 0);
         if (this.ballState == BALL_ROLLING) {
            // The cell follows the position, changing every 3 px, so the ball turns as it rolls
            // and stops turning when it stops.
            this.rollingFrame.frameIndex = (this.ballX / 3) % 4;
            this.rollingFrame.setPosition(this.ballX, this.ballY);
            this.rollingFrame.paint(g);
         }
         // the fighter nearer the front is drawn last
         if (this.player.posY + this.player.frameHeight < this.enemy.posY + this.enemy.frameHeight) {
            this.player.render(g);
            this.enemy.render(g);
         } else {
            this.enemy.render(g);
            this.player.render(g);
         }
         g.setClip(0, 0, screenWidth, SCREEN_HEIGHT);
         // The held ball is drawn after both fighters, so it is always in front.
         if (this.ballState == BALL_HELD) {
            g.drawImage(this.ballImage, this.heldBallX(), this.player.posY + 16, 0);
         } else if (this.ballState == BALL_FLYING) {
            g.drawImage(this.ballImage, this.ballX, this.ballY, 0);
         }
         if (this.fireball != null) {
            this.fireballFrame.paint(g);
         }
         if (this.phase >= PHASE_SKILL1 && this.phase <= PHASE_SKILL3 || this.phase == PHASE_SPECIAL) {
            // The special shot uses cell 1, the same cell as skill 2.
            this.effectFrame.frameIndex = this.phase == PHASE_SPECIAL ? 1 : this.phase - PHASE_SKILL1;
            this.effectFrame.setPosition(this.facingKey == -4 ? this.player.posX + 16 : this.player.posX - 25,
                  this.player.posY);
            this.effectFrame.paint(g);
         }
         if (this.hitEffect > 0) {
            // As hitEffect counts down from 6, the spark alternates between cells 0 and 1.
            this.sparkFrame.frameIndex = this.hitEffect % 2;
            this.sparkFrame.setPosition(this.enemy.posX + 6, this.enemy.posY + 8);
            this.sparkFrame.paint(g);
         }
      }
      this.drawHud(g);
   }

   // 血量、怒气与进球数
   private void drawHud(Graphics g) {
      ImageFrame f = this.hudFrame;
      for (int i = 0; i < HUD_PLACES.length; i++) {
         // row 0 or 1 is the fighter's portrait, then the health frame, progress frame, basket icon
         f.frameIndex = i == 0 ? (this.playerTwo ? 1 : 0) : i + 1;
         f.setPosition(HUD_PLACES[i][0], HUD_PLACES[i][1]);
         f.paint(g);
      }
      g.setClip(0, 0, screenWidth, SCREEN_HEIGHT);
      g.setColor(16711680);
      // Full health is 58 px: 500 of 1000 draws 29 px, and the max keeps a negative health from
      // giving a negative width.
      g.fillRect(25, 5, 58 * Math.max(0, this.player.health) / this.maxHealth, 4);
      g.setColor(41215);
      g.fillRect(25, 13, 58 * this.player.progress / this.player.maxProgress, 4);
      // Tens, then units: 23 baskets show 2 and 3, and 123 also shows 2 and 3.
      this.digits.frameIndex = this.baskets / 10 % 10;
      this.digits.setPosition(153, 7);
      this.digits.paint(g);
      this.digits.frameIndex = this.baskets % 10;
      this.digits.setPosition(161, 7);
      this.digits.paint(g);
   }
}
