import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** The best score in RMS: tens in ChristKis, units in ChristKis1; only a higher score replaces it. */
public class BestScoreRulesTest {

    static void gameOverThenPlayAgain(int score) {
        Kiss.hold();
        Kiss.f("myscore", score);
        Kiss.f("bctcount", 5);
        Kiss.tick();
        assertTrue(Kiss.shows("Gameover"));
        call(current(), "serviceRepaints");
        tap(FIRE);
        waitFor(() -> Kiss.f("state") == 2, 3000);
        tap(FIRE);
        waitFor(() -> current() == Kiss.gameCanvas() && Kiss.f("gamePaint") == 2, 3000);
    }

    static int stored(String read) {
        return ((Number) call(midlet(), read)).intValue();
    }

    @Test
    public void onlyAHigherScoreReplacesTheBest() {
        Kiss.startGame();
        assertEquals(0, stored("HighScoreDisplayDB") * 10 + stored("RemDB"));
        int[][] games = {{23, 2, 3}, {9, 2, 3}, {57, 5, 7}};    // score, then the stored tens and units
        for (int[] g : games) {
            gameOverThenPlayAgain(g[0]);
            assertEquals(g[1], stored("HighScoreDisplayDB"));
            assertEquals(g[2], stored("RemDB"));
        }
    }
}
