/*
 * Sets bar A to 1 in a new game so that it empties, and waits for the end screen and
 * endScreenFrames 5. It then checks that FIRE returns to state 1, and that a second FIRE opens the
 * two-row list at subScreen 1.
 */
import org.junit.Test;

public class GameOverTest {
    // J20: an empty bar ends the game on the end screen, and a key after the fade leads back to a
    // working main menu.
    @Test
    public void emptyBarEndsTheGameAndAKeyLeadsToTheMenu() throws Exception {
        Emulator game = NewGameTest.toMenu();
        NewGameTest.newGameToStreet(game);
        // Precondition: a bar worn down to its last point.
        ((int[]) game.get("stats"))[2] = 1;
        game.waitFor("gameState", 20);
        game.waitFor("endScreenFrames", 5);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        game.press(Emulator.FIRE);
        game.waitFor("subScreen", (byte) 1);
    }
}
