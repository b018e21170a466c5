/*
 * Configures an AnimatedSprite as a fighter: it wires six fixed byte tables and ten newly sized
 * sequence arrays into inherited fields, fills the arrays through fillSequence, and sets the
 * starting stats.
 */
import javax.microedition.lcdui.Image;

public final class FighterSprite extends AnimatedSprite {

   /**
    * Each orderA entry is one more than the stepsA entry at the same position, e.g. 4 and 5; the B
    * and C order tables instead run downward.
    */
   private byte[] stepsA = new byte[]{0, 4, 8, 2, 6, 10};
   private byte[] orderA = new byte[]{1, 5, 9, 3, 7, 11};
   private byte[] stepsB = new byte[]{0, 1, 2, 3};
   private byte[] orderB = new byte[]{7, 6, 5, 4};
   private byte[] stepsC = new byte[]{0, 1, 2};
   private byte[] orderC = new byte[]{5, 4, 3};

   public FighterSprite(Image image, int frameWidth, int frameHeight, boolean vertical, GameCanvas game) {
      super(image, frameWidth, frameHeight, true, game);
      this.frameSeqA = new byte[4];
      this.frameSeqB = new byte[4];
      this.frameSeqC = new byte[3];
      this.frameSeqD = new byte[3];
      this.frameSeqE = new byte[2];
      this.frameSeqF = new byte[2];
      this.frameSeqG = new byte[2];
      this.frameSeqH = new byte[2];
      this.frameSeqT = new byte[8];
      this.frameSeqU = new byte[8];
      this.frameSeqO = this.orderA;
      this.frameSeqN = this.stepsA;
      this.frameSeqP = this.stepsB;
      this.frameSeqQ = this.orderB;
      this.frameSeqR = this.stepsC;
      this.frameSeqS = this.orderC;
      fillSequence(this.frameSeqA, 16);
      fillSequence(this.frameSeqB, 1);
      fillSequence(this.frameSeqC, 12);
      fillSequence(this.frameSeqD, 7);
      fillSequence(this.frameSeqE, 10);
      fillSequence(this.frameSeqF, 5);
      fillSequence(this.frameSeqG, 2);
      fillSequence(this.frameSeqH, 0);
      fillSequence(this.frameSeqT, 0);
      fillSequence(this.frameSeqU, 8);
      // GameConfig.mode is static, so building this sprite changes it for all code that reads it.
      GameConfig.mode = 1;
      this.health = 1000;
      // progress starts full, equal to maxProgress at 600; speed is then set to 1000 over whatever
      // the superclass chose.
      this.progress = 600;
      this.maxProgress = 600;
      this.speed = 1000;
   }
}
