/*
 * Pooled pattern display with five positioned image paths, a sprite path, an overlay slot and an
 * index. Instances come from the class-wide ObjectPool. reuse sets index to 0, and recycle deletes
 * all seven owned resources.
 */
package app.bingo.pooled;

import neat.system.ObjectPool;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;

public class PatternView extends ShadowBase {

	public Path topImage = null;

	public Path midImage = null;

	public Path bottomImage = null;

	public Path leftImage = null;

	public Path rightImage = null;

	public int index;

	/**
	 * Typed Path here, unlike the ShadowSlot overlaySprite below it.
	 */
	public Path sprite = null;

	public ShadowSlot overlaySprite = null;

	private static String targetClassName;

	private static Class targetClass;

	private static ObjectPool pool;

	static {
		// the pooled class name is stored XOR-encoded
		char[] chars = "".toCharArray();
		// XORs each character with one of five keys, chosen by position modulo 5.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 127; break;
				case 1: key = 120; break;
				case 2: key = 91; break;
				case 3: key = 111; break;
				default: key = 72; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		targetClassName = new String(chars).intern();
		pool = new ObjectPool(null != targetClass ? targetClass : (targetClass = classForName(targetClassName)));
	}

	public void release() {
		pool.release(this);
	}

	public static ShadowBase newShadow() {
		return (ShadowBase)pool.obtain();
	}

	static public PatternView obtain() {		return (PatternView)pool.obtain();	}

	/**
	 * index is the only field reset; recycle handles the resource fields.
	 */
	public void reuse() {
		super.reuse();
		index = 0;
	}

	/**
	 * Each field is deleted and nulled before super.recycle, so a repeated recycle does not delete
	 * the same resource twice.
	 */
	public void recycle() {
		if (null != topImage) { topImage.delete();	topImage = null;	}
		if (null != midImage) { midImage.delete();	midImage = null;	}
		if (null != bottomImage) { bottomImage.delete();	bottomImage = null;	}
		if (null != leftImage) { leftImage.delete();	leftImage = null;	}
		if (null != rightImage) { rightImage.delete();	rightImage = null;	}
		if (null != sprite) { sprite.delete();	sprite = null;	}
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
