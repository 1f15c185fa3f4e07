/*
 * Opens the about screen from the main menu through the emulator. The language list is passed, the
 * emulator's manifest is patched by reflection, the MIDlet is restarted, and the fourth menu row
 * is opened.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class AboutTest {
    // J25: the about screen starts with the MIDlet's name and "ver " + its version, pages forward
    // and back, and the left soft key brings back the main menu text. The test JVM runs the
    // classes, not target/inline.jar, so the emulator is given the jar manifest's two entries (as
    // in pom.xml) the way it reads them from the jar, and the MIDlet is restarted to pick them up.
    @Test
    public void aboutShowsNameAndVersionAndPages() throws Exception {
        Emulator game = OptionsTest.toLanguageList(Emulator.start());
        // Common keeps the parsed manifest in a private field. Its main attributes are changed in
        // place, so the new values are seen only after the restart below.
        Field manifest = Common.class.getDeclaredField("manifest");
        manifest.setAccessible(true);
        Attributes attributes = ((Manifest) manifest.get(MIDletBridge.getMicroEmulator())).getMainAttributes();
        attributes.putValue("MIDlet-Name", "Inline");
        attributes.putValue("MIDlet-Version", "1.0.0");
        game = OptionsTest.toLanguageList(OptionsTest.restart(game));
        // FIRE takes the first language of the list; the texts compared below are English.
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        // Three DOWN presses move from the first row to the fourth, which is read back later as
        // "About" at line index 3.
        for (int i = 0; i < 3; i++) {
            game.press(Emulator.DOWN);
        }
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 28);
        assertEquals("Inline", OptionsTest.line(game, 0));
        assertEquals("ver 1.0.0", OptionsTest.line(game, 1));
        assertEquals("Back", game.call("readString", 34));
        // Two RIGHT presses but pageIndex 1: the second press must leave the last page of the
        // about text unchanged.
        game.press(Emulator.RIGHT);
        game.press(Emulator.RIGHT);
        game.waitFor("pageIndex", 1);
        game.press(Emulator.LEFT);
        game.waitFor("pageIndex", 0);
        game.press(Emulator.SOFT_LEFT);
        game.waitFor("gameState", 1);
        assertEquals("About", OptionsTest.line(game, 3));
        assertEquals("About", game.call("readString", 4));
    }
}
