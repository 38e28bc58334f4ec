package neat.util;

/**
 * Runs through the elements of a collection; {@link #delete()} frees it.
 */
public interface Enumerator {
	boolean hasMoreElements();

	Object nextElement();

	void delete();
}
