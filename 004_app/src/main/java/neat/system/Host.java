package neat.system;

/**
 * The owner of a scene: hands out the services of the program by key.
 */
public interface Host {
	Host lookup(Object key);
}
