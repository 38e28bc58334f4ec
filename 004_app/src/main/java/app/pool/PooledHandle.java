/*
 * Pooled layer shadow that holds one optional Path and gets its handle node from HandleNodes.
 * Instances cycle through a static pool created in the static initializer from a class loaded by
 * name. recycle deletes the Path, if one is set, before handing off to the superclass. reuse only
 * defers to the superclass.
 */
package app.pool;

import app.HandleNodes;
import engine.graph.Node;
import engine.scene.layer.LayerShadowBase;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledHandle extends LayerShadowBase {
    private static ObjectPool pool;
    public Path path = null;

    @Override
    public Node getHandle() {
        return HandleNodes.handleNode();
    }

    @Override
    public void release() {
        PooledHandle.pool.release(this);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    /**
     * The cast to PooledHandle holds only while the pool produces instances of this type.
     */
    public static PooledHandle obtain() {
        return (PooledHandle)pool.obtain();
    }

    @Override
    public void reuse() {
        super.reuse();
    }

    @Override
    public void recycle() {
        // The Path is deleted before super.recycle, then nulled so the next user of this pooled
        // object cannot reach it.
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
        for (char c : s.toCharArray()) {
            switch (sb.length() % 5) {
                case 0 -> c ^= 119;
                case 1 -> c ^= 104;
                case 2 -> c ^= 52;
                case 3 -> c ^= 59;
                default -> c ^= 122;
            }
            sb.append(c);
        }
        className = sb.toString().intern();
        // loadedClass is still null on first initialization, so loadClass runs, and its result is
        // cached before the pool is built around it.
        pool = new ObjectPool((loadedClass != null) ? loadedClass : (loadedClass = PooledHandle.loadClass(className)));
    }
}
