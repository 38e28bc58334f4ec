/*
 * A ShadowBase record of public fields only; like ImageEvent it names a sprite and clip, but
 * places the object by centre and size and adds two ObjectSets of images.
 */
package app.config.events;

import neat.report.ShadowSlot;
import neat.util.ObjectSet;
import neat.util.tree.ShadowBase;

/**
 * An event that sets up an object from a sprite.
 */
public abstract class SpriteEvent extends ShadowBase {
	public ShadowSlot spriteName;
	public int layer;
	public int animation;
	public int opacity;
	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	public int centerX;
	public int centerY;
	public int width;
	public int height;
	public float rotation;
	public int rotationPivot;
	public ObjectSet visibleImages;
	public ObjectSet transientImages;
	public boolean visible;
}
