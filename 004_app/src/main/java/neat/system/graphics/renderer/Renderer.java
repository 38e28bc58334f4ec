/*
 * Declares the drawing service: it makes and removes pictures and objects, loads and unloads
 * sprites by name and layer, and keeps settings as slot pairs; as a Host it also answers lookups
 * by key.
 */
package neat.system.graphics.renderer;

import neat.report.ShadowSlot;
import neat.system.Host;

/**
 * The service that draws pictures and objects, loads their sprites and keeps the settings.
 */
public interface Renderer extends Host {
	Object SERVICE = new Object();

	/**
	 * Differs from the ids of InputManager (2), FrameTimer (3) and WindowManager (4).
	 */
	int SERVICE_ID = 1;

	void flush();

	Picture getMainPicture();

	Picture createPicture();

	void removePicture(Picture picture);

	DisplayObject createObject();

	void removeObject(DisplayObject object);

	Sprite loadBitmap(ShadowSlot name, int layer, boolean keep);

	void unloadBitmap(Sprite sprite);

	Sprite loadSprite(ShadowSlot name, int layer);

	void unloadSprite(Sprite sprite);

	int getActiveLayerId();

	int getActiveGroupId();

	ShadowSlot readSetting(ShadowSlot key);

	void writeSetting(ShadowSlot key, ShadowSlot value);

	void close(ShadowSlot message);
}
