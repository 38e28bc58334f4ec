package app;

import engine.graph.Node;

/**
 * Makes the scene-graph node of a pooled record.
 */
public class HolderNodes {
	public static Node holderNode() {
		return new Node();
	}
}
