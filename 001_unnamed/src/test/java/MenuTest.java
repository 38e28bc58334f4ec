/*
 * Walks one emulator session through the start-up states, so the methods must run in name order,
 * each picking up where the last left off. It covers the main load up to state 6, the three logos,
 * the title (state 7), the main menu (state 8) with its sound toggle and pause, and quitting.
 * Along the way it checks which chunks the loader holds and which images it has dropped.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From the main load through the logos and the title to the main menu with its music, and quitting from it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    static final long TITLE_IMAGE = 58827341319780L;

    static Object loaderCall(String m, Object... a) {
        return call(Game.loader(), m, a);
    }

    @Test
    public void a_mainLoadFillsTheGroup() {
        Game.start();
        Game.waitState(4);
        tap(FIRE);
        Game.waitState(3);
        tap(FIRE);
        // State 5 may pass too quickly to be seen, so either state ends the first wait.
        Game.until(() -> Game.state() == 5 || Game.state() == 6);
        Game.waitState(6);
        assertEquals(100, loaderCall("getProgress"));
        long[] frames = (long[]) get(appClass("unnamed.GameScreen"), "frameTable");
        assertEquals(206, frames.length);
        assertNotNull(loaderCall("getImage", frames[0]));
        long[][] run = (long[][]) get(appClass("unnamed.GameScreen"), "raceKeys");
        for (long[] r : run) {
            // Entry 2 of each race row is not checked as a chunk.
            for (int i : new int[] { 0, 1, 3, 4, 5, 6 }) {
                assertNotNull(loaderCall("getChunk", r[i]));
            }
        }
        Object[] sheets = (Object[]) get(appClass("unnamed.HudBase"), "sprites");
        assertNotNull(sheets[0]);
        assertNotNull(sheets[1]);
    }

    @Test
    public void b_threeLogosOnTheirColours() {
        int[] colours = { 0xFFFFFF, 0x357DD2, 0x000000 };
        for (int i = 0; i < 3; i++) {
            final int f = i;
            // Leaving state 6 also ends the wait, so a missed logo fails the assertion below
            // instead of timing out.
            Game.until(() -> Game.state() != 6 || getInt(Game.screen(), "frameIndex") == f);
            sleep(120);
            assertEquals(f, getInt(Game.screen(), "frameIndex"));
            // The corner pixel shows each logo's own colour, while the centre pixel is the same
            // grey for all three.
            assertEquals(colours[i], Game.pixel(2, 2));
            assertEquals(0x808080, Game.pixel(88, 110));
        }
        Game.waitState(7);
        // By the title state, this image key no longer resolves in the loader.
        assertNull(loaderCall("getImage", 77578828465356L));
    }

    @Test
    public void c_titleThenConfirmLoadsEffects() {
        sleep(200);
        assertEquals(0, Game.pixel(2, 100));
        assertEquals(0x808080, Game.pixel(88, 200));
        tap(FIRE);
        Game.waitState(8);
        // Confirming the title drops the title image, and every sound effect chunk is then loaded.
        assertNull(loaderCall("getImage", TITLE_IMAGE));
        long[] sfx = (long[]) get(appClass("unnamed.GameScreen"), "sfxTable");
        for (long k : sfx) {
            assertNotNull(loaderCall("getChunk", k));
        }
    }

    @Test
    public void d_mainMenuPlaysMusicAndNavigates() {
        final Object sound = Game.engine("sound");
        Game.until(() -> (Boolean) call(sound, "isPlaying", 0));
        Object hud = Game.engine("hud");
        assertEquals(0, getInt(hud, "selection"));
        // RIGHT changes the race and DOWN the selection. At selection 1, FIRE sets buttonState[1]
        // to 0 and stops the music, and FIRE again restarts it.
        tap(RIGHT);
        assertEquals(1, getInt(hud, "race"));
        tap(DOWN);
        assertEquals(1, getInt(hud, "selection"));
        tap(FIRE);
        assertEquals(0, ((int[]) Game.engine("buttonState"))[1]);
        assertFalse((Boolean) call(sound, "isPlaying", 0));
        tap(FIRE);
        Game.until(() -> (Boolean) call(sound, "isPlaying", 0));
        // Pausing leads to state 11 with sound stopped, and FIRE returns to the menu with its
        // music.
        access().pauseApp();
        Game.waitState(11);
        assertFalse((Boolean) call(sound, "isPlaying", 0));
        tap(FIRE);
        Game.waitState(8);
        Game.until(() -> (Boolean) call(sound, "isPlaying", 0));
    }

    @Test
    public void e_quitFromTheMenu() {
        final Object s = Game.screen();
        // UP from selection 1 lands on 2, and FIRE there replaces the screen and leaves its static
        // started flag false.
        tap(UP);
        assertEquals(2, getInt(Game.engine("hud"), "selection"));
        tap(FIRE);
        Game.until(() -> current() != s);
        assertFalse((Boolean) get(s.getClass(), "started"));
    }
}
