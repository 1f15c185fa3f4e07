/*
 * Takes a new game to the street and runs the three street lessons in turn. Each lesson goes
 * through ShopTest.building, then lesson to pay, then timed presses, then leave. The helpers poll
 * game fields every few milliseconds because the lessons run on the game's own frames. The stats
 * and unlocked arrays are the game's live arrays, so writes to them take effect at once and reads
 * show the current values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LessonTest {
    // J14: the jump lesson (building 4, 1 gold, 3 jumps over the ramp), the rail lesson
    // (building 3, 3 gold, level 3: jump onto the rail and land with DOWN, 3 times) and the
    // special move (building 2, level 5), each ended with the left soft key; what each unlocks:
    // jumps then pay experience, and 1 strikes the special pose.
    @Test
    public void streetLessons() throws Exception {
        Emulator g = StreetTest.street();
        int[] s = (int[]) g.get("stats");
        boolean[] learned = (boolean[]) g.get("unlocked");
        ShopTest.building(g, 4);
        lesson(g, 1);
        while (g.getInt("lessonSuccessCount") < 3) {
            // Each pass is one attempt at the ramp; a missed jump does not count, so the loop
            // simply keeps trying until three successes are recorded.
            jumpWhen(g, 32, 40);
        }
        assertTrue(learned[0]);
        leave(g);

        s[0] = 3;                                         // level 3 takes a few days
        ShopTest.building(g, 3);
        lesson(g, 3);
        while (g.getInt("lessonSuccessCount") < 3) {
            jumpWhen(g, 68, 68);
            long end = System.currentTimeMillis() + 300;
            // Waits up to 300 ms for stage 8, the point on the rail where DOWN lands the trick. If
            // stage 8 never comes, the jump missed and no DOWN is sent; the 600 ms pause lets the
            // attempt finish before the next one is timed.
            while (g.getInt("stage") != 8 && System.currentTimeMillis() < end) {
                Thread.sleep(2);
            }
            if (g.getInt("stage") == 8) {
                g.press(Emulator.DOWN);
            }
            Thread.sleep(600);
        }
        assertTrue(learned[1]);
        leave(g);

        s[0] = 5;
        ShopTest.building(g, 2);
        g.press(Emulator.RIGHT);
        g.press('1');
        g.waitFor("inLesson", true);
        assertTrue(learned[2]);
        leave(g);
        g.press('1');
        assertEquals(4, g.getInt("multiplier"));
    }

    // Pages to the offer, pays the fee with 1 (checked before the ride can pick up a coin) and
    // rides to the middle lane, where the lesson runs.
    static void lesson(Emulator g, int fee) throws Exception {
        g.press(Emulator.RIGHT);
        g.press(Emulator.RIGHT);
        int[] s = (int[]) g.get("stats");
        s[1] = 10;
        g.press('1');
        g.waitFor("inLesson", true);
        assertEquals(10 - fee, s[1]);
        // Lanes above 2 are left one UP at a time. Each press first waits until the skater is
        // moving, and the 300 ms pause lets the lane change finish before the lane is read again.
        while (g.getInt("lane") > 2) {
            g.waitFor("stopped", false);
            g.press(Emulator.UP);
            Thread.sleep(300);
        }
    }

    // Jumps so that the press lands when the lesson's marker is two units further on.
    static void jumpWhen(Emulator g, int lo, int hi) throws Exception {
        while (true) {
            int x = g.getInt("markerX");
            // All of these must hold in the same poll: the marker inside lo..hi, stage 0, and a
            // skater who is not stopped.
            if (x >= lo && x <= hi && g.getInt("stage") == 0 && !(Boolean) g.get("stopped")) {
                g.press(Emulator.FIRE);
                Thread.sleep(300);
                return;
            }
            Thread.sleep(2);
        }
    }

    static void leave(Emulator g) throws Exception {
        // The soft key is tried up to ten times, each time after the skater is moving again, until
        // inLesson clears.
        for (int i = 0; i < 10 && (Boolean) g.get("inLesson"); i++) {
            g.waitFor("stopped", false);
            g.press(Emulator.SOFT_LEFT);
        }
        g.waitFor("inLesson", false);
    }
}
