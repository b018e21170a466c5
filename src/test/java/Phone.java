import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts Game_MID once in MicroEmulator's headless phone, as a player's phone would, waits for
 * its menu, then stops the canvas's loop so that the tests tick the game themselves.
 */
final class Phone {
   static GameCanvas canvas;
   static boolean loopRan;
   private static Graphics screen;

   static synchronized GameCanvas canvas() throws Exception {
      if (canvas == null) {
         Headless.main(new String[]{"--appclassloader", "system", "Game_MID"});
         GameCanvas shown = null;
         for (int i = 0; i < 400 && (shown == null || shown.state != GameCanvas.STATE_MENU); i++) {
            Thread.sleep(50);
            if (Game_MID.instance != null) {
               shown = (GameCanvas) Display.getDisplay(Game_MID.instance).getCurrent();
            }
         }
         loopRan = shown.loop.isAlive();
         shown.running = false;
         shown.loop.join();
         screen = Image.createImage(176, 220).getGraphics();
         canvas = shown;
      }
      return canvas;
   }

   /** Runs n ticks of the game, painting each. */
   static void tick(int n) {
      for (int i = 0; i < n; i++) {
         canvas.tick();
         canvas.paint(screen);
      }
   }

   static void press(int keyCode) {
      canvas.keyPressed(keyCode);
      canvas.keyReleased(keyCode);
   }

   /** Ticks until the loading screen has gone on, as the loop would. */
   static void waitLoaded() throws InterruptedException {
      for (int i = 0; i < 500 && canvas.state == GameCanvas.STATE_LOADING; i++) {
         Thread.sleep(20);
         tick(1);
      }
   }

   /** A new game with the chosen fighter, at the given level, past the court's opening. */
   static GameCanvas fight(boolean secondFighter, int level) throws Exception {
      canvas();
      canvas.state = GameCanvas.STATE_CHOOSE;
      canvas.playerTwo = secondFighter;
      press(-6);
      if (level > 0) {
         waitLoaded();
         canvas.level = level;
         canvas.startLoading(GameCanvas.STATE_PLAY);
      }
      waitLoaded();
      tick(35);
      return canvas;
   }

   /** Puts the player at (x, y) facing the enemy at (x + dx, y), standing still. */
   static void face(int x, int y, int dx) {
      canvas.player.setPosition(x, y);
      canvas.enemy.setPosition(x + dx, y);
      canvas.enemy.state = 0;
      canvas.facingKey = dx > 0 ? -4 : -3;
   }

   /** Lays the enemy down for longer than any test runs, out of the way. */
   static void holdEnemyDown() {
      canvas.enemy.state = 9;
      canvas.enemy.phaseTimer = 1000;
   }
}
