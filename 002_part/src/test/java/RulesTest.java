/*
 * Checks the rules the jobs rest on: high-score ranking and insertion, the timed-mode save, and
 * where SOFT2 (back) leads from each screen. The table and the save are reached with get and call.
 * Game.fresh between steps shows the values were stored.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** The rules the jobs rest on: high-score order, the timed save, and where "back" leads. */
public class RulesTest {

    @Test
    public void highScoresInsertInOrderAndKeepIt() {
        Game.fresh();
        Object t = get(midlet(), "highScores");
        // The default table runs from 10000 down to 1000 in steps of 1000. 10001 ranks 0, a tie at
        // 10000 goes below the existing entry to index 1, and 1000 ties the last entry, so it gets
        // no place (-1).
        assertEquals(0, call(t, "findRank", 10001));
        assertEquals("a tie ranks below", 1, call(t, "findRank", 10000));
        assertEquals(-1, call(t, "findRank", 1000));
        // Each insert shifts lower entries down and drops the last. 10001 pushes out 1000, and
        // 2500 lands at index 9. 5000 ties the 5000 at index 6 and so goes in at index 7, which
        // drops LAST off the end.
        call(t, "insertEntry", 0, "TOPP", 10001);
        call(t, "insertEntry", call(t, "findRank", 2500), "LAST", 2500);
        call(t, "insertEntry", call(t, "findRank", 5000), "MIDL", 5000);
        call(t, "save");
        Game.fresh();
        t = get(midlet(), "highScores");
        assertArrayEquals(new int[] {10001, 10000, 9000, 8000, 7000, 6000, 5000, 5000, 4000, 3000}, (int[]) get(t, "scores"));
        assertArrayEquals(new String[] {"TOPP", "ABCD", "ABCD", "ABCD", "ABCD", "ABCD", "ABCD", "MIDL", "ABCD", "ABCD"},
                (String[]) get(t, "names"));
    }

    @Test
    public void timedSaveLoadsExactlyNoStartsFreshLevelTenWins() {
        Game.fresh();
        // saveGame stores the six fields put just before. On load, levelMinutes 2 and levelSeconds
        // 30 also set minutes 2 and seconds 30.
        Object save = get(Game.screen(), "saveStore");
        int[] saved = {4321, 3, 4, 30, 2, 1231};
        String[] fields = {"score", "stage", "level", "levelSeconds", "levelMinutes", "baseSpeed"};
        for (int i = 0; i < fields.length; i++) {
            Game.put(fields[i], saved[i]);
        }
        call(save, "saveGame");
        Game.fresh();
        // Main-menu item 2 opens the load menu, and its item 1 resumes the save.
        Game.choose(2);
        assertEquals(Game.LOAD, Game.menuId());
        Game.item(1);
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], saved[i], Game.is(fields[i]));
        }
        assertEquals(2, Game.is("minutes"));
        assertEquals(30, Game.is("seconds"));
        // Pause followed by its third item returns to the load menu, so loading did not remove the
        // save.
        Game.keys(SOFT2);
        Game.item(2);
        assertEquals("the save stays", Game.LOAD, Game.menuId());
        // Item 0 starts fresh: score 0, level 1, baseSpeed 1000, with 30 seconds on the clock.
        Game.item(0);
        assertEquals(0, Game.is("score"));
        assertEquals(1, Game.is("level"));
        assertEquals(1000, Game.is("baseSpeed"));
        assertEquals(30, Game.is("seconds"));
        Game.keys(FIRE);
        Game.put("countdown", 0);
        Game.until("gamePhase", 0);
        // Level 10 with one second left runs out to phase 7. FIRE there ends in YOU WIN instead of
        // offering another level.
        Game.put("level", 10);
        Game.put("seconds", 1);
        Game.until("gamePhase", 7);
        Game.keys(FIRE);
        assertEquals("YOU WIN after level 10", 2, Game.is("gamePhase"));
    }

    @Test
    public void backLeadsWhereTheScreenWasOpenedFrom() {
        Game.fresh();
        Game.choose(5);
        Game.keys(SOFT2);
        assertEquals("main settings back to main menu", Game.MAIN, Game.menuId());
        // From the settings menu, SOFT2 on both the sound menu (item 0) and the vibration menu
        // (item 1) returns to settings.
        Game.item(5);
        Game.item(0);
        Game.keys(SOFT2);
        assertEquals(Game.SETTINGS, Game.menuId());
        Game.item(1);
        Game.keys(SOFT2);
        assertEquals(Game.SETTINGS, Game.menuId());
        // UP wraps from the first main-menu row to the last (exit), and SOFT2 on the confirmation
        // returns to the main menu.
        Game.keys(SOFT2, UP, FIRE, SOFT2);
        assertEquals("exit confirm back to main menu", Game.MAIN, Game.menuId());
        Game.item(0);
        Game.keys(SOFT2);
        assertEquals("mode description back to main menu", 3, Game.is("screenState"));
        assertEquals(false, get(Game.screen(), "gameStarted"));
        // The mode description's SOFT2 goes back to the main menu without starting a game, as
        // asserted above. This time FIRE starts play, and SOFT2 pauses.
        Game.item(0);
        Game.keys(FIRE, SOFT2);
        assertEquals(Game.PAUSE, Game.menuId());
        Game.item(1);
        Game.item(0);
        Game.keys(SOFT2);
        assertEquals("sound options back to game settings", Game.GAME_SETTINGS, Game.menuId());
        Game.keys(SOFT2);
        assertEquals("game settings back to pause", Game.PAUSE, Game.menuId());
        Game.item(2);
        Game.keys(SOFT2);
        assertEquals(Game.PAUSE, Game.menuId());
        Game.keys(SOFT2);
        assertEquals("pause back to play", 1, Game.is("screenState"));
        // SOFT2 on the main menu returns to the title screen, state 0.
        Game.keys(SOFT2, DOWN, DOWN, FIRE, DOWN, FIRE, SOFT2);
        assertEquals("main menu back to title", 0, Game.is("screenState"));
    }
}
