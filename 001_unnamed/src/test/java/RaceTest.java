import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The race in the running MIDlet: choosing it, the track and sky, driving with the CPU cars, pause, the end screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest {

    static Object player() {
        return Game.engine("player");
    }

    static Object car(int i) {
        return call(player(), "get", i);
    }

    static Object pos(Object car) {
        return get(car, "position");
    }

    static float f(Object o, String name) {
        return ((Number) get(o, name)).floatValue();
    }

    static float dist(Object a, Object b) {
        float dx = f(a, "x") - f(b, "x"), dz = f(a, "z") - f(b, "z");
        return (float) Math.sqrt(dx * dx + dz * dz);
    }

    static float speed(Object car) {
        return ((Number) call(car, "getSpeed")).floatValue();
    }

    /** From the main menu: race 4 (index 3) chosen with RIGHT, confirmed, loaded, started. */
    static void startRace() {
        Object hud = Game.engine("hud");
        while (getInt(hud, "race") != 3) {
            tap(RIGHT);
        }
        tap(FIRE);
        Game.until(() -> Game.state() == 13 || Game.state() == 9);
        Game.waitState(9);
    }

    @Test
    public void a_chooseARaceLoadsAndStarts() {
        Game.start();
        Game.toMenu();
        startRace();
        assertEquals(1, getInt(appClass("unnamed.GameEngine"), "running"));
        assertEquals(8, ((Object[]) get(player(), "cars")).length);
        Object[] drivers = (Object[]) get(Game.engine("scene"), "drivers");
        for (int i = 0; i < 7; i++) {
            assertEquals("unnamed.AiDriver", drivers[i].getClass().getName());
        }
        assertNull(drivers[7]); // the player's car
        assertEquals(0.8f, f(appClass("unnamed.AiDriver"), "speedScale"), 0); // race 4's preset
        Object start = get(Game.engine("track"), "trackStartLinePosition");
        for (int i = 0; i < 8; i++) {
            assertTrue(dist(pos(car(i)), start) < 300);
        }
        assertEquals(8, getInt(player(), "position")); // last on the grid, level with car 6 but behind it
    }

    @Test
    public void b_trackAndSkyBuiltForTheRace() {
        Object track = Game.engine("track");
        assertEquals(0, call(track, "remainingSegments"));
        Object[][] lines = (Object[][]) get(track, "curvePoints");
        assertEquals(80, lines[0].length); // 8 control points of race 4's racing line
        assertEquals(4300 - 25, f(lines[0][0], "x"), 0);
        Object model = call(track, "getTrackModel");
        java.util.Vector inScene = (java.util.Vector) get(Game.engine("scene"), "children");
        assertTrue(inScene.contains(model));
        assertTrue(inScene.contains(get(track, "rootList")));
        Object quad = get(appClass("unnamed.GameScreen"), "screenQuad");
        assertSame(quad, get(Game.engine("scene"), "sky"));
        assertNotNull(get(quad, "texture"));
    }

    @Test
    public void c_drivePlayerAndCpuCars() {
        Object me = car(7);
        Object[] drivers = (Object[]) get(Game.engine("scene"), "drivers");
        float[] sx = new float[8], sz = new float[8];
        for (int i = 0; i < 8; i++) {
            sx[i] = f(pos(car(i)), "x");
            sz[i] = f(pos(car(i)), "z");
        }
        float h = f(me, "heading");
        press(UP);
        for (int t = 0; t < 120; t++) {
            if (t == 60) {
                press(RIGHT);
            } else if (t == 75) {
                release(RIGHT);
            }
            for (int i = 0; i < 7; i++) {
                // the CPU cars keep to their speeds: at most a braking step above
                assertTrue(speed(car(i)) <= f(drivers[i], "targetSpeed") + 1.5f);
            }
            sleep(20);
        }
        release(UP);
        assertTrue(speed(me) > 5);
        assertTrue(f(me, "heading") > h + 5); // RIGHT turns towards +x
        for (int i = 0; i < 7; i++) {
            final int k = i; // the CPU cars roll off slowly: throttle +0.2 a second until moving
            Game.until(() -> Math.hypot(f(pos(car(k)), "x") - sx[k], f(pos(car(k)), "z") - sz[k]) > 100);
        }
        // CPU car 6 stopped just ahead of CPU car 0 on its line (the player's car behind, out of the
        // way): car 0 takes the other line to pass
        Object k = car(0), j = car(6), ahead = get(k, "forward");
        final Object d = drivers[0];
        assertEquals(0, getInt(d, "trackSide"));
        set(me, "speed", 0f);
        set(pos(me), "x", f(pos(k), "x") - 100 * f(ahead, "x"));
        set(pos(me), "z", f(pos(k), "z") - 100 * f(ahead, "z"));
        set(j, "speed", 0f);
        set(pos(j), "x", f(pos(k), "x") + 60 * f(ahead, "x"));
        set(pos(j), "z", f(pos(k), "z") + 60 * f(ahead, "z"));
        Game.until(() -> getInt(d, "trackSide") == 1);
        // a CPU car thrown off the track is put back on its line and drives on
        Object c = car(2);
        set(pos(c), "x", f(pos(c), "x") + 3000);
        Game.until(() -> !(Boolean) get(c, "resetRequested") && dist(pos(c), lineAt(c)) < 1);
        Game.until(() -> speed(c) > 3);
        // a CPU car braked to rest behind another (its driver back in state 0, the copied brake still
        // on) drives on
        tap(SOFT2);
        Game.waitState(10);
        Object b = car(3);
        set(b, "speed", 0f);
        set(b, "brakeForce", 10000);
        set(drivers[3], "state", 0);
        tap(FIRE);
        Game.until(() -> speed(b) > 3);
    }

    static Object lineAt(Object car) {
        return ((Object[][]) get(Game.engine("track"), "curvePoints"))[0][getInt(car, "wp")];
    }

    @Test
    public void d_pauseResumeAndBackToTheMenu() {
        tap(SOFT2);
        Game.waitState(10);
        float x = f(pos(car(0)), "x");
        sleep(300);
        assertEquals(x, f(pos(car(0)), "x"), 0); // nothing moves while paused
        tap(FIRE); // resume
        Game.waitState(9);
        Game.until(() -> getInt(Game.screen(), "subState") == 0);
        Game.until(() -> f(pos(car(0)), "x") != x);
        access().pauseApp(); // from the host
        Game.waitState(10);
        tap(FIRE);
        Game.waitState(9);
        tap(SOFT2);
        Game.waitState(10);
        tap(DOWN);
        tap(FIRE); // main menu
        Game.waitState(8);
        assertEquals(0, getInt(appClass("unnamed.GameEngine"), "running"));
    }

    @Test
    public void e_endOfTheRaceThenState1() {
        final Object s = Game.screen();
        startRace();
        assertEquals(0, getInt(player(), "lap")); // on the grid, behind the line
        set(car(7), "lap", 4); // the third lap done
        Game.waitState(12);
        assertEquals(0, getInt(appClass("unnamed.GameEngine"), "running"));
        tap('5'); // "Press 5"
        Game.until(() -> current() != s); // state 1 leaves the game
    }
}
