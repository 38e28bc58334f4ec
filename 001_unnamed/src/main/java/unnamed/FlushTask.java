package unnamed;

/**
 * Loader task that flushes GameEngine.builder. The key argument is ignored.
 */
public final class FlushTask extends LoadTask {

	public final void load(long var1) throws Exception {
		GameEngine.builder.flush();
	}
}
