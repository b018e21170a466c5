/*
 * Paints a background strip at a movable offset with two animated Sprite figures and four still
 * ImageFrame pieces laid over it. Each paint first calls updateFrame, which builds the parts on
 * the first call and then places them at scene-specific spots relative to offsetX and offsetY, so
 * translate and setPosition move everything on the next paint. The figures call nextFrame when
 * gameTick is a multiple of ten.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MultiPartSprite {

   private Image image;
   public int width;
   public int height;
   /**
    * Every part position is these offsets plus fixed numbers; the constructor and setPosition both
    * reset offsetX to 0.
    */
   public int offsetX;
   public int offsetY;
   private Sprite bodyA;
   private Sprite bodyB;
   private ImageFrame partA;
   private ImageFrame partB;
   private ImageFrame partC;
   private ImageFrame partD;
   private int[][] frames;
   private byte[] stepsA;
   private byte[] stepsB;
   private GameCanvas gameRef;

   public MultiPartSprite(Image image, int width, int height, int offsetX, int offsetY, GameCanvas game) {
      // Each row is {srcX, srcY, width, height} into bgChar2Image.
      this.frames = new int[][]{{0, 0, 61, 66}, {60, 0, 21, 38}, {81, 0, 20, 30}, {81, 30, 17, 33}, {0, 66, 50, 42}};
      // Frame maps for the two figures: bodyA gets entries 0, 1 and 2, bodyB gets 3 and 4, and
      // bodyB starts at currentFrame 3.
      this.stepsA = new byte[]{0, 1, 2};
      this.stepsB = new byte[]{3, 4};
      this.image = image;
      this.width = 337;
      this.height = 107;
      this.offsetX = 0;
      this.offsetY = offsetY;
      this.gameRef = game;
   }

   // 首次调用时创建各部件，然后按场景编号摆放位置
   public final void updateFrame(byte scene) {
      // Parts are built on first use because they need bgChar1Image and bgChar2Image, which
      // ResourceLoader loads.
      if (this.bodyA == null) {
         // Only bodyA is tested, and all six parts are created together here, so a non-null bodyA
         // means the others exist too.
         this.bodyA = new Sprite(this.gameRef.bgChar1Image, 27, 34, false);
         this.bodyB = new Sprite(this.gameRef.bgChar1Image, 27, 34, false);
         this.partA = new ImageFrame(this.gameRef.bgChar2Image, this.frames, 0);
         this.partB = new ImageFrame(this.gameRef.bgChar2Image, this.frames, 1);
         this.partC = new ImageFrame(this.gameRef.bgChar2Image, this.frames, 2);
         this.partD = new ImageFrame(this.gameRef.bgChar2Image, this.frames, 3);
         this.bodyA.setFrameMap(this.stepsA);
         this.bodyB.setFrameMap(this.stepsB);
         this.bodyB.currentFrame = 3;
      }

      // A scene outside 0 to 2 leaves every part where the previous call put it.
      switch(scene) {
      case 0:
         // Example: scene 0 after translate(-40, 0) puts bodyA at x 250 - 40 = 210.
         this.bodyA.setPosition(250 + this.offsetX, 35 + this.offsetY);
         this.bodyB.setPosition(300 + this.offsetX, 37 + this.offsetY);
         this.partC.setPosition(100 + this.offsetX, 40 + this.offsetY);
         this.partA.setPosition(20 + this.offsetX, 10 + this.offsetY);
         this.partD.setPosition(150 + this.offsetX, 37 + this.offsetY);
         this.partB.setPosition(180 + this.offsetX, 35 + this.offsetY);
         break;
      case 1:
         this.bodyA.setPosition(20 + this.offsetX, 35 + this.offsetY);
         this.bodyB.setPosition(50 + this.offsetX, 37 + this.offsetY);
         this.partC.setPosition(130 + this.offsetX, 40 + this.offsetY);
         this.partA.setPosition(150 + this.offsetX, 10 + this.offsetY);
         this.partD.setPosition(250 + this.offsetX, 35 + this.offsetY);
         this.partB.setPosition(280 + this.offsetX, 35 + this.offsetY);
         break;
      case 2:
         this.bodyA.setPosition(70 + this.offsetX, 35 + this.offsetY);
         this.bodyB.setPosition(100 + this.offsetX, 37 + this.offsetY);
         this.partC.setPosition(20 + this.offsetX, 40 + this.offsetY);
         this.partA.setPosition(150 + this.offsetX, 10 + this.offsetY);
         this.partD.setPosition(250 + this.offsetX, 35 + this.offsetY);
         this.partB.setPosition(280 + this.offsetX, 35 + this.offsetY);
      }

   }

   public final void translate(int dx, int dy) {
      this.offsetX += dx;
      this.offsetY += dy;
   }

   public final void setImage(Image image) {
      this.image = image;
   }

   public final void setPosition(int x, int y) {
      this.offsetX = 0;
      this.offsetY = y;
   }

   public final void paint(Graphics graphics, byte scene) {
      // The background goes first so the parts paint over it; anchor 0 places its top-left corner
      // at the offset.
      graphics.drawImage(this.image, this.offsetX, this.offsetY, 0);
      // Called on every paint so new offsets from translate or setPosition take effect before
      // drawing.
      this.updateFrame(scene);
      // Frames advance only when gameTick is a multiple of 10, e.g. on ticks 0, 10 and 20.
      if (this.gameRef.gameTick % 10 == 0) {
         this.bodyA.nextFrame();
         this.bodyB.nextFrame();
      }

      // All three scenes draw in the same order, figures then pieces, so pieces cover figures
      // where they overlap; any other scene draws only the background.
      switch(scene) {
      case 0:
         this.bodyA.render(graphics);
         this.bodyB.render(graphics);
         this.partA.paint(graphics);
         this.partB.paint(graphics);
         this.partC.paint(graphics);
         this.partD.paint(graphics);
         break;
      case 1:
         this.bodyA.render(graphics);
         this.bodyB.render(graphics);
         this.partA.paint(graphics);
         this.partB.paint(graphics);
         this.partC.paint(graphics);
         this.partD.paint(graphics);
         break;
      case 2:
         this.bodyA.render(graphics);
         this.bodyB.render(graphics);
         this.partA.paint(graphics);
         this.partB.paint(graphics);
         this.partC.paint(graphics);
         this.partD.paint(graphics);
      }

   }
}
