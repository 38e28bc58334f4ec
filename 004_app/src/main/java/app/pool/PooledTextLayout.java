/*
 * Pooled text-layout layer with forty deletable references (Path, ShadowSlot and one SlotRecord)
 * and nineteen int and float settings. Instances come from one static ObjectPool and go back
 * through release(); getHandle() supplies the node from app.Layouts. reuse() runs the parent reset
 * and then assigns every one of the nineteen numeric fields, so no number from an earlier use
 * survives. recycle() deletes and nulls each set reference and calls the parent's recycle last.
 */
package app.pool;

import engine.scene.layer.LayerShadowBase;
import engine.graph.Node;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class PooledTextLayout extends LayerShadowBase {

    /**
     * Path fields like this one and ShadowSlot fields like fillShader are deleted and nulled in
     * recycle().
     */
    public Path fillPaint = null;

    public ShadowSlot fillShader = null;

    public Path strokePaint = null;

    public ShadowSlot glowShader = null;

    public ShadowSlot shadowShader = null;

    public Path maskPaint = null;

    public ShadowSlot gradientStart = null;

    public ShadowSlot gradientEnd = null;

    public ShadowSlot gradientMid = null;

    public Path textPaint = null;

    public ShadowSlot textShader = null;

    public ShadowSlot outlineShader = null;

    public ShadowSlot highlightShader = null;

    public ShadowSlot dropShader = null;

    public ShadowSlot innerShader = null;

    public ShadowSlot outerShader = null;

    public ShadowSlot bevelShader = null;

    public ShadowSlot reflectShader = null;

    public ShadowSlot refractShader = null;

    public ShadowSlot blurShader = null;

    public ShadowSlot filterShader = null;

    public Path filterPaint = null;

    /**
     * opacityMode and blendMode both restart at 0 on reuse.
     */
    public int opacityMode;

    public int blendMode;

    public ShadowSlot patternShader = null;

    public Path patternPaint = null;

    /**
     * anchorX, anchorY, padLeft and padTop all restart at 0.
     */
    public int anchorX;

    public int anchorY;

    /**
     * After reuse, scaleX is 0 and scaleY is 1, so the two scales do not start equal.
     */
    public float scaleX;

    public float scaleY;

    public ShadowSlot rotateShader = null;

    public Path rotatePaint = null;

    public int padLeft;

    public int padTop;

    public float opacity;

    public ShadowSlot skewShader = null;

    public Path skewPaint = null;

    public ShadowSlot waveShader = null;

    public ShadowSlot noiseShader = null;

    public Path noisePaint = null;

    /**
     * countA and countB start at -1 after reuse, as do originX and originY, while rank, level,
     * depth, weight, mode and index start at 0.
     */
    public int countA;

    public int countB;

    public Path clipPaint = null;

    public int originX;

    public int originY;

    /**
     * The only SlotRecord field; recycle releases it between clipPaint and effectPaint.
     */
    public SlotRecord effect = null;

    public Path effectPaint = null;

    public ShadowSlot effectShader = null;

    public int rank;

    public ShadowSlot rankShader = null;

    public int level;

    public ShadowSlot levelShader = null;

    public int depth;

    public ShadowSlot depthShader = null;

    public int weight;

    public ShadowSlot weightShader = null;

    public int mode;

    public ShadowSlot modeShader = null;

    /**
     * Last of the nineteen numeric fields, each assigned in reuse().
     */
    public int index;

    private static Class poolClass;
    private static String poolClassName = decode("").intern();

    /**
     * Runs after poolClassName because static fields initialize in text order; poolClass is still
     * null here, so loadClass resolves the class once.
     */
    private static ObjectPool pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = loadClass(poolClassName)));

    @Override
    public Node getHandle() {
        // Asks app.Layouts for the node on every call; nothing is cached in this instance.
        return app.Layouts.textLayoutNode();
    }

    @Override
    public void release() {
        // Hands this instance back to the shared pool; this method itself clears no fields.
        pool.release(this);
    }

    /**
     * Obtains an instance from the shared object pool.
     *
     * @return The pooled instance.
     */
    public static ShadowBase newShadow() {
        // Draws from the same pool as obtain(), typed as ShadowBase.
        return (ShadowBase) pool.obtain();
    }

    /**
     * Obtains an instance from the shared object pool.
     *
     * @return The pooled instance.
     */
    public static PooledTextLayout obtain() {
        // The cast throws ClassCastException if the pool hands out another type.
        return (PooledTextLayout) pool.obtain();
    }

    @Override
    public void reuse() {
        // Runs before the assignments below, so the values set here are the ones a reused instance
        // starts with for these fields.
        super.reuse();
        opacityMode = 0;
        blendMode = 0;
        anchorX = 0;
        anchorY = 0;
        scaleX = 0;
        scaleY = 1;
        padLeft = 0;
        padTop = 0;
        opacity = 0;
        // The -1 starts for countA, countB, originX and originY are set here; code reading them
        // must allow for a negative value.
        countA = -1;
        countB = -1;
        originX = -1;
        originY = -1;
        rank = 0;
        level = 0;
        depth = 0;
        weight = 0;
        mode = 0;
        index = 0;
    }

    @Override
    public void recycle() {
        // Each reference is deleted only when non-null and is nulled right after, so calling
        // recycle twice deletes nothing twice.
        if (this.fillPaint != null) {
            fillPaint.delete();
            fillPaint = null;
        }
        if (fillShader != null) {
            fillShader.delete();
            fillShader = null;
        }
        if (strokePaint != null) {
            strokePaint.delete();
            strokePaint = null;
        }
        if (glowShader != null) {
            glowShader.delete();
            glowShader = null;
        }
        if (shadowShader != null) {
            shadowShader.delete();
            shadowShader = null;
        }
        if (this.maskPaint != null) {
            maskPaint.delete();
            maskPaint = null;
        }
        if (gradientStart != null) {
            gradientStart.delete();
            gradientStart = null;
        }
        if (gradientEnd != null) {
            gradientEnd.delete();
            gradientEnd = null;
        }
        // Release order differs from declaration order: textShader through dropShader go before
        // gradientMid and textPaint, and every reference still goes before super.recycle().
        if (textShader != null) {
            textShader.delete();
            textShader = null;
        }
        if (outlineShader != null) {
            outlineShader.delete();
            outlineShader = null;
        }
        if (highlightShader != null) {
            highlightShader.delete();
            highlightShader = null;
        }
        if (dropShader != null) {
            dropShader.delete();
            dropShader = null;
        }
        if (gradientMid != null) {
            gradientMid.delete();
            gradientMid = null;
        }
        if (this.textPaint != null) {
            textPaint.delete();
            textPaint = null;
        }
        if (innerShader != null) {
            innerShader.delete();
            innerShader = null;
        }
        if (outerShader != null) {
            outerShader.delete();
            outerShader = null;
        }
        if (bevelShader != null) {
            bevelShader.delete();
            bevelShader = null;
        }
        if (reflectShader != null) {
            reflectShader.delete();
            reflectShader = null;
        }
        if (refractShader != null) {
            refractShader.delete();
            refractShader = null;
        }
        if (blurShader != null) {
            blurShader.delete();
            blurShader = null;
        }
        if (filterShader != null) {
            filterShader.delete();
            filterShader = null;
        }
        if (this.filterPaint != null) {
            filterPaint.delete();
            filterPaint = null;
        }
        if (this.patternShader != null) {
            patternShader.delete();
            patternShader = null;
        }
        if (this.patternPaint != null) {
            patternPaint.delete();
            patternPaint = null;
        }
        if (rotateShader != null) {
            rotateShader.delete();
            rotateShader = null;
        }
        if (this.rotatePaint != null) {
            rotatePaint.delete();
            rotatePaint = null;
        }
        if (skewShader != null) {
            skewShader.delete();
            skewShader = null;
        }
        if (this.skewPaint != null) {
            skewPaint.delete();
            skewPaint = null;
        }
        if (waveShader != null) {
            waveShader.delete();
            waveShader = null;
        }
        if (noiseShader != null) {
            noiseShader.delete();
            noiseShader = null;
        }
        if (this.noisePaint != null) {
            noisePaint.delete();
            noisePaint = null;
        }
        if (this.clipPaint != null) {
            clipPaint.delete();
            clipPaint = null;
        }
        // effect is a SlotRecord, released the same way as the Path and ShadowSlot fields.
        if (this.effect != null) {
            effect.delete();
            effect = null;
        }
        if (this.effectPaint != null) {
            effectPaint.delete();
            effectPaint = null;
        }
        if (effectShader != null) {
            effectShader.delete();
            effectShader = null;
        }
        if (this.rankShader != null) {
            rankShader.delete();
            rankShader = null;
        }
        if (this.levelShader != null) {
            levelShader.delete();
            levelShader = null;
        }
        if (depthShader != null) {
            depthShader.delete();
            depthShader = null;
        }
        if (this.weightShader != null) {
            weightShader.delete();
            weightShader = null;
        }
        if (this.modeShader != null) {
            modeShader.delete();
            modeShader = null;
        }
        // The parent recycle runs only after all forty references are deleted and nulled.
        super.recycle();
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // An Error leaves a static initializer unwrapped, so a missing class makes
            // PooledTextLayout fail to initialize.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Removes the XOR mask from an encoded string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        // A string of at most one character has its first character unmasked before any length check.
        if (chars.length <= 1) {
            chars[i] = (char) (chars[i] ^ mask(i));
            i++;
        }
        while (i < chars.length) {
            // mask(i) depends only on i % 5, so the key repeats every five characters.
            chars[i] = (char) (chars[i] ^ mask(i));
            i++;
        }
        return new String(chars);
    }

    private static int mask(int i) {
        // Worked case: mask(8) takes 8 % 5 = 3 and returns 8; index 4 falls to the default and
        // returns 58.
        switch (i % 5) {
            case 0:
                return 41;
            case 1:
                return 96;
            case 2:
                return 68;
            case 3:
                return 8;
            default:
                return 58;
        }
    }
}
