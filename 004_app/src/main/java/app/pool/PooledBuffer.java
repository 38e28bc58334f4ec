/*
 * Pooled shadow with three optional ShadowSlot references and a visibility flag. Instances come
 * from and go back to one static pool, which is built at class initialization from a class loaded
 * by name. reuse resets the flag to false. recycle deletes whichever slots are set and then runs
 * the superclass recycle.
 */
package app.pool;

import neat.report.ShadowSlot;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledBuffer extends ShadowBase {
    private static ObjectPool pool;
    /**
     * leftSlot, rightSlot and overlaySlot are owned here: recycle deletes any of them still set,
     * and reuse leaves them alone.
     */
    public ShadowSlot leftSlot = null;
    public ShadowSlot rightSlot = null;
    public boolean visible;
    public ShadowSlot overlaySlot = null;

    @Override
    public void release() {
        PooledBuffer.pool.release(this);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static PooledBuffer obtain() {
        return (PooledBuffer)pool.obtain();
    }

    @Override
    public void reuse() {
        super.reuse();
        // Runs after the superclass reset, so every reused instance starts hidden whatever its
        // last state was.
        this.visible = false;
    }

    @Override
    public void recycle() {
        // Each slot is deleted and then nulled. The pooled object then holds no reference to a
        // deleted slot, and a second recycle deletes nothing twice.
        if (this.leftSlot != null) {
            this.leftSlot.delete();
            this.leftSlot = null;
        }
        if (this.rightSlot != null) {
            this.rightSlot.delete();
            this.rightSlot = null;
        }
        if (this.overlaySlot != null) {
            this.overlaySlot.delete();
            this.overlaySlot = null;
        }
        super.recycle();
    }

    private static Class loadedClass;
    private static String className;


    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError. A missing class then fails the
     * static initializer, and every later use of this class fails too.
     */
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
        // The key index comes from how many chars are already appended: with five appended, the
        // next char uses the case 0 key again.
        for (char c : s.toCharArray()) {
            switch (sb.length() % 5) {
                case 0 -> c ^= 124;
                case 1 -> c ^= 106;
                case 2 -> c ^= 64;
                case 3 -> c ^= 22;
                default -> c ^= 24;
            }
            sb.append(c);
        }
        className = sb.toString().intern();
        pool = new ObjectPool((loadedClass != null) ? loadedClass : (loadedClass = PooledBuffer.loadClass(className)));
    }
}
