/*
 * Checks the pause menu and the sound and vibration switches, steering menus with keys and
 * Game.item and reading screen fields. The second test restarts twice with Game.fresh, so the
 * switches must be read back from storage.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Jobs 7 and 8: the pause menu, and settings kept in RMS "Settings". */
public class MenusTest {

    @Test
    public void pauseMenuContinuesOpensSettingsAndExitsToMenu() {
        Game.fresh();
        Game.play(0);
        // SOFT2 during play opens the pause menu (screenState 3). Its first item, Continue,
        // returns to play in state 1.
        Game.keys(SOFT2);
        assertEquals(3, Game.is("screenState"));
        assertEquals(Game.PAUSE, Game.menuId());
        Game.keys(FIRE);
        assertEquals("Continue", 1, Game.is("screenState"));
        // Calling hideNotify directly must bring up the pause menu and clear gameThread.
        // showNotify must set gameThread again.
        call(Game.screen(), "hideNotify");
        assertEquals(3, Game.is("screenState"));
        assertEquals(Game.PAUSE, Game.menuId());
        assertNull(get(Game.screen(), "gameThread"));
        call(Game.screen(), "showNotify");
        assertNotNull(get(Game.screen(), "gameThread"));
        Game.item(1);
        assertEquals(Game.GAME_SETTINGS, Game.menuId());
        // SOFT2 backs out of game settings to pause. The pause menu's third item opens the exit
        // confirmation, where FIRE on the first row means No.
        Game.keys(SOFT2);
        Game.item(2);
        assertEquals(Game.EXIT_TO_MENU, Game.menuId());
        Game.keys(FIRE);
        assertEquals("No", Game.PAUSE, Game.menuId());
        // After these keys the game is left: the main menu shows in state 3 and gameStarted is
        // false.
        Game.keys(UP, FIRE, DOWN, FIRE);
        assertEquals(Game.MAIN, Game.menuId());
        assertEquals(3, Game.is("screenState"));
        assertEquals(false, get(Game.screen(), "gameStarted"));
    }

    @Test
    public void soundAndVibrationSwitchAndSurviveARestart() {
        Game.fresh();
        Object tune = get(appClass("MusicPlayer"), "music");
        // The tune must be playing before sound is switched off, so playing=false afterwards shows
        // that the switch stopped it.
        waitFor(() -> (Boolean) get(tune, "playing"), 3000);
        Game.choose(5);
        assertEquals(Game.SETTINGS, Game.menuId());
        Game.item(0);
        assertEquals(Game.SOUND, Game.menuId());
        // In both the sound and vibration menus, item 1 switches the setting off and item 0
        // switches it on.
        Game.item(1);
        assertEquals(false, get(appClass("GameScreen"), "soundEnabled"));
        assertEquals(false, get(tune, "playing"));
        Game.keys(SOFT2);
        Game.item(1);
        assertEquals(Game.VIBRATION, Game.menuId());
        Game.item(1);
        assertEquals(false, get(appClass("GameScreen"), "vibrationEnabled"));

        // After a restart both switches still read false.
        Game.fresh();
        assertEquals(false, get(appClass("GameScreen"), "soundEnabled"));
        assertEquals(false, get(appClass("GameScreen"), "vibrationEnabled"));
        Game.play(0);
        Game.keys(SOFT2);
        Game.item(1);
        Game.item(0);
        assertEquals(Game.SOUND, Game.menuId());
        Game.item(0);
        assertEquals(true, get(appClass("GameScreen"), "soundEnabled"));
        // The tune object is read again before waiting for it to play.
        Object tune2 = get(appClass("MusicPlayer"), "music");
        waitFor(() -> (Boolean) get(tune2, "playing"), 3000);

        Game.fresh();
        assertEquals(true, get(appClass("GameScreen"), "soundEnabled"));
        // readFlag(1) reads the stored vibration byte directly. It is still false after the third
        // start.
        assertEquals("vibration byte", false, call(get(midlet(), "settings"), "readFlag", 1));
    }
}
