/*
 * Runs the gear shop at building 8 and the inventory through the emulator, setting gold, level and
 * slots directly where play would take days. Buying puts the tier's id into slots (8.. for column
 * 0, 12.. for column 1) and raises that column's bonusCounts. pick then takes an inventory item
 * and uses or sells it; messageState 1 shows a refusal.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GearTest {
    // J13: the gear shop sells the next tier of each column (column 0: 50/100/150/200, column 1:
    // 10/30/50/70); a tier the gold does not cover is refused. In the inventory gear of group
    // 8..11 needs level 10 x (id - 7) (message 160) and adds 10/5 x (id - 7) to max A/max B;
    // group 12..15 adds 5 x (id - 11) to max B; selling pays the shop price back.
    @Test
    public void buyEquipAndSellGear() throws Exception {
        Emulator g = StreetTest.street();
        int[] s = (int[]) g.get("stats");
        ShopTest.building(g, 8);
        g.press('1');
        g.waitFor("gameState", 8);
        s[1] = 75;                                        // gold a player saves over some days
        g.press(Emulator.FIRE);                 // column 0, tier 0: 50
        // actionPending turns false once the purchase is done, so the gold can be checked: 75 - 50
        // = 25.
        g.waitFor("actionPending", false);
        assertEquals(25, s[1]);
        g.press(Emulator.FIRE);                 // tier 1 costs 100: refused
        // The refusal is checked after a fixed wait: the gold must still be 25.
        Thread.sleep(1200);
        assertEquals(25, s[1]);
        g.press(Emulator.RIGHT);
        g.press(Emulator.FIRE);                 // column 1, tier 0: 10
        g.waitFor("actionPending", false);
        assertEquals(15, s[1]);
        int[] tiers = (int[]) g.get("bonusCounts");
        // Each tier bought raises its column's count by one.
        assertEquals(1, tiers[0]);
        assertEquals(1, tiers[1]);
        assertEquals(8, ((int[]) g.get("slots"))[0]);
        assertEquals(12, ((int[]) g.get("slots"))[1]);
        g.press(Emulator.SOFT_LEFT);
        g.waitFor("gameState", 4);

        g.press(Emulator.STAR);
        g.waitFor("gameState", 9);
        int[] equipped = (int[]) g.get("equipped");
        pick(g, '1');                                     // id 8 at level 1: refused
        assertEquals(1, g.getInt("messageState"));
        assertEquals(-1, equipped[0]);
        s[0] = 10;                                        // level 10 comes after many days
        g.waitFor("messageState", (byte) 0);
        pick(g, '1');
        assertEquals(8, equipped[0]);
        // Id 8 adds 10 x (8 - 7) = 10 to max A and 5 to max B, so both go from 80 to 90 and 85.
        assertEquals(90, s[4]);
        assertEquals(85, s[5]);
        pick(g, '1');                                     // id 12 moved to slot 0
        assertEquals(12, equipped[1]);
        // Id 12 adds 5 x (12 - 11) = 5 to max B: 85 + 5 = 90.
        assertEquals(90, s[5]);
        assertEquals(-1, ((int[]) g.get("slots"))[0]);

        // The second tier of column 0 (id 9) needs level 20; bought and sold back for 100.
        ((int[]) g.get("slots"))[0] = 9;
        ((int[]) g.get("counts"))[9] = 1;
        // Id 9 needs level 10 x (9 - 7) = 20. At level 10 it is refused, and id 8 stays equipped.
        pick(g, '1');
        assertEquals(1, g.getInt("messageState"));
        assertEquals(8, equipped[0]);
        g.waitFor("messageState", (byte) 0);
        pick(g, '2');
        // Selling id 9 pays back its shop price of 100: 15 + 100 = 115.
        assertEquals(115, s[1]);
        assertEquals(-1, ((int[]) g.get("slots"))[0]);
        g.press(Emulator.SOFT_LEFT);
        g.waitFor("gameState", 4);
    }

    // Takes the item under the cursor and presses 1 (use or equip) or 2 (sell).
    static void pick(Emulator g, int code) throws Exception {
        g.press(Emulator.FIRE);
        // dragMode is 1 while an item is held and 0 once the key has decided what happens to it.
        g.waitFor("dragMode", (byte) 1);
        g.press(code);
        g.waitFor("dragMode", (byte) 0);
        Thread.sleep(200);
    }
}
