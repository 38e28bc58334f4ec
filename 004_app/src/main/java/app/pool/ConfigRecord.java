/*
 * Keeps reusable records holding four ints, six floats and one ShadowSlot, all drawn from one
 * static ObjectPool that is built when the class loads. Callers take an instance with obtain or
 * newShadow and hand it back with release. reuse resets the numbers to fixed defaults, and recycle
 * deletes the held slot before the base class cleanup runs.
 */
package app.pool;

import neat.report.ShadowSlot;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ConfigRecord extends ShadowBase {
    private static ObjectPool pool;
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public ShadowSlot slot;
    public float firstFactor;
    public float secondFactor;
    public float thirdFactor;
    public float fourthFactor;
    public float fifthFactor;
    public float sixthFactor;

    public void release() {
        pool.release(this);
    }

    static {
        String recordClass = decode("");
        // Uses loader when it is already set; otherwise it resolves the class by name, caches it,
        // and passes it to the pool constructor.
        Class clz = ConfigRecord.loader == null ? (loader = loadClass(recordClass)) : ConfigRecord.loader;
        pool = new ObjectPool(clz);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static ConfigRecord obtain() {
        return (ConfigRecord)pool.obtain();
    }

    public void reuse() {
        super.reuse();
        // The defaults differ by field: firstValue is 1000, thirdValue is 3000, the other ints are
        // 0, and every factor is -1 rather than 0. slot is not touched here; recycle clears it.
        firstValue = 1000;
        secondValue = 0;
        thirdValue = 3000;
        fourthValue = 0;
        firstFactor = -1F;
        secondFactor = -1F;
        thirdFactor = -1F;
        fourthFactor = -1F;
        fifthFactor = -1F;
        sixthFactor = -1F;
    }

    public void recycle() {
        // The slot is deleted and nulled before super.recycle, so a recycled record holds no slot.
        if(slot != null) {
            slot.delete();
            slot = null;
        }
        super.recycle();
    }

    public ConfigRecord() {
        slot = null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked, so it is rethrown as the unchecked
            // NoClassDefFoundError, which the static block can pass on without a throws clause.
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
                    key = 4;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 97;
                    break;
            }
            // The key repeats every five characters. Index 7 uses case 2 because 7 % 5 = 2, so
            // that character is XORed with 83. XOR is its own inverse, so applying the same key
            // again restores the character.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * This field has no initializer, so the value the static block stored earlier is kept rather
     * than reset.
     */
    private static Class loader;
}
