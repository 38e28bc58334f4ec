package neat.util.tree;

import neat.util.Enumerator;

/**
 * A record of the scene data that holds {@link Path}s.
 */
public abstract class Brush extends ShadowBase {
	public abstract Enumerator elements();
}
