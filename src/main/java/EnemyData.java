/*
 * Holds one enemy's sprite sheet, its frame table, a visibility flag and per-type combat numbers
 * that the constructor sets once from the type code.
 */
import javax.microedition.lcdui.Image;

public final class EnemyData {
   public int frameWidth;
   public int frameHeight;
   public Image image;
   public int[][] frames;
   public boolean visible;
   public int type;
   public int unused3;
   public int unused4;
   public int range;
   public int damage;
   public int unused1;
   public int unused2;

   public EnemyData(Image image, int[][] frames, int type) {
      this.visible = true;
      this.image = image;
      this.frames = frames;
      this.type = type;
      // type also serves as the row index into frames, so frames needs a row for it; columns 2 and
      // 3 of that row give the frame size.
      this.frameWidth = this.frames[type][2];
      this.frameHeight = this.frames[type][3];
      switch(type) {
      case 0:
         this.range = 1000;
         break;
      case 1:
         this.range = 200;
         break;
      case 2:
         this.range = 700;
      case 5:
         this.damage = 100;
         break;
      case 3:
         this.range = 500;
         break;
      case 4:
         this.damage = 50;
      }

   }
}
