import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Job 5: game over, the best score saved in RMS and shown by Top Score after a restart. */
public class GameOverJobTest {

    static int best() {
        return ((Number) call(midlet(), "HighScoreDisplayDB")).intValue() * 10 + ((Number) call(midlet(), "RemDB")).intValue();
    }

    @Test
    public void timeRunsOutBestScoreKeptAcrossRestart() {
        Kiss.startGame();
        Kiss.f("myscore", 23);
        Kiss.f("tmover", 5);
        waitFor(() -> Kiss.shows("Gameover"), 3000);
        assertTrue(Kiss.playing("over"));
        waitFor(() -> best() == 23, 2000);                      // ChristKis 2, ChristKis1 3
        tap(FIRE);
        waitFor(() -> Kiss.shows("Intro") && Kiss.f("state") == 2, 2000);
        tap(FIRE);                                              // Play Again: a fresh game
        waitFor(() -> current() == Kiss.obj() && Kiss.f("myscore") == 0 && Kiss.f("tmover") > 900, 3000);

        restart();
        Kiss.menuFromIntro();
        MenuJobTest.choose(5, 5);
        assertEquals(23, best());                               // Top Score shows 115
    }
}
