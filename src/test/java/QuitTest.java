import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
    // J27: Exit on the main menu asks first; a 5 there is ignored and UP cancels; asked again, 1
    // ends the MIDlet (the headless emulator then shows its launcher instead of the game).
    @Test
    public void quitAsksAndCancelsThenEnds() throws Exception {
        Emulator game = OptionsTest.toLanguageList(Emulator.start());
        OptionsTest.press(game, Emulator.FIRE);
        game.waitFor("gameState", 1);
        OptionsTest.press(game, Emulator.UP);
        game.waitFor("cursor", 4);
        OptionsTest.press(game, Emulator.FIRE);
        game.waitFor("hasScroll", true);
        OptionsTest.press(game, '5');
        assertEquals(true, game.get("hasScroll"));
        OptionsTest.press(game, Emulator.UP);
        game.waitFor("hasScroll", false);
        assertEquals(4, game.getInt("cursor"));
        OptionsTest.press(game, Emulator.FIRE);
        game.waitFor("hasScroll", true);
        OptionsTest.press(game, '1');
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet().getClass().getName().equals("X_Inline") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(false, MIDletBridge.getCurrentMIDlet().getClass().getName().equals("X_Inline"));
    }
}
