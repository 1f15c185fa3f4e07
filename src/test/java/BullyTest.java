import static org.junit.Assert.assertEquals;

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

    // The next spawn is the bully (as at 11:00 and 16:00); the skater rides into his lane.
    static void meet(Emulator g) throws Exception {
        g.set("bossSpawnState", (byte) 1);
        long end = System.currentTimeMillis() + 60000;
        while (g.getInt("moveCount") != 10 && System.currentTimeMillis() < end) {
            int[] types = (int[]) g.get("enemyTypes");
            for (int i = 0; i < 5; i++) {
                if (types[i] == 7 && !(Boolean) g.get("stopped") && g.getInt("lane") != i) {
                    g.press(g.getInt("lane") < i ? Emulator.DOWN : Emulator.UP);
                }
            }
            Thread.sleep(20);
        }
        assertEquals(10, g.getInt("moveCount"));
        assertEquals(0, g.getInt("speed"));
        Thread.sleep(300);
        ShopTest.noCoins(g);
    }

    static void answer(Emulator g, int code) throws Exception {
        while (g.getInt("cursor") < 3) {
            g.press(Emulator.RIGHT);
        }
        g.press(code);
        Thread.sleep(200);
    }

    static void close(Emulator g) throws Exception {
        g.press(Emulator.FIRE);
        g.waitFor("moveCount", 0);
        assertEquals(1, g.getInt("speed"));
    }
}
