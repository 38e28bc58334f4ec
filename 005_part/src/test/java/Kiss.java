import static testkit.Emulator.*;

/** Reaches into the running ChristmasKiss: its fields, item slots and game ticks run by hand. */
final class Kiss {

    static final int BX = 70;

    private Kiss() {
    }

    static int f(String name) {
        return getInt(midlet(), name);
    }

    static void f(String name, int value) {
        set(midlet(), name, value);
    }

    static Object gameCanvas() {
        return get(midlet(), "gameCanvas");
    }

    static Object mis(int i) {
        return ((Object[]) get(midlet(), "mis"))[i];
    }

    static Object bell(int i) {
        return ((Object[]) get(midlet(), "be"))[i];
    }

    /** Whether the named tone (introsnd, kisssnd, catchsnd, oversnd) was played and not stopped. */
    static boolean playing(String tone) {
        return (Boolean) get(get(midlet(), tone), "playing");
    }

    static void silence(String tone) {
        set(get(midlet(), tone), "playing", false);
    }

    static boolean shows(String simpleClassName) {
        return current() != null && current().getClass().getName().endsWith("$" + simpleClassName);
    }

    static int rgb(int x, int y) {
        return screen().getRGB(x, y) & 0xFFFFFF;
    }

    /** Starts the MIDlet, skips the intro and chooses the first menu entry: a new game on screen. */
    static void startGame() {
        start("target/classes", 176, 208, "ChristmasKiss");
        menuFromIntro();
        tap(FIRE);
        waitFor(() -> current() == gameCanvas() && f("gamePaint") == 2, 5000);
    }

    static void menuFromIntro() {
        waitFor(() -> f("state") == 1, 10000);
        tap(FIRE);
        waitFor(() -> f("state") == 2, 5000);
    }

    /** Takes the game off the timer (it only drives state 10), so that tick() alone runs it. */
    static void hold() {
        f("state", 15);
        sleep(250);
    }

    /** One game tick as FieldMover runs it, and the paint it asks for. */
    static void tick() {
        call(gameCanvas(), "scroll");
        call(gameCanvas(), "serviceRepaints");
    }

    /** Puts every item slot aside, idle at the top right, away from the pair. */
    static void clear() {
        for (int i = 0; i < 2; i++) {
            for (Object item : new Object[] {mis(i), bell(i)}) {
                set(item, "x", 150);
                set(item, "y", 0);
                set(item, "dropflag", -1);
            }
        }
    }

    /** Sets an item (a mis or be slot) falling from x, y. */
    static void drop(Object item, int x, int y) {
        set(item, "x", x);
        set(item, "y", y);
        set(item, "dropflag", 1);
    }
}
