package app.scene.events;

import neat.util.tree.ShadowBase;

/**
 * An event that makes a node of the scene tree.
 */
public abstract class SceneEvent extends ShadowBase {
}
