/*
 * Raises level and gold in the live stats, unlocks tricks 1 to 6, buys the seventh trick at the
 * school, then does its sequence four times. superCombo watches rolledSymbols: element 5 is 0
 * between rounds and 2 once five symbols are rolled. The arrows then answer the symbols one by
 * one. The first round ends in a fall and the next three succeed, which sets unlocked[9].
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Apart from TrickSchoolTest, as each class starts the emulator once in its own JVM.
public class SuperComboTest {
    // The seventh trick is a sequence: 1 rolls five symbols, which the player repeats with the
    // arrows (1 up, 2 down, 3 left, 4 right) before the countdown ends; a wrong one is a fall.
    @Test
    public void learnTheSuperCombo() throws Exception {
        Emulator g = TrickSchoolTest.toVenue();
        boolean[] learned = (boolean[]) g.get("unlocked");
        for (int i = 3; i <= 8; i++) {
            learned[i] = true;                            // tricks 1..6 learned, level and gold won
        }
        int[] stats = (int[]) g.get("stats");
        stats[0] = 40;
        stats[1] = 500;
        g.press(Emulator.DOWN);
        g.press(Emulator.DOWN);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 5);
        for (int i = 0; i < 6; i++) {
            g.press(Emulator.RIGHT);
        }
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 10);
        assertEquals(6, g.getInt("selectedTrick"));
        for (int i = 0; i < 4; i++) {
            // After round i the success count is i: round 0 fails, and rounds 1..3 each add one.
            superCombo(g, i > 0);                         // the first time the last one is wrong
            assertEquals(i, g.getInt("successCount"));
        }
        assertTrue(learned[9]);
    }

    // On the next swing: 1 rolls the symbols, the arrows repeat them (the last one wrong if
    // asked), then the round of the sequence ends; a key starts the swings, also after a fall.
    static void superCombo(Emulator g, boolean right) throws Exception {
        int[] arrows = {Emulator.UP, Emulator.DOWN, Emulator.LEFT, Emulator.RIGHT};
        int[] rolled = null;
        long end = System.currentTimeMillis() + 30000;
        // Loops until the array exists, the swing is past step 6, no sequence runs (element 5 is
        // 0) and poseFlags[0] is clear. FIRE at step 0 starts the swings, also after a fall.
        while (rolled == null || g.getInt("swingStep") <= 6 || rolled[5] != 0 || ((boolean[]) g.get("poseFlags"))[0]) {
            assertTrue("no swing", System.currentTimeMillis() < end);
            rolled = (int[]) g.get("rolledSymbols");      // null until the lesson's first frame
            if (rolled != null && g.getInt("swingStep") == 0) {
                g.press(Emulator.FIRE);
            }
            Thread.sleep(5);
        }
        g.press('1');
        while (rolled[5] != 2) {
            assertTrue("no roll", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        for (int k = 0; k < 5; k++) {
            // Symbols 1..4 index arrows 0..3 after subtracting 1. For a wrong last answer the 1 is
            // not subtracted: symbol 1 then gives DOWN instead of UP, and symbol 4 wraps through %
            // 4 to UP.
            g.press(arrows[(rolled[k] - (right || k < 4 ? 1 : 0)) % 4]);
        }
        // Element 5 returns to 0 when the sequence's round ends, whether it ended in success or a
        // fall.
        while (rolled[5] != 0) {
            assertTrue("no end", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }
}
