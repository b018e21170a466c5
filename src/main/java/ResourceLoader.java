/*
 * Loads the game's images into fields of a GameCanvas and uses its frameCounter as a progress
 * count. run loads a shared set only while courtImage is null, then a level set for level 1 or 2,
 * then one player's sheets chosen by playerTwo, and finally keeps raising the counter every 20 ms
 * until it passes 150 before setting loaded. An IOException stops loading at the failing image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

// 资源加载线程：在后台读取图片资源并累加加载进度
final class ResourceLoader implements Runnable {
   private GameCanvas game;

   ResourceLoader(GameCanvas game) {
      this.game = game;
   }

   public final void run() {
      try {
         // 首次加载时读取各关卡共用的资源
         if (this.game.courtImage == null) {
            // This block raises the counter by 18; once a run has set courtImage, later runs skip
            // it and reload only level and player images.
            this.game.ballImage = Image.createImage("/ball.png");
            this.game.courtImage = Image.createImage("/map_sity.png");
            this.game.frameCounter++;
            this.game.fireballImage = Image.createImage("/fireball_im.png");
            this.game.frameCounter++;
            this.game.enemy1WalkImage = Image.createImage("/enemy01_walk.png");
            this.game.frameCounter++;
            this.game.enemy1BruiseImage = Image.createImage("/enemy01_bruise.png");
            this.game.frameCounter++;
            this.game.skillEffectImage = Image.createImage("/skilleffect.png");
            this.game.frameCounter++;
            this.game.hitEffectImage = Image.createImage("/effect1.png");
            this.game.frameCounter++;
            this.game.shadowImage = Image.createImage("/shadow.png");
            this.game.frameCounter++;
            this.game.statePropImage = Image.createImage("/stateprop.png");
            this.game.frameCounter++;
            this.game.enemy1FireImage = Image.createImage("/enemy01_fire.png");
            this.game.frameCounter++;
            this.game.enemy1SkillImage = Image.createImage("/enemy01_skill.png");
            this.game.frameCounter++;
            this.game.rollingBallImage = Image.createImage("/rollingball.png");
            this.game.frameCounter++;
            this.game.skillBallNumImage = Image.createImage("/skillballnum.png");
            this.game.frameCounter++;
            this.game.basketImage = Image.createImage("/basket.png");
            this.game.frameCounter++;
            this.game.bgChar1Image = Image.createImage("/bg_char01.png");
            this.game.frameCounter++;
            this.game.bgChar2Image = Image.createImage("/bg_char02.png");
            this.game.frameCounter++;
            this.game.frameCounter++;
            this.game.propImage = Image.createImage("/prop.png");
            this.game.frameCounter++;
            this.game.frameCounter++;
         }

         // Level 1 adds 4 steps; level 0 loads nothing here.
         if (this.game.level == 1) {
            // On level 1 the court loaded by the shared block, or left from an earlier run, is
            // replaced.
            this.game.courtImage = Image.createImage("/map_tree.png");
            this.game.frameCounter++;
            this.game.enemy3FireImage = Image.createImage("/enemy03_fire.png");
            this.game.frameCounter++;
            this.game.enemy3SkillImage = Image.createImage("/enemy03_skill.png");
            this.game.frameCounter++;
            this.game.enemy3WalkImage = Image.createImage("/enemy03_walk.png");
            this.game.frameCounter++;
            this.game.enemy3BruiseImage = Image.createImage("/enemy03_bruise.png");
         }

         if (this.game.level == 2) {
            // Level 2 adds 3 steps; its court and last image add none.
            this.game.courtImage = Image.createImage("/map_site.png");
            this.game.enemy2FireImage = Image.createImage("/enemy02_fire.png");
            this.game.frameCounter++;
            this.game.enemy2SkillImage = Image.createImage("/enemy02_skill.png");
            this.game.frameCounter++;
            this.game.enemy2WalkImage = Image.createImage("/enemy02_walk.png");
            this.game.frameCounter++;
            this.game.enemy2BruiseImage = Image.createImage("/enemy02_bruise.png");
         }

         // playerTwo selects the P2 sheets. The P1 branch adds 9 steps and the P2 branch adds 8.
         if (!this.game.playerTwo) {
            this.game.frameCounter++;
            this.game.playerWalkImage = Image.createImage("/walk_P1.png");
            this.game.frameCounter++;
            this.game.playerBallImage = Image.createImage("/ball_aggress_P1.png");
            this.game.frameCounter++;
            this.game.playerFireImage = Image.createImage("/fire_P1.png");
            this.game.frameCounter++;
            this.game.playerSkill1Image = Image.createImage("/skill_1_P1.png");
            this.game.frameCounter++;
            this.game.playerSkill2Image = Image.createImage("/skill_2_P1.png");
            this.game.frameCounter++;
            this.game.playerSkill3Image = Image.createImage("/skill_3_P1.png");
            this.game.frameCounter++;
            this.game.playerBruiseImage = Image.createImage("/bruise_P1.png");
            this.game.frameCounter++;
            this.game.playerFireballImage = Image.createImage("/fireball_P1.png");
            this.game.frameCounter++;
         } else {
            this.game.playerWalkImage = Image.createImage("/walk_P2.png");
            this.game.frameCounter++;
            this.game.playerBallImage = Image.createImage("/ball_aggress_P2.png");
            this.game.frameCounter++;
            this.game.playerFireImage = Image.createImage("/fire_P2.png");
            this.game.frameCounter++;
            this.game.playerSkill1Image = Image.createImage("/skill_1_P2.png");
            this.game.frameCounter++;
            this.game.playerSkill2Image = Image.createImage("/skill_2_P2.png");
            this.game.frameCounter++;
            this.game.playerSkill3Image = Image.createImage("/skill_3_P2.png");
            this.game.frameCounter++;
            this.game.playerBruiseImage = Image.createImage("/bruise_P2.png");
            this.game.frameCounter++;
            this.game.playerFireballImage = Image.createImage("/fireball_P2.png");
            this.game.frameCounter++;
         }

         // startTime is read from the canvas and is not set in this class.
         long elapsed = GameCanvas.currentTime() - this.game.startTime;

         // 加载完成后继续推进进度，直到计数超过150
         while(elapsed < 7000L || this.game.frameCounter < 150) {
            elapsed = GameCanvas.currentTime() - this.game.startTime;
            // Sleeping 20 ms per pass spreads the remaining steps out in time instead of adding
            // them at once.
            Thread.sleep(20L);
            this.game.frameCounter++;
            if (this.game.frameCounter > 150) {
               // loaded marks loading as finished, and pauseApp reads it.
               this.game.loaded = true;
               System.out.println("*********isloadimage");
               return;
            }
         }

         // Reached when the while test fails, e.g. with the counter at 150 and 7 s gone; it sets
         // the same flag as the early return.
         this.game.loaded = true;
         System.out.println("*********isloadimage");
      } catch (IOException e) {
         // A missing or unreadable image lands here; the images after it stay unloaded and this
         // run does not set loaded.
         System.out.println("***********load image err!!!");
         e.printStackTrace();
      } catch (InterruptedException e) {
         // Thrown if the thread is interrupted during the sleep; loading ends without this run
         // setting loaded.
         e.printStackTrace();
      }

   }
}
