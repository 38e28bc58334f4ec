package unnamed;

/**
 * Shared HUD state: the HUD sprite sheets, the one in use, and the panels that name a frame of it.
 */
public abstract class HudBase {

	public static SpriteSheet[] sprites;

	public static int index;

	public static Panel[] panels;

	protected int viewX;

	protected int viewY;

	/** Left edge of the HUD view. */
	public final int getViewX() {
		return viewX;
	}

	/** Top edge of the HUD view. */
	public final int getViewY() {
		return viewY;
	}

	/**
	 * One HUD element: the frame of the current sprite sheet it shows.
	 */
	public static final class Panel {

		public int sprite;

		public Panel(int sprite) {
			this.sprite = sprite;
		}
	}
}
