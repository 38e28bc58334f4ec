/*
 * Pooled label layer drawn from one static ObjectPool and handed back through release(). reuse()
 * adds timeout = 1000 to the parent's reset of state and mode. recycle() runs the parent's
 * recycle, then deletes and nulls whichever of the five reference fields are set.
 */
package app.pool;

import engine.graph.Node;
import neat.util.tree.Brush;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledLabel extends AbstractPooledSprite {

    public Path fill = null;

    public Brush stroke = null;

    public int timeout;

    public ShadowVertex vertices = null;

    public ConfigRecord cursor = null;

    public PairRecord iterator = null;

    private static Class poolClass;
    private static String poolClassName = decode("").intern();

    /**
     * Static initializers run in text order, so this line sees poolClassName already set and
     * poolClass still null. Moving it above that field would hand null to Class.forName.
     */
    private static ObjectPool pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = loadClass(poolClassName)));

    @Override
    public Node getHandle() {
        // The node comes from app.Nodes on every call; none is stored in this instance.
        return app.Nodes.labelNode();
    }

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
        // Draws from the same pool as obtain(); only the static return type differs.
        return (ShadowBase) pool.obtain();
    }

    /**
     * Obtains an instance from the shared object pool.
     *
     * @return The pooled instance.
     */
    public static PooledLabel obtain() {
        return (PooledLabel) pool.obtain();
    }

    @Override
    public void reuse() {
        super.reuse();
        timeout = 1000;
    }

    @Override
    public void recycle() {
        // Unlike PooledLine, PooledPath, PooledSprite and PooledTextLayout, the parent recycle
        // here runs before the fields are released.
        super.recycle();
        if (fill != null) {
            fill.delete();
            fill = null;
        }
        if (stroke != null) {
            stroke.delete();
            stroke = null;
        }
        if (vertices != null) {
            vertices.delete();
            vertices = null;
        }
        if (cursor != null) {
            cursor.delete();
            cursor = null;
        }
        if (iterator != null) {
            iterator.delete();
            iterator = null;
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, which a static initializer may throw as
            // is; the class then fails to initialize.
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
            // Each position i is XORed with mask(i), so applying the same pass twice restores the
            // input.
            chars[i] = (char) (chars[i] ^ mask(i));
            i++;
        }
        return new String(chars);
    }

    private static int mask(int i) {
        switch (i % 5) {
            case 0:
                return 43;
            case 1:
                return 43;
            case 2:
                return 56;
            case 3:
                return 96;
            default:
                return 122;
        }
    }
}
