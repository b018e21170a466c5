/*
 * Checks the start-up that Phone.canvas runs once, a pause in the middle of loading, and the
 * rectangle overlap used for hits.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
   @Test
   public void startShowsOneFullScreenCanvasWhoseLoadingEndsInTheMenu() throws Exception {
      GameCanvas canvas = Phone.canvas();
      // Recorded by Phone before it stopped the loop.
      assertTrue("the canvas runs its own loop", Phone.loopRan);
      // Read by reflection because Game_MID keeps its canvas in a private field.
      Field shown = Game_MID.class.getDeclaredField("gameCanvas");
      shown.setAccessible(true);
      assertSame(canvas, shown.get(Game_MID.instance));
      assertEquals(220, canvas.getHeight());
      assertTrue(canvas.loaded);
      // the sheets of the enemies of levels 1 and 2 wait for their levels
      String[] later = {"enemy3WalkImage", "enemy3FireImage", "enemy3SkillImage", "enemy3BruiseImage", "enemy2WalkImage",
            "enemy2FireImage", "enemy2SkillImage", "enemy2BruiseImage"};
      // After the start-up load, every Image field of GameCanvas must be set except the enemy
      // sheets of levels 1 and 2.
      for (Field f : GameCanvas.class.getDeclaredFields()) {
         if (f.getType() == Image.class && !Arrays.asList(later).contains(f.getName())) {
            assertNotNull(f.getName(), f.get(canvas));
         }
      }
   }

   @Test
   public void pauseDuringLoadingRestartsTheCountAndLoadingStillEnds() throws Exception {
      GameCanvas canvas = Phone.canvas();
      canvas.startLoading(GameCanvas.STATE_MENU);
      Phone.tick(1);
      // A pause after one loading tick keeps the loading screen and resets its counter to 0. The
      // count then runs on past 150 before the menu appears.
      Game_MID.instance.pauseApp();
      assertEquals(GameCanvas.STATE_LOADING, canvas.state);
      assertEquals(0, canvas.frameCounter);
      Phone.waitLoaded();
      assertEquals(GameCanvas.STATE_MENU, canvas.state);
      assertTrue(canvas.frameCounter > 150);
   }

   @Test
   public void rectanglesMeetAtTheirEdgesAndAZeroWidthStillHits() {
      // Each call passes two rectangles as x, y, width, height. A zero-width rectangle inside the
      // first still hits, and one starting exactly at the right edge x = 10 touches it. Starting
      // at x = 11 or y = 12 misses.
      assertTrue(GameCanvas.rectsOverlap(0, 0, 10, 10, 5, 5, 0, 5));
      assertTrue(GameCanvas.rectsOverlap(0, 0, 10, 10, 10, 0, 4, 4));
      assertFalse(GameCanvas.rectsOverlap(0, 0, 10, 10, 11, 0, 0, 5));
      assertFalse(GameCanvas.rectsOverlap(0, 0, 10, 10, 3, 12, 4, 4));
   }
}
