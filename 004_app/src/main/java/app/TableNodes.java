package app;

import engine.graph.Node;

/**
 * Makes the scene-graph node of a pooled record.
 */
public class TableNodes {
	public static Node tableNode() {
		return new Node();
	}
}
