/*
 * Keeps pooled ShadowBase records holding two ShadowSlot references and two ints, shared through
 * one static ObjectPool created at class load. obtain and newShadow return the same pooled object
 * under different static types. reuse sets both ints to -1, and recycle deletes and nulls both
 * slots before calling the base class, so a recycled record holds no slot.
 */
package app.pool;

import neat.report.ShadowSlot;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PairRecord extends ShadowBase {
    private static ObjectPool pool;
    public ShadowSlot firstSlot;
    public ShadowSlot secondSlot;
    public int firstValue;
    public int secondValue;

    public void release() {
        pool.release(this);
    }

    static {
        String recordClass = decode("");
        // Resolves the class only when loader is still null, then builds the pool from it.
        Class clz = PairRecord.loader == null ? (loader = loadClass(recordClass)) : PairRecord.loader;
        pool = new ObjectPool(clz);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static PairRecord obtain() {
        return (PairRecord)pool.obtain();
    }

    public void reuse() {
        super.reuse();
        // Both ints default to -1 rather than 0.
        firstValue = -1;
        secondValue = -1;
    }

    public void recycle() {
        // The slots are deleted before super.recycle runs. The null checks mean a second call
        // deletes nothing.
        if(firstSlot != null) {
            firstSlot.delete();
            firstSlot = null;
        }
        if(secondSlot != null) {
            secondSlot.delete();
            secondSlot = null;
        }
        super.recycle();
    }

    public PairRecord() {
        // Both slots start null, so recycle skips them until they are assigned.
        firstSlot = null;
        secondSlot = null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked lookup failure becomes an unchecked error that the static block can pass
            // on.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XORs each character with a five-step rotating key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 113;
                    break;
            }
            // Index 9 reaches the default case because 9 % 5 = 4, so that character is XORed with
            // 113.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * No initializer, so the value set earlier in the static block is kept.
     */
    private static Class loader;
}
