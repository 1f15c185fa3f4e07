/*
 * Rides the start of one street day on a single game and checks, in order, lanes, speed, a jump,
 * the clock, the bar drain, a coin pickup and a level-up. Timings come from the game's own frames,
 * so the test polls fields instead of counting frames. stats is fetched again before the later
 * checks, so they read the array the game holds at that moment.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StreetTest {
    // J11: from the venue menu's first row the street starts; the clock runs from 9:00, the
    // skater changes lanes, pushes, slows and jumps; the bars drain; coins raise the gold.
    // Rules: the clock steps 5 minutes every 5th frame and the bars lose 1 at minutes 20/40/60;
    // a level-up adds 1 level, +2 to both maxima and 10 x level to the threshold.
    @Test
    public void aDayInTown() throws Exception {
        Emulator g = street();
        assertEquals(9, g.getInt("hour"));
        int lane = g.getInt("lane");
        g.press(Emulator.UP);
        g.waitFor("lane", lane - 1);
        g.waitFor("stopped", false);
        g.press(Emulator.DOWN);
        g.waitFor("lane", lane);
        g.waitFor("stopped", false);
        // Each speed change is read straight after its press: LEFT pushes to 3, and RIGHT slows to
        // 1.
        g.press(Emulator.LEFT);
        assertEquals(3, g.getInt("speed"));
        g.press(Emulator.RIGHT);
        assertEquals(1, g.getInt("speed"));
        g.waitFor("stopped", false);
        g.press(Emulator.FIRE);
        g.waitFor("ended", true);
        // 9:20 is the first drain: both bars 80 -> 79.
        while (g.getInt("hour") == 9 && g.getInt("minute") < 20) {
            Thread.sleep(20);
        }
        // The extra 300 ms lets the drain frame run after the minute reaches 20.
        Thread.sleep(300);
        int[] s = (int[]) g.get("stats");
        assertEquals(79, s[2]);
        assertEquals(79, s[3]);
        // The clock keeps running: 9:20 -> 10:00 is 8 steps of 5 frames.
        g.waitFor("hour", 10);
        // Coins: ride into the lane of the next coin until one is picked up.
        int gold = s[1];
        long end = System.currentTimeMillis() + 60000;
        while (((int[]) g.get("stats"))[1] == gold && System.currentTimeMillis() < end) {
            int[] types = (int[]) g.get("enemyTypes");
            int[] xs = (int[]) g.get("enemyPosX");
            // The test takes slot i to lie in lane i. It steers one lane per press toward any coin
            // closer than x 60, and only while the skater is moving.
            for (int i = 0; i < 5; i++) {
                if (types[i] == 3 && xs[i] < 60 && !(Boolean) g.get("stopped") && g.getInt("lane") != i) {
                    g.press(g.getInt("lane") < i ? Emulator.DOWN : Emulator.UP);
                }
            }
            Thread.sleep(20);
        }
        int coin = ((int[]) g.get("stats"))[1] - gold;
        assertTrue("coin gives 1..2 gold, got " + coin, coin >= 1 && coin <= 2);
        // Level-up: experience brought up to the threshold (a player needs many jumps for it).
        s = (int[]) g.get("stats");
        // Setting experience s[6] to the threshold s[7] sets off the level-up. From a new game
        // (level 1, maxima 80, threshold 20) it gives level 2, maxima 82 and a threshold of 20 +
        // 10 x 2 = 40.
        s[6] = s[7];
        g.waitFor("confirmPending", true);
        s = (int[]) g.get("stats");
        assertEquals(2, s[0]);
        assertEquals(82, s[4]);
        assertEquals(82, s[5]);
        assertEquals(40, s[7]);
        assertEquals(4, g.getInt("gameState"));
    }

    // New game, story skipped with #, morning skipped with #, venue row 0: the street.
    static Emulator street() throws Exception {
        Emulator g = NewGameTest.toMenu();
        NewGameTest.newGameToStreet(g);
        return g;
    }
}
