import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Job 4: level bonus screen, "Press 0" and the next level; pause; back to the menu and continue. */
public class BonusJobTest {

    @Test
    public void bonusNextLevelPauseAndContinue() {
        Kiss.startGame();
        tap(SOFT2);
        assertTrue((Boolean) get(midlet(), "checkPause"));
        int t = Kiss.f("tmover");
        sleep(400);
        assertEquals(t, Kiss.f("tmover"));
        Kiss.f("mctcount", 29);
        Kiss.f("mcount", 29);
        Kiss.f("fireflag", 1);
        Kiss.clear();
        Kiss.drop(Kiss.mis(0), Kiss.BX, 120);
        tap(SOFT2);
        waitFor(() -> Kiss.f("showbonous") == 1, 3000);
        assertEquals(2, Kiss.f("level"));
        waitFor(() -> Kiss.f("mb") > 0, 2000);
        tap(SOFT2);                                             // skip most of the count-up, one per tick
        Kiss.f("tb", Kiss.f("tb") + 140 - Kiss.f("mb"));
        Kiss.f("mb", 140);
        tap(SOFT2);
        waitFor(() -> Kiss.f("mb") == 150 && Kiss.f("tb") == 160, 5000);
        tap(48);
        waitFor(() -> Kiss.f("showbonous") == -1 && Kiss.f("mset") == 35, 3000);
        assertEquals(0, Kiss.f("mctcount"));
        assertEquals(32, Kiss.f("myscore"));                    // the total shown: 10 and the bonus 150, in fifths

        tap(SOFT1);
        waitFor(() -> Kiss.shows("Intro") && Kiss.f("state") == 2, 2000);
        assertEquals(1, Kiss.f("game"));                        // the first entry reads Continue2play
        tap(FIRE);
        waitFor(() -> current() == Kiss.gameCanvas(), 3000);
        assertEquals(2, Kiss.f("level"));
        assertEquals(32, Kiss.f("myscore"));
    }
}
