import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Job 2: the menu of 7 entries, each text screen and back, sound on/off, exit. */
public class MenuJobTest {

    static void choose(int no, int state) {
        while (Kiss.f("no") != no) {
            tap(DOWN);
        }
        tap(FIRE);
        waitFor(() -> Kiss.f("state") == state, 3000);
    }

    @Test
    public void everyEntryOpensItsScreenAndComesBack() {
        start("target/classes", 176, 208, "ChristmasKiss");
        Kiss.menuFromIntro();
        choose(2, 3);                                           // story
        choose(2, 2);
        choose(3, 4);                                           // help, page hint below
        waitFor(() -> Kiss.rgb(88, 203) == 0xFF0000, 2000);
        tap(DOWN);
        waitFor(() -> Kiss.rgb(88, 57) == 0xFF0000 && Kiss.rgb(88, 203) != 0xFF0000, 2000);
        choose(3, 2);
        choose(4, 2);                                           // sound off, then on
        waitFor(() -> Kiss.f("sound") == 1, 2000);
        choose(4, 2);
        waitFor(() -> Kiss.f("sound") == 0, 2000);
        choose(5, 5);                                           // top score
        choose(5, 2);
        choose(6, 6);                                           // about; the left soft key also chooses
        tap(SOFT1);
        waitFor(() -> Kiss.f("state") == 2, 2000);
        Object kiss = midlet();
        while (Kiss.f("no") != 7) {
            tap(DOWN);
        }
        tap(FIRE);                                              // exit
        waitFor(() -> midlet() != kiss, 3000);
    }
}
