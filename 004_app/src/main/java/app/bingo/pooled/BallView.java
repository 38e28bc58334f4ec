/*
 * Pooled wrapper around one image path and one slot, both owned by the instance. A single
 * ObjectPool for the class is built during static initialization. obtain and newShadow take
 * instances from it, release hands this one back, and recycle deletes the owned resources before
 * the base class cleanup runs.
 */
package app.bingo.pooled;

import neat.system.ObjectPool;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;

public class BallView extends ShadowBase {

	public Path image = null;

	public ShadowSlot sprite = null;

	private static String targetClassName;

	private static Class targetClass;

	private static ObjectPool pool;

	static {
		// the pooled class name is stored XOR-encoded
		char[] chars = "".toCharArray();
		// Each character is XORed with one of five keys, chosen by its position modulo 5.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 110; break;
				case 1: key = 46; break;
				case 2: key = 89; break;
				case 3: key = 46; break;
				default: key = 48; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		targetClassName = new String(chars).intern();
		// targetClass has no initializer, so it is still null here and the class is always looked
		// up by name.
		pool = new ObjectPool(null != targetClass ? targetClass : (targetClass = classForName(targetClassName)));
	}

	public void release() {
		pool.release(this);
	}

	public static ShadowBase newShadow() {
		return (ShadowBase)pool.obtain();
	}

	static public BallView obtain() {		return (BallView)pool.obtain();	}

	public void reuse() {
		super.reuse();
	}

	public void recycle() {
		if (null != image) { image.delete();	image = null;	}
		if (null != sprite) { sprite.delete();	sprite = null;	}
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
