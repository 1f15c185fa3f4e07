/*
 * Buys items in two shops and uses them from the inventory, all on one street game. building
 * places the wanted building ahead of the skater and turns in when he is level with it; noCoins
 * keeps coins from changing the gold during the checks. Gold, counts and slots are written
 * straight into the game's live arrays to set up cases a player reaches only after long play.
 * actionPending and dragMode are waited on so each purchase or use is finished before values are
 * read.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {
    // J12: consumables bought in shops 7 (bar A items 0..3) and 6 (bar B items 4..7), then used
    // from the inventory. Rules: prices 1/2/3/5, a buy with too little gold changes nothing, at
    // most 99 of each, only while one of the 5 bag slots is free or holds the item; an item
    // raises its bar by 10..40 up to the maximum, and using the last one leaves a working screen.
    @Test
    public void buyAndUseConsumables() throws Exception {
        Emulator g = StreetTest.street();
        int[] s = (int[]) g.get("stats");
        building(g, 7);
        g.press('1');
        g.waitFor("gameState", 7);
        s[1] = 10;                                        // a new game's gold, without coins met on the way
        g.press(Emulator.FIRE);                 // item 0 for 1 gold
        g.waitFor("actionPending", false);
        for (int i = 0; i < 3; i++) {
            g.press(Emulator.RIGHT);
        }
        g.press(Emulator.FIRE);                 // item 3 for 5 gold
        g.waitFor("actionPending", false);
        // 10 - 1 - 5 leaves 4 gold.
        assertEquals(4, s[1]);
        // Item 3 costs 5 but only 4 gold remains. A refusal leaves nothing pending to wait for, so
        // the 1.2 s sleep gives any purchase time to show before the gold is checked.
        g.press(Emulator.FIRE);                 // 4 gold: refused
        Thread.sleep(1200);
        assertEquals(4, s[1]);
        // Slots fill in the order of buying, with -1 for an empty slot.
        assertArrayEquals(new int[]{0, 3, -1, -1, -1}, first5(g));
        g.press(Emulator.SOFT_LEFT);
        g.waitFor("gameState", 4);

        // Shop 6: a full stack of 99 is refused; with 5 other things in the bag nothing fits.
        int[] counts = (int[]) g.get("counts");
        building(g, 6);
        g.press('1');
        g.waitFor("gameState", 6);
        s[1] = 4;
        counts[4] = 99;                                   // a stack a player fills over many days
        ((int[]) g.get("slots"))[2] = 4;
        g.press(Emulator.FIRE);
        Thread.sleep(1200);
        assertEquals(4, s[1]);
        assertEquals(99, counts[4]);
        int[] slots = (int[]) g.get("slots");
        // Slots 3 and 4 now also hold other items, so all five slots are taken and none holds item
        // 5.
        slots[3] = 8;
        slots[4] = 9;
        g.press(Emulator.RIGHT);                // item 5 for 2 gold: no slot free
        g.press(Emulator.FIRE);
        Thread.sleep(1200);
        assertEquals(4, s[1]);
        assertEquals(0, counts[5]);
        // With the slots freed and the stack emptied, the same item 5 purchase succeeds: 4 - 2
        // leaves 2 gold, and item 5 takes the first free slot, 2.
        slots[2] = slots[3] = slots[4] = -1;
        counts[4] = 0;
        g.press(Emulator.FIRE);                 // now it fits
        g.waitFor("actionPending", false);
        assertEquals(2, s[1]);
        assertArrayEquals(new int[]{0, 3, 5, -1, -1}, first5(g));
        g.press(Emulator.SOFT_LEFT);
        g.waitFor("gameState", 4);

        // Inventory: item 0 gives bar A +10, item 3 +40 capped at the maximum 80, item 5 bar B +20.
        s[2] = 50;
        s[3] = 70;
        g.press(Emulator.STAR);
        g.waitFor("gameState", 9);
        use(g);
        assertEquals(60, s[2]);
        use(g);
        assertEquals(80, s[2]);
        use(g);
        assertEquals(80, s[3]);
        assertArrayEquals(new int[]{-1, -1, -1, -1, -1}, first5(g));
        g.press(Emulator.SOFT_LEFT);
        g.waitFor("gameState", 4);
    }

    static void use(Emulator g) throws Exception {
        g.press(Emulator.FIRE);
        // FIRE opens the use prompt (dragMode 1) and '1' confirms it; dragMode back at 0 means the
        // use is done.
        g.waitFor("dragMode", (byte) 1);
        g.press('1');
        g.waitFor("dragMode", (byte) 0);
    }

    static int[] first5(Emulator g) throws Exception {
        int[] slots = (int[]) g.get("slots");
        return new int[]{slots[0], slots[1], slots[2], slots[3], slots[4]};
    }

    // Rides to lane 4 and turns into the next roadside building, which is made the wanted type
    // and placed a little up the street (instead of waiting minutes for the random roll). The
    // bully is taken as met for the day, so he does not cut in.
    static void building(Emulator g, int type) throws Exception {
        g.set("bossSpawnState", (byte) 2);
        // The skater steps down one lane per press until lane 4, each press waiting until he is
        // moving and then 300 ms for the change.
        while (g.getInt("lane") < 4) {
            g.waitFor("stopped", false);
            g.press(Emulator.DOWN);
            Thread.sleep(300);
        }
        ((boolean[]) g.get("itemFlags"))[6] = false;
        ((int[]) g.get("sceneryType"))[1] = type;
        ((int[]) g.get("sceneryX"))[1] = 60;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            int x = ((int[]) g.get("sceneryX"))[1];
            // w is how far the building lies before the lane-4 row position for the current
            // stance. DOWN is pressed while w is 2..6 and the skater is moving, so the turn
            // reaches the building.
            int w = ((int[][]) g.get("rowXs"))[g.getInt("stance")][4] - x;
            if (w >= 2 && w <= 6 && g.getInt("speed") > 0) {
                g.press(Emulator.DOWN);
                break;
            }
            Thread.sleep(5);
        }
        // eventType takes the building's type once it is entered; the short pause comes before the
        // coins are moved aside.
        g.waitFor("eventType", type);
        Thread.sleep(200);
        noCoins(g);
    }

    // A coin lying under the skater is still picked up while a dialog is open; a test that sets
    // the gold first moves the coins to the right edge, which they pass once the skater rides on,
    // so the street spawns the next objects as it does for every object that leaves.
    static void noCoins(Emulator g) throws Exception {
        int[] types = (int[]) g.get("enemyTypes");
        int[] xs = (int[]) g.get("enemyPosX");
        int edge = g.getInt("screenWidth") - 1;
        for (int i = 0; i < types.length; i++) {
            // Type 3 is the coin type, the same one StreetTest chases for gold.
            if (types[i] == 3) {
                xs[i] = edge;
            }
        }
    }
}
