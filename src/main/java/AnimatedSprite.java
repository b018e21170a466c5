/*
 * Extends the basic sprite with a shadow and a blinking hint, both cut from the canvas's shadow
 * sheet, plus public health, progress and byte frame sequences that other code fills and reads. A
 * draw paints the shadow first, then the clipped body frame, then the hint, so the body covers the
 * shadow and the hint sits on top. During a render, the shadow and hint move only when the
 * canvas's facingKey is -3 or -4; other values leave them where they last were. Every draw reads
 * phase, gameTick and facingKey from the canvas given to the constructor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AnimatedSprite extends Sprite {

	public byte[] frameSeqA;

	public byte[] frameSeqB;

	public byte[] frameSeqC;

	public byte[] frameSeqD;

	public byte[] frameSeqE;

	public byte[] frameSeqF;

	public byte[] frameSeqG;

	public byte[] frameSeqH;

	public int health;

	public int progress;

	public int maxProgress;

	public int speed;

	public int delay;

	public byte[] frameSeqN;

	public byte[] frameSeqO;

	public byte[] frameSeqP;

	public byte[] frameSeqQ;

	public byte[] frameSeqR;

	protected byte[] frameSeqS;

	protected byte[] frameSeqT;

	protected byte[] frameSeqU;

	private byte[] hintFrames = { 2, 3 };

	public Sprite shadow;

	private Sprite hintSprite;

	private GameCanvas game;

	public AnimatedSprite(Image image, int width, int height, boolean vertical, GameCanvas game) {
		super(image, width, height, vertical);
		this.game = game;
		// Needs game.shadowImage and game.shadowRects set before any AnimatedSprite is
		// built.
		shadow = new Sprite(game.shadowImage, game.shadowRects);
		// Shadow frame 1 is set directly and is never stepped with nextFrame, so the shadow needs
		// no frame map.
		shadow.currentFrame = 1;
		hintSprite = new Sprite(game.shadowImage, game.shadowRects);
		// The hint alternates between shadow frames 2 and 3.
		hintSprite.setFrameMap(hintFrames);
	}

	/**
	 * Writes consecutive values from start: start 4 on a length-3 array gives {4, 5, 6}. Values
	 * past 127 wrap through the byte cast.
	 */
	public static void fillSequence(byte[] sequence, int start) {
		for (int index = 0; index < sequence.length; index++)
			sequence[index] = (byte) (index + start);

	}

	/**
	 * Clamps only from above, so negative steps can take progress below zero.
	 */
	public final void advance(int steps) {
		progress += steps;
		if (progress > maxProgress)
			progress = maxProgress;
	}

	private void drawHint(Graphics graphics) {
		// The hint shows only while the canvas phase is 4. It steps one frame on each gameTick
		// divisible by 3, so with map {2, 3} each frame holds for three tick values.
		if (game.phase == 4) {
			if (game.gameTick % 3 == 0)
				hintSprite.nextFrame();
			// Other facingKey values keep the last position.
			if (game.facingKey == -3)
				hintSprite.setPosition(posX + 5, posY + 10);
			if (game.facingKey == -4)
				hintSprite.setPosition(posX + 12, posY + 10);
			hintSprite.render(graphics);
		}
	}

	public final void render(Graphics graphics) {
		if (visible)
			if (gridMode) {
				// Columns and rows are recomputed from the current image, so a sheet swapped in by
				// setGrid or setStrip is indexed correctly.
				columns = image.getWidth() / frameWidth;
				rows = image.getHeight() / frameHeight;
				int x = 0;
				int y = 0;
				if (!columnMajor) {
					x = currentFrame % columns;
					y = currentFrame / columns;
				} else {
					x = currentFrame / rows;
					y = currentFrame % rows;
				}
				// The shadow goes 6 pixels above the frame's bottom edge and shifts 7 pixels left
				// when facingKey is -4.
				if (game.facingKey == -4)
					shadow.setPosition(posX - 7, posY + frameHeight - 6);
				if (game.facingKey == -3)
					shadow.setPosition(posX, posY + frameHeight - 6);
				shadow.render(graphics);
				graphics.setClip(posX, posY, frameWidth, frameHeight);
				graphics.drawImage(image, posX - x * frameWidth, posY - y * frameHeight, 0);
				drawHint(graphics);
			} else {
				if (game.facingKey == -4)
					shadow.setPosition(posX - 7, posY + frameRects[currentFrame][3] - 6);
				if (game.facingKey == -3)
					shadow.setPosition(posX, posY + frameRects[currentFrame][3] - 6);
				shadow.render(graphics);
				graphics.setClip(posX, posY, frameRects[currentFrame][2], frameRects[currentFrame][3]);
				graphics.drawImage(image, posX - frameRects[currentFrame][0], posY - frameRects[currentFrame][1], 0);
				drawHint(graphics);
			}
	}
}
