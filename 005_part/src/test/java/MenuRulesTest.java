import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** Menu entries wrap at both ends; the two help pages stop at both ends. */
public class MenuRulesTest {

    @Test
    public void entriesWrapAndHelpPagesStop() {
        start("target/classes", 176, 208, "ChristmasKiss");
        Kiss.menuFromIntro();
        tap(UP);
        assertEquals(7, Kiss.f("no"));
        tap(DOWN);
        assertEquals(1, Kiss.f("no"));
        MenuJobTest.choose(3, 4);
        tap(UP);
        assertEquals(0, Kiss.f("helpPage"));
        tap(DOWN);
        tap(DOWN);
        assertEquals(1, Kiss.f("helpPage"));
    }
}
