/*
 * Pooled line record drawn from one static ObjectPool and returned through release(). After the
 * parent reset, reuse() marks the endpoints and cap as -1 and kind as 0. recycle() deletes and
 * nulls the fill, stroke and dash references that are set, then hands over to the parent's
 * recycle.
 */
package app.pool;

import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledLine extends ShadowBase {

    public Path fill = null;

    public int startX;

    public int startY;

    public Path stroke = null;

    public ShadowSlot dash = null;

    public int endX;

    public int endY;

    public int cap;

    public int kind;

    private static Class poolClass;
    private static String poolClassName = decode("").intern();

    /**
     * poolClass is still null here, so loadClass runs once with the name set just above.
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
        return (ShadowBase) pool.obtain();
    }

    /**
     * Obtains an instance from the shared object pool.
     *
     * @return The pooled instance.
     */
    public static PooledLine obtain() {
        return (PooledLine) pool.obtain();
    }

    @Override
    public void reuse() {
        super.reuse();
        // Using -1 rather than 0 keeps a reused line from carrying the previous endpoints and cap;
        // kind alone is reset to 0.
        startX = -1;
        startY = -1;
        endX = -1;
        endY = -1;
        cap = -1;
        kind = 0;
    }

    @Override
    public void recycle() {
        // Each reference is released only when set and is nulled afterwards, so a second recycle
        // finds nothing to delete.
        if (this.fill != null) {
            fill.delete();
            fill = null;
        }
        if (this.stroke != null) {
            stroke.delete();
            stroke = null;
        }
        if (this.dash != null) {
            dash.delete();
            dash = null;
        }
        // The parent recycle comes last here, after this class's fields are released.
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
        // The key repeats every five positions: index 6 gives 6 % 5 = 1 and so 126.
        switch (i % 5) {
            case 0:
                return 99;
            case 1:
                return 126;
            case 2:
                return 48;
            case 3:
                return 12;
            default:
                return 4;
        }
    }
}
