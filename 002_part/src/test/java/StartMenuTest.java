/*
 * Checks start-up, main-menu movement and the instructions, high-score, about and exit screens
 * using keys, fields, menu actions and the drawn screen image. The states read are 0 for the
 * title, 3 for menus, 4 for the info box and 2 for the high-score table.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

/** Jobs 1, 2 and 9: start, main menu, instructions, high scores, about, exit. */
public class StartMenuTest {

    @Test
    public void startShowsTitleAndPlaysTune() {
        Game.fresh();
        assertEquals(0, Game.is("screenState"));
        // At start the splash image is released and a 16-byte tune plays.
        assertNull("splash dismissed", get(get(midlet(), "splashScreen"), "splashImage"));
        Object tune = get(appClass("MusicPlayer"), "music");
        waitFor(() -> (Boolean) get(tune, "playing"), 3000);
        assertEquals(16, ((byte[]) get(tune, "data")).length);
        BufferedImage img = screen();
        // The pixel at (10,10) must be the title colour 0x000080, and (100,120) the soft-key label
        // grey 0x808080.
        assertEquals(0x000080, img.getRGB(10, 10) & 0xFFFFFF);    // title.png
        assertEquals(0x808080, img.getRGB(100, 120) & 0xFFFFFF);  // "Menu" soft key label
    }

    @Test
    public void mainMenuMovesWrapsChoosesAndGoesBack() {
        Game.fresh();
        Game.keys(SOFT2);
        assertEquals(3, Game.is("screenState"));
        assertEquals(Game.MAIN, Game.menuId());
        // Eight items: DOWN walks the actions 1 to 7, and the last row scrolls into view at
        // scrollY -14.
        assertEquals(8, ((Object[]) get(get(Game.menu(), "currentMenu"), "items")).length);
        for (int i = 1; i <= 7; i++) {
            Game.keys(DOWN);
            assertEquals(i, Game.action());
        }
        assertEquals("last row scrolled into view", -14, getInt(Game.menu(), "scrollY"));
        // DOWN on the last row wraps to action 0 with scrollY 0, and UP wraps back to 7.
        Game.keys(DOWN);
        assertEquals(0, Game.action());
        assertEquals(0, getInt(Game.menu(), "scrollY"));
        Game.keys(UP);
        assertEquals(7, Game.action());
        // SOFT1 opens the exit confirmation. FIRE on its first row returns to the main menu, and
        // SOFT2 there returns to the title.
        Game.keys(SOFT1);
        assertEquals(Game.EXIT, Game.menuId());
        Game.keys(FIRE);
        assertEquals(Game.MAIN, Game.menuId());
        Game.keys(SOFT2);
        assertEquals(0, Game.is("screenState"));
    }

    @Test
    public void instructionsHighScoresAboutAndExit() {
        Game.fresh();
        Game.choose(3);
        assertEquals(4, Game.is("screenState"));
        Object info = get(Game.screen(), "infoBox");
        assertEquals("INSTRUCTIONS", get(info, "title"));
        assertTrue(getInt(info, "pageCount") > 0);
        // RIGHT turns to page 1, and LEFT stops at page 0 instead of wrapping.
        Game.keys(RIGHT);
        assertEquals(1, getInt(info, "currentPage"));
        Game.keys(LEFT, LEFT);
        assertEquals(0, getInt(info, "currentPage"));
        // Back on the menu the cursor is at the first row, so four DOWNs reach item 4, the
        // high-score table.
        Game.keys(SOFT2, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertEquals(2, Game.is("screenState"));
        Object[] rows = (Object[]) get(Game.screen(), "highScoreEntries");
        // The test waits until the tenth row has x 40 before reading it. The default rows run from
        // 10000 to 1000 under ABCD.
        waitFor(() -> getInt(rows[9], "currentX") == 40, 5000);
        assertEquals("ABCD", get(rows[0], "valueText"));
        assertEquals("10000", get(rows[0], "suffixText"));
        assertEquals("1000", get(rows[9], "suffixText"));
        Game.keys(SOFT2);
        assertEquals(3, Game.is("screenState"));
        // Six DOWNs from the first row reach About, which reuses the same infoBox.
        for (int i = 0; i < 6; i++) {
            Game.keys(DOWN);
        }
        Game.keys(FIRE);
        assertEquals(4, Game.is("screenState"));
        assertEquals("ABOUT", get(info, "title"));
        Game.keys(SOFT2, UP, FIRE);
        assertEquals(Game.EXIT, Game.menuId());
        Object game = midlet();
        // The confirmation's second row exits: midlet() changes to another object, and the old
        // screen's gameThread is null.
        Game.keys(DOWN, FIRE);
        waitFor(() -> midlet() != game, 5000);
        assertNull("game thread stopped", get(get(game, "gameScreen"), "gameThread"));
    }
}
