import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Job 10: a winning score earns a name entry, saved in RMS "gamedata" and shown in the table. */
public class HighScoreTest {

    @Test
    public void winThenNameEntrySavedAndShown() {
        Game.fresh();
        Game.play(0);
        Game.put("score", 5000);
        Game.put("stage", 5);
        Game.put("gamePhase", 5);
        Game.keys(FIRE);
        assertEquals("YOU WIN", 2, Game.is("gamePhase"));
        Game.until("gamePhase", 3);
        assertEquals(6, Game.is("highScoreRank"));
        // B, A, space then delete, A, then back through the wrap to ':'
        Game.keys(DOWN, FIRE, UP, FIRE, RIGHT, LEFT, FIRE, UP, UP, FIRE);
        assertEquals(6, Game.is("gamePhase"));
        Object table = get(midlet(), "highScores");
        assertEquals("BAA:", ((String[]) get(table, "names"))[6]);
        assertEquals(5000, ((int[]) get(table, "scores"))[6]);
        waitFor(() -> Game.is("screenState") == 3, 8000);
        assertEquals(Game.MAIN, Game.menuId());

        Game.fresh();
        Game.choose(4);
        Object row = ((Object[]) get(Game.screen(), "highScoreEntries"))[6];
        assertEquals("BAA:", get(row, "valueText"));
        assertEquals("5000", get(row, "suffixText"));
    }
}
