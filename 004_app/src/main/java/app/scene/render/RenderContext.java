package app.scene.render;

import neat.util.tree.ShadowBase;

/**
 * The record a scene handler draws into.
 */
public abstract class RenderContext extends ShadowBase {
}
