/*
 * Declares what may be done to a drawn object: attaching or detaching a sprite, placing, sizing,
 * clipping, rotating and fading it, adding pictures, and stepping or resetting its frame.
 */
package neat.system.graphics.renderer;

/**
 * An animated object the renderer draws, made of pictures.
 */
public interface DisplayObject {
	void setSprite(Sprite sprite);

	Sprite getSprite();

	void detachSprite();

	void setClip(int x, int y, int width, int height);

	void setOpacity(int opacity);

	void setCenter(int x, int y);

	void setSize(int width, int height);

	void setRotation(float angle, int pivot);

	void clearRotation();

	void addPicture(Picture picture);

	void setVisible(boolean visible);

	int getFrame();

	void setFrame(int frame);

	void resetAnimation();

	boolean isAnimating();
}
