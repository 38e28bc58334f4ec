package app.bingo.pooled;

import neat.util.tree.ShadowBase;

/**
 * A pooled record held by the bingo game layer; none is made here.
 */
public abstract class LayerFrame extends ShadowBase {
}
