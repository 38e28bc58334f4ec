/*
 * Keeps a static pool of instances of a class that is loaded by name when this class initializes.
 * obtain and newShadow both take an instance from that pool, and release hands this one back.
 * reuse and recycle add nothing to the superclass.
 */
package app.pool;

import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledBase extends BaseShadow {
    private static ObjectPool pool;

    @Override
    public void release() {
        PooledBase.pool.release(this);
    }

    /**
     * Draws from the same pool as obtain but returns it as ShadowBase. The cast fails with
     * ClassCastException if the pool yields another type.
     */
    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static PooledBase obtain() {
        return (PooledBase)pool.obtain();
    }

    @Override
    public void reuse() {
        super.reuse();
    }

    @Override
    public void recycle() {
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
        // Builds the class name by XORing each char with one of five keys, chosen by output length
        // modulo 5, so index 7 uses the case 2 key. The pool is built only after loadClass
        // succeeds.
        String s = "";
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (sb.length() % 5) {
                case 0 -> c ^= 2;
                case 1 -> c ^= 78;
                case 2 -> c ^= 89;
                case 3 -> c ^= 87;
                default -> c ^= 109;
            }
            sb.append(c);
        }
        className = sb.toString().intern();
        pool = new ObjectPool((loadedClass != null) ? loadedClass : (loadedClass = PooledBase.loadClass(className)));
    }
}
