package app.scene;

/**
 * Is told of the changes of a scene tree.
 */
public interface SceneListener {
}
