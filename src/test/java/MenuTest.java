/*
 * Checks menu keys on the shared canvas: moving the selection with arrows and digits and wrapping
 * round four items, paging through help and about, loading the fighter picked on the choose
 * screen, and exit. Each test puts the canvas straight into the menu at a chosen item rather than
 * navigating there.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
   /**
    * Sets state and selection directly, so each test starts on a known item whatever an earlier
    * test left on the shared canvas.
    */
   private GameCanvas menu(int index) throws Exception {
      GameCanvas c = Phone.canvas();
      c.state = GameCanvas.STATE_MENU;
      c.menuIndex = index;
      return c;
   }

   @Test
   public void arrowsAndDigitsMoveTheSelectionRoundTheMenu() throws Exception {
      GameCanvas c = menu(0);
      // UP from item 0 wraps to item 3, and DOWN or KEY_NUM8 from item 3 wraps back to 0. KEY_NUM2
      // and KEY_NUM8 act as up and down.
      Phone.press(c.getKeyCode(Canvas.UP));
      assertEquals(3, c.menuIndex);
      Phone.press(Canvas.KEY_NUM2);
      assertEquals(2, c.menuIndex);
      Phone.press(c.getKeyCode(Canvas.DOWN));
      assertEquals(3, c.menuIndex);
      Phone.press(Canvas.KEY_NUM8);
      assertEquals(0, c.menuIndex);
      // FIRE on item 0 opens the choose screen, and -7 backs out of it.
      Phone.press(c.getKeyCode(Canvas.FIRE));
      assertEquals(GameCanvas.STATE_CHOOSE, c.state);
      Phone.press(-7);
      assertEquals(GameCanvas.STATE_MENU, c.state);
   }

   @Test
   public void helpTurnsTwelvePagesRoundAndGoesBack() throws Exception {
      GameCanvas c = menu(1);
      Phone.press(-6);
      assertEquals(GameCanvas.STATE_HELP, c.state);
      // Eleven presses turn pages 1 to 11, with one painted tick between presses, and the twelfth
      // wraps to page 0.
      for (int page = 1; page < 12; page++) {
         Phone.press(-6);
         assertEquals(page, c.help.introPage);
         Phone.tick(1);
      }
      Phone.press(-6);
      assertEquals(0, c.help.introPage);
      Phone.press(-7);
      assertEquals(GameCanvas.STATE_MENU, c.state);
   }

   @Test
   public void aboutTurnsTwoPagesRoundAndGoesBack() throws Exception {
      // Item 2 opens the about screen with KEY_NUM5, as FIRE-like keys do elsewhere.
      GameCanvas c = menu(2);
      Phone.press(Canvas.KEY_NUM5);
      assertEquals(GameCanvas.STATE_ABOUT, c.state);
      Phone.press(-6);
      assertEquals(1, c.help.aboutPage);
      Phone.tick(1);
      Phone.press(-6);
      assertEquals(0, c.help.aboutPage);
      Phone.press(-7);
      assertEquals(GameCanvas.STATE_MENU, c.state);
   }

   @Test
   public void eachFighterIsLoadedOnItsOwnSheets() throws Exception {
      // Pass 0 keeps the first fighter, and pass 1 toggles to the second with KEY_NUM8 on the
      // choose screen.
      for (int i = 0; i < 2; i++) {
         GameCanvas c = menu(0);
         Phone.press(-6);
         // Cleared because the shared canvas may still hold an earlier test's choice.
         c.playerTwo = false;
         if (i == 1) {
            Phone.press(Canvas.KEY_NUM8);
         }
         assertEquals(i == 1, c.playerTwo);
         Phone.press(-6);
         assertEquals(GameCanvas.STATE_LOADING, c.state);
         Phone.waitLoaded();
         assertEquals(GameCanvas.STATE_PLAY, c.state);
         assertEquals(0, c.level);
         assertEquals(i == 1 ? FighterSpriteAlt.class : FighterSprite.class, c.player.getClass());
         // skill_2 has 12 frames for 小翔 and 8 for 摩摩
         assertEquals(i == 1 ? 372 : 248, c.playerSkill2Image.getWidth());
      }
   }

   @Test
   public void exitEndsTheLoopAndDestroysTheMidlet() throws Exception {
      GameCanvas c = menu(3);
      // Phone stopped the loop by clearing this flag, so it is set again here to see exit clear
      // it.
      c.running = true;
      Phone.press(-6);
      assertFalse(c.running);
      assertNotSame(Game_MID.instance, MIDletBridge.getCurrentMIDlet());
   }
}
