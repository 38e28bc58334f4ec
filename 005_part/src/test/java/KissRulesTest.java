import static org.junit.Assert.*;

import org.junit.Test;

/** Scoring of mistletoe: a kiss under it scores, a catch without a kiss and a miss only count. */
public class KissRulesTest {

    @Test
    public void kissScoresTenCatchWithoutKissAndMissOnlyCount() {
        Kiss.startGame();
        Kiss.hold();
        Kiss.clear();
        Kiss.f("fireflag", 1);
        Kiss.drop(Kiss.mis(0), Kiss.BX, 145);
        Kiss.tick();
        assertEquals(2, Kiss.f("myscore"));
        assertEquals(1, Kiss.f("mctcount"));
        assertEquals(1, Kiss.f("mcount"));
        assertTrue(Kiss.playing("kisssnd"));
        // the pair kisses under a rising heart, then the kiss is spent
        for (int i = 0; i < 20 && Kiss.f("gcatchflag") == 1; i++) {
            Kiss.tick();
        }
        assertEquals(-1, Kiss.f("gcatchflag"));
        assertEquals(-1, Kiss.f("fireflag"));

        Kiss.drop(Kiss.mis(0), Kiss.BX, 145);                   // caught without a kiss
        Kiss.tick();
        Kiss.drop(Kiss.mis(0), 150, 150);                       // falls beside the pair
        Kiss.tick();
        Kiss.tick();
        assertEquals(2, Kiss.f("myscore"));
        assertEquals(1, Kiss.f("mctcount"));
        assertEquals(3, Kiss.f("mcount"));

        Kiss.f("sound", 1);                                     // sound off: the kiss scores silently
        Kiss.silence("kisssnd");
        Kiss.f("fireflag", 1);
        Kiss.drop(Kiss.mis(0), Kiss.BX, 145);
        Kiss.tick();
        assertEquals(4, Kiss.f("myscore"));
        assertFalse(Kiss.playing("kisssnd"));
    }
}
