import static testkit.Emulator.*;

import testkit.Emulator;

/** Short hands for driving GameMIDlet through testkit.Emulator. */
final class Game {

    static final int MAIN = 0, EXIT = 1, PAUSE = 2, EXIT_TO_MENU = 3, SETTINGS = 4, GAME_SETTINGS = 5, LOAD = 6, SOUND = 7, VIBRATION = 8;

    private Game() {
    }

    /** Starts the MIDlet, or starts it anew (RMS kept), and waits for the title screen. */
    static void fresh() {
        if (midlet() == null) {
            Emulator.start("target/classes", 128, 128, "GameMIDlet");
        } else {
            Emulator.restart();
        }
        waitFor(() -> current() != null && current().getClass().getName().equals("GameScreen"), 20000);
    }

    static Object screen() {
        return get(midlet(), "gameScreen");
    }

    static Object menu() {
        return get(screen(), "menu");
    }

    static int is(String field) {
        return getInt(screen(), field);
    }

    static void put(String field, int value) {
        Emulator.set(screen(), field, value);
    }

    static int menuId() {
        return getInt(menu(), "screenId");
    }

    static int action() {
        return getInt(menu(), "selectedAction");
    }

    static int[] ints(String field) {
        return (int[]) get(screen(), field);
    }

    /** Presses and releases each key, each held for three frames of the game and followed by three more. */
    static void keys(int... codes) {
        for (int c : codes) {
            press(c);
            frames(3);
            release(c);
            frames(3);
        }
    }

    /** Waits until the game has drawn n more frames, unless its thread has stopped. */
    static void frames(int n) {
        for (int i = 0; i < n && running(); i++) {
            int b = is("blinkCounter");
            waitFor(() -> !running() || is("blinkCounter") != b, 5000);
        }
    }

    private static boolean running() {
        return midlet().getClass().getName().equals("GameMIDlet") && get(screen(), "gameThread") != null;
    }

    static void until(String field, int value) {
        try {
            waitFor(() -> is(field) == value, 15000);
        } catch (AssertionError e) {
            throw new AssertionError(field + " stays " + is(field) + ", not " + value + " (screenState " + is("screenState")
                    + ", gamePhase " + is("gamePhase") + ", menu " + menuId() + ")");
        }
    }

    /** From the title: opens the main menu and chooses its item n (0 Level Mode .. 7 Exit Game). */
    static void choose(int n) {
        keys(SOFT2);
        item(n);
    }

    /** Chooses item n of the menu panel shown, its first row selected. */
    static void item(int n) {
        for (int i = 0; i < n; i++) {
            keys(DOWN);
        }
        keys(FIRE);
    }

    /** From the title: starts mode 0 level, 1 arcade, 2 timed (no saved game) and waits for play. */
    static void play(int mode) {
        choose(mode);
        until("gamePhase", 8);
        keys(FIRE);
        until("gamePhase", 4);
        put("countdown", 0);
        until("gamePhase", 0);
    }

    /** Parks the walking thief of column col in grid row row (it stands still there); returns its slot. */
    static int thief(int col, int row) {
        int[] type = ints("spriteType"), state = ints("spriteState"), column = ints("spriteColumn");
        int[] y = ints("spriteY"), v = ints("spriteVelocity");
        for (int i = 0; i < 10; i++) {
            if (type[i] == 1 && state[i] == 2 && column[i] == col) {
                v[i] = 0;
                sleep(40);
                y[i] = Math.min(42 * row + 5, 70) << 8;  // past y 77 a thief turns and grabs an object
                v[i] = 0;
                sleep(40);
                return i;
            }
        }
        throw new AssertionError("no walking thief in column " + col);
    }

    /** Lets every thief walk at 4 px a frame, so objects are stolen quickly. */
    static void hurry() {
        put("baseSpeed", 1024);
        int[] type = ints("spriteType"), v = ints("spriteVelocity");
        for (int i = 0; i < 10; i++) {
            if (type[i] == 1 && v[i] > 0) {
                v[i] = 1024;
            }
        }
    }
}
