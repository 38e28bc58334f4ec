package app;

import engine.graph.Node;

/**
 * Makes the scene-graph node of a pooled record.
 */
public class Resources {
	public static Node createLayoutNode() {
		return new Node();
	}
}
