package neat.util;

/**
 * A set of objects. Reached only from app.config.SceneBase, which can never initialise:
 * its members have plain bodies.
 */
public class ObjectSet {
	public static ObjectSet create() {
		return new ObjectSet();
	}

	public Enumerator elements() {
		return null;
	}

	public void add(Object item) {
	}

	public boolean remove(Object item) {
		return false;
	}

	public boolean contains(Object item) {
		return false;
	}

	public void clear() {
	}

	public void delete() {
	}
}
