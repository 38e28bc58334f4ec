/*
 * Keeps pooled HandleRecord subclasses with two ints and one Path, obtained from and returned to
 * one static ObjectPool built at class load. createHandle takes its handle from app.Sounds and
 * reuse resets the ints to 0 and 1000. recycle deletes the path before the base cleanup runs.
 */
package app.pool;

import engine.scene.record.HandleRecord;
import engine.scene.Handle;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class TimerRecord extends HandleRecord {
    private static ObjectPool pool;
    public int firstValue;
    public int secondValue;
    public Path path;

    /**
     * The handle is built by a static factory on app.Sounds.
     */
    public Handle createHandle() {
        return app.Sounds.createTimerHandle();
    }

    public void release() {
        pool.release(this);
    }

    static {
        String recordClass = decode("");
        // Resolves the class only when loader is unset and builds the pool from it.
        Class clz = TimerRecord.loader == null ? (loader = loadClass(recordClass)) : TimerRecord.loader;
        pool = new ObjectPool(clz);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static TimerRecord obtain() {
        return (TimerRecord)pool.obtain();
    }

    public void reuse() {
        // firstValue goes back to 0 and secondValue to 1000. path is not touched here.
        super.reuse();
        firstValue = 0;
        secondValue = 1000;
    }

    public void recycle() {
        // The path is deleted and nulled before super.recycle, and it is skipped when it was never
        // set.
        if(path != null) {
            path.delete();
            path = null;
        }
        super.recycle();
    }

    public TimerRecord() {
        // path starts null, so an early recycle deletes nothing.
        path = null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked lookup failure becomes NoClassDefFoundError, which the static block may
            // throw.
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
                    key = 118;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 55;
                    break;
            }
            // Index 8 uses case 3 because 8 % 5 = 3, so that character is XORed with 122.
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
