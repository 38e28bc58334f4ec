package neat.system.input;

/**
 * Receives the user's input events.
 */
public interface InputListener {
}
