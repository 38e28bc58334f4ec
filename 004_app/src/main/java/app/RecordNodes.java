package app;

import engine.graph.Node;

/**
 * Makes the scene-graph node of a pooled record.
 */
public class RecordNodes {
	public static Node recordNode() {
		return new Node();
	}
}
