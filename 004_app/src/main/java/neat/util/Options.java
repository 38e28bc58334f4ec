package neat.util;

/**
 * The options a scene may apply.
 */
public class Options {
}
