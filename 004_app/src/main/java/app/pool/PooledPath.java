/*
 * Pooled path record drawn from one static ObjectPool and returned through release(). It holds
 * eleven deletable references, one ShadowSlot and ten Path fields, plus four indices. After the
 * parent reset, reuse() sets all four indices to -1. recycle() deletes and nulls each set
 * reference in declaration order before calling the parent's recycle.
 */
package app.pool;

import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledPath extends ShadowBase {

    public ShadowSlot bounds = null;

    public Path path = null;

    public Path shader = null;

    public Path mask = null;

    public Path clipPath = null;

    public Path paint = null;

    public Path matrix = null;

    public Path pen = null;

    public Path brush = null;

    public Path font = null;

    public Path cache = null;

    /**
     * startIndex, endIndex, lastIndex and markerIndex are each -1 after reuse, not 0.
     */
    public int startIndex;

    public int endIndex;

    public int lastIndex;

    public int markerIndex;

    private static Class poolClass;
    private static String poolClassName = decode("").intern();

    /**
     * Built after poolClassName because static fields initialize in text order; poolClass is still
     * null, so loadClass runs.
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
        // Same pool as obtain(); the ShadowBase return type lets callers treat the instance as the
        // base type.
        return (ShadowBase) pool.obtain();
    }

    /**
     * Obtains an instance from the shared object pool.
     *
     * @return The pooled instance.
     */
    public static PooledPath obtain() {
        return (PooledPath) pool.obtain();
    }

    @Override
    public void reuse() {
        super.reuse();
        startIndex = -1;
        endIndex = -1;
        lastIndex = -1;
        markerIndex = -1;
    }

    @Override
    public void recycle() {
        // bounds is the only ShadowSlot here; the remaining ten checks release Path fields the
        // same way.
        if (this.bounds != null) {
            bounds.delete();
            bounds = null;
        }
        if (this.path != null) {
            path.delete();
            path = null;
        }
        if (this.shader != null) {
            shader.delete();
            shader = null;
        }
        if (this.mask != null) {
            mask.delete();
            mask = null;
        }
        if (this.clipPath != null) {
            clipPath.delete();
            clipPath = null;
        }
        if (this.paint != null) {
            paint.delete();
            paint = null;
        }
        if (this.matrix != null) {
            matrix.delete();
            matrix = null;
        }
        if (this.pen != null) {
            pen.delete();
            pen = null;
        }
        if (this.brush != null) {
            brush.delete();
            brush = null;
        }
        if (this.font != null) {
            font.delete();
            font = null;
        }
        if (this.cache != null) {
            cache.delete();
            cache = null;
        }
        // Runs after all eleven fields are deleted and nulled.
        super.recycle();
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // An Error passes unwrapped out of a static initializer, so a missing class makes
            // PooledPath fail to initialize and leaves its pool unusable.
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
            chars[i] = (char) (chars[i] ^ maskAt(i));
            i++;
        }
        while (i < chars.length) {
            // maskAt(i) depends only on i % 5, so the key repeats every five characters.
            chars[i] = (char) (chars[i] ^ maskAt(i));
            i++;
        }
        return new String(chars);
    }

    private static int maskAt(int i) {
        // Worked case: maskAt(9) takes 9 % 5 = 4, the default branch, and returns 126.
        switch (i % 5) {
            case 0:
                return 54;
            case 1:
                return 83;
            case 2:
                return 113;
            case 3:
                return 113;
            default:
                return 126;
        }
    }
}
