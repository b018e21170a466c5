/*
 * Draws an image one pixel row at a time, shifting each row sideways along a sine wave. As
 * progress rises toward 70 the wave's amplitude shrinks and the visible width grows, and from 70
 * on the image is drawn plainly. The constructor must run first, because drawSwing reads the
 * static table it fills.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SwingImageEffect {
	private static short[] sineTable = null;

	public SwingImageEffect() {
		sineTable = new short[360];
		// incremental rotation in fixed point, 1024 = 1.0, one degree per step
		int angle = 1024 * 57;
		int delta = 0;
		int sine = 0;
		for (int i = 0; i < 360; i++) {
			delta = sine / 57;
			sineTable[i] = (short) delta;
			angle -= delta;
			sine += angle / 57;
		}
		sineTable[180] = 0;
		sineTable[270] = -1024;
	}

	public static void drawSwing(Graphics graphics, int progress, int reservedX, int reservedY, Image image, int x,
			int y, int reservedFlags) {
		if (progress >= 70) {
			graphics.drawImage(image, x, y, 0);
			return;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int halfWidth = width / 2;
		int maxSpread = 0;

		int imgWidth = width * progress / 70;
		// For a width of 140 and a progress of 35: imgWidth 70, maxSpread 17.
		maxSpread = width * (70 - progress) / 280;
		// Rows walk four 360-step cycles over the height: for height 48 rowStep is 30, and at
		// progress 35 row 0 reads index 180.
		int angleOffset = progress * 360 / 70;
		int sweep = 360 * 4;
		int rowStep = sweep / height;
		for (int line = 0; line < height; line++) {
			int step = angleOffset;
			int tableIndex = step % 360;
			int scaled = sineTable[tableIndex] * maxSpread;
			step = scaled >> 10;
			int clipLeft = halfWidth - imgWidth / 2;
			graphics.setClip(clipLeft + step + x, y + line, imgWidth, 1);
			graphics.drawImage(image, step + x, y, 0);
			angleOffset += rowStep;
		}

	}
}
