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
         if (this.game.hudImage == null) {
            this.game.ballImage = Image.createImage("/ball.png");
            this.game.hudImage = Image.createImage("/map_sity.png");
            // Each increment is one step of load progress, and this block adds 18 in all.
            this.game.frameCounter++;
            this.game.bannerImage = Image.createImage("/fireball_im.png");
            this.game.frameCounter++;
            this.game.buttonImage3 = Image.createImage("/enemy01_walk.png");
            this.game.frameCounter++;
            this.game.digitImage1 = Image.createImage("/enemy01_bruise.png");
            this.game.frameCounter++;
            this.game.ballImage2 = Image.createImage("/skilleffect.png");
            this.game.frameCounter++;
            this.game.digitImage5 = Image.createImage("/effect1.png");
            this.game.frameCounter++;
            this.game.chargeImage = Image.createImage("/shadow.png");
            this.game.frameCounter++;
            this.game.bigImage = Image.createImage("/stateprop.png");
            this.game.frameCounter++;
            this.game.digitImage9 = Image.createImage("/enemy01_fire.png");
            this.game.frameCounter++;
            this.game.arrowImage = Image.createImage("/enemy01_skill.png");
            this.game.frameCounter++;
            this.game.buttonImage = Image.createImage("/rollingball.png");
            this.game.frameCounter++;
            this.game.buttonImage2 = Image.createImage("/skillballnum.png");
            this.game.frameCounter++;
            this.game.coinImage = Image.createImage("/basket.png");
            this.game.frameCounter++;
            this.game.helpImage = Image.createImage("/bg_char01.png");
            this.game.frameCounter++;
            this.game.gameOverImage = Image.createImage("/bg_char02.png");
            this.game.frameCounter++;
            this.game.frameCounter++;
            this.game.coinImage2 = Image.createImage("/prop.png");
            this.game.frameCounter++;
            this.game.frameCounter++;
         }

         // Level 1 replaces the map and adds 4 steps, and level 2 adds 3. Other levels keep the
         // map loaded above.
         if (this.game.level == 1) {
            this.game.hudImage = Image.createImage("/map_tree.png");
            this.game.frameCounter++;
            this.game.digitFrameImage = Image.createImage("/enemy03_fire.png");
            this.game.frameCounter++;
            this.game.digitShadowImage = Image.createImage("/enemy03_skill.png");
            this.game.frameCounter++;
            this.game.digitImage = Image.createImage("/enemy03_walk.png");
            this.game.frameCounter++;
            this.game.digitGlowImage = Image.createImage("/enemy03_bruise.png");
         }

         if (this.game.level == 2) {
            this.game.hudImage = Image.createImage("/map_site.png");
            this.game.explosionImage4 = Image.createImage("/enemy02_fire.png");
            this.game.frameCounter++;
            this.game.doorImage = Image.createImage("/enemy02_skill.png");
            this.game.frameCounter++;
            this.game.explosionImage = Image.createImage("/enemy02_walk.png");
            this.game.frameCounter++;
            this.game.explosionImage3 = Image.createImage("/enemy02_bruise.png");
         }

         // gameOver selects the P2 sheets. The P1 branch adds 9 steps and the P2 branch adds 8.
         if (!this.game.gameOver) {
            this.game.frameCounter++;
            this.game.backgroundImage2 = Image.createImage("/walk_P1.png");
            this.game.frameCounter++;
            this.game.backgroundTile = Image.createImage("/ball_aggress_P1.png");
            this.game.frameCounter++;
            this.game.digitImage0 = Image.createImage("/fire_P1.png");
            this.game.frameCounter++;
            this.game.digitImage2 = Image.createImage("/skill_1_P1.png");
            this.game.frameCounter++;
            this.game.ballShadowImage = Image.createImage("/skill_2_P1.png");
            this.game.frameCounter++;
            this.game.digitImage6 = Image.createImage("/skill_3_P1.png");
            this.game.frameCounter++;
            this.game.bannerImage2 = Image.createImage("/bruise_P1.png");
            this.game.frameCounter++;
            this.game.iconKey = Image.createImage("/fireball_P1.png");
            this.game.frameCounter++;
         } else {
            this.game.backgroundImage2 = Image.createImage("/walk_P2.png");
            this.game.frameCounter++;
            this.game.backgroundTile = Image.createImage("/ball_aggress_P2.png");
            this.game.frameCounter++;
            this.game.digitImage0 = Image.createImage("/fire_P2.png");
            this.game.frameCounter++;
            this.game.digitImage2 = Image.createImage("/skill_1_P2.png");
            this.game.frameCounter++;
            this.game.ballShadowImage = Image.createImage("/skill_2_P2.png");
            this.game.frameCounter++;
            this.game.digitImage6 = Image.createImage("/skill_3_P2.png");
            this.game.frameCounter++;
            this.game.bannerImage2 = Image.createImage("/bruise_P2.png");
            this.game.frameCounter++;
            this.game.iconKey = Image.createImage("/fireball_P2.png");
            this.game.frameCounter++;
         }

         long elapsed = GameCanvas.currentTime() - this.game.startTime;

         // 加载完成后继续推进进度，直到计数超过150
         while(elapsed < 7000L || this.game.frameCounter < 150) {
            elapsed = GameCanvas.currentTime() - this.game.startTime;
            Thread.sleep(20L);
            this.game.frameCounter++;
            if (this.game.frameCounter > 150) {
               // gameOver2 marks loading as finished, and pauseApp reads it.
               this.game.gameOver2 = true;
               System.out.println("*********isloadimage");
               return;
            }
         }

         this.game.gameOver2 = true;
         System.out.println("*********isloadimage");
      } catch (IOException e) {
         System.out.println("***********load image err!!!");
         e.printStackTrace();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }
}
