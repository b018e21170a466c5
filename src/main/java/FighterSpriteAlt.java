/*
 * Sets up an AnimatedSprite for the alternate fighter with the same sequence sizes, fill values
 * and stats as FighterSprite, except for different step tables and six-entry T and U sequences,
 * and it leaves speed untouched.
 */
import javax.microedition.lcdui.Image;

public final class FighterSpriteAlt extends AnimatedSprite {
   /**
    * stepsA and stepsB hold the same even indices 0 to 10 and their order tables the odd ones, so
    * every order value is its step value plus one; the C pair stops at 8 and 9.
    */
   private byte[] stepsA = new byte[]{0, 2, 4, 6, 8, 10};
   private byte[] orderA = new byte[]{1, 3, 5, 7, 9, 11};
   private byte[] stepsB = new byte[]{0, 2, 4, 6, 8, 10};
   private byte[] orderB = new byte[]{1, 3, 5, 7, 9, 11};
   private byte[] stepsC = new byte[]{0, 2, 4, 6, 8};
   private byte[] orderC = new byte[]{1, 3, 5, 7, 9};

   public FighterSpriteAlt(Image image, int frameWidth, int frameHeight, boolean vertical, GameCanvas game) {
      super(image, frameWidth, frameHeight, true, game);
      this.frameSeqA = new byte[4];
      this.frameSeqB = new byte[4];
      this.frameSeqC = new byte[3];
      this.frameSeqD = new byte[3];
      this.frameSeqE = new byte[2];
      this.frameSeqF = new byte[2];
      this.frameSeqG = new byte[2];
      this.frameSeqH = new byte[2];
      // T and U are six long here, and the U fill value of 6 tracks that length.
      this.frameSeqT = new byte[6];
      this.frameSeqU = new byte[6];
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
      fillSequence(this.frameSeqU, 6);
      GameConfig.mode = 1;
      // speed keeps whatever the superclass sets.
      this.health = 1000;
      this.progress = 600;
      this.maxProgress = 600;
   }
}
