package neat.system;

/**
 * A node of the program's system: it gets the services by id and is told when it is left.
 * The framework that runs such nodes is not part of this program.
 */
public abstract class SystemNode {
	public abstract Object getService(int id);

	protected void onLeave() {
	}

	public void reuse() {
	}

	public void recycle() {
	}
}
