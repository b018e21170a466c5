/*
 * JUnit tests that build a fight through the Phone helper, place the fighters, press keys and run
 * ticks, and then check the fight rules by reading GameCanvas's package fields. They cover walking
 * and clamping, punches and combos, fireballs, skills and their cost, shots and the rolling ball,
 * and enemy blows on the player.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FightTest {
   private static GameCanvas fight() throws Exception {
      GameCanvas c = Phone.fight(false, 0);
      // the ball rolls far from the fighters, so 3 is a skill
      c.ballState = GameCanvas.BALL_ROLLING;
      c.ballX = 0;
      c.ballY = 0;
      return c;
   }

   @Test
   public void arrowsMoveThePlayerWithinTheCourtAndTurnIt() throws Exception {
      GameCanvas c = fight();
      Phone.holdEnemyDown();
      // At x 1, one left step of 3 is clamped to 0; at FLOOR_TOP + 1, one up step of 2 is clamped
      // to FLOOR_TOP.
      c.player.setPosition(1, GameCanvas.FLOOR_TOP + 1);
      c.keyPressed(c.getKeyCode(Canvas.LEFT));
      Phone.tick(2);
      assertEquals(0, c.player.posX);
      assertEquals(-3, c.facingKey);
      assertEquals(GameCanvas.PHASE_WALK, c.phase);
      c.keyReleased(c.getKeyCode(Canvas.LEFT));
      c.keyPressed(Canvas.KEY_NUM2);
      Phone.tick(2);
      assertEquals(GameCanvas.FLOOR_TOP, c.player.posY);
      c.keyReleased(Canvas.KEY_NUM2);
      c.keyPressed(Canvas.KEY_NUM6);
      Phone.tick(1);
      // One right step of 3 from 0.
      assertEquals(3, c.player.posX);
      assertEquals(-4, c.facingKey);
      c.keyReleased(Canvas.KEY_NUM6);
      // With the arrow released heldAction is 0, so walk sets the standing phase.
      Phone.tick(1);
      assertEquals(GameCanvas.PHASE_STAND, c.phase);
   }

   @Test
   public void fiveInReachKnocksBackAndThreeInARowKnockDown() throws Exception {
      GameCanvas c = fight();
      Phone.face(60, 80, 32);
      Phone.press(Canvas.KEY_NUM5);
      Phone.tick(3);
      assertEquals(5, c.enemy.state);
      // 200 less PUNCH_DAMAGE 10.
      assertEquals(190, c.enemy.health);
      assertTrue(c.attacking);
      assertEquals(98, c.enemy.posX);
      Phone.press(Canvas.KEY_NUM5);
      Phone.tick(8);
      assertEquals(5, c.enemy.state);
      Phone.press(Canvas.KEY_NUM5);
      Phone.tick(8);
      // Three punches: 200 - 30.
      assertEquals(170, c.enemy.health);
      Phone.tick(12);
      assertFalse(c.attacking);
      assertEquals("knocked down", 9, c.enemy.state);
      // comboCount is cleared once the enemy leaves state 5.
      assertEquals(0, c.comboCount);
   }

   @Test
   public void aLyingEnemyTakesNoBlow() throws Exception {
      GameCanvas c = fight();
      Phone.face(60, 80, 32);
      Phone.holdEnemyDown();
      Phone.press(Canvas.KEY_NUM5);
      Phone.tick(1);
      // The lying enemy cannot be hit, so 5 throws a fireball instead.
      assertEquals(200, c.enemy.health);
      assertEquals(GameCanvas.PHASE_THROW, c.phase);
   }

   @Test
   public void fiveOutOfReachThrowsAFireballThatFliesToTheEnemy() throws Exception {
      GameCanvas c = fight();
      Phone.face(20, 80, 100);
      Phone.press(Canvas.KEY_NUM5);
      Phone.tick(1);
      assertEquals(GameCanvas.PHASE_THROW, c.phase);
      assertNotNull(c.fireball);
      for (int i = 0; i < 20 && c.fireball != null; i++) {
         Phone.tick(1);
      }
      assertNull(c.fireball);
      // The fireball took 100 of the enemy's 200, and hitEnemy(4, ...) set state 4.
      assertEquals(100, c.enemy.health);
      assertEquals(4, c.enemy.state);
      Phone.tick(16);
      assertEquals("slid, then lying", 9, c.enemy.state);
   }

   @Test
   public void eachSkillCostsProgressAndThrowsTheEnemyIntoItsOwnState() throws Exception {
      GameCanvas c = fight();
      int[] keys = {Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7};
      for (int i = 0; i < 3; i++) {
         c.enemy.health = 200;
         Phone.face(60, 80, 36);
         // 600 covers the dearest skill, 200.
         c.player.progress = 600;
         Phone.press(keys[i]);
         Phone.tick(1);
         assertEquals(GameCanvas.PHASE_SKILL1 + i, c.phase);
         // State 6 + i follows from phase - PHASE_SKILL1 + 6 in updatePlayer.
         assertEquals(6 + i, c.enemy.state);
         assertEquals(200 - GameCanvas.SKILL_DAMAGE[i], c.enemy.health);
         assertEquals(601 - GameCanvas.SKILL_COST[i], c.player.progress);
         Phone.tick(40);
         assertEquals("thrown, then lying", 9, c.enemy.state);
         Phone.tick(60);
         assertTrue("up again", c.enemy.state < 4);
      }
      // Skill 3 costs 200, so 50 is not enough and the player keeps standing.
      c.player.progress = 50;
      Phone.press(Canvas.KEY_NUM7);
      Phone.tick(1);
      assertEquals("too little progress", GameCanvas.PHASE_STAND, c.phase);
   }

   @Test
   public void shotsNearTheBasketCountAndMissedBallsRollUntilPickedUp() throws Exception {
      GameCanvas c = fight();
      Phone.holdEnemyDown();
      c.ballState = GameCanvas.BALL_HELD;
      // For a 31-wide frame, posX 110 puts the centre 30 px from 155, within SHOT_RANGE; 12 ticks
      // cover the arc.
      c.player.setPosition(110, 60);
      Phone.press(Canvas.KEY_NUM0);
      Phone.tick(12);
      assertEquals(1, c.baskets);
      assertEquals(GameCanvas.BALL_ROLLING, c.ballState);

      c.ballState = GameCanvas.BALL_HELD;
      // From posX 0 the centre is 140 px from 155, so the shot misses.
      c.player.setPosition(0, 60);
      Phone.press(Canvas.KEY_NUM0);
      Phone.tick(20);
      assertEquals("missed", 1, c.baskets);
      assertEquals(GameCanvas.BALL_ROLLING, c.ballState);
      // This puts the foot box (posX + 4, posY + 30) over the ball.
      c.player.setPosition(c.ballX - 10, c.ballY - 34);
      Phone.tick(1);
      assertEquals(GameCanvas.BALL_HELD, c.ballState);

      // 3 while holding the ball: the special shot scores from anywhere
      c.player.progress = 600;
      Phone.press(Canvas.KEY_NUM3);
      Phone.tick(1);
      assertEquals(GameCanvas.PHASE_SPECIAL, c.phase);
      // 1 + 11 ticks are the 12 ticks of the arc.
      Phone.tick(11);
      assertEquals(2, c.baskets);
   }

   @Test
   public void enemyBlowsTakeHealthAndKnockThePlayerAwayButNotWhileAttacking() throws Exception {
      GameCanvas c = fight();
      Phone.face(60, 80, 32);
      // While attacking stays true, 300 ticks pass without damage.
      c.attacking = true;
      Phone.tick(300);
      assertEquals(1000, c.player.health);
      c.attacking = false;
      Phone.face(60, 80, 32);
      for (int i = 0; i < 600 && c.player.health == 1000; i++) {
         Phone.tick(1);
      }
      assertTrue(c.player.health < 1000);
      assertTrue(c.phase == GameCanvas.PHASE_HIT || c.phase == GameCanvas.PHASE_DOWN);
      Phone.holdEnemyDown();
      c.ballState = GameCanvas.BALL_HELD;
      int x = c.player.posX;
      // The blow landed in enemy.update after updatePlayer had run, so the knockback starts on
      // this tick: the ball drops and the first 2 px push happens.
      Phone.tick(1);
      assertTrue(c.busy);
      assertEquals("dropped", GameCanvas.BALL_ROLLING, c.ballState);
      assertEquals(c.knockedRight ? x + 2 : x - 2, c.player.posX);
      // 30 ticks outlast even a 24-tick knockdown.
      Phone.tick(30);
      assertFalse(c.busy);
      assertEquals(GameCanvas.STATE_PLAY, c.state);

      // an enemy the player stands on punches, and ends the punch at its own height
      Phone.face(60, 80, 0);
      Phone.tick(1);
      assertEquals(3, c.enemy.state);
      Phone.tick(5);
      assertEquals(80, c.enemy.posY);
   }
}
