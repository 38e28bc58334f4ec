import static testkit.Emulator.*;

import java.util.function.BooleanSupplier;

/** The running game of 001 as the tests see it: its screen, its statics, the way to a state. */
final class Game {

    static void start() {
        testkit.Emulator.start("target/classes", 176, 220, "ToCARD3.ToCARD3_2");
    }

    static Object screen() {
        return current();
    }

    /** Read under the lock the game's tick holds: a key sent once a state is seen isn't cleared by the tick that set it. */
    static int state() {
        Object s = screen();
        synchronized (s) {
            return getInt(s, "state");
        }
    }

    static Object engine(String field) {
        return get(appClass("unnamed.GameEngine"), field);
    }

    static Object loader() {
        return get(appClass("unnamed.Assets"), "loader");
    }

    static void until(BooleanSupplier c) {
        waitFor(c, 20000);
    }

    static void waitState(final int s) {
        until(() -> state() == s);
    }

    /** From start-up: yes at the prompt, sound on, then on to the main menu. */
    static void toMenu() {
        waitState(4);
        tap(FIRE);
        waitState(3);
        tap(FIRE);
        waitState(7);
        tap(FIRE);
        waitState(8);
    }

    static int pixel(int x, int y) {
        return testkit.Emulator.screen().getRGB(x, y) & 0xFFFFFF;
    }
}
