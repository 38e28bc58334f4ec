import static org.junit.Assert.*;

import org.junit.Test;

/** Bells: a hit costs 5 points and shows a heart that breaks, the score stays at 0 or more, 5 hits end the game. */
public class BellRulesTest {

    @Test
    public void bellCostsFivePointsBreaksTheHeartAndTheFifthEndsTheGame() {
        Kiss.startGame();
        Kiss.hold();
        Kiss.clear();
        Kiss.f("myscore", 3);
        Kiss.drop(Kiss.bell(0), Kiss.BX, 145);
        Kiss.tick();
        assertEquals(2, Kiss.f("myscore"));
        assertEquals(1, Kiss.f("bctcount"));
        assertTrue(Kiss.playing("catchsnd"));
        assertEquals(0xFF0000, Kiss.rgb(93, 140));             // whole heart over the pair
        for (int i = 0; i < 6; i++) {
            Kiss.tick();
        }
        assertEquals(0x800000, Kiss.rgb(93, 140));             // then broken

        Kiss.f("myscore", 0);
        Kiss.drop(Kiss.bell(0), Kiss.BX, 145);
        Kiss.tick();
        Kiss.tick();
        assertEquals(0, Kiss.f("myscore"));
        assertEquals(2, Kiss.f("bctcount"));

        Kiss.f("bctcount", 4);
        Kiss.drop(Kiss.bell(0), Kiss.BX, 145);
        Kiss.tick();
        assertTrue(Kiss.shows("Gameover"));
        assertEquals(1, Kiss.f("gameend"));
        assertTrue(Kiss.playing("oversnd"));
    }
}
