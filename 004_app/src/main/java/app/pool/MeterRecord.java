/*
 * Keeps pooled HandleRecord subclasses holding two ints and four floats, served from one static
 * ObjectPool set up at class load. createHandle asks app.Sprites for the handle and reuse restores
 * fixed defaults. recycle only calls the base class, because this record owns no deletable
 * objects.
 */
package app.pool;

import engine.scene.record.HandleRecord;
import engine.scene.Handle;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class MeterRecord extends HandleRecord {
    private static ObjectPool pool;
    public int firstValue;
    public int secondValue;
    public float firstFactor;
    public float secondFactor;
    public float thirdFactor;
    public float fourthFactor;

    /**
     * The handle is built by a static factory on app.Sprites.
     */
    public Handle createHandle() {
        return app.Sprites.createMeterHandle();
    }

    public void release() {
        pool.release(this);
    }

    static {
        String recordClass = decode("");
        // Resolves the class only when loader is unset and passes it to the pool constructor.
        Class clz = MeterRecord.loader == null ? (loader = loadClass(recordClass)) : MeterRecord.loader;
        pool = new ObjectPool(clz);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static MeterRecord obtain() {
        return (MeterRecord)pool.obtain();
    }

    public void reuse() {
        // firstValue restarts at 500 and fourthFactor at 1, while the remaining int and floats go
        // to 0.
        super.reuse();
        firstValue = 500;
        secondValue = 0;
        firstFactor = 0.0F;
        secondFactor = 0.0F;
        thirdFactor = 0.0F;
        fourthFactor = 1.0F;
    }

    public void recycle() {
        // There is nothing of its own to delete, so the override just calls the base recycle.
        super.recycle();
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked lookup failure is turned into an unchecked error so the static block can
            // let it pass.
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
                    key = 84;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 18;
                    break;
            }
            // Index 6 uses case 1 because 6 % 5 = 1, so that character is XORed with 45.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * No initializer, so the value the static block assigned earlier stays in place.
     */
    private static Class loader;
}
