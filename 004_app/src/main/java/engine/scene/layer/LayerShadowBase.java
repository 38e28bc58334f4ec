package engine.scene.layer;

import engine.graph.Node;
import neat.util.tree.ShadowBase;

/**
 * A record of the scene data that is shown by a node of the scene graph.
 */
public abstract class LayerShadowBase extends ShadowBase {
	public abstract Node getHandle();
}
