/*
 * Starts the game with the default locale set to German and checks two loader services. First,
 * once the first prompt (state 4) is up, the HUD's texts hold the German strings. Second, the RMS
 * store calls save, replace, read back and delete a single-record store.
 */
import static org.junit.Assert.*;
import static testkit.Emulator.*;

import org.junit.Test;

/** The loader's services in the running MIDlet: texts of the device language and RMS single-record stores. */
public class LoaderServicesTest {

    @Test
    public void textsOfTheLanguageAndStores() throws Exception {
        // Set before Game.start, so the texts loaded at start-up follow this locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        Game.start();
        Game.waitState(4);
        Object[] texts = (Object[]) get(Game.engine("hud"), "texts");
        assertEquals("Spiel starten?", get(texts[23], "text"));
        assertEquals("Bitte warten", get(texts[345], "text"));

        Object loader = Game.loader();
        Class<?> rl = loader.getClass();
        assertFalse((Boolean) call(rl, "storeExists", "rec"));
        assertNull(call(rl, "loadStore", "rec"));
        assertTrue((Boolean) call(loader, "saveStore", "rec", new byte[] { 1, 2 }));
        assertTrue((Boolean) call(loader, "saveStore", "rec", new byte[] { 3, 4, 5 }));
        assertArrayEquals(new byte[] { 3, 4, 5 }, (byte[]) call(rl, "loadStore", "rec"));
        assertTrue((Boolean) call(rl, "deleteStore", "rec"));
        assertFalse((Boolean) call(rl, "storeExists", "rec"));
        // Deleting a store that no longer exists still reports true.
        assertTrue((Boolean) call(rl, "deleteStore", "rec"));
    }
}
