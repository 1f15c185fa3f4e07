/*
 * Checks the contest booking question at building 1. Before each question the test writes level
 * and gold straight into the canvas's stats array. It then reads the answer page from cursor and
 * the fee from the gold left over.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BookingTest {
    // J16: booking a contest at building 1 (RIGHT to the question, 1 books, FIRE closes). The fee
    // goes by level: 8..14 20, 15..21 50, 22..28 80, 29..35 100, 36..42 150, above 42 200 with the
    // top gear (id 11) equipped. Refusals: no half-pipe trick learned (page 6), level below 8
    // (page 2), too little gold (page 3), top gear missing (page 5).
    @Test
    public void bookAContest() throws Exception {
        Emulator g = StreetTest.street();
        ShopTest.building(g, 1);
        Thread.sleep(300);
        assertEquals(6, g.getInt("cursor"));              // no trick learned yet
        close(g);
        ((boolean[]) g.get("unlocked"))[3] = true;        // the first half-pipe trick, learned at school

        book(g, 1, 100, 2, 0);                            // level too low
        book(g, 9, 15, 3, 0);                             // gold short
        // Level 9 with 60 gold: the fee is 20, so 40 is left, and page 4 is the booked answer.
        // contestBooking 3 is the first contest.
        book(g, 9, 60, 4, 20);
        assertEquals(3, g.getInt("contestBooking"));
        int[] levels = {15, 22, 29, 36, 43};
        int[] fees = {50, 80, 100, 150, 200};
        // Each of the four levels is the lowest of its band, giving fees 50..150 and bookings
        // 4..7. Level 43 is checked on its own because it also needs gear 11.
        for (int i = 0; i < 4; i++) {
            book(g, levels[i], 500, 4, fees[i]);
            assertEquals(4 + i, g.getInt("contestBooking"));
        }
        book(g, 43, 500, 5, 0);                           // without gear 11
        ((int[]) g.get("equipped"))[0] = 11;
        book(g, 43, 500, 4, 200);
        assertEquals(8, g.getInt("contestBooking"));
    }

    // Level and gold reached over many days are set; then the player asks at building 1.
    static void book(Emulator g, int level, int gold, int page, int fee) throws Exception {
        ShopTest.building(g, 1);
        int[] s = (int[]) g.get("stats");
        s[0] = level;
        s[1] = gold;
        g.press(Emulator.RIGHT);
        // cursor 1 is the question page; '1' then books, and the cursor moves to the answer page.
        g.waitFor("cursor", 1);
        g.press('1');
        Thread.sleep(300);
        assertEquals(page, g.getInt("cursor"));
        // A refusal charges nothing, so callers pass fee 0 and the gold must be unchanged.
        assertEquals(gold - fee, s[1]);
        close(g);
    }

    static void close(Emulator g) throws Exception {
        g.press(Emulator.FIRE);
        // Closing returns to the street, where speed reads 1 again.
        g.waitFor("speed", 1);
        assertEquals(false, ((boolean[]) g.get("itemFlags"))[7]);
    }
}
