/*
 * Checks that Exit on the main menu asks first, ignores an unrelated key, cancels with UP and ends
 * the MIDlet with '1'.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
    // J27: Exit on the main menu asks first; a 5 there is ignored and UP cancels; asked again, 1
    // ends the MIDlet (the headless emulator then shows its launcher instead of the game).
    @Test
    public void quitAsksAndCancelsThenEnds() throws Exception {
        Emulator game = OptionsTest.toLanguageList(Emulator.start());
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        // The cursor starts at 0, so UP wraps around to Exit at cursor 4.
        game.press(Emulator.UP);
        game.waitFor("cursor", 4);
        game.press(Emulator.FIRE);
        game.waitFor("exitPromptShown", true);
        game.press('5');
        assertEquals(true, game.get("exitPromptShown"));
        game.press(Emulator.UP);
        game.waitFor("exitPromptShown", false);
        assertEquals(4, game.getInt("cursor"));
        game.press(Emulator.FIRE);
        game.waitFor("exitPromptShown", true);
        game.press('1');
        // The MIDlet ends asynchronously, so the class of the current MIDlet is polled for up to 5
        // s until it is no longer X_Inline.
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet().getClass().getName().equals("X_Inline") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(false, MIDletBridge.getCurrentMIDlet().getClass().getName().equals("X_Inline"));
    }
}
