package engine.scene;

/**
 * A handle to a part of the scene.
 */
public class Handle {
}
