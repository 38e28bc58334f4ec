package unnamed;

/**
 * Common state of a loader: 0 not initialised, 2 idle, 6 loading a key group.
 */
public abstract class LoaderBase {

	public int state;
}
