package app;

import engine.scene.Handle;

/**
 * Makes the scene-graph handle of a pooled record.
 */
public class Sounds {
	public static Handle createTimerHandle() {
		return new Handle();
	}
}
