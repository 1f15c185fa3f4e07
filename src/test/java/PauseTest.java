/*
 * Takes one new game to the street and goes through the pause list in order: Resume, Save game,
 * Options, then Main menu. Each step starts where the previous one left the list cursor, so the
 * DOWN and UP counts depend on that order.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
    // J21, J22, J23, J26: '#' freezes the street behind the pause list and "Resume" brings back
    // the speed; "Save game" writes the record; "Options" changes and stores the game speed and
    // returns to the list; "Main menu" leaves for the menu.
    @Test
    public void pauseResumeSaveOptionsAndMainMenu() throws Exception {
        Emulator game = NewGameTest.toMenu();
        NewGameTest.newGameToStreet(game);
        game.press(Emulator.LEFT);
        game.waitFor("speed", 3);
        game.press(Emulator.POUND);
        game.waitFor("paused", true);
        assertEquals(0, game.getInt("speed"));
        game.press(Emulator.FIRE);
        game.waitFor("paused", false);
        assertEquals(3, game.getInt("speed"));

        // Precondition: gold a player would have to earn first.
        ((int[]) game.get("stats"))[1] = 44;
        ContinueTest.save(game);
        assertEquals("44", NewGameTest.record("inline").split("/")[2]);

        game.press(Emulator.DOWN);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitFor("subScreen", (byte) 3);
        // On the options sub-screen, DOWN then FIRE raises the speed from level 1 to 2, which is
        // stored at once as 0/2/0/1/.
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        assertEquals(2, game.getInt("difficultyLevel"));
        game.press(Emulator.SOFT_LEFT);
        game.waitFor("subScreen", (byte) 0);
        assertEquals(4, game.getInt("gameState"));
        assertEquals(true, game.get("paused"));
        assertEquals("0/2/0/1/", NewGameTest.record("option"));

        // UP from Options reaches Main menu; leaving there also clears the pause flag.
        game.press(Emulator.UP);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        assertEquals(false, game.get("paused"));
        game.press(Emulator.DOWN);
        // The main menu opens with its cursor at 0, so one DOWN gives 1.
        assertEquals(1, game.getInt("cursor"));
    }
}
