/*
 * Keeps pooled NodeRecord subclasses that carry five Path references and five ints, all taken from
 * and returned to one static ObjectPool set up at class load. obtain and newShadow return the same
 * pooled object under different static types. createHandle asks app.Geometry for a new node, reuse
 * restores the int defaults, and recycle deletes every non-null path after the base class has done
 * its own recycling.
 */
package app.pool;

import engine.scene.record.NodeRecord;
import engine.graph.Node;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class IndexRecord extends NodeRecord {
    /**
     * One pool serves every instance. It is created once, in the static block, from the Class
     * object held in loader.
     */
    private static ObjectPool pool;
    public Path firstPath;
    public Path secondPath;
    public Path thirdPath;
    public Path fourthPath;
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public int fifthValue;
    public Path fifthPath;

    /**
     * The node comes from a static factory on app.Geometry, not from a constructor here.
     */
    public Node createHandle() {
        return app.Geometry.createIndexNode();
    }

    public void release() {
        pool.release(this);
    }

    static {
        String recordClass = decode("");
        // Resolves the class only when loader is unset and keeps the result for the pool
        // constructor.
        Class clz = IndexRecord.loader == null ? (loader = loadClass(recordClass)) : IndexRecord.loader;
        pool = new ObjectPool(clz);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static IndexRecord obtain() {
        return (IndexRecord)pool.obtain();
    }

    public void reuse() {
        // super.reuse runs first, so the base state is reset before these fields. fifthValue
        // starts at -1 while the other ints start at 0.
        super.reuse();
        firstValue = 0;
        secondValue = 0;
        thirdValue = 0;
        fourthValue = 0;
        fifthValue = -1;
    }

    public void recycle() {
        // Here the base recycle runs before the paths are deleted. Each path is checked for null
        // because any of them may never have been assigned.
        super.recycle();
        if(firstPath != null) {
            firstPath.delete();
            firstPath = null;
        }
        if(secondPath != null) {
            secondPath.delete();
            secondPath = null;
        }
        if(thirdPath != null) {
            thirdPath.delete();
            thirdPath = null;
        }
        if(fourthPath != null) {
            fourthPath.delete();
            fourthPath = null;
        }
        if(fifthPath != null) {
            fifthPath.delete();
            fifthPath = null;
        }
    }

    public IndexRecord() {
        // Every path starts null, so recycle's null checks skip any path that was never set.
        firstPath = null;
        secondPath = null;
        thirdPath = null;
        fourthPath = null;
        fifthPath = null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked lookup failure becomes an unchecked error so the static block can let it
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
                    key = 22;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 30;
                    break;
            }
            // Index 3 uses case 3 because 3 % 5 = 3, so that character is XORed with 72. Index 5
            // wraps back to key 22.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // intern returns the canonical shared copy of the resulting string.
        return new String(chars).intern();
    }

    /**
     * No initializer, so the value the static block assigned earlier stays in place.
     */
    private static Class loader;
}
