package neat.system.graphics;

/**
 * A display that draws on a canvas.
 */
public abstract class CanvasDisplay extends Display {
}
