/*
 * Wins the final contest set up by ContestTest.toContest(8), using a written score and a clock cut
 * to one second. It then follows the ending through a key press, and checks that the stats and
 * trick flags are reset both in the canvas and in the save that Continue loads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class EndingTest {
    // J18: winning the final (booking 8, level above 42) pays 400 gold and leads to the ending
    // (state 21) with its music. A key there resets and saves the game data and opens the menu
    // (state 30); Continue then loads the fresh game.
    @Test
    public void winningTheFinalEndsTheGame() throws Exception {
        Emulator g = ContestTest.toContest(8);
        g.press(Emulator.FIRE);
        // Shortcut: the points of a long round, and the clock near its end.
        ((int[]) g.get("scores"))[3] = 8000;
        g.set("timeLeft", 1);
        g.waitFor("roundState", 6);
        // 10 starting gold plus the 400 prize.
        assertEquals(10 + 400, ((int[]) g.get("stats"))[1]);
        g.press(Emulator.RIGHT);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 21);
        g.waitFor("musicPlaying", true);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 30);
        // The stats a new game starts with: level 1, 10 gold, four 80s, 0 and 20.
        assertArrayEquals(new int[]{1, 10, 80, 80, 80, 80, 0, 20}, (int[]) g.get("stats"));
        assertFalse(((boolean[]) g.get("unlocked"))[3]);
        g.press(Emulator.FIRE);
        g.press(Emulator.DOWN);
        g.press(Emulator.FIRE); // Continue
        g.waitFor("gameState", 3);
        // Continue loads the record written at the reset, so the level is 1 again.
        assertEquals(1, ((int[]) g.get("stats"))[0]);
        assertFalse(((boolean[]) g.get("unlocked"))[3]);
    }
}
