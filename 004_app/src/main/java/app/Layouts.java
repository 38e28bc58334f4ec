package app;

import engine.graph.Node;

/**
 * Makes the scene-graph node of a pooled record.
 */
public class Layouts {
	public static Node textLayoutNode() {
		return new Node();
	}
}
