package neat.system;

/**
 * A window of the program.
 */
public interface Window {
	void close();
}
