import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that also runs as a Runnable. The code here plays frame-by-frame move sequences and keeps
 * their state in the public fields below.
 */
public final class GameCanvas extends Canvas implements Runnable
{

	public boolean ready;
	public Graphics screenGraphics;

	public int gameState;
	/**
	 * Divisor for offsetX2 and animY in every drawn position. It must not be zero, or the integer
	 * division throws ArithmeticException.
	 */
	public int scale;
	public Image[] sprites;
	public Graphics bufferGraphics;
	public int animY;
	public int offsetX2;
	/**
	 * Index 2 is the frame counter for setPhase. Indexes 0 and 1 receive the start value for
	 * whichever slot acts next.
	 */
	public byte[] actions;
	public byte activeSlot;
	public int[] ballX;
	/**
	 * Index 0 holds the position of the most recently drawn frame, in the same units passed to
	 * drawScaledImage.
	 */
	public int[] buttonX;
	public byte nextState;

	public int hitCount2;

	public int[] ballSpeed;

	public int[] scores;

	public int animX;

	public byte attemptIndex;

	public int bonus;

	public boolean[] collected;

	public int[] buttonY;

	// Draws the next frame of move sequence n and records where it was drawn;
	// the last frame of a sequence resets the frame counter and settles the outcome.
	private void setPhase(int n)
	{
		// One call advances one frame. Even n sequences finish on the right (x near 90) and hand
		// over to slot 1 with nextState 8. Odd n sequences mirror them on the left and hand over
		// to slot 0 with nextState 7. An n outside 0 to 15, or a counter past a sequence's last
		// frame, matches no branch, so the call draws nothing and changes no state.
		if (n == 0)
		{
			// actions[2] must be 0 when a new sequence starts. Every final frame that settles sets
			// it back to 0, so the next call begins the next sequence from its first frame.
			if (actions[2] == 0)
			{
				// Integer division truncates toward zero: offsetX2 = 30 with scale = 4 gives 90 +
				// 7 = 97.
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 58 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				// Each non-final frame only records its position, advances the counter and
				// returns, so one call never draws more than one frame.
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 103 + offsetX2 / scale, 49 + animY / scale, sprites[0], 42, 17, 17, 20);
				{
					buttonX[0] = (103 + offsetX2 / scale);
					buttonY[0] = (49 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 103 + offsetX2 / scale, 49 + animY / scale, sprites[0], 56, 58, 19, 20);
				{
					buttonX[0] = (103 + offsetX2 / scale);
					buttonY[0] = (49 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 104 + offsetX2 / scale, 50 + animY / scale, sprites[0], 56, 58, 20, 20);
				{
					buttonX[0] = (104 + offsetX2 / scale);
					buttonY[0] = (50 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{

				drawScaledImage(screenGraphics, 106 + offsetX2 / scale, 52 + animY / scale, sprites[0], 56, 58, 20, 20);
				{
					buttonX[0] = (106 + offsetX2 / scale);
					buttonY[0] = (52 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, 106 + offsetX2 / scale, 56 + animY / scale, sprites[0], 18, 61, 18, 17);
				{
					buttonX[0] = (106 + offsetX2 / scale);
					buttonY[0] = (56 + animY / scale);
				}
				// Sequences 0 to 3 have no success check. Reaching their last frame always settles
				// as a completed move.
				actions[2] = 0;

				// gameState 10 marks collected[1], and gameState 15 adds points instead. Any other
				// state only releases collected[0].
				collected[0] = false;
				if (gameState == 10)
				{
					collected[1] = true;
				} else if (gameState == 15)
				{
					// Points grow with bonus: bonus 5 gives 90 + 10 = 100.
					scores[3] = scores[3] + (90 + bonus * 2);
				}

				// Hands over to slot 1. nextState, activeSlot and that slot's actions entry change
				// together, and the first two ballX entries are cleared for the next move.
				nextState = 8;
				activeSlot = 1;
				actions[1] = 1;
				ballX[0] = 0;
				ballX[1] = 0;
				return;

			}
		} else if (n == 1)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 58 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 0 + offsetX2 / scale, 49 + animY / scale, sprites[0], 59, 17, 17, 20);
				{
					buttonX[0] = (0 + offsetX2 / scale);
					buttonY[0] = (49 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, -3 + offsetX2 / scale, 49 + animY / scale, sprites[0], 36, 58, 20, 20);
				{
					buttonX[0] = (-3 + offsetX2 / scale);
					buttonY[0] = (49 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, -4 + offsetX2 / scale, 50 + animY / scale, sprites[0], 36, 58, 20, 20);
				{
					buttonX[0] = (-4 + offsetX2 / scale);
					buttonY[0] = (50 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{

				drawScaledImage(screenGraphics, -6 + offsetX2 / scale, 52 + animY / scale, sprites[0], 36, 58, 20, 20);
				{
					buttonX[0] = (-6 + offsetX2 / scale);
					buttonY[0] = (52 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, -4 + offsetX2 / scale, 56 + animY / scale, sprites[0], 18, 61, 18, 17);
				{
					buttonX[0] = (-4 + offsetX2 / scale);
					buttonY[0] = (56 + animY / scale);
				}
				actions[2] = 0;

				collected[0] = false;
				if (gameState == 10)
				{
					collected[1] = true;
				} else if (gameState == 15)
				{
					scores[3] = scores[3] + (90 + bonus * 2);
				}

				// Mirror of sequence 0's ending: hands over to slot 0 with nextState 7.
				nextState = 7;
				activeSlot = 0;
				actions[0] = 1;
				ballX[0] = 0;
				ballX[1] = 0;
				return;

			}
		} else if (n == 2)
		{

			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 58 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{

				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 52 + animY / scale, sprites[0], 62, 42, 20, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (52 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 2)
			{

				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 52 + animY / scale, sprites[0], 62, 42, 20, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (52 + animY / scale);
				}
				actions[2] = 0;

				collected[0] = false;
				if (gameState == 10)
				{
					collected[1] = true;
				} else if (gameState == 15)
				{
					// The three-frame sequences 2 and 3 pay more per bonus point than 0 and 1:
					// bonus 5 gives 90 + 15 = 105.
					scores[3] = scores[3] + (90 + bonus * 3);
				}

				nextState = 8;
				activeSlot = 1;
				actions[1] = 1;
				ballX[0] = 0;
				ballX[1] = 0;
				return;

			}
		} else if (n == 3)
		{

			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 58 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{

				drawScaledImage(screenGraphics, 10 + offsetX2 / scale, 52 + animY / scale, sprites[0], 82, 42, 20, 16);
				{
					buttonX[0] = (10 + offsetX2 / scale);
					buttonY[0] = (52 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 2)
			{

				drawScaledImage(screenGraphics, 10 + offsetX2 / scale, 52 + animY / scale, sprites[0], 82, 42, 20, 16);
				{
					buttonX[0] = (10 + offsetX2 / scale);
					buttonY[0] = (52 + animY / scale);
				}
				actions[2] = 0;

				collected[0] = false;
				if (gameState == 10)
				{
					collected[1] = true;
				} else if (gameState == 15)
				{
					scores[3] = scores[3] + (90 + bonus * 3);
				}

				nextState = 7;
				activeSlot = 0;
				actions[0] = 1;
				ballX[0] = 0;
				ballX[1] = 0;
				return;

			}
		} else if (n == 4)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 58 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{

				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 44 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (44 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 2)
			{

				drawScaledImage(screenGraphics, 95 + offsetX2 / scale, 25 + animY / scale, sprites[0], 46, 37, 16, 21);
				{
					buttonX[0] = (95 + offsetX2 / scale);
					buttonY[0] = (25 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 3)
			{

				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 16 + animY / scale, sprites[0], 68, 0, 20, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (16 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 4)
			{

				drawScaledImage(screenGraphics, 91 + offsetX2 / scale, 18 + animY / scale, sprites[0], 15, 37, 15, 21);
				{
					buttonX[0] = (91 + offsetX2 / scale);
					buttonY[0] = (18 + animY / scale);
				}
				if (gameState != 15)
				{
					// The overlay position is read from buttonX[0] and buttonY[0], so the frame's
					// position must be recorded before this draw. Even sequences place it 10 to
					// the left of the frame and odd ones 24 to the right. gameState 15 never draws
					// it.
					drawScaledImage(screenGraphics, buttonX[0] - 10, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}

				// Arms the check made at the final frame. The move succeeds only if ballX[2] has
				// been raised to 2 by the time that frame is drawn.
				ballX[2] = 1;
				actions[2]++;
				return;

			}
			if (actions[2] == 5)
			{

				drawScaledImage(screenGraphics, 89 + offsetX2 / scale, 31 + animY / scale, sprites[0], 109, 0, 20, 17);
				{
					buttonX[0] = (89 + offsetX2 / scale);
					buttonY[0] = (31 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] - 10, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}

				actions[2]++;
				return;

			}
			if (actions[2] == 6)
			{

				drawScaledImage(screenGraphics, 89 + offsetX2 / scale, 29 + animY / scale, sprites[1], 114, 0, 22, 24);
				{
					buttonX[0] = (89 + offsetX2 / scale);
					buttonY[0] = (29 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 7)
			{

				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 40 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (40 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 8)
			{

				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 54 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				// A ballX[2] still at 1 (or 0) counts as a miss. The counter restarts, hitCount2
				// is set to 14 and the flag clears, with no score and no hand-over.
				if (ballX[2] == 2)
				{
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						// Example: bonus 4 gives 150 + 20 = 170.
						scores[3] = scores[3] + (150 + bonus * 5);
					}

					nextState = 8;
					activeSlot = 1;
					actions[1] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					actions[2] = 0;
					hitCount2 = 14;
					ballX[2] = 0;
					return;
				}

			}

		} else if (n == 5)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 58 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{

				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 44 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (44 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 2)
			{

				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 25 + animY / scale, sprites[0], 30, 37, 16, 21);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (25 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 3)
			{

				drawScaledImage(screenGraphics, 10 + offsetX2 / scale, 16 + animY / scale, sprites[0], 48, 0, 20, 17);
				{
					buttonX[0] = (10 + offsetX2 / scale);
					buttonY[0] = (16 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 4)
			{

				drawScaledImage(screenGraphics, 14 + offsetX2 / scale, 18 + animY / scale, sprites[0], 0, 37, 15, 21);
				{
					buttonX[0] = (14 + offsetX2 / scale);
					buttonY[0] = (18 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] + 24, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				// Mirror of sequence 4: the check is armed at frame 4 and settled at frame 8.
				ballX[2] = 1;
				actions[2]++;
				return;

			}
			if (actions[2] == 5)
			{

				drawScaledImage(screenGraphics, 10 + offsetX2 / scale, 31 + animY / scale, sprites[0], 88, 0, 20, 17);
				{
					buttonX[0] = (10 + offsetX2 / scale);
					buttonY[0] = (31 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] + 24, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}

				actions[2]++;
				return;

			}
			if (actions[2] == 6)
			{

				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 29 + animY / scale, sprites[1], 92, 0, 22, 24);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (29 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 7)
			{

				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 40 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (40 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 8)
			{

				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 54 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				if (ballX[2] == 2)
				{
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						scores[3] = scores[3] + (150 + bonus * 5);
					}

					nextState = 7;
					activeSlot = 0;
					actions[0] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					actions[2] = 0;
					// Odd sequences report a miss as hitCount2 15, even ones as 14.
					hitCount2 = 15;
					ballX[2] = 0;
					return;
				}

			}

		} else if (n == 6)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 58 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 44 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (44 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 89 + offsetX2 / scale, 26 + animY / scale, sprites[1], 114, 0, 22, 24);
				{
					buttonX[0] = (89 + offsetX2 / scale);
					buttonY[0] = (26 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 87 + offsetX2 / scale, 19 + animY / scale, sprites[0], 93, 58, 17, 20);
				{
					buttonX[0] = (87 + offsetX2 / scale);
					buttonY[0] = (19 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] - 10, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				// Sequences 6 and 7 arm the check earlier, at frame 3, and settle at frame 6.
				ballX[2] = 1;
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 26 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (26 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] - 10, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 40 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (40 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 6)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 54 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				if (ballX[2] == 2)
				{
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						// Example: bonus 4 gives 200 + 24 = 224.
						scores[3] = scores[3] + (200 + bonus * 6);
					}

					nextState = 8;
					activeSlot = 1;
					actions[1] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					actions[2] = 0;
					hitCount2 = 14;
					ballX[2] = 0;
					return;
				}
			}

		} else if (n == 7)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 58 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 44 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (44 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 26 + animY / scale, sprites[1], 92, 0, 22, 24);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (26 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 16 + offsetX2 / scale, 19 + animY / scale, sprites[0], 76, 58, 17, 20);
				{
					buttonX[0] = (16 + offsetX2 / scale);
					buttonY[0] = (19 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] + 24, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				ballX[2] = 1;
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 26 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (26 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] + 24, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 40 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (40 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 6)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 54 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				if (ballX[2] == 2)
				{
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						scores[3] = scores[3] + (200 + bonus * 6);
					}

					nextState = 7;
					activeSlot = 0;
					actions[0] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					actions[2] = 0;
					hitCount2 = 15;
					ballX[2] = 0;
					return;
				}

			}

		} else if (n == 8)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 58 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 44 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (44 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 94 + offsetX2 / scale, 30 + animY / scale, sprites[0], 46, 37, 16, 21);
				{
					buttonX[0] = (94 + offsetX2 / scale);
					buttonY[0] = (30 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 91 + offsetX2 / scale, 26 + animY / scale, sprites[0], 62, 42, 20, 16);
				{
					buttonX[0] = (91 + offsetX2 / scale);
					buttonY[0] = (26 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{
				drawScaledImage(screenGraphics, 93 + offsetX2 / scale, 19 + animY / scale, sprites[0], 111, 60, 20, 18);
				{
					buttonX[0] = (93 + offsetX2 / scale);
					buttonY[0] = (19 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 22 + animY / scale, sprites[0], 131, 60, 20, 18);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (22 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] - 10, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				ballX[2] = 1;
				actions[2]++;
				return;
			}
			if (actions[2] == 6)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 30 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (30 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] - 10, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 7)
			{
				drawScaledImage(screenGraphics, 89 + offsetX2 / scale, 32 + animY / scale, sprites[1], 114, 0, 22, 24);
				{
					buttonX[0] = (89 + offsetX2 / scale);
					buttonY[0] = (32 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 8)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 40 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (40 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 9)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 54 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				if (ballX[2] == 2)
				{
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						// Example: bonus 4 gives 300 + 28 = 328.
						scores[3] = scores[3] + (300 + bonus * 7);
					}

					nextState = 8;
					activeSlot = 1;
					actions[1] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					actions[2] = 0;
					hitCount2 = 14;
					ballX[2] = 0;
					return;
				}
			}

		} else if (n == 9)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 58 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 44 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (44 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 10 + offsetX2 / scale, 30 + animY / scale, sprites[0], 30, 37, 16, 21);
				{
					buttonX[0] = (10 + offsetX2 / scale);
					buttonY[0] = (30 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 26 + animY / scale, sprites[0], 82, 42, 20, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (26 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{
				drawScaledImage(screenGraphics, 7 + offsetX2 / scale, 19 + animY / scale, sprites[0], 131, 60, 20, 18);
				{
					buttonX[0] = (7 + offsetX2 / scale);
					buttonY[0] = (19 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, 10 + offsetX2 / scale, 22 + animY / scale, sprites[0], 111, 60, 20, 18);
				{
					buttonX[0] = (10 + offsetX2 / scale);
					buttonY[0] = (22 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] + 24, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				// Sequences 8 to 11 arm the check at frame 5 and settle at frame 9.
				ballX[2] = 1;
				actions[2]++;
				return;
			}
			if (actions[2] == 6)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 30 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (30 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] + 24, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 7)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 32 + animY / scale, sprites[1], 92, 0, 22, 24);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (32 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 8)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 40 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (40 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 9)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 54 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				if (ballX[2] == 2)
				{
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						scores[3] = scores[3] + (300 + bonus * 7);
					}

					nextState = 7;
					activeSlot = 0;
					actions[0] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					actions[2] = 0;
					hitCount2 = 15;
					ballX[2] = 0;
					return;
				}

			}

		} else if (n == 10)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 58 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 44 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (44 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 31 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (31 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 95 + offsetX2 / scale, 12 + animY / scale, sprites[0], 46, 37, 16, 21);
				{
					buttonX[0] = (95 + offsetX2 / scale);
					buttonY[0] = (12 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 10 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (10 + animX / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, 85 + offsetX2 / scale, 9 + animY / scale, sprites[0], 132, 37, 30, 21);
				{
					buttonX[0] = (85 + offsetX2 / scale);
					buttonY[0] = (9 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] - 10, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				ballX[2] = 1;
				actions[2]++;
				return;
			}
			if (actions[2] == 6)
			{
				drawScaledImage(screenGraphics, 85 + offsetX2 / scale, 12 + animY / scale, sprites[0], 102, 37, 30, 21);
				{
					buttonX[0] = (85 + offsetX2 / scale);
					buttonY[0] = (12 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] - 10, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 7)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 26 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (26 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 8)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 40 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (40 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 9)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 54 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				if (ballX[2] == 2)
				{
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						// Example: bonus 4 gives 400 + 36 = 436.
						scores[3] = scores[3] + (400 + bonus * 9);
					}

					nextState = 8;
					activeSlot = 1;
					actions[1] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					actions[2] = 0;
					hitCount2 = 14;
					ballX[2] = 0;
					return;
				}
			}

		} else if (n == 11)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 58 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 44 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (44 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 31 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (31 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 12 + animY / scale, sprites[0], 30, 37, 16, 21);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (12 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 10 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (10 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 9 + animY / scale, sprites[0], 102, 37, 30, 21);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (9 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] + 24, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				ballX[2] = 1;
				actions[2]++;
				return;
			}
			if (actions[2] == 6)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 12 + animY / scale, sprites[0], 132, 37, 30, 21);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (12 + animY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, buttonX[0] + 24, buttonY[0] + 0, sprites[3], 9, 33, 9, 9);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 7)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 26 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (26 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 8)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 40 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (40 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 9)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 54 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				if (ballX[2] == 2)
				{
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						scores[3] = scores[3] + (400 + bonus * 9);
					}

					nextState = 7;
					activeSlot = 0;
					actions[0] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					actions[2] = 0;
					hitCount2 = 15;
					ballX[2] = 0;
					return;
				}

			}

		} else if (n == 12)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 58 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 97 + offsetX2 / scale, 37 + animY / scale, sprites[0], 46, 37, 16, 21);
				{
					buttonX[0] = (97 + offsetX2 / scale);
					buttonY[0] = (37 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 94 + offsetX2 / scale, 28 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (94 + offsetX2 / scale);
					buttonY[0] = (28 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 96 + offsetX2 / scale, 21 + animY / scale, sprites[0], 15, 37, 15, 21);
				{
					buttonX[0] = (96 + offsetX2 / scale);
					buttonY[0] = (21 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{
				drawScaledImage(screenGraphics, 94 + offsetX2 / scale, 21 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (94 + offsetX2 / scale);
					buttonY[0] = (21 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, 99 + offsetX2 / scale, 13 + animY / scale, sprites[0], 46, 37, 16, 21);
				{
					buttonX[0] = (99 + offsetX2 / scale);
					buttonY[0] = (13 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 6)
			{
				drawScaledImage(screenGraphics, 94 + offsetX2 / scale, 10 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (94 + offsetX2 / scale);
					buttonY[0] = (10 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 7)
			{
				drawScaledImage(screenGraphics, 96 + offsetX2 / scale, 8 + animY / scale, sprites[0], 15, 37, 15, 21);
				{
					buttonX[0] = (96 + offsetX2 / scale);
					buttonY[0] = (8 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 8)
			{
				drawScaledImage(screenGraphics, 94 + offsetX2 / scale, 17 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (94 + offsetX2 / scale);
					buttonY[0] = (17 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 9)
			{
				drawScaledImage(screenGraphics, 93 + offsetX2 / scale, 16 + animY / scale, sprites[1], 114, 0, 22, 24);
				{
					buttonX[0] = (93 + offsetX2 / scale);
					buttonY[0] = (16 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 10)
			{
				drawScaledImage(screenGraphics, 94 + offsetX2 / scale, 24 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (94 + offsetX2 / scale);
					buttonY[0] = (24 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 11)
			{
				drawScaledImage(screenGraphics, 95 + offsetX2 / scale, 28 + animY / scale, sprites[0], 30, 37, 16, 21);
				{
					buttonX[0] = (95 + offsetX2 / scale);
					buttonY[0] = (28 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 12)
			{
				drawScaledImage(screenGraphics, 95 + offsetX2 / scale, 37 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (95 + offsetX2 / scale);
					buttonY[0] = (37 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 13)
			{
				drawScaledImage(screenGraphics, 100 + offsetX2 / scale, 41 + animY / scale, sprites[0], 0, 37, 15, 21);
				{
					buttonX[0] = (100 + offsetX2 / scale);
					buttonY[0] = (41 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 14)
			{

				drawScaledImage(screenGraphics, 90 + offsetX2 / scale, 54 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (90 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				// Sequences 12 and 13 are settled by ballSpeed[5] instead of ballX[2]. A value of
				// 3 succeeds and 4 fails. Any other value leaves the counter at 14, so this last
				// frame is redrawn on each call until one of those values arrives.
				if (ballSpeed[5] == 3)
				{
					// Cleared so that a later sequence 12 or 13 does not settle on a leftover 3.
					ballSpeed[5] = 0;
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						// attemptIndex 8 adds 100 more: bonus 2 gives 930 instead of 830.
						if (attemptIndex == 8)
						{
							scores[3] = scores[3] + (900 + bonus * 15);
						} else
						{
							scores[3] = scores[3] + (800 + bonus * 15);
						}
					}

					nextState = 8;
					activeSlot = 1;
					actions[1] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					// ballSpeed[5] is left at 4 here, and the last frame of sequence 14 or 15
					// clears it.
					if (ballSpeed[5] == 4)
					{
						actions[2] = 0;
						hitCount2 = 14;
						return;
					}
				}

			}

		} else if (n == 13)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 58 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (58 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 7 + offsetX2 / scale, 37 + animY / scale, sprites[0], 30, 37, 16, 21);
				{
					buttonX[0] = (7 + offsetX2 / scale);
					buttonY[0] = (37 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 28 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (28 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 21 + animY / scale, sprites[0], 0, 37, 15, 21);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (21 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 21 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (21 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 5)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 13 + animY / scale, sprites[0], 30, 37, 16, 21);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (13 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 6)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 10 + animY / scale, sprites[0], 21, 21, 21, 16);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (10 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 7)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 8 + animY / scale, sprites[0], 0, 37, 15, 21);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (8 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 8)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 17 + animY / scale, sprites[0], 88, 0, 21, 17);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (17 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 9)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 16 + animY / scale, sprites[1], 92, 0, 22, 24);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (16 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 10)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 24 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (24 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 11)
			{
				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 28 + animY / scale, sprites[0], 46, 37, 16, 21);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (28 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 12)
			{
				drawScaledImage(screenGraphics, 4 + offsetX2 / scale, 37 + animY / scale, sprites[0], 109, 0, 21, 17);
				{
					buttonX[0] = (4 + offsetX2 / scale);
					buttonY[0] = (37 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 13)
			{
				drawScaledImage(screenGraphics, 5 + offsetX2 / scale, 41 + animY / scale, sprites[0], 15, 37, 15, 21);
				{
					buttonX[0] = (5 + offsetX2 / scale);
					buttonY[0] = (41 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 14)
			{

				drawScaledImage(screenGraphics, 9 + offsetX2 / scale, 54 + animY / scale, sprites[0], 0, 21, 21, 16);
				{
					buttonX[0] = (9 + offsetX2 / scale);
					buttonY[0] = (54 + animY / scale);
				}

				if (ballSpeed[5] == 3)
				{
					ballSpeed[5] = 0;
					actions[2] = 0;

					collected[0] = false;
					if (gameState == 10)
					{
						collected[1] = true;
					} else if (gameState == 15)
					{
						if (attemptIndex == 8)
						{
							scores[3] = scores[3] + (900 + bonus * 15);
						} else
						{
							scores[3] = scores[3] + (800 + bonus * 15);
						}
					}

					nextState = 7;
					activeSlot = 0;
					actions[0] = 1;
					ballX[0] = 0;
					ballX[1] = 0;
					return;

				} else
				{
					if (ballSpeed[5] == 4)
					{
						actions[2] = 0;
						hitCount2 = 15;
						return;
					}
				}

			}

		} else if (n == 14)
		{
			// Sequences 14 and 15 have no success check. They always end by resetting the round
			// rather than handing over to a slot.
			if (actions[2] == 0)
			{

				drawScaledImage(screenGraphics, 93 + offsetX2 / scale, 86 + animY / scale, sprites[0], 112, 18, 19, 19);
				{
					buttonX[0] = (93 + offsetX2 / scale);
					buttonY[0] = (86 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 1)
			{

				drawScaledImage(screenGraphics, 83 + offsetX2 / scale, 100 + animY / scale, sprites[0], 112, 18, 19, 19);
				{
					buttonX[0] = (83 + offsetX2 / scale);
					buttonY[0] = (100 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 2)
			{

				drawScaledImage(screenGraphics, 68 + offsetX2 / scale, 105 + animY / scale, sprites[0], 112, 18, 19, 19);
				{
					buttonX[0] = (68 + offsetX2 / scale);
					buttonY[0] = (105 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 3)
			{

				drawScaledImage(screenGraphics, 63 + offsetX2 / scale, 105 + animY / scale, sprites[0], 112, 18, 19, 19);
				{
					buttonX[0] = (63 + offsetX2 / scale);
					buttonY[0] = (105 + animY / scale);
				}
				actions[2]++;
				return;

			}
			if (actions[2] == 4)
			{

				drawScaledImage(screenGraphics, 58 + offsetX2 / scale, 105 + animY / scale, sprites[0], 112, 18, 19, 19);
				{
					buttonX[0] = (58 + offsetX2 / scale);
					buttonY[0] = (105 + animY / scale);
				}
				// Clears the 4 left by a failed sequence 12 or 13. Any other value is kept.
				if (ballSpeed[5] == 4)
				{
					ballSpeed[5] = 0;
				}
				ballX[0] = 0;
				ballX[1] = 0;
				collected[0] = false;
				activeSlot = 0;
				actions[2] = 0;
				// Resets to a fresh round: activeSlot 0, actions[0] = 5, nextState 0, and bonus
				// back to 0.
				actions[0] = 5;
				nextState = 0;
				bonus = 0;
				// Only in gameState 15, and only above 50, so this deduction never takes the score
				// to zero or below: 120 becomes 70, while 50 stays 50.
				if (gameState == 15 && scores[3] > 50)
				{
					scores[3] = scores[3] - 50;

				}

				return;

			}

		} else if (n == 15)
		{
			if (actions[2] == 0)
			{
				drawScaledImage(screenGraphics, 8 + offsetX2 / scale, 86 + animY / scale, sprites[0], 131, 18, 19, 19);
				{
					buttonX[0] = (8 + offsetX2 / scale);
					buttonY[0] = (86 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 1)
			{
				drawScaledImage(screenGraphics, 18 + offsetX2 / scale, 100 + animY / scale, sprites[0], 131, 18, 19, 19);
				{
					buttonX[0] = (18 + offsetX2 / scale);
					buttonY[0] = (100 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 2)
			{
				drawScaledImage(screenGraphics, 33 + offsetX2 / scale, 105 + animY / scale, sprites[0], 131, 18, 19, 19);
				{
					buttonX[0] = (33 + offsetX2 / scale);
					buttonY[0] = (105 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 3)
			{
				drawScaledImage(screenGraphics, 38 + offsetX2 / scale, 105 + animY / scale, sprites[0], 131, 18, 19, 19);
				{
					buttonX[0] = (38 + offsetX2 / scale);
					buttonY[0] = (105 + animY / scale);
				}
				actions[2]++;
				return;
			}
			if (actions[2] == 4)
			{
				drawScaledImage(screenGraphics, 43 + offsetX2 / scale, 105 + animY / scale, sprites[0], 131, 18, 19, 19);
				{
					buttonX[0] = (43 + offsetX2 / scale);
					buttonY[0] = (105 + animY / scale);
				}
				// Same round reset as sequence 14, drawn on the left.
				if (ballSpeed[5] == 4)
				{
					ballSpeed[5] = 0;
				}
				ballX[0] = 0;
				ballX[1] = 0;
				collected[0] = false;
				activeSlot = 0;
				actions[2] = 0;
				actions[0] = 5;
				nextState = 0;
				bonus = 0;
				if (gameState == 15 && scores[3] > 50)
				{
					scores[3] = scores[3] - 50;

				}

			}
		}
	}
}
