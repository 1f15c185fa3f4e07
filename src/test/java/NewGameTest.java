/*
 * Holds the navigation helpers the other tests share: reaching the menu, the street and the
 * morning screen. It also gives direct access to the RMS record stores, simulates a phone
 * interruption, and tests the new-game path once. The record helpers open stores with create set,
 * so a store that was never written reads as null instead of throwing. FRESH is the exact text a
 * new game writes to the inline record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class NewGameTest {
    /**
     * Each field ends with a slash and the whole string is compared, so any change to a new game's
     * start values must be made here as well.
     */
    static final String FRESH = "0/1/10/80/80/80/80/0/20/0/0/0/0/0/0/0/0/0/0/-1/-1/-1/-1/-1/-1/-1/-1/-1/-1/-1/-1/-1/-1/-1"
            + "/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/";

    // J5 (no save yet), J6 without a save, J7 paged, J8: the record is written at once, the story
    // pages lead through the night screen to the morning, and the morning texts to the venue.
    @Test
    public void newGameStoryAndMorningReachTheVenue() throws Exception {
        Emulator game = toMenu();
        game.press(Emulator.FIRE);
        game.waitFor("subScreen", (byte) 1);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitFor("subScreen", (byte) 3);
        // Nothing has been saved at this point, so the inline store still holds no record.
        assertEquals(null, record("inline"));
        game.waitFor("subScreen", (byte) 1);
        game.press(Emulator.UP);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 2);
        // Choosing the new game writes the record at once, before the first story page.
        assertEquals(FRESH, record("inline"));
        // Four RIGHT presses page through the story while the state stays 2; the next wait then
        // sees the morning screen.
        for (int page = 0; page < 4; page++) {
            assertEquals(2, game.getInt("gameState"));
            game.press(Emulator.RIGHT);
        }
        game.waitFor("gameState", 3);
        game.press(Emulator.RIGHT);
        assertEquals(1, game.getInt("cursor"));
        game.press(Emulator.RIGHT);
        game.waitFor("gameState", 11);
    }

    static Emulator toMenu() throws Exception {
        Emulator game = Emulator.start();
        game.waitFor("titleStep", (byte) 14);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 31);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        return game;
    }

    // From the main menu: New game (no save yet), the story and the morning skipped with '#',
    // then "Go skating".
    static void newGameToStreet(Emulator game) throws Exception {
        game.press(Emulator.FIRE);
        game.waitFor("subScreen", (byte) 1);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 2);
        game.press(Emulator.POUND);
        game.waitFor("gameState", 3);
        toStreet(game);
    }

    // From the morning screen with no contest booked.
    static void toStreet(Emulator game) throws Exception {
        game.press(Emulator.POUND);
        game.waitFor("gameState", 11);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 4);
        game.waitFor("hour", 9);
    }

    static String record(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            // Reads the newest record. Record IDs are handed out in rising order, so
            // getNextRecordID() - 1 is the one added last, and a later writeRecord takes
            // precedence over earlier records.
            return store.getNumRecords() == 0 ? null : new String(store.getRecord(store.getNextRecordID() - 1));
        } finally {
            store.closeRecordStore();
        }
    }

    static void writeRecord(String name, String text) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        // text.length() is passed as the byte count, which matches getBytes() for the single-byte
        // digits and slashes these tests store.
        store.addRecord(text.getBytes(), 0, text.length());
        store.closeRecordStore();
    }

    // Hides the canvas the way a phone does for a call: another screen becomes current, then the
    // game's screen comes back.
    static void interrupt(Emulator game) throws Exception {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        Displayable canvas = display.getCurrent();
        // Making a Form current hides the canvas as a call would; each 300 ms sleep gives the game
        // time to react to the switch.
        display.setCurrent(new Form("call"));
        Thread.sleep(300);
        display.setCurrent(canvas);
        Thread.sleep(300);
        assertFalse(display.getCurrent() instanceof Form);
    }
}
