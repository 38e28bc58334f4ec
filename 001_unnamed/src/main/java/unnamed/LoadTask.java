package unnamed;

/**
 * Work run by the loader when it meets a marker key; it receives the key handled just before.
 */
public abstract class LoadTask {

	public abstract void load(long key) throws Exception;
}
