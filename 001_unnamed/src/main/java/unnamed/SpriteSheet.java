package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image cut into frames. The short table holds four values per frame: x, y, width, height.
 */
public final class SpriteSheet {

	private Image image;

	private short[] frames;

	public final void setup(Image image, short[] frames) {
		this.image = image;
		this.frames = frames;
	}

	/**
	 * Draws frame f with its top-left corner at x, y.
	 */
	public final void draw(Graphics g, int x, int y, int f) {
		int i = f * 4;
		g.drawRegion(image, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], Sprite.TRANS_NONE, x, y,
				Graphics.TOP | Graphics.LEFT);
	}
}
