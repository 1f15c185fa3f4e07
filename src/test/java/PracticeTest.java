/*
 * Unlocks tricks 1 to 6 directly in the live unlocked array and enters free practice from the
 * venue menu. It then performs each combo once through TrickSchoolTest.perform, which returns the
 * pose struck. The copy of stats taken beforehand and the zero success count show that practice
 * awards nothing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PracticeTest {
    // J10 and the combo keys of tricks 1..6: in free practice every learned trick can be done,
    // each combo gives its own pose (2t on a left swing, 2t+1 on a right one), nothing is
    // awarded, and 21 leads back to the venue menu.
    @Test
    public void practiseLearnedTricks() throws Exception {
        Emulator g = TrickSchoolTest.toVenue();
        // Precondition: tricks 1..6 learned at the school (days of play).
        boolean[] learned = (boolean[]) g.get("unlocked");
        // Indexes 3..8 of unlocked hold tricks 1..6.
        for (int i = 3; i <= 8; i++) {
            learned[i] = true;
        }
        g.press(Emulator.DOWN);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 12);
        g.press(Emulator.DOWN);
        g.press(Emulator.DOWN);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 13);
        assertEquals(2, g.getInt("selectedTrick"));
        int[] before = ((int[]) g.get("stats")).clone();
        g.press(Emulator.FIRE);
        int u = Emulator.UP;
        int[][] combos = {{Emulator.RIGHT}, {Emulator.LEFT}, {u, Emulator.LEFT}, {u, Emulator.RIGHT}, {u, u}, {u, Emulator.DOWN}};
        for (int t = 0; t < 6; t++) {
            // The swings alternate sides, t=0 left and t=1 right and so on, so the expected pose
            // is 2t+side: for example, t=3 on a right swing gives pose 7.
            int side = t % 2;
            int[] keys = combos[t];
            // Only t=1 meets this test, since t=0 always falls on a left swing; its single arrow
            // is mirrored, so LEFT becomes RIGHT.
            if (t < 2 && side == 1) {
                keys = new int[]{t == 0 ? Emulator.LEFT : Emulator.RIGHT}; // mirrored on a right swing
            }
            assertEquals(2 * t + side, TrickSchoolTest.perform(g, side, true, keys));
        }
        assertEquals(0, g.getInt("successCount"));
        assertArrayEquals(before, (int[]) g.get("stats"));
        g.press(Emulator.SOFT_LEFT);
        g.waitFor("gameState", 11);
    }
}
