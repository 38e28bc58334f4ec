package app;

import engine.graph.Node;

/**
 * Makes the scene-graph node of a pooled record.
 */
public class Nodes {
	public static Node labelNode() {
		return new Node();
	}
}
