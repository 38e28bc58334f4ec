package app;

import engine.scene.Handle;

/**
 * Makes the scene-graph handle of a pooled record.
 */
public class Sprites {
	public static Handle createMeterHandle() {
		return new Handle();
	}
}
