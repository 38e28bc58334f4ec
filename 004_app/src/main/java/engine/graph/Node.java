package engine.graph;

/**
 * A node of the scene graph.
 */
public class Node {
}
