/*
 * Drives one game through three interruptions and checks how each one resumes. In the street the
 * game relies on the pause flag, with the speed zeroed and then restored. In practice and in a
 * contest round it relies instead on the 'interrupted' prompt and its two answers. Before each
 * next key the test waits on a game field, so that the key reaches the screen the step expects.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InterruptTest {
    // J28: hidden in the street, the game comes back paused and "Resume" restores the speed; hidden
    // during a half-pipe practice or a contest round, the prompt follows: '2' restarts, '1' leaves
    // for the venue.
    @Test
    public void hiddenGameStopsAndThePromptFollows() throws Exception {
        Emulator game = NewGameTest.toMenu();
        NewGameTest.newGameToStreet(game);
        game.press(Emulator.LEFT);
        game.waitFor("speed", 3);
        NewGameTest.interrupt(game);
        assertEquals(true, game.get("paused"));
        assertEquals(0, game.getInt("speed"));
        game.press(Emulator.FIRE);
        game.waitFor("paused", false);
        assertEquals(3, game.getInt("speed"));

        // Precondition: a learned half-pipe trick, and then a booked contest.
        ((boolean[]) game.get("unlocked"))[3] = true;
        // At 23:55 the day ends within moments, so the game soon returns to the morning screen
        // (state 3) without riding out a whole day.
        game.set("hour", 23);
        game.set("minute", (byte) 55);
        game.waitFor("gameState", 3);
        game.press(Emulator.POUND);
        game.waitFor("gameState", 11);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 12);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 13);
        game.press(Emulator.FIRE);
        NewGameTest.interrupt(game);
        assertEquals(true, game.get("interrupted"));
        // '2' only closes the prompt and keeps the practice going, so a second interrupt is needed
        // to test the '1' answer.
        game.press('2');
        game.waitFor("interrupted", false);
        NewGameTest.interrupt(game);
        game.press('1');
        game.waitFor("gameState", 11);

        game.press(Emulator.FIRE);
        game.waitFor("gameState", 4);
        // The booking is set before the day runs out, so the next morning leads into the contest
        // (state 15) and not only to the venue menu.
        game.set("contestBooking", (byte) 3);
        game.set("hour", 23);
        game.set("minute", (byte) 55);
        game.waitFor("gameState", 3);
        for (int i = 0; i < 3; i++) {
            game.press(Emulator.RIGHT);
        }
        game.press('1');
        game.waitFor("gameState", 15);
        for (int i = 0; i < 3; i++) {
            game.press(Emulator.RIGHT);
        }
        game.waitFor("roundState", 1);
        game.press(Emulator.FIRE);
        NewGameTest.interrupt(game);
        assertEquals(true, game.get("interrupted"));
        game.press('1');
        game.waitFor("gameState", 11);
    }
}
