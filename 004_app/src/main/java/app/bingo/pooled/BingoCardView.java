/*
 * Pooled state for one card display: many optional Path and ShadowSlot resources, a few int
 * counters and a visibility flag. Instances come from a class-wide ObjectPool set up in the static
 * block. reuse restores the counters to fixed start values, and recycle deletes whatever resources
 * were attached before the base class cleans up.
 */
package app.bingo.pooled;

import neat.system.ObjectPool;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;

public class BingoCardView extends ShadowBase {

	public Path titleImage = null;

	public ShadowSlot sprite = null;

	public int state;

	public int phase;

	public int speed;

	public Path cardImage = null;

	public Path numberImage = null;

	public Path markImage = null;

	public Path borderImage = null;

	public Path shadowImage = null;

	public Path highlightImage = null;

	public Path ballImage = null;

	public Path bonusImage = null;

	public ShadowSlot effectSprite = null;

	public int colorIndex;

	public Path iconImage = null;

	public boolean visible;

	public Path footerImage = null;

	public Path hintImage = null;

	/**
	 * Static, so one flag is shared by all instances, and neither reuse nor recycle touches it.
	 */
	public static boolean active;

	private static String targetClassName;

	private static Class targetClass;

	private static ObjectPool pool;

	static {
		// the pooled class name is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 19; break;
				case 1: key = 111; break;
				case 2: key = 54; break;
				case 3: key = 104; break;
				default: key = 9; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		targetClassName = new String(chars).intern();
		// Resolving the name can throw NoClassDefFoundError from classForName, and then the class
		// fails to initialize.
		pool = new ObjectPool(null != targetClass ? targetClass : (targetClass = classForName(targetClassName)));
	}

	public void release() {
		pool.release(this);
	}

	public static ShadowBase newShadow() {
		return (ShadowBase)pool.obtain();
	}

	static public BingoCardView obtain() {		return (BingoCardView)pool.obtain();	}

	/**
	 * Start values are not all zero: speed starts at 75, colorIndex at -1, and visible is cleared.
	 */
	public void reuse() {
		super.reuse();
		state = 0;
		phase = 0;
		speed = 75;
		colorIndex = -1;
		visible = false;
	}

	/**
	 * Each field is deleted and then set to null, so a second recycle skips it instead of deleting
	 * it again.
	 */
	public void recycle() {
		if (null != titleImage) { titleImage.delete();	titleImage = null;	}
		if (null != sprite) { sprite.delete();	sprite = null;	}
		if (null != cardImage) { cardImage.delete();	cardImage = null;	}
		if (null != numberImage) { numberImage.delete();	numberImage = null;	}
		if (null != markImage) { markImage.delete();	markImage = null;	}
		if (null != borderImage) { borderImage.delete();	borderImage = null;	}
		if (null != shadowImage) { shadowImage.delete();	shadowImage = null;	}
		if (null != highlightImage) { highlightImage.delete();	highlightImage = null;	}
		if (null != ballImage) { ballImage.delete();	ballImage = null;	}
		if (null != bonusImage) { bonusImage.delete();	bonusImage = null;	}
		if (null != effectSprite) { effectSprite.delete();	effectSprite = null;	}
		if (null != iconImage) { iconImage.delete();	iconImage = null;	}
		if (null != footerImage) { footerImage.delete();	footerImage = null;	}
		if (null != hintImage) { hintImage.delete();	hintImage = null;	}
		super.recycle();
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the static initializer can call
	 * this without a catch block.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
