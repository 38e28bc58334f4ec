package neat.data;

import neat.report.ShadowSlot;

/**
 * Makes {@link ShadowSlot}s from bytes. Reached only from app.scene.SceneBase, which can never
 * initialise: its members have plain bodies.
 */
public class SlotFactory {
	public static ShadowSlot wrap(byte[] data, int len) {
		return null;
	}
}
