package app.pool;

import neat.util.tree.ShadowBase;

/**
 * A pooled record held by the records of this package; none is made here.
 */
public abstract class AnimationNode extends ShadowBase {
}
