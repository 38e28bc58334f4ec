package app;

import engine.graph.Node;

/**
 * Makes the scene-graph node of a pooled record.
 */
public class RootFactoryZ {
	public static Node createRoot() {
		return new Node();
	}
}
