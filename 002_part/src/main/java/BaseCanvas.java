import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Full-screen Nokia canvas base with no softkey area, used by the game's screens.
 */
public class BaseCanvas extends FullCanvas {
    protected void paint(Graphics graphics) {
        // This is supposed to be overridden
    }
}
