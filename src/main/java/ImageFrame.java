/*
 * Paints one frame from a sprite sheet at (x, y) by clipping to the frame's rectangle and drawing
 * the whole sheet shifted so that frame lands in it. The table constructor picks frames by row of
 * a {srcX, srcY, width, height} table; the grid constructor picks them by cell number among
 * equal-sized cells.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFrame {
   private Image image;
   int frameWidth;
   int frameHeight;
   private int offsetX;
   private int offsetY;
   int frameIndex;
   private boolean columnMajor;
   private boolean singleImage;
   boolean visible = true;
   int x;
   int y;
   int[][] frames;

   public ImageFrame(Image image, int[][] frames, int frameIndex) {
      this.image = image;
      this.frames = frames;
      this.frameWidth = this.frames[frameIndex][2];
      this.frameHeight = this.frames[frameIndex][3];
      this.offsetX = this.frames[frameIndex][0];
      this.offsetY = this.frames[frameIndex][1];
      this.frameIndex = frameIndex;
      this.singleImage = false;
   }

   /**
    * With columnMajor true, cells are numbered down each column first; otherwise they are
    * numbered across each row.
    */
   public ImageFrame(Image image, int frameWidth, int frameHeight, int frameIndex, boolean columnMajor) {
      this.image = image;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.frameIndex = frameIndex;
      this.columnMajor = columnMajor;
      this.singleImage = true;
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public final void move(int dx, int dy) {
      this.x += dx;
      this.y += dy;
   }

   public final void paint(Graphics graphics) {
      if (this.visible) {
         if (this.singleImage) {
            // 整张图按等大格子切分，由帧号算出所在列和行
            int columns = this.image.getWidth() / this.frameWidth;
            int rows = this.image.getHeight() / this.frameHeight;
            int column;
            int row;
            if (!this.columnMajor) {
               column = this.frameIndex % columns;
               row = this.frameIndex / columns;
            } else {
               column = this.frameIndex / rows;
               row = this.frameIndex % rows;
            }

            graphics.setClip(this.x, this.y, this.frameWidth, this.frameHeight);
            // Drawing at x minus the column offset puts the chosen cell's corner on (x, y); the
            // clip set above hides the rest of the sheet and stays set after paint returns.
            graphics.drawImage(this.image, this.x - column * this.frameWidth, this.y - row * this.frameHeight, 0);
         } else {
            // 帧表每项为 {源x, 源y, 宽, 高}
            this.frameWidth = this.frames[this.frameIndex][2];
            this.frameHeight = this.frames[this.frameIndex][3];
            this.offsetX = this.frames[this.frameIndex][0];
            this.offsetY = this.frames[this.frameIndex][1];
            graphics.setClip(this.x, this.y, this.frameWidth, this.frameHeight);
            graphics.drawImage(this.image, this.x - this.offsetX, this.y - this.offsetY, 0);
         }
      }

   }
}
