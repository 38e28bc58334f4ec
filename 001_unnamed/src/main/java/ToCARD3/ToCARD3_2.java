/*
 * MIDlet entry point. The first startApp builds one GameScreen, initialises it, shows it and
 * starts it, and the null check makes later calls do nothing. Pause and destroy are passed on to
 * that screen.
 */
package ToCARD3;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class ToCARD3_2
    extends MIDlet {

    private ToCARD3_2 midlet = null;
    private GameScreen gameScreen = null;

    public ToCARD3_2() {
        midlet = this;
    }

    public final void startApp() {
        if (gameScreen == null) {
            gameScreen = new GameScreen(midlet);
            gameScreen.init(midlet);
            Display.getDisplay(this).setCurrent(gameScreen);
            gameScreen.start();
        }
    }

    public final void destroyApp(boolean unconditional) {
        gameScreen.destroy();
    }

    public final void pauseApp() {
        gameScreen.pauseGame();
    }

    public final void quitApp() {        
        // destroyApp runs before notifyDestroyed, so the screen is torn down before the platform
        // is told.
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
        
        midlet = null;
    }
}
