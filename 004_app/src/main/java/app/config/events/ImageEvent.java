/*
 * A ShadowBase record that holds a picture's setup only as public fields: sprite name, source
 * clip, target area, opacity, rotation and visibility.
 */
package app.config.events;

import neat.report.ShadowSlot;
import neat.util.tree.ShadowBase;

/**
 * An event that sets up a picture.
 */
public abstract class ImageEvent extends ShadowBase {
	public ShadowSlot spriteName;
	public int layer;
	public int animation;
	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	public int opacity;
	public int areaX;
	public int areaY;
	public int areaWidth;
	public int areaHeight;
	public float rotation;
	public int rotationPivot;
	public boolean visible;
}
