package app.config.events;

import neat.report.ShadowSlot;
import neat.util.tree.ShadowBase;

/**
 * An event that sets up the main picture.
 */
public abstract class ObjectEvent extends ShadowBase {
	public ShadowSlot spriteName;
	public int opacity;
}
