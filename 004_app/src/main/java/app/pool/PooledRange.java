/*
 * Pooled shadow holding an optional Path and five int fields that describe a range and a current
 * value. obtain and newShadow draw from one static pool, and release returns this instance to it.
 * reuse gives the ints fixed starting values, and recycle disposes of the Path before the
 * superclass recycle.
 */
package app.pool;

import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledRange extends ShadowBase {
    private static ObjectPool pool;
    public Path path = null;
    /**
     * After reuse, minValue, maxValue and currentValue read -1, while startOffset and endOffset
     * read 0.
     */
    public int minValue;
    public int maxValue;
    public int startOffset;
    public int endOffset;
    public int currentValue;

    @Override
    public void release() {
        PooledRange.pool.release(this);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)PooledRange.pool.obtain();
    }

    public static PooledRange obtain() {
        return (PooledRange)PooledRange.pool.obtain();
    }

    @Override
    public void reuse() {
        super.reuse();
        // These assignments follow super.reuse, so the superclass reset cannot overwrite them.
        this.minValue = -1;
        this.maxValue = -1;
        this.startOffset = 0;
        this.endOffset = 0;
        this.currentValue = -1;
    }

    @Override
    public void recycle() {
        // Deleting and nulling the Path keeps a reused range from pointing at a Path that has
        // already been deleted.
        if (this.path != null) {
            this.path.delete();
            this.path = null;
        }
        super.recycle();
    }

    private static Class loadedClass;
    private static String className;


    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static {
        String s = "";
        StringBuilder sb = new StringBuilder();
        // For example, the fourth char appended (index 3) is XORed with the case 3 key, and the
        // sixth wraps back to case 1.
        for (char c : s.toCharArray()) {
            switch (sb.length() % 5) {
                case 0 -> c ^= 20;
                case 1 -> c ^= 66;
                case 2 -> c ^= 38;
                case 3 -> c ^= 29;
                default -> c ^= 42;
            }
            sb.append(c);
        }
        className = sb.toString().intern();
        PooledRange.pool = new ObjectPool((loadedClass != null) ? loadedClass : (loadedClass = PooledRange.loadClass(className)));
    }
}
