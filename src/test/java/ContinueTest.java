/*
 * Round-trips the progress through the "inline" record store. Known values are written into the
 * canvas's arrays, saved from the pause menu, read back as the slash-separated record, and
 * reloaded with Continue. The record is then cut short and corrupted by hand, to check that
 * Continue leaves the loaded progress in place. Last, New game with a save present asks before
 * overwriting, and '1' writes fresh data.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {
    // J5 with a save, J6, and the "inline" record: every part of the progress is written at its
    // place and comes back on Continue; a short or broken record leaves the old progress; '2' at
    // the overwrite question keeps the save, '1' starts afresh.
    @Test
    public void savedProgressComesBackAndNewGameAsksFirst() throws Exception {
        Emulator game = NewGameTest.toMenu();
        NewGameTest.newGameToStreet(game);
        // Precondition: progress of many days, one distinct value in each part of the record.
        int[] stats = {7, 123, 61, 62, 90, 85, 33, 140};
        boolean[] unlocked = {true, false, true, false, false, true, false, false, false, true};
        int[] slots = {4, -1, -1, 9, -1, -1, -1, -1, -1, 2};
        int[] equipped = {-1, 13, -1, -1, 24};
        int[] tiers = {0, 0, 2, 0, 1};
        // Only entries 5 and 27 of the 28 are set, so their places in the record can be told
        // apart.
        int[] counts = new int[28];
        counts[5] = 17;
        counts[27] = 3;
        // Clones are handed to the game so the local arrays stay the expected values for the
        // assertArrayEquals checks after Continue.
        game.set("stats", stats.clone());
        game.set("unlocked", unlocked.clone());
        game.set("slots", slots.clone());
        game.set("equipped", equipped.clone());
        game.set("bonusCounts", tiers.clone());
        game.set("counts", counts.clone());
        game.set("score", 555);
        saveAndLeave(game);
        String[] saved = NewGameTest.record("inline").split("/");
        // 68 fields. With the values set, stats sit at 1..8, unlocked at 9..18 (true as 1), slots
        // at 19..28, equipped at 29..33, tiers at 34..38, counts at 39..66 and the score at 67.
        // For example counts[5] lands at 39 + 5 = 44.
        assertEquals(68, saved.length);
        assertEquals("123", saved[2]);
        assertEquals("140", saved[8]);
        assertEquals("1", saved[9]);
        assertEquals("1", saved[18]);
        assertEquals("4", saved[19]);
        assertEquals("2", saved[28]);
        assertEquals("13", saved[30]);
        assertEquals("2", saved[36]);
        assertEquals("17", saved[44]);
        assertEquals("3", saved[66]);
        assertEquals("555", saved[67]);

        // From the main menu two FIREs choose New game. Because a save exists, subScreen 4 asks
        // first, and '2' goes back to the two-row list at subScreen 1.
        game.press(Emulator.FIRE);
        game.press(Emulator.FIRE);
        game.waitFor("subScreen", (byte) 4);
        game.press('2');
        game.waitFor("subScreen", (byte) 1);
        continueGame(game, stats, unlocked, slots, equipped, tiers, counts);

        // The record just loaded is kept so it can be corrupted below.
        String good = NewGameTest.record("inline");
        NewGameTest.toStreet(game);
        leave(game);
        // A record of three fields is too short; Continue must still show the progress loaded
        // before.
        NewGameTest.writeRecord("inline", "5/6/7/");
        game.press(Emulator.FIRE);
        continueGame(game, stats, unlocked, slots, equipped, tiers, counts);
        NewGameTest.toStreet(game);
        leave(game);
        // A non-number in the gold field breaks the record. The score is changed to 999 too, so
        // the score check after Continue shows that nothing of the record was taken.
        NewGameTest.writeRecord("inline", good.replace("/123/", "/1x3/").replace("/555/", "/999/"));
        game.press(Emulator.FIRE);
        continueGame(game, stats, unlocked, slots, equipped, tiers, counts);
        assertEquals(555, game.getInt("score"));

        NewGameTest.toStreet(game);
        leave(game);
        game.press(Emulator.FIRE);
        game.press(Emulator.FIRE);
        game.waitFor("subScreen", (byte) 4);
        game.press('1');
        game.waitFor("gameState", 2);
        // The score [67] is not part of what a new game resets.
        String fresh = NewGameTest.record("inline");
        // The first 154 characters of FRESH are compared with the fresh record up to the slash
        // before its last field. Searching from length - 2 skips the trailing slash, so only the
        // score is left out.
        assertEquals(NewGameTest.FRESH.substring(0, 154), fresh.substring(0, fresh.lastIndexOf('/', fresh.length() - 2)));
    }

    // Pause, "Save game", then "Main menu".
    private static void saveAndLeave(Emulator game) throws Exception {
        save(game);
        // Three DOWN presses from the Save game row reach Main menu, the last row of the pause
        // list.
        game.press(Emulator.DOWN);
        game.press(Emulator.DOWN);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
    }

    // Pause, "Save game": the "Saving..." page comes and goes back to the pause list.
    static void save(Emulator game) throws Exception {
        game.press(Emulator.POUND);
        game.waitFor("paused", true);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        // Waiting first for the Saving page (1) and then for its return (0) makes sure the write
        // has finished before the record is read.
        game.waitFor("subScreen", (byte) 1);
        game.waitFor("subScreen", (byte) 0);
    }

    // Pause, "Main menu" (nothing saved).
    private static void leave(Emulator game) throws Exception {
        game.press(Emulator.POUND);
        game.waitFor("paused", true);
        // UP from the first row wraps to the last one, Main menu.
        game.press(Emulator.UP);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
    }

    // From the two-row menu: Continue, then the morning screen with the progress as saved.
    private static void continueGame(Emulator game, int[] stats, boolean[] unlocked, int[] slots, int[] equipped,
            int[] tiers, int[] counts) throws Exception {
        game.waitFor("subScreen", (byte) 1);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 3);
        assertArrayEquals(stats, (int[]) game.get("stats"));
        assertArrayEquals(unlocked, (boolean[]) game.get("unlocked"));
        assertArrayEquals(slots, (int[]) game.get("slots"));
        assertArrayEquals(equipped, (int[]) game.get("equipped"));
        assertArrayEquals(tiers, (int[]) game.get("bonusCounts"));
        assertArrayEquals(counts, (int[]) game.get("counts"));
    }
}
