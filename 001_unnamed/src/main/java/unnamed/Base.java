package unnamed;

/**
 * Common base of the scene's holders.
 */
public abstract class Base {
}
