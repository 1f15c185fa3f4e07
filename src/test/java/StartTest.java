/*
 * Starts the game and checks three things. It begins in intro state -2 and reaches the title by
 * itself. With no option record, a key on the title leads on to the language list.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    // J1, J2: the logo intro runs by itself to the title, and on a first run with no saved
    // options a key leads on to the language list.
    @Test
    public void introReachesTitleAndAKeyLeadsToTheLanguageList() throws Exception {
        Emulator game = Emulator.start();
        assertEquals(-2, game.getInt("gameState"));
        game.waitFor("gameState", 0);
        game.waitFor("titleStep", (byte) 14);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 31);
    }
}
