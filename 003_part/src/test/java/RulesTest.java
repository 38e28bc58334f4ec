/*
 * Checks single rules of the app by calling its methods and reading its fields through the
 * emulator, with helpers and the far-layer drop taken from JobsTest. Setup starts the app with no
 * JAD, confirms state 3 with FIRE and waits for state 4, so the store must start empty. Tests run
 * in name order because e ranks its score in the table that a fills.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import testkit.Emulator;

/** The rules the jobs rest on, through the running MIDlet (helpers from JobsTest). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {

    @BeforeClass
    public static void startGame() {
        Emulator.start("target/classes", 208, 208, "GameResources");
        JobsTest.waitState(3);
        JobsTest.keys(Emulator.FIRE);
        JobsTest.waitState(4);
    }

    /**
     * The name is set first because highScoreRank files the score under the current playerName; it
     * returns the 1-based place, or 0 when the score stays out.
     */
    static int rank(String name, int score) {
        Emulator.set(JobsTest.res(), "playerName", name);
        return (Integer) Emulator.call(JobsTest.res(), "highScoreRank", score);
    }

    @Test
    public void a_highScoresInsertInOrderKeepTenBestFirst() {
        assertEquals(1, rank("P50", 50));
        assertEquals(2, rank("P30", 30));
        assertEquals(1, rank("P70", 70));
        assertEquals(4, rank("Q30", 30)); // an equal score goes below
        for (int s : new int[] {10, 20, 40, 60, 80, 90})
            rank("P" + s, s);
        // Four scores plus six make ten entries, so 5 ranks below all of them.
        assertEquals(0, rank("P5", 5)); // the table is full
        // Six scores (90, 80, 70, 60, 50, 40) lie above 35, so it takes place 7 and P10, the
        // lowest, leaves.
        assertEquals(7, rank("P35", 35)); // the lowest drops out
        Class<?> res = JobsTest.res();
        // openRecords starts the walk, and each nextRecord fills recordName and recordScore until
        // it returns -1.
        Emulator.call(res, "openRecords");
        StringBuilder walk = new StringBuilder();
        while ((Integer) Emulator.call(res, "nextRecord") != -1)
            walk.append(Emulator.get(res, "recordName")).append('=').append(Emulator.get(res, "recordScore")).append(' ');
        assertEquals("P90=90 P80=80 P70=70 P60=60 P50=50 P40=40 P35=35 P30=30 Q30=30 P20=20 ", walk.toString());
    }

    @Test
    public void b_textPakEveryLanguageListsSelectsAndLoadsWhole() throws Exception {
        // Layout: a count byte and a skipped short, then per language its key, a skipped int, its
        // name and 32 strings.
        DataInputStream pak = new DataInputStream(new FileInputStream("src/main/resources/text.pak"));
        int count = pak.readByte();
        pak.readShort();
        assertTrue(count >= 2);
        for (int n = 0; n < count; n++) {
            String key = pak.readUTF();
            pak.readInt();
            String name = pak.readUTF();
            String[] texts = new String[32];
            for (int i = 0; i < 32; i++)
                texts[i] = pak.readUTF();
            JobsTest.pick(2, 9);
            // The language entry sits at item 2 of settings when hasSaves is true and at item 1
            // otherwise.
            JobsTest.pick(Emulator.get(JobsTest.res(), "hasSaves").equals(true) ? 2 : 1, 11);
            assertEquals(count, JobsTest.items().size());
            assertEquals(name, JobsTest.items().get(n));
            JobsTest.pick(n, 9);
            assertEquals(key, Emulator.get(JobsTest.res(), "textKey"));
            assertEquals(Arrays.asList(texts), Arrays.asList((String[]) Emulator.get(JobsTest.res(), "strings")));
            JobsTest.keys(Emulator.SOFT1);
            JobsTest.waitState(4);
        }
        pak.close();
    }

    static Vector<?> wrap(String text, int width) {
        return (Vector<?>) Emulator.call(Emulator.appClass("MenuScreen"), "wrapText", text, width);
    }

    @Test
    public void c_wrappedTextBreaksOnMarkersSpacesAndDashes() {
        // '|' ends a line and "$$" adds an empty one; width 150 fits every piece.
        assertEquals(Arrays.asList("AB", "CD", "", "EF"), wrap("AB|CD$$EF", 150));
        // At width 30, a space is dropped where the line breaks, while a dash or comma stays at
        // the end of the first line.
        assertEquals(Arrays.asList("AAA", "BBB"), wrap("AAA BBB", 30));
        assertEquals(Arrays.asList("ONE-", "TWO"), wrap("ONE-TWO", 30));
        assertEquals(Arrays.asList("ONE,", "TWO"), wrap("ONE,TWO", 30));
    }

    @Test
    public void d_fetchUrlIsNullOnErrorStatusOrBadUrl() throws Exception {
        File scores = new File("target/rules-scores.txt");
        FileWriter w = new FileWriter(scores);
        w.write("A|B");
        w.close();
        HttpServer server = ranking.ScoreServer.start(0, scores);
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            assertEquals("A|B", Emulator.call(JobsTest.res(), "fetchUrl", base + "/loadscore.php"));
            // An error status gives null rather than the body.
            assertNull(Emulator.call(JobsTest.res(), "fetchUrl", base + "/missing.php"));
        } finally {
            server.stop(0);
        }
        assertNull(Emulator.call(JobsTest.res(), "fetchUrl", "null/loadscore.php"));
    }

    @Test
    public void e_missEndsRoundOnGroundBonusNotDoubled() {
        JobsTest.pick(0, 5);
        Class<?> sl = Emulator.appClass("ScrollLevel");
        Class<?> layer = Emulator.appClass("Layer");
        for (int i = 1; i <= 2; i++) {
            JobsTest.drop(0);
            final int n = i;
            Emulator.waitFor(() -> Emulator.getInt(layer, "count") == n, 5000);
        }
        // x 150000 gives 150 + 24 = 174, which must not be below 26 + the width of image 66, so
        // the layer misses and falls to the ground.
        JobsTest.drop(150000);
        Emulator.waitFor(() -> Emulator.getInt(sl, "phase") == 3, 5000);
        assertEquals(20, Emulator.getInt(sl, "score"));
        assertEquals(5 * 2 + 2 * 1, Emulator.getInt(sl, "bonus"));
        int ground = (208 - Emulator.getInt(sl, "groundHeight")) * 1000;
        // Layer clamps a miss to (208 - groundHeight) * 1000.
        assertEquals(ground, Emulator.getInt(JobsTest.far(), "position"));
        assertEquals(8, Emulator.getInt(sl, "rank")); // 32 among the table of test a
    }
}
