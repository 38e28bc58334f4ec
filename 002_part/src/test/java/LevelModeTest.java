/*
 * Checks level mode, arcade mode and the play controls. Each test starts with Game.fresh and steps
 * the game with key presses, forced field values (Game.put) and waits (Game.until, waitFor). Each
 * assertion therefore depends on the phase that the steps before it reached.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Jobs 3, 4 and 6: level mode, arcade mode, play controls. */
public class LevelModeTest {

    @Test
    public void levelModeStagesWinAndGameOver() {
        Game.fresh();
        Game.choose(0);
        // The first main-menu item opens the mode description (gamePhase 8). FIRE then starts play
        // in phase 4 with 15 lives and 15 targets.
        assertEquals(8, Game.is("gamePhase"));
        Object info = get(Game.screen(), "infoBox");
        assertEquals("LEVEL MODE", get(info, "title"));
        Game.keys(FIRE);
        assertEquals(4, Game.is("gamePhase"));
        assertEquals(15, Game.is("lives"));
        assertEquals(15, Game.is("targetCount"));
        // Seeing countdown 4 shows the countdown is running. Forcing it to 0 skips the rest, so
        // play reaches gamePhase 0.
        Game.until("countdown", 4);
        Game.put("countdown", 0);
        Game.until("gamePhase", 0);
        // Clearing the targets ends level 1. Level 2 then asks for 20 targets and a base speed of
        // 384 + 154 = 538.
        Game.put("targetCount", 0);
        Game.until("level", 2);
        assertEquals(20, Game.is("targetCount"));
        assertEquals(384 + 154, Game.is("baseSpeed"));
        // Jumping to level 5 and clearing the targets again ends the stage and shows its summary
        // in phase 5.
        Game.put("level", 5);
        Game.put("targetCount", 0);
        Game.until("gamePhase", 5);
        // With two objects returned, DOWN scrolls the summary to -26 and UP brings it back to 0.
        Game.put("objectsReturned", 2);
        Game.keys(DOWN);
        assertEquals(-26, Game.is("scrollOffset"));
        Game.keys(UP);
        assertEquals(0, Game.is("scrollOffset"));
        int score = Game.is("score");
        // FIRE on the summary starts stage 2 at level 1. Lives drop from 15 to 14, base speed
        // resets to 640, and the score read just before gains a 200 bonus.
        Game.keys(FIRE);
        assertEquals(4, Game.is("gamePhase"));
        assertEquals(2, Game.is("stage"));
        assertEquals(1, Game.is("level"));
        assertEquals(14, Game.is("lives"));
        assertEquals(640, Game.is("baseSpeed"));
        assertEquals("stage bonus", score + 200, Game.is("score"));
        // Stage 5 in phase 5 stands for the last summary, so FIRE leads to YOU WIN (phase 2) and
        // then to the title (screenState 0).
        Game.put("stage", 5);
        Game.put("gamePhase", 5);
        Game.keys(FIRE);
        assertEquals("YOU WIN", 2, Game.is("gamePhase"));
        waitFor(() -> Game.is("screenState") == 0, 8000);
        Game.play(0);
        // With one life left, losing it ends the game in phase 1 with 0 lives, followed by the
        // main menu.
        Game.put("lives", 1);
        Game.hurry();
        Game.until("gamePhase", 1);
        assertEquals(0, Game.is("lives"));
        waitFor(() -> Game.is("screenState") == 0, 8000);
        assertEquals(Game.MAIN, Game.menuId());
    }

    @Test
    public void arcadeLevelsUpEveryThousandPoints() {
        Game.fresh();
        Game.play(1);
        assertEquals(1, Game.is("gameMode"));
        assertEquals(10, Game.is("lives"));
        int stage = Game.is("stage");
        assertTrue(stage >= 1 && stage <= 5);
        Game.put("lives", 7);
        // At 950 points, hitting the thief at (1,1) with key 5 adds 50 to reach 1000. This raises
        // the level to 2, restores lives from 7 to 10 and moves the next bonus to 2000.
        Game.put("score", 950);
        Game.thief(1, 1);
        Game.keys('5');
        assertEquals(1000, Game.is("score"));
        Game.until("level", 2);
        assertEquals(4, Game.is("gamePhase"));
        assertEquals(384 + 154, Game.is("baseSpeed"));
        assertEquals(10, Game.is("lives"));
        assertEquals(2000, Game.is("nextBonusScore"));
    }

    @Test
    public void cursorMovesAndTorchStopsThieves() {
        Game.fresh();
        Game.play(0);
        Game.thief(1, 1);
        Game.thief(0, 2);
        Game.thief(2, 0);
        // A torch key pressed while the pause menu is open scores nothing. FIRE then resumes play.
        Game.keys(SOFT2, '3');
        assertEquals("no torch in the pause menu", 0, Game.is("score"));
        Game.keys(FIRE);
        // The cursor stops at the grid edges: two RIGHTs reach column 2, three LEFTs stop at 0,
        // and rows behave the same way.
        Game.keys(RIGHT, RIGHT);
        assertEquals(2, Game.is("cursorCol"));
        Game.keys(LEFT, LEFT, LEFT);
        assertEquals(0, Game.is("cursorCol"));
        Game.keys(UP, UP);
        assertEquals(0, Game.is("cursorRow"));
        Game.keys(DOWN, DOWN, DOWN);
        assertEquals(2, Game.is("cursorRow"));
        // Key 5 jumps to the centre (1,1) and hits that thief for 50.
        Game.keys('5');
        assertEquals(1, Game.is("cursorRow"));
        assertEquals(1, Game.is("cursorCol"));
        assertEquals(50, Game.is("score"));
        Game.keys('5');
        assertEquals("the flung thief is out of reach: a miss scores nothing", 50, Game.is("score"));
        // DOWN and LEFT reach (2,0) for the third thief, then the moves to (0,2) and SOFT1 get the
        // second. Three stops take targetCount from 15 to 12.
        Game.keys(DOWN, LEFT, FIRE);
        assertEquals(100, Game.is("score"));
        Game.keys(UP, UP, RIGHT, RIGHT, SOFT1);
        assertEquals(150, Game.is("score"));
        assertEquals(3, Game.is("thievesStopped"));
        assertEquals(12, Game.is("targetCount"));
    }
}
