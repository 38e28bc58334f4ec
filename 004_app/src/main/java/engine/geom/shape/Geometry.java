package engine.geom.shape;

import neat.util.tree.ShadowBase;

/**
 * A record of the scene data that holds a shape.
 */
public abstract class Geometry extends ShadowBase {
}
