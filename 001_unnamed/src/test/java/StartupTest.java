/*
 * Drives the emulated MIDlet through start-up and both ways out. Test a checks the 176 by 220
 * screen, the engine fields and the prompt in state 4, then SOFT1 leads to state 3. Test b picks
 * the sound choice from there. Test c answers SOFT2 at the prompt, and test d has the host call
 * destroyApp. The tests run in name order: b depends on the state a leaves, while c and d restart
 * and wait for state 4 again.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start-up, the first prompt, the sound choice, and quitting through the exit path and the host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {

    @Test
    public void a_startUpBuildsEngineAndYesGoesOn() {
        Game.start();
        Game.waitState(4);
        Object s = Game.screen();
        assertEquals(176, getInt(s, "screenWidth"));
        assertEquals(220, getInt(s, "screenHeight"));
        for (String f : new String[] { "renderer", "scene", "input", "effects", "track", "player", "hud", "sound" }) {
            assertNotNull(f, Game.engine(f));
        }
        assertEquals(2, getInt(Game.loader(), "state"));
        // Waiting 300 ms with no key shows the prompt holds state 4 until it gets input.
        sleep(300);
        assertEquals(4, Game.state());
        tap(SOFT1);
        Game.waitState(3);
    }

    @Test
    public void b_soundChoiceIsKept() {
        tap(UP);
        tap(FIRE);
        Game.until(() -> Game.state() == 5 || Game.state() == 6);
        int[] b = (int[]) Game.engine("buttonState");
        assertEquals(0, b[0]);
        assertEquals(0, b[1]);
    }

    @Test
    public void c_noAtThePromptQuits() {
        restart();
        final Object s = Game.screen();
        Game.waitState(4);
        tap(SOFT2);
        Game.until(() -> current() != s);
        // Leaving the MIDlet clears the started flag on the screen's class, the sound engine and
        // the loader held by its superclass.
        assertFalse((Boolean) get(s.getClass(), "started"));
        assertNull(Game.engine("sound"));
        assertNull(get(s.getClass().getSuperclass(), "loader"));
    }

    @Test
    public void d_hostDestroyTearsDown() throws Exception {
        restart();
        final Object s = Game.screen();
        Game.waitState(4);
        access().destroyApp(true);
        assertFalse((Boolean) get(s.getClass(), "started"));
        for (String f : new String[] { "renderer", "scene", "input", "effects", "track", "player", "hud", "sound" }) {
            // Each engine field is read through the class loader of the running screen, so the
            // test checks the game's own copy of GameEngine.
            assertNull(f, get(s.getClass().getClassLoader().loadClass("unnamed.GameEngine"), f));
        }
        assertNull(get(s.getClass().getSuperclass(), "loader"));
        sleep(200);
        // Within 200 ms of destroyApp, the screen's state settles at 1.
        assertEquals(1, getInt(s, "state"));
    }
}
