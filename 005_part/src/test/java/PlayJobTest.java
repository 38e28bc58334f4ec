import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Job 3: walk, kiss under falling mistletoe, bells cost points and 5 end the game, the HUD. */
public class PlayJobTest {

    /** Pauses, sets an item falling onto the pair (the other items out of the way), resumes. */
    static void fallOnPair(Object item) {
        tap(SOFT2);
        Kiss.clear();
        Kiss.drop(item, Kiss.BX, 120);
        tap(SOFT2);
    }

    @Test
    public void walkKissAndBells() throws Exception {
        Kiss.startGame();
        // HUD icons: kisses, time, bells left
        waitFor(() -> Kiss.rgb(76, 5) == 0x20A020 && Kiss.rgb(136, 7) == 0xFFFFFF && Kiss.rgb(146, 181) == 0xFFD700, 2000);
        int x = Kiss.f("xscreen1");
        press(LEFT);
        waitFor(() -> Kiss.f("cdir") == 2 && Kiss.f("xscreen1") >= x + 30
                && Kiss.rgb(Kiss.BX + 5, 170) == 0x1E3C96, 3000);  // the boy, drawn flipped
        release(LEFT);
        press(RIGHT);
        waitFor(() -> Kiss.f("cdir") == 1 && Kiss.f("xscreen1") < x, 3000);
        release(RIGHT);
        waitFor(() -> Kiss.f("still") == 1, 1000);

        fallOnPair(Kiss.mis(0));
        press(FIRE);
        waitFor(() -> Kiss.f("mctcount") == 1 && Kiss.playing("kisssnd"), 3000);
        release(FIRE);
        assertEquals(2, Kiss.f("myscore"));                     // shown as 10
        waitFor(() -> Kiss.f("gcatchflag") == -1, 3000);

        fallOnPair(Kiss.bell(0));
        waitFor(() -> Kiss.f("bctcount") == 1 && Kiss.playing("catchsnd"), 3000);
        assertEquals(1, Kiss.f("myscore"));
        access().pauseApp();
        access().startApp();                                    // the host resumes: the game goes on
        assertTrue(current() == Kiss.gameCanvas() && Kiss.f("myscore") == 1);

        Kiss.f("bctcount", 4);
        fallOnPair(Kiss.bell(0));
        waitFor(() -> Kiss.shows("Gameover"), 3000);
    }
}
