package app;

import engine.graph.Node;

/**
 * Makes the scene-graph node of a pooled record.
 */
public class HandleNodes {
	public static Node handleNode() {
		return new Node();
	}
}
