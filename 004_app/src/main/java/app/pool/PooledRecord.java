/*
 * Pooled layer shadow owning up to eleven ShadowSlot references, with its handle node supplied by
 * RecordNodes. Instances come from a static pool created at class initialization from a class
 * loaded by name, and release returns them there. recycle deletes and clears every slot that is
 * set, then calls the superclass recycle. reuse adds no reset of its own, so the slot fields rely
 * on recycle being the path that clears them.
 */
package app.pool;

import app.RecordNodes;
import engine.graph.Node;
import engine.scene.layer.LayerShadowBase;
import neat.report.ShadowSlot;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledRecord extends LayerShadowBase {
    private static ObjectPool pool;
    /**
     * Each of the eleven slot fields is owned by the record. recycle deletes it when non-null and
     * sets it back to null.
     */
    public ShadowSlot slotX = null;
    public ShadowSlot slotY = null;
    public ShadowSlot slotZLower = null;
    public ShadowSlot slotA = null;
    public ShadowSlot slotB = null;
    public ShadowSlot slotC = null;
    public ShadowSlot slotD = null;
    public ShadowSlot slotE = null;
    public ShadowSlot slotF = null;
    public ShadowSlot slotG = null;
    public ShadowSlot slotH = null;

    @Override
    public Node getHandle() {
        return RecordNodes.recordNode();
    }

    @Override
    public void release() {
        PooledRecord.pool.release(this);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    /**
     * Shares its pool with newShadow; only the declared return type differs.
     */
    public static PooledRecord obtain() {
        return (PooledRecord)pool.obtain();
    }

    @Override
    public void reuse() {
        // Nothing is reset here, so any slot not cleared by an earlier recycle is still set after
        // reuse.
        super.reuse();
    }

    @Override
    public void recycle() {
        // Slots are deleted in the order X, Y, ZLower, A, B, E, F, C, D, G, H rather than
        // declaration order, and each is nulled right after its delete.
        if (this.slotX != null) {
            this.slotX.delete();
            this.slotX = null;
        }
        if (this.slotY != null) {
            this.slotY.delete();
            this.slotY = null;
        }
        if (this.slotZLower != null) {
            this.slotZLower.delete();
            this.slotZLower = null;
        }
        if (this.slotA != null) {
            this.slotA.delete();
            this.slotA = null;
        }
        if (this.slotB != null) {
            this.slotB.delete();
            this.slotB = null;
        }
        if (this.slotE != null) {
            this.slotE.delete();
            this.slotE = null;
        }
        if (this.slotF != null) {
            this.slotF.delete();
            this.slotF = null;
        }
        if (this.slotC != null) {
            this.slotC.delete();
            this.slotC = null;
        }
        if (this.slotD != null) {
            this.slotD.delete();
            this.slotD = null;
        }
        if (this.slotG != null) {
            this.slotG.delete();
            this.slotG = null;
        }
        if (this.slotH != null) {
            this.slotH.delete();
            this.slotH = null;
        }
        // The superclass recycle runs only once every slot has been released.
        super.recycle();
    }

    private static Class loadedClass;
    private static String className;


    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // An Error thrown from the static initializer leaves the class unusable rather than
            // half set up with no pool.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static {
        String s = "";
        StringBuilder sb = new StringBuilder();
        // With five keys, chars at indices 0, 5 and 10 all use the case 0 key.
        for (char c : s.toCharArray()) {
            switch (sb.length() % 5) {
                case 0 -> c ^= 36;
                case 1 -> c ^= 38;
                case 2 -> c ^= 56;
                case 3 -> c ^= 104;
                default -> c ^= 56;
            }
            sb.append(c);
        }
        className = sb.toString().intern();
        pool = new ObjectPool((loadedClass != null) ? loadedClass : (loadedClass = PooledRecord.loadClass(className)));
    }
}
