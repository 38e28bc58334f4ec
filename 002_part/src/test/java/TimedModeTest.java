/*
 * Plays timed mode to the end of its first level and answers No to continue. It then restarts and
 * resumes through Load Game, checking that score, stage, level, speed and clock come back.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Job 5: timed mode, saved by "Continue: No" and offered again through Load Game after a restart. */
public class TimedModeTest {

    @Test
    public void levelEndsContinueNoSavesAndLoadGameResumes() {
        Game.fresh();
        Game.play(2);
        assertEquals(1000, Game.is("baseSpeed"));
        // With one second left the level ends in phase 7. Level time accumulates, so 0:30 plus
        // 0:30 carries to 1 minute 0 seconds.
        Game.put("seconds", 1);
        Game.until("gamePhase", 7);
        assertEquals("0:30 + 0:30 carries to 1:00", 1, Game.is("levelMinutes"));
        assertEquals(0, Game.is("levelSeconds"));
        // FIRE brings the continue prompt (phase 9) at level 2, with baseSpeed raised from 1000 to
        // 1077.
        Game.keys(FIRE);
        assertEquals(9, Game.is("gamePhase"));
        assertEquals(2, Game.is("level"));
        assertEquals(1077, Game.is("baseSpeed"));
        int stage = Game.is("stage");
        Game.put("score", 900);
        // UP then FIRE answers No, which ends the game in phase 1. The score of 900 put just
        // before is the one expected after the reload.
        Game.keys(UP, FIRE);
        assertEquals(1, Game.is("gamePhase"));
        waitFor(() -> Game.is("screenState") == 0, 8000);

        Game.fresh();
        Game.choose(2);
        assertEquals(Game.LOAD, Game.menuId());
        // The load menu's second row resumes the timed save, starting in the mode description
        // phase 8.
        Game.keys(DOWN, FIRE);
        assertEquals(8, Game.is("gamePhase"));
        assertEquals(2, Game.is("gameMode"));
        assertEquals(900, Game.is("score"));
        assertEquals(stage, Game.is("stage"));
        assertEquals(2, Game.is("level"));
        assertEquals(1077, Game.is("baseSpeed"));
        assertEquals(1, Game.is("minutes"));
        assertEquals(0, Game.is("seconds"));
    }
}
