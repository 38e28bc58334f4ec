package app.scene;

/**
 * A scene whose nodes take the user's input.
 */
public interface InteractiveScene {
}
