package neat.util.tree;

/**
 * A record of the scene data that leads to one event.
 */
public abstract class Path extends ShadowBase {
	public abstract ShadowBase getEvent();
}
