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
        tap(SOFT2);
        Kiss.clear();
        Kiss.f("myscore", 23);
        Kiss.f("tmover", 5);
        tap(SOFT2);
        waitFor(() -> Kiss.shows("Gameover") && Kiss.playing("oversnd"), 3000);
        waitFor(() -> !(Boolean) get(midlet(), "highscorecheck"), 2000);   // its paint stored the score
        tap(FIRE);
        waitFor(() -> Kiss.shows("Intro") && Kiss.f("state") == 2, 2000);
        assertEquals(23, best());                               // ChristKis 2, ChristKis1 3
        tap(FIRE);                                              // Play Again: a fresh game
        waitFor(() -> current() == Kiss.gameCanvas() && Kiss.f("myscore") == 0 && Kiss.f("tmover") > 900, 3000);

        restart();
        Kiss.menuFromIntro();
        assertEquals(23, best());                               // what Top Score shows, times 5: 115
        MenuJobTest.choose(5, 5);
    }
}
