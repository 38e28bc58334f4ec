/*
 * Checks level rules on one game started once for the whole class, so both tests share its state.
 * The first test forces the last catch of level 1 for each mix of misses and bells, then checks
 * the bonus, the count-up while the clock waits, and key 48 leaving the bonus screen. The second
 * forces a level change for each level and reads the goal, speed flag and item slots that result.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Level goal, bonus by misses and bells, and each level's settings. */
public class LevelRulesTest {

    @BeforeClass
    public static void game() {
        Kiss.startGame();
        Kiss.hold();
    }

    @Test
    public void goalPaysBonusForNoMissesAndNoBells() {
        // For example, no misses and no bells pay 150, one miss alone pays 75, one bell alone pays
        // 50, and both pay nothing.
        int[][] cases = {{0, 0, 150}, {1, 0, 75}, {0, 1, 50}, {1, 1, 0}};   // misses, bells, bonus
        for (int[] c : cases) {
            Kiss.clear();
            Kiss.f("level", 1);
            Kiss.f("mset", 30);
            Kiss.f("myscore", 10);
            // With the goal at 30 and 29 caught, the one forced kiss below reaches the goal;
            // mcount exceeds mctcount by the case's misses.
            Kiss.f("mctcount", 29);
            Kiss.f("mcount", 29 + c[0]);
            Kiss.f("bctcount", c[1]);
            Kiss.f("fireflag", 1);
            Kiss.drop(Kiss.mis(0), Kiss.BX, 145);
            Kiss.tick();
            assertEquals(1, Kiss.f("showbonous"));
            assertEquals(2, Kiss.f("level"));
            assertEquals(c[2], Kiss.f("bb"));
            int t = Kiss.f("tmover");
            // The 200-tick bound stops the loop from hanging if the counted bonus never reaches
            // the expected value.
            for (int i = 0; i < 200 && Kiss.f("mb") < c[2]; i++) {
                Kiss.tick();
            }
            assertEquals(t, Kiss.f("tmover"));                  // the clock waits on this screen
            assertEquals(60 + c[2], Kiss.f("tb"));              // total: level score 60 and the bonus
            press(48);
            Kiss.tick();
            release(48);
            assertEquals(-1, Kiss.f("showbonous"));
            assertEquals(0, Kiss.f("mctcount"));
            assertEquals(1000, Kiss.f("tmover"));
            Kiss.tick();                                        // the next level starts
            assertEquals(35, Kiss.f("mset"));
        }
    }

    @Test
    public void eachLevelSetsItsGoalSpeedsAndItemSlots() {
        // Columns: level, goal mset, difcl, bell ych, mistletoe ych.
        int[][] levels = {{1, 30, 0, 8, 7}, {2, 35, 0, 10, 9}, {3, 45, 1, 10, 9}, {4, 55, 1, 10, 9}, {5, 55, 1, 10, 9}};
        for (int[] l : levels) {
            Kiss.f("level", l[0]);
            Kiss.f("levelch", 1);
            Kiss.tick();
            assertEquals(-1, Kiss.f("levelch"));
            assertEquals(l[1], Kiss.f("mset"));
            assertEquals(5, Kiss.f("bset"));
            assertEquals(l[2], Kiss.f("difcl"));
            assertEquals(l[3], getInt(Kiss.bell(1), "ych"));
            assertEquals(l[4], getInt(Kiss.mis(1), "ych"));
        }
    }
}
