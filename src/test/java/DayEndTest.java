/*
 * Sets the clock and the stats of a new game through the emulator to reach the day's end both
 * ways: going home with '0', and letting the clock pass midnight. It checks the save written to
 * "inline" and the bars on the next morning.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DayEndTest {
    // J19 and the night's rest: '0' after 22:00, and 24:00 by itself, save the day (before the
    // rest) and pass the night screen; the next morning both bars are 20 higher, capped at their
    // maxima.
    @Test
    public void goingHomeAndMidnightSaveAndRest() throws Exception {
        Emulator game = NewGameTest.toMenu();
        NewGameTest.newGameToStreet(game);
        // Preconditions a player reaches only after long play: the late hour and worn bars.
        int[] stats = (int[]) game.get("stats");
        stats[2] = 50;
        stats[3] = 75;
        stats[1] = 37;
        game.set("hour", 22);
        game.waitFor("dayEndStep", (byte) 1);
        game.press('0');
        game.waitFor("gameState", 14);
        String[] saved = NewGameTest.record("inline").split("/");
        assertEquals("37", saved[2]);
        // Bar A can wear below 50 while the test waits for the hour, so the next morning is
        // checked against the saved value plus 20.
        assertTrue(Integer.parseInt(saved[3]) <= 50);
        game.waitFor("gameState", 3);
        stats = (int[]) game.get("stats");
        assertEquals(Integer.parseInt(saved[3]) + 20, stats[2]);
        // 75 + 20 would be 95; the bar stops at its maximum, 80 in a new game.
        assertEquals(80, stats[3]);

        NewGameTest.toStreet(game);
        stats = (int[]) game.get("stats");
        stats[1] = 41;
        game.set("hour", 23);
        game.set("minute", (byte) 45);
        game.waitFor("gameState", 14);
        // The clock shows 24 at midnight, not 0.
        assertEquals(24, game.getInt("hour"));
        assertEquals("41", NewGameTest.record("inline").split("/")[2]);
        game.waitFor("gameState", 3);
    }
}
