import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas holding the per-frame drawing of the player and the falling item. Each draw call
 * also advances animation and game state, so an extra call in one frame skips a step.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public Random random = new Random();

    public Graphics screenGraphics;
    public boolean ready;

    public Image[] sprites2;

    public int speed, score;

    public byte frameCounter, jumpPhase;

    public int row, col, stage, savedSpeed, fadeAlpha, hitCount;
    public byte bonusCount;
    public int variant, attackFlag;
    public boolean ended, flagB;

    public int[] baseX, baseY,
          cellWidths, cellHeights,
          prevX, prevY;

    public int[][] rowBoxX, rowBoxY;

    public int[] hitCounts, stats;

    public boolean animating, inBattle, paused;

    public Image[] motionImages;

    public byte[] animStates, animIndex;
    public int[] effectX, effectY;

    public boolean[] achieved, unlocked;

      /**
       * Draws the player at cell (row, col) for the current stage, and each call advances
       * multi-frame stages by one step. Every pose records its top-left in prevX[5]/prevY[5].
       * Stages 1, 3, 4 and 5 run four phases and then hand off: stage 1 goes to 2, the others go
       * to 0.
       */
      private void drawPlayer() {
        switch (stage) {
         case 0:
            // The 11x6 region at (115,0) is drawn under the pose. In stages 0 to 3 it sits 19 px
            // below the pose's top, for example +29 against a pose at +10. Stages 4 and 5 use
            // smaller gaps.
            drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col] + 19, motionImages[0], 115,0, 11,6);
            if (fadeAlpha == 4) {
                // Two frames alternate on counter parity. Java's % keeps the sign, so a negative
                // byte gives 0 or -1, and -1 still shows the odd frame.
                if (frameCounter % 2 == 0) {
                    drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col], motionImages[0], 44,20, 16,25);
                } else {
                    drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col], motionImages[0], 60,20, 15,25);

                }
                prevX[5] = rowBoxX[row][col];
                prevY[5] = rowBoxY[row][col];
                flagB = false;
                // hitCount is copied from fadeAlpha on every idle frame, and stage 8 scores from
                // it. The bonus therefore depends on fadeAlpha as it stood on the last stage-0
                // frame before that.
                hitCount = fadeAlpha;
           } else {
                if (frameCounter % 2 == 0) {
                    drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col], motionImages[0], 0,46, 13,23);
                } else {
                    drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col], motionImages[0], 13,46, 12,23);
                }
                prevX[5] = rowBoxX[row][col];
                prevY[5] = rowBoxY[row][col];
                flagB = false;
                hitCount = fadeAlpha;
            }
            ended = false;
            return;
        case 1:
            switch (jumpPhase) {
            case 0:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 20, rowBoxY[row][col] + 9, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 20, rowBoxY[row][col] - 10, motionImages[1], 0,0, 16,23);
                prevX[5] = rowBoxX[row][col] + 20;
                prevY[5] = rowBoxY[row][col] - 10;
                // attackFlag is cleared only on the first phase; later phases leave it as is.
                if (attackFlag == 1) {
                   attackFlag = 0;
                }
                jumpPhase++;
                break;
             case 1:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 15, rowBoxY[row][col] + 12, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 15, rowBoxY[row][col] - 7, motionImages[1], 16,0, 15,23);
                prevX[5] = rowBoxX[row][col] + 15;
                prevY[5] = rowBoxY[row][col] - 7;
                jumpPhase++;
                break;
            case 2:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 10, rowBoxY[row][col] + 14, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 10, rowBoxY[row][col] - 5, motionImages[1],32,0, 18,23);
                prevX[5] = rowBoxX[row][col] + 10;
                prevY[5] = rowBoxY[row][col] - 5;
                jumpPhase++;
                break;
            case 3:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 5, rowBoxY[row][col] + 16, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 5, rowBoxY[row][col] - 3, motionImages[1],50,0, 15,23);
                prevX[5] = rowBoxX[row][col] + 5;
                prevY[5] = rowBoxY[row][col] - 3;
                // After phase 3 this move hands off to stage 2 rather than back to idle.
                jumpPhase = 0;
                stage = 2;
                break;
             default:
                break;
              }
            flagB = false;
             return;
        case 2:
            drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col] + 19, motionImages[0],115,0, 11,6);
            switch (jumpPhase) {
            case 0:
                 drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col], motionImages[1],0,0, 16,23);
                 if (attackFlag == 1) {
                   attackFlag = 0;
                }
                jumpPhase++;
                break;
             case 1:
                 drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col], motionImages[1],16,0, 15,23);
                jumpPhase++;
                break;
            case 2:
                 drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col], motionImages[1],32,0, 18,23);
                jumpPhase++;
                break;
             case 3:
                 drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col], motionImages[1],50,0, 15,23);
                // Stage 2 resets only the phase, so it loops these four frames until stage is
                // changed outside this method.
                jumpPhase = 0;
                break;
            default:
                break;
             }
            prevX[5] = rowBoxX[row][col];
            prevY[5] = rowBoxY[row][col];
            flagB = false;
            return;

        // Stage 3 mirrors stage 1. The pose starts 20 px left and 10 px low, closes 5 px in x per
        // phase (y goes 10, 7, 5, 3), then returns to idle.
        case 3:
            switch (jumpPhase) {
               case 0:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 20, rowBoxY[row][col] + 29, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 20, rowBoxY[row][col] + 10, motionImages[0], 25,45, 15,24);
                prevX[5] = rowBoxX[row][col] - 20;
                prevY[5] = rowBoxY[row][col] + 10;
                jumpPhase++;
                break;
             case 1:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 15, rowBoxY[row][col] + 26, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 15, rowBoxY[row][col] + 7, motionImages[0], 40,45, 15,24);
                prevX[5] = rowBoxX[row][col] - 15;
                prevY[5] = rowBoxY[row][col] + 7;
                jumpPhase++;
                break;
            case 2:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 10, rowBoxY[row][col] + 24, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 10, rowBoxY[row][col] + 5, motionImages[0], 24,45, 15,24);
                prevX[5] = rowBoxX[row][col] - 10;
                prevY[5] = rowBoxY[row][col] + 5;
                jumpPhase++;
                break;
             case 3:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 5, rowBoxY[row][col] + 22, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 5, rowBoxY[row][col] + 3, motionImages[0], 40,45, 15,24);
                prevX[5] = rowBoxX[row][col] - 5;
                prevY[5] = rowBoxY[row][col] + 3;
                jumpPhase = 0;
                stage = 0;
                break;
            default:
                break;
               }
            flagB = false;
            return;
        // Stages 4 and 5 choose between two frame sets by fadeAlpha == 4, and the pose is recorded
        // the same way for either set. They clear flagB only on the last phase, while stages 1 to
        // 3 clear it every call.
        case 4:
            switch (jumpPhase) {
             case 0:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 14, rowBoxY[row][col] + 31, motionImages[0], 115,0, 11,6);
                 if (fadeAlpha == 4) {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] + 2, rowBoxY[row][col] + 17, motionImages[0], 92,25, 20,20);
                    prevX[5] = rowBoxX[row][col] + 2;
                    prevY[5] = rowBoxY[row][col] + 17;
                 } else {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] + 2, rowBoxY[row][col] + 17, motionImages[0], 0,0, 20,20);
                    prevX[5] = rowBoxX[row][col] + 2;
                    prevY[5] = rowBoxY[row][col] + 17;
                }
                jumpPhase++;
                break;
             case 1:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 10, rowBoxY[row][col] + 28, motionImages[0], 115,0, 11,6);
                 if (fadeAlpha == 4) {
                     drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col] + 13, motionImages[0], 112,25, 21,20);
                    prevX[5] = rowBoxX[row][col];
                    prevY[5] = rowBoxY[row][col] + 13;
                 } else {
                     drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col] + 13, motionImages[0], 20,0, 18,20);
                    prevX[5] = rowBoxX[row][col];
                    prevY[5] = rowBoxY[row][col] + 13;
                }
                jumpPhase++;
                break;
            case 2:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 6, rowBoxY[row][col] + 25, motionImages[0], 115,0, 11,6);
                 if (fadeAlpha == 4) {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 6, rowBoxY[row][col] + 11, motionImages[0], 92,25, 20,20);
                    prevX[5] = rowBoxX[row][col] - 6;
                    prevY[5] = rowBoxY[row][col] + 11;
                 } else {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 6, rowBoxY[row][col] + 11, motionImages[0], 0,0, 20,20);
                    prevX[5] = rowBoxX[row][col] - 6;
                    prevY[5] = rowBoxY[row][col] + 11;
                }
                jumpPhase++;
                break;
             case 3:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] + 2, rowBoxY[row][col] + 22, motionImages[0], 115,0, 11,6);
                 if (fadeAlpha == 4) {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 8, rowBoxY[row][col] + 7, motionImages[0],112,25, 21,20);
                    prevX[5] = rowBoxX[row][col] - 8;
                    prevY[5] = rowBoxY[row][col] + 7;
                 } else {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 8, rowBoxY[row][col] + 7, motionImages[0], 20,0, 18,20);
                    prevX[5] = rowBoxX[row][col] - 8;
                    prevY[5] = rowBoxY[row][col] + 7;
                }
                jumpPhase = 0;
                stage = 0;
                flagB = false;
                break;
              default:
                break;
                }
            return;
             case 5:
            switch (jumpPhase) {
              case 0:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 14, rowBoxY[row][col] + 8, motionImages[0], 115,0, 11,6);
                 if (fadeAlpha == 4) {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 12, rowBoxY[row][col] - 8, motionImages[0],71,0, 20,20);
                    prevX[5] = rowBoxX[row][col] - 12;
                    prevY[5] = rowBoxY[row][col] - 8;
                 } else {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 12, rowBoxY[row][col] - 8, motionImages[0], 38,0, 16,20);
                    prevX[5] = rowBoxX[row][col] - 12;
                    prevY[5] = rowBoxY[row][col] - 8;
                }
                jumpPhase++;
                break;
            case 1:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 10, rowBoxY[row][col] + 11, motionImages[0], 115,0, 11,6);
                 if (fadeAlpha == 4) {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 8, rowBoxY[row][col] - 4, motionImages[0], 91,0, 21,20);
                    prevX[5] = rowBoxX[row][col] - 8;
                    prevY[5] = rowBoxY[row][col] - 4;
                 } else {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 8, rowBoxY[row][col] - 4, motionImages[0], 54,0, 17,20);
                    prevX[5] = rowBoxX[row][col] - 8;
                    prevY[5] = rowBoxY[row][col] - 4;
                }
                jumpPhase++;
                break;
             case 2:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 6, rowBoxY[row][col] + 14, motionImages[0], 115,0, 11,6);
                 if (fadeAlpha == 4) {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 4, rowBoxY[row][col] - 2, motionImages[0], 71,0, 20,20);
                    prevX[5] = rowBoxX[row][col] - 4;
                    prevY[5] = rowBoxY[row][col] - 2;
                 } else {
                     drawScaledImage(screenGraphics, rowBoxX[row][col] - 4, rowBoxY[row][col] - 2, motionImages[0], 38,0, 16,20);
                    prevX[5] = rowBoxX[row][col] - 4;
                    prevY[5] = rowBoxY[row][col] - 2;
                }
                jumpPhase++;
                break;
             case 3:
                 drawScaledImage(screenGraphics, rowBoxX[row][col] - 2, rowBoxY[row][col] + 17, motionImages[0], 115,0, 11,6);
                 if (fadeAlpha == 4) {
                     drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col] + 2, motionImages[0], 91,0, 21,20);
                    prevX[5] = rowBoxX[row][col];
                    prevY[5] = rowBoxY[row][col] + 2;
                 } else {
                     drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col] + 2, motionImages[0], 54,0,17,20);
                    prevX[5] = rowBoxX[row][col];
                    prevY[5] = rowBoxY[row][col] + 2;
                }
                jumpPhase = 0;
                stage = 0;
                flagB = false;
                break;
              default:
                break;
                }
            return;
             // With fadeAlpha 1 or 2, stage 6 keeps animating by parity. Any other value draws one
             // settle frame and drops to idle on the same call.
             case 6:
            drawScaledImage(screenGraphics, rowBoxX[row][col], rowBoxY[row][col] + 19, motionImages[0],115,0, 11,6);
            if (fadeAlpha == 1) {
                if (frameCounter % 2 == 0) {
                    drawScaledImage(screenGraphics, rowBoxX[row][col] - 7, rowBoxY[row][col] - 3, motionImages[0], 0,23, 21,22);
                } else {
                    drawScaledImage(screenGraphics, rowBoxX[row][col] - 9, rowBoxY[row][col] - 3, motionImages[0], 21,23, 23,22);
                }
                prevX[5] = rowBoxX[row][col] - 9;
                prevY[5] = rowBoxY[row][col] - 3;
            } else if (fadeAlpha == 2) {
                if (frameCounter % 2 == 0) {
                    drawScaledImage(screenGraphics, rowBoxX[row][col] - 7, rowBoxY[row][col] - 1, motionImages[0], 93,49, 18,20);
                } else {
                    drawScaledImage(screenGraphics, rowBoxX[row][col] - 9, rowBoxY[row][col] - 1, motionImages[0], 111,49, 17,20);
                }
                prevX[5] = rowBoxX[row][col] - 9;
                prevY[5] = rowBoxY[row][col] - 1;
            } else {
                drawScaledImage(screenGraphics, rowBoxX[row][col] - 3,  rowBoxY[row][col] - 10, motionImages[0], 55,54, 18,15);
                prevX[5] = rowBoxX[row][col] - 3;
                prevY[5] = rowBoxY[row][col] - 10;
                stage = 0;
            }
            return;
        // Single-frame stage: it is drawn once and is idle from the next call.
        case 7:
            drawScaledImage(screenGraphics, rowBoxX[row][col] - 3,  rowBoxY[row][col], motionImages[0], 55,54, 18,15);
            prevX[5] = rowBoxX[row][col] - 3;
            prevY[5] = rowBoxY[row][col];
            flagB = false;
            stage = 0;
            return;
        // Stage 8 draws the entry frame at phase 0, then a variant frame at phases 1 to 3. The
        // call that draws phase 3 pushes the phase to 4 and resolves against achieved[8] on that
        // same call.
        case 8:
            if (jumpPhase == 0) {
                drawScaledImage(screenGraphics, rowBoxX[row][col] - 3,  rowBoxY[row][col], motionImages[0], 55,54, 18,15);
                prevX[5] = rowBoxX[row][col] - 3;
                prevY[5] = rowBoxY[row][col];
                jumpPhase++;
                return;
             } else if (jumpPhase > 0) {
                if (variant == 0) {
                    drawScaledImage(screenGraphics, rowBoxX[row][col] - 9,  rowBoxY[row][col] - 16, motionImages[1], 65,0, 30,21);
                    prevX[5] = rowBoxX[row][col] - 9;
                    prevY[5] = rowBoxY[row][col] - 16;
                 } else {
                    drawScaledImage(screenGraphics, rowBoxX[row][col] - 3,  rowBoxY[row][col] - 13, motionImages[1], 96,0, 20,18);
                    prevX[5] = rowBoxX[row][col] - 3;
                    prevY[5] = rowBoxY[row][col] - 13;
                     }
                jumpPhase++;
                if (jumpPhase > 3) {

                    // achieved[8] is cleared on both the success and failure paths, so each
                    // stage-8 run reads it once. bonusCount rises even in battle, but score and
                    // stats change only outside it.
                    if (achieved[8]) {
                        bonusCount++;
                        jumpPhase = 0;
                        stage = 0;
                        ended = false;
                        achieved[8] = false;
                        flagB = false;
                        if (!inBattle) {
                            // Queues a per-row effect 3 px left and 5 px above the cell, with
                            // animIndex 6 on success and 8 on failure.
                            animIndex[row] = 6;
                            effectX[row] = rowBoxX[row][col] - 3;
                            effectY[row] = rowBoxY[row][col] - 5;
                            animStates[row] = 1;
                            // hitCount 0 gives +10 to stats[6] and +20 score. Any other value
                            // doubles both, to +20 and +40.
                            if (hitCount == 0) {
                                stats[6] = stats[6]+10;
                                score += 20;
                             } else {
                                stats[6] = stats[6]+20;
                                score += 40;
                                 }
                        }

                     } else {
                        // Failure stalls play. Speed is saved and zeroed, and the counter restarts
                        // at -1, so stage 9 holds until it climbs past 3.
                        frameCounter = -1;
                        savedSpeed = speed;
                        speed = 0;
                        stage = 9;
                        achieved[8] = false;
                        if (!inBattle) {
                            animIndex[row] = 8;
                            effectX[row] = rowBoxX[row][col] - 3;
                            effectY[row] = rowBoxY[row][col] - 5;
                            animStates[row] = 1;
                            // Failure takes 3 from stats[2] and 5 from stats[3], only outside
                            // battle.
                            stats[2] = stats[2]-3;
                            stats[3] = stats[3]-5;
                            }

                         }
                 }
              }
            break;
        case 9:
            drawScaledImage(screenGraphics, rowBoxX[row][col] - 6,  rowBoxY[row][col] + 2, motionImages[0], 73,50, 19,19);
            prevX[5] = rowBoxX[row][col] - 6;
            prevY[5] = rowBoxY[row][col] + 2;
            // Pause keeps the stall going even after the counter passes 3. In this method,
            // savedSpeed is set only on the stage-8 failure path.
            if (frameCounter > 3 && !paused) {
                jumpPhase = 0;
                speed = savedSpeed;
                stage = 0;
                ended = false;
                flagB = false;
             }
            break;
        default:
            break;
     }

     }


    // Moves the falling item diagonally and respawns it at one of two start points once it leaves the screen.
    private void drawFallingItem() {
        if (unlocked[0]) {
            // The unsigned shift clears the sign bit, so the remainder is always 0 or 1. A plain
            // nextInt() % 2 could give -1, hit the default case and keep the old position.
            hitCounts[0] = (random.nextInt() >>> 1) % 2;
            switch (hitCounts[0]) {
                case 0:
                    cellWidths[0] = baseX[9];
                    cellHeights[0] = baseY[9];
                    break;
                case 1:
                    cellWidths[0] = baseX[10];
                    cellHeights[0] = baseY[10];
                    break;
                default:
                    break;
             }
            unlocked[0] = false;
         }
        // hitCounts[0] holds the start point chosen above and also picks the sprite: 10x19 for the
        // first and 16x53 for the second. animating swaps between two frames of each.
        if (hitCounts[0] == 0) {
            if (animating) {
                 drawScaledImage(screenGraphics, cellWidths[0], cellHeights[0], sprites2[2], 32,26, 10,19);
             } else {
                 drawScaledImage(screenGraphics, cellWidths[0], cellHeights[0], sprites2[2], 42,26, 10,19);
            }
         } else if (animating) {
            drawScaledImage(screenGraphics, cellWidths[0], cellHeights[0], sprites2[2], 0,0, 16,53);
         } else {
            drawScaledImage(screenGraphics, cellWidths[0], cellHeights[0], sprites2[2], 16,0, 16,53);
        }
        // Slot 6 records where the item was drawn, before the move below; slot 5 holds the player.
        prevX[6] = cellWidths[0];
        prevY[6] = cellHeights[0];
        // Each unit of speed moves the item 2 px right and 1 px up. At speed 3 it covers 120 px of
        // x in 20 calls. At speed 0 it never moves and so never respawns.
        cellWidths[0] +=  2 * speed;
        cellHeights[0] +=  -1 * speed;
        // The item is still drawn at this last step. The flag makes the next call choose a new
        // start before drawing.
        if (cellWidths[0] >= 120) {
            unlocked[0] = true;
        }
     }


    }
