import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Job 1: loading bar, intro animation and intro tone; SELECT skips to the menu. */
public class IntroJobTest {

    @Test
    public void loadingBarThenIntroWithToneAndSelectOpensTheMenu() {
        start("target/classes", 176, 208, "ChristmasKiss");
        assertTrue(Kiss.shows("Intro"));
        waitFor(() -> Kiss.f("state") == 0 && Kiss.rgb(5, 5) == 0x336699 && Kiss.rgb(41, 165) == 0, 5000);
        assertFalse(Kiss.playing("introsnd"));
        waitFor(() -> Kiss.f("state") == 1 && Kiss.playing("introsnd"), 5000);
        // the banner drops in over the intro picture, the two side pictures slide in
        waitFor(() -> Kiss.rgb(88, 50) == 0xCC0000 && Kiss.rgb(5, 200) == 0x003366
                && Kiss.rgb(100, 120) == 0x3366FF && Kiss.rgb(20, 120) == 0xFF66CC, 5000);
        tap(FIRE);
        waitFor(() -> Kiss.f("state") == 2 && Kiss.rgb(5, 5) == 0x0A3D1F, 3000);
        assertEquals(1, Kiss.f("no"));
    }
}
