/*
 * Drives the trick school through key presses while reading and writing game fields by name to
 * check refusals, payment and learning. toVenue reaches the venue menu from a new game, and
 * perform times a combo to a swing phase and reports the pose shown. The test relies on a fixed
 * order: a refusal, raised level and gold, buying and practising one trick, returning, buying the
 * next, and finally a purchase the remaining gold cannot cover.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrickSchoolTest {
    // J9: at the trick school the refusals show (level too low, trick out of order, gold short);
    // a bought trick is paid for and becomes learned after it is done three times in the lesson.
    @Test
    public void buyAndLearnTricks() throws Exception {
        Emulator g = toVenue();
        g.press(Emulator.DOWN);
        g.press(Emulator.DOWN);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 5);
        g.press(Emulator.FIRE); // Front Air needs level 5: text 208
        g.waitFor("messageState", (byte) 1);
        // The stats array is the game's own array, so the writes below take effect in the running
        // game, and later reads see its deductions.
        int[] stats = (int[]) g.get("stats");
        // Precondition a player reaches only after days in town: level 40 and 95 gold.
        stats[0] = 40;
        stats[1] = 95;
        g.press(Emulator.RIGHT);
        g.press(Emulator.FIRE); // Back Air before Front Air: text 210
        assertEquals(3, ((Number) g.get("messageState")).intValue());
        g.press(Emulator.LEFT);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 10);
        // The first purchase took 30 gold: 95 - 30 = 65.
        assertEquals(65, stats[1]);
        // Index 3 of the unlocked array is the trick bought first, the one performed on side 0.
        boolean[] learned = (boolean[]) g.get("unlocked");
        g.press(Emulator.FIRE); // starts the swings
        // Nothing shows within the wait, so perform returns -1 and successCount stays 0.
        assertEquals(-1, perform(g, 1, true, Emulator.RIGHT)); // Back Air, not yet bought, is not shown
        assertEquals(0, g.getInt("successCount"));
        // Each Front Air raises successCount by one, and learned[3] turns true only on the third,
        // when i == 3.
        for (int i = 1; i <= 3; i++) {
            assertEquals(0, perform(g, 0, true, Emulator.RIGHT));
            assertEquals(i, g.getInt("successCount"));
            assertEquals(i == 3, learned[3]);
        }
        g.press(Emulator.RIGHT); // banner 219 -> prompt 220/221
        g.press('1');
        // Answering '1' to the prompt returns to state 5 for the next purchase.
        g.waitFor("gameState", 5);
        g.press(Emulator.RIGHT);
        g.press(Emulator.FIRE); // Back Air costs 60 of 65 gold
        g.waitFor("gameState", 10);
        g.press(Emulator.FIRE);
        for (int i = 0; i < 3; i++) {
            // Each Back Air on side 1 shows pose 3; after three, learned[4] is set but learned[5]
            // is not.
            assertEquals(3, perform(g, 1, true, Emulator.RIGHT));
        }
        assertTrue(learned[4]);
        assertFalse(learned[5]);
        g.press(Emulator.SOFT_LEFT); // after the lesson, left soft leaves as well
        g.waitFor("gameState", 5);
        g.press(Emulator.RIGHT);
        g.press(Emulator.FIRE); // Spin 360 costs 90, 5 gold left: text 209
        g.waitFor("messageState", (byte) 2);
        // The refused purchase leaves the 5 gold untouched.
        assertEquals(5, stats[1]);
    }

    // New game, story skipped with #, morning skipped with #: the venue menu (state 11).
    static Emulator toVenue() throws Exception {
        Emulator g = NewGameTest.toMenu();
        g.press(Emulator.FIRE);
        g.press(Emulator.FIRE);
        // Two FIRE presses on the main menu lead to state 2, then each POUND skips one screen.
        g.waitFor("gameState", 2);
        g.press(Emulator.POUND);
        g.waitFor("gameState", 3);
        g.press(Emulator.POUND);
        g.waitFor("gameState", 11);
        return g;
    }

    // Presses the combo in the second half of the next swing of the given side (0 left, 1
    // right), lands a flip trick with DOWN if asked, and returns the pose shown (-1 when none).
    static int perform(Emulator g, int side, boolean land, int... keys) throws Exception {
        // The flags array is read once and then polled by element, so the loops see the game's
        // changes as they happen.
        boolean[] pose = (boolean[]) g.get("poseFlags");
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 seconds until swingStep passes 6, the requested side is active, that
        // side's swingFrames entry is 7 and no pose is showing.
        while (!(g.getInt("swingStep") > 6 && g.getInt("activeSlot") == side && ((byte[]) g.get("swingFrames"))[side] == 7 && !pose[0])) {
            assertTrue("no swing", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        for (int k : keys) {
            g.press(k);
        }
        // After the keys, a pose has 1.5 seconds to appear before -1 is returned.
        end = System.currentTimeMillis() + 1500;
        while (!pose[0] && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        if (!pose[0]) {
            return -1;
        }
        // The id is read as soon as the pose appears.
        int id = g.getInt("poseId");
        while (pose[0]) {
            // DOWN is pressed whenever activeSlot is 2 and inputBuffer[2] is 1; this loop has no
            // timeout and ends only when poseFlags[0] clears.
            if (land && g.getInt("activeSlot") == 2 && ((int[]) g.get("inputBuffer"))[2] == 1) {
                g.press(Emulator.DOWN);
            }
            Thread.sleep(5);
        }
        return id;
    }
}
