package engine.scene.record;

import neat.util.tree.ShadowBase;

/**
 * A record of the scene data that makes a node of the scene graph.
 */
public abstract class NodeRecord extends ShadowBase {
}
