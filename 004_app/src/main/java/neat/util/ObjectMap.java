package neat.util;

/**
 * A map of objects. Reached only from app.config.SceneBase, which can never initialise:
 * its members have plain bodies.
 */
public class ObjectMap {
	public static ObjectMap create() {
		return new ObjectMap();
	}

	public Enumerator keys() {
		return null;
	}

	public Object get(Object key) {
		return null;
	}

	public Object put(Object key, Object value) {
		return null;
	}

	public Object remove(Object key) {
		return null;
	}

	public Object keyOf(Object value) {
		return null;
	}

	public void clear() {
	}

	public void delete() {
	}
}
