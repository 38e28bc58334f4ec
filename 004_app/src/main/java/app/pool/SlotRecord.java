/*
 * Keeps pooled ShadowBase records holding two Path and two ShadowSlot references, drawn from and
 * returned to one static ObjectPool built at class load. The record has no numbers to reset, so
 * reuse only calls the base class. recycle first deletes and nulls each path and slot it holds,
 * then calls the base cleanup.
 */
package app.pool;

import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class SlotRecord extends ShadowBase {
    private static ObjectPool pool;
    public Path firstPath;
    public Path secondPath;
    public ShadowSlot firstSlot;
    public ShadowSlot secondSlot;

    public void release() {
        pool.release(this);
    }

    static {
        String recordClass = decode("");
        // Resolves the class only when loader is unset and keeps it for the pool constructor.
        Class clz = SlotRecord.loader == null ? (loader = loadClass(recordClass)) : SlotRecord.loader;
        pool = new ObjectPool(clz);
    }

    /**
     * Returns the same kind of pooled instance as obtain, typed as the base class.
     */
    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static SlotRecord obtain() {
        return (SlotRecord)pool.obtain();
    }

    public void reuse() {
        // This class has no fields that need defaults, so only the base reset runs.
        super.reuse();
    }

    public void recycle() {
        // Paths are released before slots, each one skipped when null, and the base recycle runs
        // last.
        if(firstPath != null) {
            firstPath.delete();
            firstPath = null;
        }
        if(secondPath != null) {
            secondPath.delete();
            secondPath = null;
        }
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

    public SlotRecord() {
        // All four references start null, so a recycle before any assignment deletes nothing.
        firstPath = null;
        secondPath = null;
        firstSlot = null;
        secondSlot = null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError, which
            // the static initializer may throw.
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
                    key = 24;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 6;
                    break;
            }
            // Index 2 uses case 2, so that character is XORed with 32. Index 7 gets the same key
            // because 7 % 5 = 2.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * No initializer, so the value the static block stored earlier is not reset.
     */
    private static Class loader;
}
