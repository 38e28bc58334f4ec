/*
 * Drives the game MIDlet end to end through the testkit Emulator. Setup writes a JAD that points
 * the game URL at a free local port and starts the app once. Each test then restarts or continues
 * it, taps keys, and reads or sets the app's fields by name. The helpers chain together: keys taps
 * codes one after another, pick moves down and confirms before waitState polls the canvas state,
 * and menu restarts the app and reaches state 4. The record store survives restarts, so later
 * tests depend on what earlier ones left: the name from j02, the score j09 expects, and the
 * settings that j06 and j08 put back.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import testkit.Emulator;

/** One test per job, through the real MIDlet; RMS starts empty and is kept across restarts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    /**
     * The free port chosen in setup; the JAD's game URL names it, and j05 later runs the score
     * server on it, so the app reaches a server only while j05 keeps one up.
     */
    static int port;

    @BeforeClass
    public static void startGame() throws Exception {
        // Binding to port 0 lets the system pick a free port; closing the socket at once releases
        // it for ScoreServer.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        File jad = new File("target/jobs-test.jad");
        FileWriter w = new FileWriter(jad);
        // The EWGAMEURL property gives the app its base URL; with no server on the port, downloads
        // fail, as the end of j05 checks.
        w.write("EWGAMEURL: http://localhost:" + port + "\n");
        w.close();
        // The 208 by 208 screen matches the bounds Layer uses for its movement and drawing.
        Emulator.start("target/classes", 208, 208, "GameResources", "--propertiesjad", jad.getPath());
    }

    static Class<?> canvas() {
        return Emulator.appClass("GameCanvas");
    }

    static Class<?> res() {
        return Emulator.appClass("GameResources");
    }

    static int state() {
        return Emulator.getInt(canvas(), "state");
    }

    /**
     * Polls for up to 10 s, then pauses 150 ms so the new state settles before the next key or
     * assert.
     */
    static void waitState(final int s) {
        Emulator.waitFor(() -> state() == s, 10000);
        Emulator.sleep(150);
    }

    /**
     * Reads the current string table, so the value changes after a language switch; j06 uses this
     * to detect the switch.
     */
    static String str(int i) {
        return ((String[]) Emulator.get(res(), "strings"))[i];
    }

    /**
     * The static item list of MenuScreen holds the lines of whichever menu or page is showing.
     */
    static Vector<?> items() {
        return (Vector<?>) Emulator.get(Emulator.appClass("MenuScreen"), "items");
    }

    static void keys(int... codes) {
        for (int c : codes)
            Emulator.tap(c);
    }

    /** A fresh start, past the splash and the unregistered notice, on the main menu */
    static void menu() {
        Emulator.restart();
        keys(Emulator.FIRE);
        // After the splash comes either state 4 or state 15, and SOFT1 leaves 15, as j08 also
        // does.
        Emulator.waitFor(() -> state() == 4 || state() == 15, 10000);
        if (state() == 15)
            keys(Emulator.SOFT1);
        waitState(4);
    }

    /**
     * Confirming does not move the cursor back to the top, so item counts from where the cursor
     * stands; j06 presses UP before pick(2, 11) because the previous pick(1, 9) left the cursor on
     * item 1.
     */
    static void pick(int item, int state) {
        for (int i = 0; i < item; i++)
            keys(Emulator.DOWN);
        keys(Emulator.FIRE);
        waitState(state);
    }

    @Test
    public void j01_firstStartShowsSplashThenNameEntryLaterTheMenu() {
        // This test relies on running first, on an empty store: the app starts in state 2 and
        // passes through state 3, where FIRE confirms. After the restart, state 4 follows with no
        // key.
        assertEquals(2, state());
        Emulator.sleep(300);
        assertNotNull(((Object[]) Emulator.get(res(), "images"))[69]);
        assertEquals(0x1A2A4A, Emulator.screen().getRGB(100, 100) & 0xFFFFFF);
        waitState(3);
        keys(Emulator.FIRE);
        waitState(4);
        Emulator.restart();
        assertEquals(2, state());
        waitState(4);
    }

    @Test
    public void j02_nameEntryCyclesMovesAndStores() {
        menu();
        pick(2, 9);
        keys(Emulator.FIRE);
        waitState(10);
        // cell 0: two forward to the second letter; cell 1: one forward; cell 2: one back wraps to
        // the last character; back in cell 1 the cycle goes on from the letter that is there
        keys(Emulator.DOWN, Emulator.DOWN, Emulator.RIGHT, Emulator.DOWN, Emulator.RIGHT, Emulator.UP, Emulator.LEFT,
                Emulator.DOWN);
        assertEquals(1, Emulator.getInt(Emulator.appClass("MenuScreen"), "inputPos"));
        keys(Emulator.SOFT2);
        waitState(9);
        // Cells 0 and 1 both end two steps forward, so they hold the same character; cell 2, one
        // step back, holds the last one, '9'.
        assertEquals("\u00C4\u00C49", Emulator.get(res(), "playerName"));
    }

    @Test
    public void j03_mainMenuListsItemsLabelsAndScrolls() {
        menu();
        Class<?> ms = Emulator.appClass("MenuScreen");
        // assertSame checks identity, so the first and last items must be the very string objects
        // at entries 10 and 31.
        assertEquals(6, items().size());
        assertSame(str(10), items().get(0));
        assertSame(str(31), items().get(5));
        assertEquals(str(31), Emulator.call(Emulator.get(canvas(), "leftCommand"), "getLabel"));
        assertEquals(str(0), Emulator.call(Emulator.get(canvas(), "rightCommand"), "getLabel"));
        // Three DOWNs give cursor 3 with scrollOffset 2, and three UPs bring both back to 0, so
        // the view follows the cursor both ways.
        keys(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
        assertEquals(3, Emulator.getInt(ms, "cursor"));
        assertEquals(2, Emulator.getInt(ms, "scrollOffset"));
        keys(Emulator.UP, Emulator.UP, Emulator.UP);
        assertEquals(0, Emulator.getInt(ms, "cursor"));
        assertEquals(0, Emulator.getInt(ms, "scrollOffset"));
    }

    static Object far() {
        return Emulator.get(Emulator.appClass("ScrollLevel"), "farLayer");
    }

    /** Hold the far layer still over the stack (or beside it) and drop it */
    static void drop(int x) {
        // Waits for state 1, where Layer moves only sideways. Speed 0 stops update from changing
        // x, and the 100 ms pause lets a frame already running with the old speed finish before x
        // is set.
        Emulator.waitFor(() -> Emulator.getInt(far(), "state") == 1, 5000);
        Emulator.set(far(), "speed", 0);
        Emulator.sleep(100);
        // x is in thousandths of a pixel. Layer lands when x / 1000 + 24 < 26 + the width of image
        // 66, so x 0 gives 24 and lands whatever the image's width.
        Emulator.set(far(), "x", x);
        keys(Emulator.FIRE);
    }

    @Test
    public void j04_playRoundScoresEndsShowsResultAndKeysWork() {
        menu();
        pick(0, 5);
        Class<?> sl = Emulator.appClass("ScrollLevel");
        Class<?> layer = Emulator.appClass("Layer");
        assertEquals(0x77B2D3, Emulator.screen().getRGB(100, 1) & 0xFFFFFF);
        assertTrue(Emulator.getInt(sl, "scrollY") < 0); // the camera went up after the hovering layer
        int x = Emulator.getInt(far(), "x");
        Emulator.sleep(200);
        // A change of x within 200 ms shows the hovering layer is moving.
        assertNotEquals(x, Emulator.getInt(far(), "x"));
        for (int i = 1; i <= 5; i++) {
            drop(0);
            final int n = i;
            Emulator.waitFor(() -> Emulator.getInt(layer, "count") == n, 5000);
            assertEquals(10 * i, Emulator.getInt(sl, "score"));
        }
        assertEquals(0xFFFFFF, Emulator.screen().getRGB(3, 6) & 0xFFFFFF); // the HUD number
        // The fifth landing reaches ROUND and Layer calls ScrollLevel.setState(3); only then is
        // phase 3 awaited.
        Emulator.waitFor(() -> Emulator.getInt(sl, "phase") == 3, 3000);
        assertEquals(90, Emulator.getInt(sl, "bonus"));
        // Rank 1, since the earlier tests stored no score.
        assertEquals(1, Emulator.getInt(sl, "rank"));
        // FIRE is sent only once the panel reaches its full 128.
        Emulator.waitFor(() -> Emulator.getInt(sl, "panelHeight") == 128, 5000);
        keys(Emulator.FIRE);
        assertEquals(1, Emulator.getInt(sl, "phase"));
        // Score grows only by 10 and count only by 1, both from 0, so a sum of 0 means both were
        // cleared.
        assertEquals(0, Emulator.getInt(sl, "score") + Emulator.getInt(layer, "count"));
        drop(0);
        Emulator.waitFor(() -> Emulator.getInt(layer, "count") == 1, 5000);
        // SOFT2 during a round also clears score and count.
        keys(Emulator.SOFT2);
        assertEquals(0, Emulator.getInt(sl, "score") + Emulator.getInt(layer, "count"));
        keys(Emulator.SOFT1);
        waitState(4);
    }

    @Test
    public void j05_scoresMenuLocalAndOnlineListsAndDownloadFailure() throws Exception {
        menu();
        // Turns on directly the flag that settings item 1 toggles (j08 calls it ranking).
        Emulator.set(res(), "musicOn", true);
        pick(1, 6);
        assertEquals(3, items().size());
        pick(0, 7);
        keys(Emulator.SOFT1);
        waitState(6);
        File scores = new File("target/jobs-scores.txt");
        FileWriter w = new FileWriter(scores);
        // Entries are separated by '|'; the app shows them in capitals, as the next asserts check.
        w.write("1. Anna 140|2. Bert 96");
        w.close();
        HttpServer server = ranking.ScoreServer.start(port, scores);
        try {
            pick(1, 8);
            assertEquals(2, items().size());
            assertEquals("1. ANNA 140", items().get(0));
            keys(Emulator.SOFT1);
            waitState(6);
        } finally {
            // Stopped in a finally block, so the second download below finds no server and the
            // list holds only str(19).
            server.stop(0);
        }
        pick(1, 8);
        assertEquals(1, items().size());
        assertEquals(str(19), items().get(0));
    }

    @Test
    public void j06_settingsToggleAndLanguageStayAfterRestart() {
        menu();
        // The flag starts at a known value, so the label suffix shows the toggle's direction:
        // str(26) while off, str(25) after toggling on.
        Emulator.set(res(), "musicOn", false);
        pick(2, 9);
        assertEquals(str(24) + " " + str(26), items().get(1));
        pick(1, 9);
        assertEquals(true, Emulator.get(res(), "musicOn"));
        assertEquals(str(24) + " " + str(25), items().get(1));
        // The cursor stayed on item 1, so UP returns to item 0 before pick counts two down to the
        // language entry.
        keys(Emulator.UP);
        pick(2, 11);
        assertEquals("ENGLISH", items().get(0));
        assertEquals("DEUTSCH", items().get(1));
        String exit = str(31);
        pick(1, 9);
        assertEquals("DE", Emulator.get(res(), "textKey"));
        assertNotEquals(exit, str(31));
        String german = str(31);
        // After a restart, both the flag and the German string table are still in force.
        menu();
        assertEquals(true, Emulator.get(res(), "musicOn"));
        assertEquals(german, str(31));
        // back to English and ranking off for the jobs after this one
        pick(2, 9);
        pick(2, 11);
        pick(0, 9);
        pick(1, 9);
        assertEquals(exit, str(31));
        assertEquals(false, Emulator.get(res(), "musicOn"));
    }

    @Test
    public void j07_aboutAndRegisterPagesWrapScrollAndGoBack() {
        menu();
        pick(3, 12);
        assertTrue(items().size() > 7);
        keys(Emulator.DOWN);
        // One DOWN scrolls the page by one line instead of moving a cursor.
        assertEquals(1, Emulator.getInt(Emulator.appClass("MenuScreen"), "scrollOffset"));
        keys(Emulator.SOFT1);
        waitState(4);
        pick(4, 13);
        assertTrue(items().size() > 1);
        keys(Emulator.FIRE);
        waitState(4);
    }

    @Test
    public void j08_registrationCheckFailsAndNoticeKeysWork() {
        menu();
        pick(2, 9);
        pick(1, 9); // ranking on
        Emulator.restart();
        waitState(15); // splash, check, notice: nothing is registered
        // Only the first eight characters are compared, the first item beginning with the start of
        // str(9).
        assertEquals(str(9).substring(0, 8), ((String) items().get(0)).substring(0, 8));
        // Clearing messageIndex first ensures that the 6 read after SOFT2 comes from the new
        // check.
        Emulator.set(canvas(), "messageIndex", (byte) 0);
        keys(Emulator.SOFT2);
        waitState(15);
        assertEquals(6, Emulator.getInt(canvas(), "messageIndex")); // checked again: wait message, notice
        keys(Emulator.SOFT1);
        waitState(4);
        pick(2, 9);
        pick(1, 9); // ranking off again
        assertEquals(false, Emulator.get(res(), "musicOn"));
    }

    @Test
    public void j09_highScoreListedAfterRestart() {
        menu();
        pick(1, 7);
        // The name is the one stored in j02, and 140 equals the 50 points of j04's five landings
        // plus its 90 bonus.
        assertEquals("1. " + Emulator.get(res(), "playerName"), items().get(0));
        assertEquals("140", items().get(1));
    }

    @Test
    public void j10_pauseStopsFramesResumeRestartsExitDestroys() throws Exception {
        menu();
        Emulator.access().pauseApp();
        Emulator.sleep(200);
        // Read after a 200 ms pause, so a frame already under way has finished before the value is
        // fixed.
        long t = (Long) Emulator.get(canvas(), "lastFrameTime");
        Emulator.sleep(400);
        assertEquals(t, Emulator.get(canvas(), "lastFrameTime"));
        Emulator.access().startApp();
        Emulator.sleep(400);
        assertNotEquals(t, Emulator.get(canvas(), "lastFrameTime"));
        Object game = Emulator.midlet();
        Emulator.press(Emulator.SOFT1); // exit: gone before a release could reach it
        // Compares against the old MIDlet object, so the wait ends once the emulator holds another
        // one or none.
        Emulator.waitFor(() -> Emulator.midlet() != game, 5000);
    }
}
