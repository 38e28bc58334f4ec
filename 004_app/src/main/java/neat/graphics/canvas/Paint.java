package neat.graphics.canvas;

import neat.util.tree.ShadowBase;

/**
 * A record of the scene data that paints a shape.
 */
public abstract class Paint extends ShadowBase {
}
