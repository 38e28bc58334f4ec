/*
 * Pooled sprite record drawn from one static ObjectPool and returned through release(). After the
 * parent reset, reuse() places a sprite on layer 9 with zero offsets, rotation and alpha, and
 * index -1. recycle() deletes and nulls whichever of fill, stroke, transform, clip and bounds are
 * set, then calls the parent's recycle.
 */
package app.pool;

import engine.geom.shape.Geometry;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledSprite extends ShadowBase {

    public int layer;

    public int offsetX;

    public int offsetY;

    public int rotation;

    public int alpha;

    public Path fill = null;

    public ShadowSlot stroke = null;

    /**
     * index is the one int field that reuse() sets to -1; layer gets 9 and the rest get 0.
     */
    public int index;

    public Geometry transform = null;

    public Geometry clip = null;

    public ShadowHolder bounds = null;

    private static Class poolClass;
    private static String poolClassName = decode("").intern();

    /**
     * Static fields initialize in text order, so poolClassName is set when this runs and poolClass
     * is still null.
     */
    private static ObjectPool pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = loadClass(poolClassName)));

    @Override
    public void release() {
        pool.release(this);
    }

    /**
     * Obtains an instance from the shared object pool.
     *
     * @return The pooled instance.
     */
    public static ShadowBase newShadow() {
        // Returns the same kind of instance as obtain(), cast to ShadowBase.
        return (ShadowBase) pool.obtain();
    }

    /**
     * Obtains an instance from the shared object pool.
     *
     * @return The pooled instance.
     */
    public static PooledSprite obtain() {
        return (PooledSprite) pool.obtain();
    }

    @Override
    public void reuse() {
        super.reuse();
        layer = 9;
        offsetX = 0;
        offsetY = 0;
        rotation = 0;
        alpha = 0;
        index = -1;
    }

    @Override
    public void recycle() {
        if (this.fill != null) {
            fill.delete();
            fill = null;
        }
        if (this.stroke != null) {
            stroke.delete();
            stroke = null;
        }
        // transform and clip are Geometry values and bounds is a ShadowHolder; each is released
        // the same way as the Path and ShadowSlot above.
        if (this.transform != null) {
            transform.delete();
            transform = null;
        }
        if (this.clip != null) {
            clip.delete();
            clip = null;
        }
        if (this.bounds != null) {
            bounds.delete();
            bounds = null;
        }
        // Called only after the five fields are released.
        super.recycle();
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Removes the XOR mask from an encoded string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        // A string of at most one character has its first character unmasked before any length check.
        if (chars.length <= 1) {
            chars[i] = (char) (chars[i] ^ mask(i));
            i++;
        }
        while (i < chars.length) {
            chars[i] = (char) (chars[i] ^ mask(i));
            i++;
        }
        return new String(chars);
    }

    private static int mask(int i) {
        // The key repeats every five positions: mask(5) gives 5 % 5 = 0 and returns 111.
        switch (i % 5) {
            case 0:
                return 111;
            case 1:
                return 120;
            case 2:
                return 92;
            case 3:
                return 79;
            default:
                return 115;
        }
    }
}
