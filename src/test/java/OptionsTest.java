/*
 * Checks that options chosen on the language list and on the options screen are written to the
 * option record and read back at the next start. restart tears down the running MIDlet, waits for
 * a new GameCanvas on the same record store, and returns a new Emulator. Each test therefore
 * reassigns game after a restart and never uses the old helper again. The title helpers wait for
 * titleStep 14 before pressing, so the key lands on the finished title.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class OptionsTest {
    // J3, and J2 on a later start: on the first start the player picks Deutsch (a LEFT, which the
    // list ignores, slips in first). The menu shows in German and the "option" record is written,
    // so after a restart a key on the title leads straight to the German main menu.
    @Test
    public void languagePickedOnTheFirstStartIsKeptForTheNextStart() throws Exception {
        Emulator game = toLanguageList(Emulator.start());
        // LEFT comes first to show the list ignores it; the two DOWNs then reach Deutsch.
        game.press(Emulator.LEFT);
        game.press(Emulator.DOWN);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        assertEquals("Hilfe", line(game, 1));
        // Fields are sound/speed/vibrate/language: sound off, speed level 1, vibrate off, language
        // 3.
        assertEquals("0/1/0/3/", NewGameTest.record("option"));

        game = toTitle(restart(game));
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        assertEquals("Hilfe", line(game, 1));
    }

    // J4: from the main menu (a 5 there is ignored, only fire selects) the player turns the sound
    // on, steps the speed forward to 3 and back twice to 1, picks Italiano and leaves with the left
    // soft key. The record holds the new values, and a restart brings them back: loadOptions runs
    // before the text is chosen, and speed 1 (level 0) gives 200 ms a frame.
    @Test
    public void changedOptionsSurviveARestart() throws Exception {
        Emulator game = toLanguageList(Emulator.start());
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        game.press(Emulator.DOWN);
        game.press(Emulator.DOWN);
        // '5' is pressed between the moves to show it selects nothing; only the FIRE after it
        // opens the options screen (state 26).
        game.press('5');
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 26);
        assertEquals("Sound", line(game, 0));
        game.press(Emulator.FIRE);
        game.waitFor("soundSetting", 1);
        game.press(Emulator.DOWN);
        game.press(Emulator.RIGHT);
        // From level 1, one RIGHT gives 2 and two LEFTs give 0, the lowest level, which sets
        // frameDelay to 200 ms.
        game.waitFor("difficultyLevel", 2);
        game.press(Emulator.LEFT);
        game.press(Emulator.LEFT);
        game.waitFor("difficultyLevel", 0);
        assertEquals(200, game.getInt("frameDelay"));
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        // The language row leads to the same language list (state 31) seen at first start; after
        // Italiano is picked there, the game returns to the options screen, already in Italian.
        game.waitFor("gameState", 31);
        game.press(Emulator.UP);
        game.press(Emulator.UP);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 26);
        assertEquals("Italiano", game.call("readString", 13));
        assertEquals("Audio", line(game, 0));
        game.press(Emulator.SOFT_LEFT);
        game.waitFor("gameState", 1);
        // Now sound is on, speed level 0, vibrate off and language 5.
        assertEquals("1/0/0/5/", NewGameTest.record("option"));

        game = restart(game);
        // These are read right after the restart, before any key on the title, so they show
        // loadOptions has already run at start.
        assertEquals(5, game.getInt("language"));
        assertEquals(200, game.getInt("frameDelay"));
        assertEquals(true, game.get("soundEnabled"));
        toTitle(game).press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        assertEquals("Aiuto", line(game, 1));
    }

    // The "option" record (sound/speed/vibrate/language): what saveOptions writes, loadOptions
    // reads back at the next start, for every field; values out of range leave the start values
    // (sound is on for any value but 0); a broken record counts as none, so the language list
    // comes first again. Fields without a key (vibrate) are set by reflection.
    @Test
    public void optionRecordRoundTripAndBadValues() throws Exception {
        Emulator game = toLanguageList(Emulator.start());
        // Each row is sound, difficulty, vibrate, language. The two rows set every field to a
        // different value, so a field that is not saved or not loaded fails in one of the passes.
        int[][] fields = {{1, 2, 1, 6}, {0, 1, 0, 4}};
        for (int[] f : fields) {
            // The four sets and the save are done while holding the canvas's monitor, so game code
            // that synchronizes on the canvas cannot run between them.
            synchronized (game.canvas) {
                game.set("soundEnabled", f[0] == 1);
                game.set("difficultyLevel", f[1]);
                game.set("vibrateOn", f[2] == 1);
                game.set("language", f[3]);
                game.call("saveOptions");
            }
            game = restart(game);
            assertEquals(f[0] == 1, game.get("soundEnabled"));
            assertEquals(f[1], game.getInt("difficultyLevel"));
            // Difficulty levels 0, 1 and 2 give 200, 100 and 50 ms a frame.
            assertEquals(new int[]{200, 100, 50}[f[1]], game.getInt("frameDelay"));
            assertEquals(f[2] == 1, game.get("vibrateOn"));
            assertEquals(f[3], game.getInt("language"));
        }

        // This record is added last, so record() and the game both see it as newest. Sound 2 still
        // counts as on, and language 9 is out of range, so the start language 1 stays and the menu
        // shows "Help".
        NewGameTest.writeRecord("option", "2/1/0/9/");
        game = restart(game);
        assertEquals(true, game.get("soundEnabled"));
        assertEquals(1, game.getInt("language"));
        toTitle(game).press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        assertEquals("Help", line(game, 1));

        // With only two fields the record counts as broken. frameDelay keeps its start value of
        // 120 ms, and the title leads to the language list again.
        NewGameTest.writeRecord("option", "1/2/");
        game = restart(game);
        assertEquals(120, game.getInt("frameDelay"));
        toLanguageList(game);
    }

    static Emulator toTitle(Emulator game) throws Exception {
        game.waitFor("gameState", 0);
        game.waitFor("titleStep", (byte) 14);
        return game;
    }

    static Emulator toLanguageList(Emulator game) throws Exception {
        toTitle(game).press(Emulator.FIRE);
        game.waitFor("gameState", 31);
        return game;
    }

    static String line(Emulator game, int i) throws Exception {
        return (String) ((Vector) game.get("lines")).elementAt(i);
    }

    // Restarts the MIDlet the way the phone does when it is left and started again: the emulator
    // destroys X_Inline and starts it anew (a new class loader, so a new GameCanvas) on the same
    // in-memory record store. Returns the helper for the new canvas.
    static Emulator restart(Emulator old) throws Exception {
        // The old instance is destroyed and reported destroyed before initMIDlet starts a new one.
        // The loop then polls for up to 20 s for a GameCanvas other than the old canvas, because
        // the old one can stay current for a moment.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        MIDletBridge.notifyDestroyed();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(false);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Object current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            if (current != null && current != old.canvas && current.getClass().getName().equals("GameCanvas")) {
                // The Emulator constructor is looked up with getDeclaredConstructor and made
                // accessible, so it can be called from here to wrap the new canvas.
                Constructor<Emulator> c = Emulator.class.getDeclaredConstructor(Object.class);
                c.setAccessible(true);
                return c.newInstance(current);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the game did not start again");
    }
}
