package app;

import engine.graph.Node;

/**
 * Makes the scene-graph node of a pooled record.
 */
public class Geometry {
	public static Node createIndexNode() {
		return new Node();
	}
}
