package app.scene;

import neat.report.ShadowSlot;
import neat.system.Window;

/**
 * A window that shows lines of status text.
 */
public interface StatusView extends Window {
	void setLine(int line, ShadowSlot text);
}
