package neat.system.graphics.renderer;

import neat.report.ShadowSlot;

/**
 * A loaded image, counted by its users.
 */
public interface Sprite {
	void setKept(boolean kept);

	boolean isKept();

	ShadowSlot getName();

	void retain();

	boolean release();

	void setAnimation(int animation);

	void setOwned(boolean owned);
}
