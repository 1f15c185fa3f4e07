/*
 * Forces bully encounters by rewriting the street's enemy arrays through the emulator and steering
 * the skater into the bully's lane. It then checks the pay and refuse answers against the gold and
 * the two bars in stats. meet polls until eventType becomes 10, answer moves the dialog cursor to
 * the question, and close waits for eventType 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BullyTest {
    // J15: the bully stops the skater; 1 pays him (6 gold, or 3 in his second mood), 2 refuses
    // and costs bar A 3 and bar B 2, and so does paying with too little gold; FIRE closes.
    @Test
    public void payOrSuffer() throws Exception {
        Emulator g = StreetTest.street();
        int[] s = (int[]) g.get("stats");
        meet(g);
        s[1] = 10;
        // variant picks the bully's mood and so his fee. It is read before paying so the expected
        // gold matches, for example 10 - 6 = 4 in the first mood.
        int fee = g.getInt("variant") == 0 ? 6 : 3;
        answer(g, '1');
        assertEquals(10 - fee, s[1]);
        assertEquals(4, g.getInt("cursor"));
        close(g);

        meet(g);
        int a = s[2], b = s[3];
        answer(g, '2');
        assertEquals(a - 3, s[2]);
        assertEquals(b - 2, s[3]);
        close(g);

        meet(g);
        s[1] = 2;
        a = s[2];
        b = s[3];
        answer(g, '1');                                   // too little gold: the same penalty
        assertEquals(2, s[1]);
        assertEquals(a - 3, s[2]);
        assertEquals(b - 2, s[3]);
        close(g);
    }

    // The object in the lane nearest the skater is made the bully and put back at his start point
    // (slot 26), as the game spawns him at 11:00 and 16:00; the skater rides into his lane. One
    // that passes is sent again. (The street keeps at most four objects, so none is added.)
    static void meet(Emulator g) throws Exception {
        // A 60-second deadline fails the test instead of letting it hang when the meeting never
        // comes.
        long end = System.currentTimeMillis() + 60000;
        int lane = -1;
        while (g.getInt("eventType") != 10) {
            assertTrue("no bully met", System.currentTimeMillis() < end);
            int[] types = (int[]) g.get("enemyTypes");
            // A lane is chosen again when none is chosen yet, or when its object is no longer type
            // 7 because it passed or was replaced.
            if (lane < 0 || types[lane] != 7) {
                lane = -1;
                int here = g.getInt("lane");
                // Searches outward from the skater's lane over lanes 0..4, the higher index first
                // at each distance. Example: skater in lane 2, lanes 2 and 3 empty (type below 0),
                // lane 1 occupied: d = 0 finds nothing, d = 1 picks 1.
                for (int d = 0; d < 5 && lane < 0; d++) {
                    lane = here + d < 5 && other(types[here + d]) ? here + d : here - d >= 0 && other(types[here - d]) ? here - d : -1;
                }
                if (lane >= 0) {
                    ((int[]) g.get("enemyPosX"))[lane] = ((int[]) g.get("baseX"))[26];
                    ((int[]) g.get("enemyPosY"))[lane] = ((int[]) g.get("baseY"))[26];
                    ((boolean[]) g.get("itemFlags"))[lane] = false;
                    types[lane] = 7;
                }
            } else if (!(Boolean) g.get("stopped") && g.getInt("lane") != lane) {
                g.press(g.getInt("lane") < lane ? Emulator.DOWN : Emulator.UP);
            }
            Thread.sleep(20);
        }
        // Meeting the bully halts the skater, so speed must read 0.
        assertEquals(0, g.getInt("speed"));
        Thread.sleep(300);
        ShopTest.noCoins(g);
    }

    static boolean other(int type) {
        return type >= 0 && type != 7;
    }

    static void answer(Emulator g, int code) throws Exception {
        // The answer keys are taken only from cursor 3 on, so RIGHT is pressed until the intro
        // pages are passed.
        while (g.getInt("cursor") < 3) {
            g.press(Emulator.RIGHT);
        }
        g.press(code);
        Thread.sleep(200);
    }

    static void close(Emulator g) throws Exception {
        g.press(Emulator.FIRE);
        g.waitFor("eventType", 0);
        assertEquals(1, g.getInt("speed"));
    }
}
