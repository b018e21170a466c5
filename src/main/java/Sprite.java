/*
 * Draws one frame of a sheet image at posX, posY. The frame is picked either by grid cell or by a
 * rectangle {x, y, width, height} in the sheet. A draw clips the Graphics to the frame's size and
 * offsets the whole image so the chosen area lands at the position. The frame map turns a step
 * index into a frame number. Only the grid constructor builds a map, so a sprite made from
 * rectangles needs setFrameMap before setFrame or nextFrame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

	Image image = null;

	public int frameWidth = 0;

	public int frameHeight = 0;

	public int posX = 0;

	public int posY = 0;

	private byte[] frameMap = null;

	protected int frameCursor = 0;

	protected int currentFrame = 0;

	protected int columns = 0;

	protected int rows = 0;

	protected boolean visible = true;

	protected boolean columnMajor;

	protected boolean gridMode;

	protected int[][] frameRects;

	protected boolean headingRight;

	public Sprite(Image image, int width, int height, boolean vertical) {
		this.image = image;
		frameWidth = width;
		frameHeight = height;
		columns = image.getWidth() / width;
		rows = image.getHeight() / height;
		columnMajor = vertical;
		gridMode = true;
		// Identity map: entry i shows cell i.
		frameMap = new byte[columns * rows];
		for (int i = 0; i < frameMap.length; i++)
			frameMap[i] = (byte) i;

	}

	public Sprite(Image image, int rects[][]) {
		this.image = image;
		frameRects = rects;
		gridMode = false;
	}

	/**
	 * Unlike the constructor, this leaves columns, rows and the frame map unchanged; render
	 * recomputes columns and rows itself.
	 */
	public final void setGrid(Image image, int width, int height, boolean vertical) {
		this.image = image;
		columnMajor = vertical;
		gridMode = true;
		frameWidth = width;
		frameHeight = height;
	}

	/**
	 * Cell size comes from dividing the image: a 96 by 32 image with 3 columns and 2 rows gives 32
	 * by 16 cells.
	 */
	public final void setStrip(Image image, int columnCount, int rowCount, boolean vertical) {
		this.image = image;
		columnMajor = vertical;
		gridMode = true;
		frameWidth = image.getWidth() / columnCount;
		frameHeight = image.getHeight() / rowCount;
	}

	public final void setFrameRects(Image image, int rects[][]) {
		this.image = image;
		frameRects = rects;
		gridMode = false;
	}

	public final void move(int deltaX, int deltaY) {
		posX += deltaX;
		posY += deltaY;
	}

	public final void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public final void setFrameMap(byte[] frames) {
		frameMap = frames;
	}

	/**
	 * Indexes at or beyond the map length are ignored; a negative index is not checked.
	 */
	public final void setFrame(int index) {
		if (index < frameMap.length)
			currentFrame = frameMap[index];
	}

	public final int getCurrentFrame() {
		return currentFrame;
	}

	/**
	 * Takes the entry at the cursor and advances it, wrapping to entry 0 once past the end, so map
	 * {2, 3} yields 2, 3, 2, 3.
	 */
	public final void nextFrame() {
		if (frameCursor < frameMap.length) {
			currentFrame = frameMap[frameCursor];
			frameCursor++;
		} else {
			frameCursor = 0;
			currentFrame = frameMap[frameCursor];
			frameCursor++;
		}
	}

	public void render(Graphics graphics) {
		if (visible)
			if (gridMode) {
				columns = image.getWidth() / frameWidth;
				rows = image.getHeight() / frameHeight;
				int x = 0;
				int y = 0;
				// Row-major with 5 columns puts frame 7 at column 2, row 1; column-major with 4
				// rows puts frame 9 at column 2, row 1.
				if (!columnMajor) {
					x = currentFrame % columns;
					y = currentFrame / columns;
				} else {
					x = currentFrame / rows;
					y = currentFrame % rows;
				}
				graphics.setClip(posX, posY, frameWidth, frameHeight);
				graphics.drawImage(image, posX - x * frameWidth, posY - y * frameHeight, 0);
			} else {
				graphics.setClip(posX, posY, frameRects[currentFrame][2], frameRects[currentFrame][3]);
				graphics.drawImage(image, posX - frameRects[currentFrame][0], posY - frameRects[currentFrame][1], 0);
			}
	}
}
