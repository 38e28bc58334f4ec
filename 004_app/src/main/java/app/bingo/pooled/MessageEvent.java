/*
 * Pooled record for one on-screen message. type selects the kind of message from the TYPE__
 * constants, and the other fields hold position, size, frame timing, flags, numbers and owned
 * image and slot resources. Instances come from the class-wide ObjectPool. reuse returns the
 * fields to start values, and recycle deletes the four owned resources.
 */
package app.bingo.pooled;

import neat.system.ObjectPool;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;

public class MessageEvent extends ShadowBase {

	/**
	 * Type codes for the type field. No constant uses 9, and 0 is both TYPE__INFO_BOX and the
	 * value reuse gives type.
	 */
	public static final int TYPE__INFO_BOX = 0;

	public static final int TYPE__SHOW_BALL_AND_NUMBER = 1;

	public static final int TYPE__SHOW_NEW_CARD = 2;

	public static final int TYPE__WRONG_NUMBER = 3;

	public static final int TYPE__OUTSIDE_CARD = 4;

	public static final int TYPE__BINGO = 5;

	public static final int TYPE__PATTERN = 6;

	public static final int TYPE__SHOW_GAME_OVER = 7;

	public static final int TYPE__SHOW_ICON = 8;

	public static final int TYPE__STAGE_DIALOG = 10;

	public static final int TYPE__MAP_DIALOG = 11;

	public int type;

	public ShadowSlot sprite = null;

	public int originX;

	public int originY;

	public int width;

	public int height;

	public Path image = null;

	/**
	 * Set to 0 here at construction and again in reuse.
	 */
	public int delayFrames = 0;

	public int durationFrames = 0;

	public Path iconImage = null;

	public int fromIndex = 0;

	public int toIndex = 0;

	public boolean isVisible;

	public boolean isFinished;

	public boolean isLooping;

	public boolean isHidden;

	public int ballNumber;

	public int rowIndex;

	public int colIndex;

	public int numberValue;

	public ShadowSlot overlaySprite = null;

	public int cardNumber;

	private static String targetClassName;

	private static Class targetClass;

	private static ObjectPool pool;

	static {
		// the pooled class name is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 119; break;
				case 1: key = 54; break;
				case 2: key = 13; break;
				case 3: key = 54; break;
				default: key = 91; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		targetClassName = new String(chars).intern();
		// The pool is fixed for the life of the class, and every obtain and release below goes
		// through it.
		pool = new ObjectPool(null != targetClass ? targetClass : (targetClass = classForName(targetClassName)));
	}

	public void release() {
		pool.release(this);
	}

	public static ShadowBase newShadow() {
		return (ShadowBase)pool.obtain();
	}

	static public MessageEvent obtain() {		return (MessageEvent)pool.obtain();	}

	/**
	 * Position, size and number fields start at -1 rather than 0, while frame counts, indices and
	 * all four flags go back to 0 or false.
	 */
	public void reuse() {
		super.reuse();
		type = 0;
		originX = -1;
		originY = -1;
		width = -1;
		height = -1;
		delayFrames = 0;
		durationFrames = 0;
		fromIndex = 0;
		toIndex = 0;
		isVisible = false;
		isFinished = false;
		isLooping = false;
		isHidden = false;
		ballNumber = -1;
		rowIndex = -1;
		colIndex = -1;
		numberValue = -1;
		cardNumber = -1;
	}

	/**
	 * Deletes sprite, image, iconImage and overlaySprite, nulling each before the base cleanup.
	 */
	public void recycle() {
		if (null != sprite) { sprite.delete();	sprite = null;	}
		if (null != image) { image.delete();	image = null;	}
		if (null != iconImage) { iconImage.delete();	iconImage = null;	}
		if (null != overlaySprite) { overlaySprite.delete();	overlaySprite = null;	}
		super.recycle();
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
