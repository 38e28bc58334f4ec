/*
 * Pooled layer shadow owning up to five resources of different types, with its handle node
 * supplied by HolderNodes. Instances cycle through a static pool that the static initializer
 * builds from a class loaded by name. Unlike the other pooled types here, recycle calls the
 * superclass recycle first and only then deletes and nulls each resource that is set. reuse adds
 * no reset of its own.
 */
package app.pool;

import app.HolderNodes;
import engine.graph.Node;
import engine.scene.layer.LayerShadowBase;
import neat.report.ShadowSlot;
import neat.util.tree.Brush;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ResourceHolder extends LayerShadowBase {
    private static ObjectPool pool;
    /**
     * sceneNode, textureNode, shaderNode, animationNode and effectNode each expose delete, which
     * recycle calls before clearing the field.
     */
    public Brush sceneNode = null;
    public ShadowSlot textureNode = null;
    public Path shaderNode = null;
    public AnimationNode animationNode = null;
    public EffectNode effectNode = null;

    @Override
    public Node getHandle() {
        // Asks HolderNodes for the node on every call; the object keeps no handle itself.
        return HolderNodes.holderNode();
    }

    @Override
    public void release() {
        ResourceHolder.pool.release(this);
    }

    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static ResourceHolder obtain() {
        // Same pool as newShadow; the cast to ResourceHolder fails if the pool yields another
        // type.
        return (ResourceHolder)pool.obtain();
    }

    @Override
    public void reuse() {
        // No fields are reset here, so any resource not cleared by recycle stays attached to the
        // reused holder.
        super.reuse();
    }

    @Override
    public void recycle() {
        // The superclass recycle runs while the five resources are still referenced; they are
        // deleted only afterwards.
        super.recycle();
        // Each resource is deleted only when set and then nulled, so a repeated recycle skips it.
        if (this.sceneNode != null) {
            this.sceneNode.delete();
            this.sceneNode = null;
        }
        if (this.textureNode != null) {
            this.textureNode.delete();
            this.textureNode = null;
        }
        if (this.shaderNode != null) {
            this.shaderNode.delete();
            this.shaderNode = null;
        }
        if (this.animationNode != null) {
            this.animationNode.delete();
            this.animationNode = null;
        }
        if (this.effectNode != null) {
            this.effectNode.delete();
            this.effectNode = null;
        }
    }

    private static Class loadedClass;
    private static String className;


    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, so the pool is never created when
     * the class cannot be found.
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
        // For example, the fifth char (index 4) falls through to the default key, and the sixth
        // starts again at case 0.
        for (char c : s.toCharArray()) {
            switch (sb.length() % 5) {
                case 0 -> c ^= 124;
                case 1 -> c ^= 120;
                case 2 -> c ^= 75;
                case 3 -> c ^= 41;
                default -> c ^= 61;
            }
            sb.append(c);
        }
        className = sb.toString().intern();
        // loadedClass is null on first initialization, so loadClass always runs here, and its
        // result is cached as the pool is created.
        pool = new ObjectPool((loadedClass != null) ? loadedClass : (loadedClass = ResourceHolder.loadClass(className)));
    }
}
