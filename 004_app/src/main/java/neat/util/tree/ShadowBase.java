package neat.util.tree;

import neat.report.ShadowSlot;
import neat.system.Poolable;

/**
 * A pooled record of the scene data. Each record class keeps its own pool: {@link #release()} gives the
 * record back to it, and {@link #delete()} does so for a caller that holds the record. Only classes that
 * can never initialise (their pool's class name is hidden) reach this type.
 */
public abstract class ShadowBase implements Poolable {
	public abstract void release();

	public void delete() {
		release();
	}

	public void reuse() {
	}

	public void recycle() {
	}

	public ShadowSlot getKey() {
		return null;
	}
}
