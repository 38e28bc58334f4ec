package neat.system.input;

/**
 * A source of the user's input.
 */
public interface InputProvider {
}
