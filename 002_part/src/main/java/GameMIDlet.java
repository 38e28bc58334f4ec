/*
 * Entry point of the application. The constructor loads high scores and settings and shows the
 * splash screen at once. startApp builds the game screen the first time only, dismisses the
 * splash, makes the game current and starts its thread; pauseApp and destroyApp stop that thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    GameScreen gameScreen = null;
    SplashScreen splashScreen;
    SettingsStore settings = null;
    public HighScoreTable highScores;

    public GameMIDlet() {
        Display display = Display.getDisplay(this);
        highScores = new HighScoreTable(this, "gamedata");
        this.settings = new SettingsStore();
        splashScreen = new SplashScreen(this, gameScreen);
        display.setCurrent(splashScreen);
        splashScreen.refresh();
    }

    public final void startApp() {
        Display display;

        // After a pause, startApp runs again and reuses the existing game screen instead of
        // building a new one.
        if (gameScreen == null) {
            gameScreen = new GameScreen(this);
            splashScreen.dismiss();
        }

        display = Display.getDisplay(this);
        display.setCurrent(gameScreen);
        gameScreen.startThread();
    }

    public final void pauseApp() {
        gameScreen.stopThread();
        notifyPaused();
    }

    public final void destroyApp(boolean unconditional) {
        gameScreen.stopThread();
    }

    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
