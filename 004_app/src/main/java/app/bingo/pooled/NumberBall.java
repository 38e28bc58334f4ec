/*
 * Pooled ball display holding several owned image paths, an effect slot, an origin and a frame
 * counter. Instances come from a class-wide ObjectPool set up in the static block. reuse zeroes
 * origin and frame, and recycle deletes the owned resources.
 */
package app.bingo.pooled;

import neat.system.ObjectPool;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;

public class NumberBall extends ShadowBase {

	public Path image = null;

	/**
	 * Typed Path rather than ShadowSlot in this class, and deleted with the other paths in
	 * recycle.
	 */
	public Path sprite = null;

	public Path numberImage = null;

	public Path shadowImage = null;

	public Path glowImage = null;

	public int originX;

	public int originY;

	public int frame;

	public Path effectImage = null;

	public ShadowSlot effectSprite = null;

	private static String targetClassName;

	private static Class targetClass;

	private static ObjectPool pool;

	static {
		// the pooled class name is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 56; break;
				case 1: key = 69; break;
				case 2: key = 127; break;
				case 3: key = 14; break;
				default: key = 60; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		targetClassName = new String(chars).intern();
		// Always resolves the class by name, since targetClass is still null during static
		// initialization.
		pool = new ObjectPool(null != targetClass ? targetClass : (targetClass = classForName(targetClassName)));
	}

	public void release() {
		pool.release(this);
	}

	public static ShadowBase newShadow() {
		return (ShadowBase)pool.obtain();
	}

	static public NumberBall obtain() {		return (NumberBall)pool.obtain();	}

	/**
	 * Only originX, originY and frame are reset; recycle clears the resource fields instead.
	 */
	public void reuse() {
		super.reuse();
		originX = 0;
		originY = 0;
		frame = 0;
	}

	/**
	 * Six Path fields and one ShadowSlot are deleted and nulled before super.recycle.
	 */
	public void recycle() {
		if (null != image) { image.delete();	image = null;	}
		if (null != sprite) { sprite.delete();	sprite = null;	}
		if (null != numberImage) { numberImage.delete();	numberImage = null;	}
		if (null != shadowImage) { shadowImage.delete();	shadowImage = null;	}
		if (null != glowImage) { glowImage.delete();	glowImage = null;	}
		if (null != effectImage) { effectImage.delete();	effectImage = null;	}
		if (null != effectSprite) { effectSprite.delete();	effectSprite = null;	}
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
