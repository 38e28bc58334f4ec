package unnamed;

/**
 * Loader task that releases the previous track held by GameEngine.track. The key argument is ignored.
 */
public final class FlushTask extends LoadTask {

	public final void load(long key) throws Exception {
		GameEngine.track.release();
	}
}
