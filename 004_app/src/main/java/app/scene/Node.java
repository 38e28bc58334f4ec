package app.scene;

/**
 * A node of the scene tree.
 */
public class Node {
}
