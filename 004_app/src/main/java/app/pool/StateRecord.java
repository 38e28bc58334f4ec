/*
 * Keeps pooled ShadowBase records that own three ShadowSlot and two Path references plus four ints
 * and two flags, all through one static ObjectPool created at class load. reuse sets the numbers
 * to 0 and the flags to false. recycle deletes every owned slot and path in declaration order and
 * then calls the base cleanup. The reference fields are nulled in the constructor and in recycle,
 * never in reuse.
 */
package app.pool;

import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class StateRecord extends ShadowBase {
    /**
     * Shared by all instances and created once, in the static block.
     */
    private static ObjectPool pool;
    public ShadowSlot firstSlot;
    public ShadowSlot secondSlot;
    public Path firstPath;
    public Path secondPath;
    public ShadowSlot thirdSlot;
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public boolean firstFlag;
    public boolean secondFlag;

    public void release() {
        pool.release(this);
    }

    static {
        String recordClass = decode("");
        // Resolves the class only when loader is still null, then passes it to the pool
        // constructor.
        Class clz = StateRecord.loader == null ? (loader = loadClass(recordClass)) : StateRecord.loader;
        pool = new ObjectPool(clz);
    }

    /**
     * Returns the same kind of pooled instance as obtain, typed as ShadowBase.
     */
    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static StateRecord obtain() {
        return (StateRecord)pool.obtain();
    }

    public void reuse() {
        // super.reuse runs before these fields are reset. Every int returns to 0 and both flags to
        // false.
        super.reuse();
        firstValue = 0;
        secondValue = 0;
        thirdValue = 0;
        fourthValue = 0;
        firstFlag = false;
        secondFlag = false;
    }

    public void recycle() {
        // Each reference is deleted only when it is set and is then nulled. This happens before
        // super.recycle, so the base cleanup runs after the owned objects are gone.
        if(firstSlot != null) {
            firstSlot.delete();
            firstSlot = null;
        }
        if(secondSlot != null) {
            secondSlot.delete();
            secondSlot = null;
        }
        if(firstPath != null) {
            firstPath.delete();
            firstPath = null;
        }
        if(secondPath != null) {
            secondPath.delete();
            secondPath = null;
        }
        if(thirdSlot != null) {
            thirdSlot.delete();
            thirdSlot = null;
        }
        super.recycle();
    }

    public StateRecord() {
        // All five references start null, so recycle's checks skip any that were never assigned.
        firstSlot = null;
        secondSlot = null;
        firstPath = null;
        secondPath = null;
        thirdSlot = null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked lookup failure is rethrown unchecked so the static block can let it
            // pass.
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
                    key = 96;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 15;
                    break;
            }
            // Index 10 wraps to case 0 because 10 % 5 = 0, so that character is XORed with 96.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // intern returns the canonical shared copy of the resulting string.
        return new String(chars).intern();
    }

    /**
     * No initializer, so the value set earlier in the static block is kept.
     */
    private static Class loader;
}
