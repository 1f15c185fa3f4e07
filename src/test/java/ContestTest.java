/*
 * Plays booked contests through the emulator. toContest sets up a new game with a booking and the
 * stats it needs, passes the story, morning and intro pages, and returns with roundState 1. The
 * tests then score by performing tricks, or by writing the player's entry scores[3] directly. They
 * cut timeLeft to 1 so the round ends at once, and check the gold paid and the return to state 11.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContestTest {
    // J17: a booked contest. The intro pages lead to a timed round; a trick scores 90, a flip
    // that is not landed costs 50; beating all three rivals pays the prize (50 gold for the first
    // contest) and leads back to the venue menu with the booking used up.
    @Test
    public void firstPlaceWinsThePrize() throws Exception {
        Emulator g = toContest(3);
        g.press(Emulator.FIRE); // starts the swings
        assertEquals(0, TrickSchoolTest.perform(g, 0, true, Emulator.RIGHT));
        assertEquals(90, score(g));
        TrickSchoolTest.perform(g, 0, false, Emulator.UP, Emulator.LEFT); // Spin 360, no landing
        g.waitFor("poseId", 14);
        // Score after the missed flip: 90 - 50 = 40.
        assertEquals(40, score(g));
        // bonus is read before the combo so the expected value uses the count in place when it
        // scores; bonus 2, for example, gives 40 + 800 + 30 = 870.
        int bonus = g.getInt("bonus");
        SuperComboTest.superCombo(g, true); // the seventh trick: 800 and 15 a bonus point
        assertEquals(40 + 800 + 15 * bonus, score(g));
        // Shortcut: the points of a long round, and the clock near its end.
        ((int[]) g.get("scores"))[3] = 2000;
        g.set("timeLeft", 1);
        g.waitFor("roundState", 3);
        // A new game starts with 10 gold, so the first prize brings it to 60.
        assertEquals(10 + 50, ((int[]) g.get("stats"))[1]);
        g.press(Emulator.RIGHT);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 11);
        assertEquals(0, ((Number) g.get("contestBooking")).intValue());
    }

    // A tie with the best rival is second place (text 233): no prize.
    @Test
    public void secondPlacePaysNothing() throws Exception {
        Emulator g = toContest(4);
        g.press(Emulator.FIRE);
        int[] scores = (int[]) g.get("scores");
        // Copying rival 0's score into the player's entry makes the two tie, and the round ends in
        // roundState 4 instead of 3.
        scores[3] = scores[0];
        g.set("timeLeft", 1);
        g.waitFor("roundState", 4);
        assertEquals(10, ((int[]) g.get("stats"))[1]);
        g.press(Emulator.RIGHT);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 11);
    }

    static int score(Emulator g) throws Exception {
        return ((int[]) g.get("scores"))[3];
    }

    // New game with a contest booked (booking = attemptIndex 3..8), story and morning skipped
    // with #, "1" to compete, the three intro pages: the round is on.
    static Emulator toContest(int booking) throws Exception {
        Emulator g = NewGameTest.toMenu();
        g.press(Emulator.FIRE);
        g.press(Emulator.FIRE);
        g.waitFor("gameState", 2);
        // Preconditions of a booking in town (J16): level, Front Air, Spin 360 and the Super
        // Combo learned, the booking.
        ((int[]) g.get("stats"))[0] = booking == 8 ? 43 : 8;
        ((boolean[]) g.get("unlocked"))[3] = true;
        ((boolean[]) g.get("unlocked"))[5] = true;
        ((boolean[]) g.get("unlocked"))[9] = true;
        // The field is a byte, so the value is boxed as Byte; reflection cannot narrow an Integer
        // into a byte field.
        g.set("contestBooking", (byte) booking);
        g.press(Emulator.POUND);
        g.waitFor("gameState", 3);
        g.press(Emulator.POUND); // to the question (text 30..32)
        g.press(Emulator.RIGHT);
        g.press('1');
        g.waitFor("gameState", 15);
        assertEquals(0, g.getInt("roundState"));
        // Three RIGHT presses pass the three intro pages, after which roundState moves from 0 to
        // 1.
        for (int i = 0; i < 3; i++) {
            g.press(Emulator.RIGHT);
        }
        g.waitFor("roundState", 1);
        return g;
    }
}
