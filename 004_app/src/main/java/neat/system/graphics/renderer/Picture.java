/*
 * Declares the operations on one drawn picture: its sprite, visibility, opacity, clip, area and
 * rotation, and reading its layer and group ids.
 */
package neat.system.graphics.renderer;

/**
 * A picture the renderer draws.
 */
public interface Picture {
	void setSprite(Sprite sprite);

	Sprite getSprite();

	void detachSprite();

	void setVisible(boolean visible);

	void setOpacity(int opacity);

	int getLayerId();

	int getGroupId();

	void setClip(int x, int y, int width, int height);

	void setArea(int x, int y, int width, int height);

	void setRotation(float angle, int pivot);

	void clearRotation();
}
