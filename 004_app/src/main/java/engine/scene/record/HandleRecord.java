package engine.scene.record;

import neat.util.tree.ShadowBase;

/**
 * A record of the scene data that makes a handle to a part of the scene.
 */
public abstract class HandleRecord extends ShadowBase {
}
