package neat.system.input;

/**
 * An input event.
 */
public class PointerMovedEvent {
}
