package unnamed;

/**
 * Visual effects of the race. No effect is named anywhere in the code, so there is nothing to run
 * yet; the sizes given are kept.
 */
public final class EffectsX {

	public int count;
	public int size;

	public final void init(int count, int size) {
		this.count = count;
		this.size = size;
	}

	public final void update() {
	}

	public final void release() {
	}
}
