package neat.system.timing;

/**
 * A render event.
 */
public class RenderEvent {
}
