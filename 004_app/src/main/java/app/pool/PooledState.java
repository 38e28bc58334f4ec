/*
 * Pooled shadow holding sixteen ints, five optional Paths and an active flag. Instances are taken
 * from and returned to a static pool built at class initialization from a class loaded by name.
 * The work is split: reuse zeroes every int and clears the flag, while recycle deletes and nulls
 * each Path that is set and then calls the superclass recycle. A Path therefore stays set across
 * reuse unless recycle has run.
 */
package app.pool;

import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledState extends ShadowBase {
    private static ObjectPool pool;
    /**
     * valueA through valueP, sixteen ints in all, go back to 0 in reuse. pathA through pathE are
     * handled only by recycle.
     */
    public int valueA;
    public int valueB;
    public Path pathA = null;
    public int valueC;
    public int valueD;
    public Path pathB = null;
    public int valueE;
    public int valueF;
    public Path pathC = null;
    public int valueG;
    public int valueH;
    public Path pathD = null;
    public int valueI;
    public int valueJ;
    public int valueK;
    public int valueL;
    public int valueM;
    public int valueN;
    public Path pathE = null;
    public int valueO;
    public int valueP;
    /**
     * Cleared to false by reuse along with the ints.
     */
    public boolean active;

    @Override
    public void release() {
        PooledState.pool.release(this);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static PooledState obtain() {
        return (PooledState)pool.obtain();
    }

    @Override
    public void reuse() {
        // The superclass reset comes first, then each int and the flag. No Path field is touched
        // here.
        super.reuse();
        this.valueA = 0;
        this.valueB = 0;
        this.valueC = 0;
        this.valueD = 0;
        this.valueE = 0;
        this.valueF = 0;
        this.valueG = 0;
        this.valueH = 0;
        this.valueI = 0;
        this.valueJ = 0;
        this.valueK = 0;
        this.valueL = 0;
        this.valueM = 0;
        this.valueN = 0;
        this.valueO = 0;
        this.valueP = 0;
        this.active = false;
    }

    @Override
    public void recycle() {
        // Each of the five paths is deleted only when set and is then nulled, so a repeated
        // recycle skips it.
        if (this.pathA != null) {
            this.pathA.delete();
            this.pathA = null;
        }
        if (this.pathB != null) {
            this.pathB.delete();
            this.pathB = null;
        }
        if (this.pathC != null) {
            this.pathC.delete();
            this.pathC = null;
        }
        if (this.pathD != null) {
            this.pathD.delete();
            this.pathD = null;
        }
        if (this.pathE != null) {
            this.pathE.delete();
            this.pathE = null;
        }
        // Runs last, after all paths are gone.
        super.recycle();
    }

    private static Class loadedClass;
    private static String className;


    /**
     * A failed lookup becomes NoClassDefFoundError, so the pool is never built for a class that
     * did not load.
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
        // sb.length() grows by one each pass, so the keys repeat every five chars: indices 2 and 7
        // both use the case 2 key.
        for (char c : s.toCharArray()) {
            switch (sb.length() % 5) {
                case 0 -> c ^= 38;
                case 1 -> c ^= 105;
                case 2 -> c ^= 66;
                case 3 -> c ^= 66;
                default -> c ^= 94;
            }
            sb.append(c);
        }
        className = sb.toString().intern();
        // loadedClass is assigned inside the conditional, so the pool and the cached Class are set
        // in the same step.
        pool = new ObjectPool((loadedClass != null) ? loadedClass : (loadedClass = PooledState.loadClass(className)));
    }
}
