/*
 * Pooled layer shadow carrying 44 owned references, 11 Paths and 33 ShadowSlots, plus four ints
 * that reuse sets to fixed values. Its handle node is fetched from TableNodes on each call.
 * Instances are drawn from and returned to a static pool that the static initializer builds from a
 * class loaded by name. recycle walks every reference in declaration order, deleting and nulling
 * each non-null one, and only then calls the superclass recycle. reuse first lets the superclass
 * reset, then writes the ints.
 */
package app.pool;

import app.TableNodes;
import engine.graph.Node;
import engine.scene.layer.LayerShadowBase;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledTable extends LayerShadowBase {
    private static ObjectPool pool;
    /**
     * Every Path and ShadowSlot field starts null and is deleted and cleared by recycle. None is
     * reset by reuse.
     */
    public Path pathX = null;
    /**
     * reuse sets rowCount to 9, while columnCount, pageIndex and pageSize go to 0.
     */
    public int rowCount;
    /**
     * Path and ShadowSlot fields are interleaved in declaration order, and recycle handles them in
     * exactly that order.
     */
    public ShadowSlot slotZLower = null;
    public ShadowSlot slotA = null;
    public ShadowSlot slotB = null;
    public ShadowSlot slotC = null;
    public ShadowSlot slotD = null;
    public ShadowSlot slotE = null;
    public ShadowSlot slotF = null;
    public ShadowSlot slotG = null;
    public ShadowSlot slotH = null;
    public ShadowSlot slotI = null;
    public ShadowSlot slotJ = null;
    public Path pathK = null;
    public ShadowSlot slotL = null;
    public Path pathM = null;
    public ShadowSlot slotN = null;
    public Path pathO = null;
    public ShadowSlot slotP = null;
    public Path pathQ = null;
    public ShadowSlot slotR = null;
    public Path pathS = null;
    public ShadowSlot slotT = null;
    public Path pathU = null;
    public Path pathV = null;
    public ShadowSlot slotW = null;
    public ShadowSlot slotX = null;
    public Path pathY = null;
    public ShadowSlot slotZ = null;
    public ShadowSlot slotAb = null;
    public ShadowSlot slotBb = null;
    public ShadowSlot slotCb = null;
    public Path pathDb = null;
    public ShadowSlot slotEb = null;
    public ShadowSlot slotFb = null;
    public Path pathGb = null;
    public ShadowSlot slotHb = null;
    public ShadowSlot slotIb = null;
    public ShadowSlot slotJb = null;
    public ShadowSlot slotKb = null;
    public ShadowSlot slotLb = null;
    public ShadowSlot slotMb = null;
    public ShadowSlot slotNb = null;
    /**
     * One of the four ints; all are written only in reuse among the methods shown here.
     */
    public int columnCount;
    public ShadowSlot slotPb = null;
    public int pageIndex;
    public ShadowSlot slotRb = null;
    public int pageSize;

    @Override
    public Node getHandle() {
        // Returns the node from TableNodes.tableNode() on each call instead of keeping it.
        return TableNodes.tableNode();
    }

    @Override
    public void release() {
        // Hands this instance back to the shared pool. Callers should not use it afterwards, since
        // a later obtain may give it to someone else.
        PooledTable.pool.release(this);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static PooledTable obtain() {
        // The cast assumes the class loaded by name produces PooledTable instances; otherwise it
        // throws ClassCastException.
        return (PooledTable)pool.obtain();
    }

    @Override
    public void reuse() {
        // The superclass reset runs before these writes, so the values below are the ones a reused
        // table starts with.
        super.reuse();
        // A reused table reports 9 rows even before any other setup, unlike the other counters,
        // which start at 0.
        this.rowCount = 9;
        this.columnCount = 0;
        this.pageIndex = 0;
        this.pageSize = 0;
    }

    @Override
    public void recycle() {
        // Each null check skips references never set, and each delete is followed by nulling, so
        // calling recycle again deletes nothing twice.
        if (this.pathX != null) {
            this.pathX.delete();
            this.pathX = null;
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
        if (this.slotC != null) {
            this.slotC.delete();
            this.slotC = null;
        }
        if (this.slotD != null) {
            this.slotD.delete();
            this.slotD = null;
        }
        if (this.slotE != null) {
            this.slotE.delete();
            this.slotE = null;
        }
        if (this.slotF != null) {
            this.slotF.delete();
            this.slotF = null;
        }
        if (this.slotG != null) {
            this.slotG.delete();
            this.slotG = null;
        }
        if (this.slotH != null) {
            this.slotH.delete();
            this.slotH = null;
        }
        if (this.slotI != null) {
            this.slotI.delete();
            this.slotI = null;
        }
        if (this.slotJ != null) {
            this.slotJ.delete();
            this.slotJ = null;
        }
        // Path fields are released the same way as the slots around them: delete, then null.
        if (this.pathK != null) {
            this.pathK.delete();
            this.pathK = null;
        }
        if (this.slotL != null) {
            this.slotL.delete();
            this.slotL = null;
        }
        if (this.pathM != null) {
            this.pathM.delete();
            this.pathM = null;
        }
        if (this.slotN != null) {
            this.slotN.delete();
            this.slotN = null;
        }
        if (this.pathO != null) {
            this.pathO.delete();
            this.pathO = null;
        }
        if (this.slotP != null) {
            this.slotP.delete();
            this.slotP = null;
        }
        if (this.pathQ != null) {
            this.pathQ.delete();
            this.pathQ = null;
        }
        if (this.slotR != null) {
            this.slotR.delete();
            this.slotR = null;
        }
        if (this.pathS != null) {
            this.pathS.delete();
            this.pathS = null;
        }
        if (this.slotT != null) {
            this.slotT.delete();
            this.slotT = null;
        }
        if (this.pathU != null) {
            this.pathU.delete();
            this.pathU = null;
        }
        // pathU and pathV sit next to each other but are checked and deleted independently.
        if (this.pathV != null) {
            this.pathV.delete();
            this.pathV = null;
        }
        if (this.slotW != null) {
            this.slotW.delete();
            this.slotW = null;
        }
        if (this.slotX != null) {
            this.slotX.delete();
            this.slotX = null;
        }
        if (this.pathY != null) {
            this.pathY.delete();
            this.pathY = null;
        }
        if (this.slotZ != null) {
            this.slotZ.delete();
            this.slotZ = null;
        }
        if (this.slotAb != null) {
            this.slotAb.delete();
            this.slotAb = null;
        }
        if (this.slotBb != null) {
            this.slotBb.delete();
            this.slotBb = null;
        }
        if (this.slotCb != null) {
            this.slotCb.delete();
            this.slotCb = null;
        }
        // pathDb and pathGb are the last two Paths. The rest of the sequence is slots only.
        if (this.pathDb != null) {
            this.pathDb.delete();
            this.pathDb = null;
        }
        if (this.slotEb != null) {
            this.slotEb.delete();
            this.slotEb = null;
        }
        if (this.slotFb != null) {
            this.slotFb.delete();
            this.slotFb = null;
        }
        if (this.pathGb != null) {
            this.pathGb.delete();
            this.pathGb = null;
        }
        if (this.slotHb != null) {
            this.slotHb.delete();
            this.slotHb = null;
        }
        if (this.slotIb != null) {
            this.slotIb.delete();
            this.slotIb = null;
        }
        if (this.slotJb != null) {
            this.slotJb.delete();
            this.slotJb = null;
        }
        if (this.slotKb != null) {
            this.slotKb.delete();
            this.slotKb = null;
        }
        if (this.slotLb != null) {
            this.slotLb.delete();
            this.slotLb = null;
        }
        if (this.slotMb != null) {
            this.slotMb.delete();
            this.slotMb = null;
        }
        if (this.slotNb != null) {
            this.slotNb.delete();
            this.slotNb = null;
        }
        // slotPb and slotRb are the final two references, declared between the int fields
        // columnCount, pageIndex and pageSize.
        if (this.slotPb != null) {
            this.slotPb.delete();
            this.slotPb = null;
        }
        if (this.slotRb != null) {
            this.slotRb.delete();
            this.slotRb = null;
        }
        // Runs only after all 44 references have been released and nulled.
        super.recycle();
    }

    private static Class loadedClass;
    private static String className;


    /**
     * Used once by the static initializer. A missing class surfaces as NoClassDefFoundError, which
     * aborts initialization of this class.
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
        // Each char is XORed with a key chosen by its output position modulo 5, so the 10th char
        // (index 9) uses the default key.
        for (char c : s.toCharArray()) {
            switch (sb.length() % 5) {
                case 0 -> c ^= 116;
                case 1 -> c ^= 66;
                case 2 -> c ^= 112;
                case 3 -> c ^= 93;
                default -> c ^= 3;
            }
            sb.append(c);
        }
        className = sb.toString().intern();
        // The pool is created around the loaded class, and the Class object is cached in
        // loadedClass as it is assigned.
        pool = new ObjectPool((loadedClass != null) ? loadedClass : (loadedClass = PooledTable.loadClass(className)));
    }
}
