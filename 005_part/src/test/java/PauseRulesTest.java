/*
 * Checks pausing through the MIDlet's checkPause field. While paused, left, fire and key 48 leave
 * the direction, stillness, fire and level-change fields unchanged, and SOFT1 keeps the game
 * canvas shown. A Form put over the game must then pause it, and the game must stay paused after
 * the canvas returns, until SOFT2.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Pause: only the right soft key works while paused; a screen put over the game pauses it. */
public class PauseRulesTest {

    static boolean paused() {
        return (Boolean) get(midlet(), "checkPause");
    }

    @Test
    public void keysWaitWhilePausedAndAHiddenGamePauses() {
        Kiss.startGame();
        tap(SOFT2);
        assertTrue(paused());
        int cdir = Kiss.f("cdir");
        press(LEFT);
        press(FIRE);
        press(48);
        assertEquals(cdir, Kiss.f("cdir"));
        assertEquals(1, Kiss.f("still"));
        assertEquals(-1, Kiss.f("fireflag"));
        assertEquals(-1, Kiss.f("chlev"));
        release(LEFT);
        release(FIRE);
        release(48);
        tap(SOFT1);
        assertSame(Kiss.gameCanvas(), current());
        tap(SOFT2);
        assertFalse(paused());

        Display.getDisplay(midlet()).setCurrent(new Form("call"));
        waitFor(PauseRulesTest::paused, 3000);
        Display.getDisplay(midlet()).setCurrent((Displayable) Kiss.gameCanvas());
        waitFor(() -> current() == Kiss.gameCanvas(), 3000);
        // Gives the game time to resume on its own, so the assertion below shows that it does not.
        sleep(300);
        assertTrue(paused());
        tap(SOFT2);
        assertFalse(paused());
    }
}
