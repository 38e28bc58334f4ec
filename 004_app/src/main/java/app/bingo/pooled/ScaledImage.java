/*
 * Pooled image with a scale factor, owning a slot, two image paths and a Brush effect. Instances
 * come from the class-wide ObjectPool. reuse restores scale to 1.0, and recycle deletes the owned
 * resources, Brush included.
 */
package app.bingo.pooled;

import neat.system.ObjectPool;
import neat.report.ShadowSlot;
import neat.util.tree.Brush;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;

public class ScaledImage extends ShadowBase {

	public ShadowSlot sprite = null;

	public Path image = null;

	public Path overlayImage = null;

	public float scale;

	public Brush effect = null;

	private static String targetClassName;

	private static Class targetClass;

	private static ObjectPool pool;

	static {
		// the pooled class name is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 122; break;
				case 1: key = 3; break;
				case 2: key = 103; break;
				case 3: key = 120; break;
				default: key = 74; break;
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

	static public ScaledImage obtain() {		return (ScaledImage)pool.obtain();	}

	/**
	 * scale goes back to 1.0F rather than the 0.0F default of a new float field.
	 */
	public void reuse() {
		super.reuse();
		scale = 1.0F;
	}

	/**
	 * effect is a Brush and is deleted like the Path and ShadowSlot fields before super.recycle.
	 */
	public void recycle() {
		if (null != sprite) { sprite.delete();	sprite = null;	}
		if (null != image) { image.delete();	image = null;	}
		if (null != overlayImage) { overlayImage.delete();	overlayImage = null;	}
		if (null != effect) { effect.delete();	effect = null;	}
		super.recycle();
	}

	/**
	 * A failed lookup surfaces as NoClassDefFoundError carrying the lookup's message.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
