/*
 * Drives whole fights on the single canvas that Phone shares between tests, so each test first
 * calls Phone.fight to reset it to a new game past the court's opening. It checks that killing the
 * enemy loads the next level and, after level 2, shows the win screen, that the court swings in
 * before play, that zero player health loses, and that pause freezes the fight and its music.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class LevelTest {
   // the flat colours of the placeholder courts of levels 0, 1 and 2
   private static final int[] COURTS = {0x4a7a3a, 0x3a6a5a, 0x7a6a4a};

   /**
    * Reads the top-left pixel and masks off the alpha byte so it can be compared with the 24-bit
    * values in COURTS.
    */
   private static int colour(Image image) {
      int[] pixel = new int[1];
      image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      return pixel[0] & 0xffffff;
   }

   @Test
   public void aDeadEnemyLeadsToTheNextLevelAndLevelTwoToTheWinScreen() throws Exception {
      GameCanvas c = Phone.fight(true, 0);
      // Enemy sheets by level: level 1 fights enemy3 and level 2 enemy2.
      Image[] walks = {c.enemy1WalkImage, null, null};
      for (int level = 0; level < 3; level++) {
         assertEquals(level, c.level);
         assertEquals(COURTS[level], colour(c.courtImage));
         // Refreshed on every pass because those sheets are only filled in once their level has
         // loaded.
         walks[1] = c.enemy3WalkImage;
         walks[2] = c.enemy2WalkImage;
         assertSame(walks[level], c.enemy.image);
         // The player stands at (60, 80) with the enemy 32 pixels to the right.
         Phone.face(60, 80, 32);
         // Low enough that the one KEY_NUM5 attack below ends the enemy, whose state reads 10 one
         // tick later.
         c.enemy.health = 5;
         Phone.press(Canvas.KEY_NUM5);
         Phone.tick(1);
         assertEquals(10, c.enemy.state);
         // Play continues for 39 more ticks, and the 40th after the hit ends the level.
         Phone.tick(39);
         assertEquals("blinks a while", GameCanvas.STATE_PLAY, c.state);
         Phone.tick(1);
         // Levels 0 and 1 go through loading and then the 35-tick court opening, as Phone.fight
         // does, while level 2 goes straight to the win screen.
         if (level < 2) {
            assertEquals(GameCanvas.STATE_LOADING, c.state);
            assertFalse(c.loaded);
            Phone.waitLoaded();
            Phone.tick(35);
         }
      }
      assertEquals(GameCanvas.STATE_WIN, c.state);
      Phone.press(Canvas.KEY_NUM1);
      assertEquals(GameCanvas.STATE_MENU, c.state);

      // a new game starts again on the court of level 0
      c.menuIndex = 0;
      // The first press opens the fighter choice from item 0 and the second starts loading, which
      // must put level back to 0 from 2.
      Phone.press(-6);
      Phone.press(-6);
      Phone.waitLoaded();
      assertEquals(0, c.level);
      assertEquals(COURTS[0], colour(c.courtImage));
      assertSame(c.enemy1WalkImage, c.enemy.image);
   }

   @Test
   public void theCourtSwingsInBeforeTheFightStarts() throws Exception {
      GameCanvas c = Phone.fight(false, 0);
      // Restarts the opening from its beginning, since Phone.fight has already ticked past it.
      c.startFight();
      int x = c.enemy.posX;
      // After 34 ticks the swing reads 68, no game tick has counted and the enemy has not moved.
      // The first game tick only comes within the next two ticks.
      Phone.tick(34);
      assertEquals(68, c.swing);
      assertEquals(0, c.gameTick);
      assertEquals(x, c.enemy.posX);
      Phone.tick(2);
      assertEquals(1, c.gameTick);
   }

   @Test
   public void thePlayerOutOfHealthEndsTheGame() throws Exception {
      GameCanvas c = Phone.fight(false, 0);
      c.player.health = 0;
      Phone.tick(1);
      assertEquals(GameCanvas.STATE_LOSE, c.state);
      // Passes whether the music was never created or is merely not started.
      assertFalse(c.sound.player != null && c.sound.player.getState() == Player.STARTED);
      // From the lose screen, KEY_NUM5 returns to the menu.
      Phone.press(Canvas.KEY_NUM5);
      assertEquals(GameCanvas.STATE_MENU, c.state);
   }

   @Test
   public void pauseFreezesTheFightAndStopsTheMusicUntilAKey() throws Exception {
      GameCanvas c = Phone.fight(false, 0);
      assertEquals(Player.STARTED, c.sound.player.getState());
      // Route 0 pauses with the -7 soft key, and route 1 through the platform's pauseApp call.
      for (int route = 0; route < 2; route++) {
         Phone.tick(5);
         if (route == 0) {
            Phone.press(-7);
         } else {
            Game_MID.instance.pauseApp();
         }
         assertEquals(GameCanvas.STATE_PAUSE, c.state);
         // Positions, the enemy's frame counter and gameTick must not change over 20 paused ticks.
         int[] before = {c.enemy.posX, c.enemy.posY, c.enemy.frameCounter, c.player.posX, c.gameTick};
         Phone.tick(20);
         int[] after = {c.enemy.posX, c.enemy.posY, c.enemy.frameCounter, c.player.posX, c.gameTick};
         assertArrayEquals(before, after);
         assertFalse(c.sound.player.getState() == Player.STARTED);
         // KEY_NUM0 resumes play and restarts the music.
         Phone.press(Canvas.KEY_NUM0);
         assertEquals(GameCanvas.STATE_PLAY, c.state);
         assertEquals(Player.STARTED, c.sound.player.getState());
      }
   }
}
