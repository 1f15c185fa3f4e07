import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas. Most positions are in logical units that are multiplied by scale to get screen
 * pixels. background2 is the clean backdrop used to erase sprites.
 */
public final class MainCanvas extends Canvas implements Runnable {

    public X_Inline inline;
    public boolean ready;
    public String title;
    public String message;
    public GameData gameData;
    public Image background2;
    public Graphics screenGraphics;
    public Graphics bufferGraphics;
    public Random random = new Random();
    public int frame;
    public byte jumpPhase;
    public int gameState;
    public int screenWidth;
    public int screenHeight;
    public int scale;
    public int animY;
    public int offsetX2;
    public int offsetY2;
    public int extraX;
    public int extraY;
    public int menuXs[];
    public int menuYs[];
    public int speed;
    public int[] baseX;
    public int[] baseY;
    public int[] frameIndices;
    public int[] cellValues;
    public int[] gridY;
    public int[] hitCounts;
    public int prevX[];
    public int prevY[];
    /**
     * -1 marks a free slot. 0..7 select the sprite size that drawEnemies erases.
     */
    public int[] enemyTypes;
    /**
     * Set from baseX at spawn. drawEnemies frees the slot once this reaches screenWidth.
     */
    public int[] cellTypes;
    public int[] cellFlags;
    public int[] cellStates;
    public int[][] gridCells;
    public int row, col;
    public int stage;
    public int menuIndex;
    public int fadeAlpha;
    public int moveCount;
    public int cursorX2;
    public int cursorY;
    public byte bonusCount;
    public int variant;
    public byte menuState;
    public byte animPhase;
    public byte[] animStates;
    public int[] effectX;
    public int[] effectY;
    public int[] carryA;
    public int[] carryB;
    public byte flashA;
    public byte dragState;
    public byte endState;
    public int linesPerPage;
    public static String currentLine = null;
    public static Vector lines;
    public int lineCount;
    public int pageIndex;
    public int textY;
    public int difficulty;
    public boolean animating;
    public boolean[] unlocked;
    public boolean[] achieved;
    public boolean ended;
    public boolean flagB;
    public boolean[] unlocked2;
    public boolean blinking;
    public Image[] sprites2;
    public Image[] panelImages;

    // Restores the background under every sprite that may have moved.
    private void drawEnemies()
    {
        // Phases 10 and 11 repaint the whole screen and return at once, so no per-sprite erase
        // runs in that frame. The phase goes back to 0.
        if (animPhase == 10)
        {
            renderScene(gameState);
            animPhase = 0;
            return;
        }
        if (animPhase == 11)
        {
            screenGraphics.drawImage(background2, 0, 0, 20);
            animPhase = 0;
            return;
        }
        for (int idx = 0; idx < enemyTypes.length; idx++)
            if (enemyTypes[idx] > -1)
            {
                switch (enemyTypes[idx])
                {
                default:
                    break;
    
                case 0: // '\0'
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], background2, prevX[idx], prevY[idx], 50, 33);
                    break;
    
                case 1: // '\001'
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], background2, prevX[idx], prevY[idx], 38, 26);
                    break;
    
                case 2: // '\002'
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], background2, prevX[idx], prevY[idx], 26, 21);
                    break;
    
                case 3: // '\003'
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], background2, prevX[idx], prevY[idx], 9, 9);
                    break;
    
                case 4: // '\004'
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], background2, prevX[idx], prevY[idx], 24, 15);
                    break;
    
                case 5: // '\005'
                    // Type 5 is drawn 3 units left of its stored x, so the erase box shifts left
                    // to match.
                    drawScaledImage(screenGraphics, prevX[idx] - 3, prevY[idx], background2, prevX[idx] - 3, prevY[idx], 18, 18);
                    break;
    
                case 6: // '\006'
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], background2, prevX[idx], prevY[idx], 24, 11);
                    break;
    
                case 7: // '\007'
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], background2, prevX[idx], prevY[idx], 32, 33);
                    break;
                }
                // The slot is freed only after its last erase, so spawnEnemies can reuse it
                // without leaving the old image on screen.
                if (cellTypes[idx] >= screenWidth)
                    enemyTypes[idx] = -1;
            }
    
        if (achieved[6])
            drawScaledImage(screenGraphics, offsetX2 / scale, 25 + offsetY2 / scale, background2, offsetX2 / scale, 25 + offsetY2 / scale, 120, 80);
        // Phase 3 clears the top-right corner and then falls through as phase 1 in the same call.
        if (animPhase == 3)
        {
            drawScaledImage(screenGraphics, screenWidth / scale - 45, 0, background2, screenWidth / scale - 45, 0, 45, 18);
            animPhase = 1;
        }
        if (animPhase == 1)
            drawScaledImage(screenGraphics, prevX[2], prevY[2], background2, prevX[2], prevY[2], 59, 33);
        else if (animPhase == 2)
        {
            // Phase 2 is one-shot: it clears the bottom 40 logical rows plus the prevX[2] box,
            // then resets to 0. Phase 1 stays set and keeps erasing that box each frame.
            drawScaledImage(screenGraphics, 0, screenHeight / scale - 40, background2, 0, screenHeight / scale - 40, screenWidth / scale, 40);
            drawScaledImage(screenGraphics, prevX[2], prevY[2], background2, prevX[2], prevY[2], 59, 33);
            animPhase = 0;
        } else
        if (animPhase == 7)
        {
            drawScaledImage(screenGraphics, offsetX2 / scale, 25 + offsetY2 / scale, background2, offsetX2 / scale, 25 + offsetY2 / scale, 120, 80);
            animPhase = 0;
        }
        drawScaledImage(screenGraphics, 0, 0, background2, 0, 0, 55, 28);
        for (int idx = 0; idx < 6; idx++)
            drawScaledImage(screenGraphics, menuXs[idx], menuYs[idx], background2, menuXs[idx], menuYs[idx], 16, 8);
    
        drawScaledImage(screenGraphics, prevX[5], prevY[5], background2, prevX[5], prevY[5], 30, 25);
        drawScaledImage(screenGraphics, prevX[5] - 2, prevY[5], background2, prevX[5] - 2, prevY[5], 2, 25);
        if (flashA == 1 || dragState == 1 || endState == 1)
            drawScaledImage(screenGraphics, prevX[5] - 15, prevY[5] - 15, background2, prevX[5] - 15, prevY[5] - 15, 30, 15);
        if (flashA == 2 || dragState == 2)
        {
            drawScaledImage(screenGraphics, prevX[5] - 15, prevY[5] - 15, background2, prevX[5] - 15, prevY[5] - 15, 30, 15);
            // When both are 2, only flashA is reset. dragState stays 2 and is cleared on a later
            // frame.
            if (flashA == 2)
                flashA = 0;
            else
                dragState = 0;
        }
        for (int idx = 0; idx < 5; idx++)
        {
            if (animStates[idx] > 0)
                drawScaledImage(screenGraphics, carryA[idx], carryB[idx], background2, carryA[idx], carryB[idx], 20, 30);
            // An effect past phase 5 is erased one last time and then freed. The -1 coordinates
            // mark the slot as unused.
            if (animStates[idx] > 5)
            {
                animStates[idx] = 0;
                effectX[idx] = -1;
                effectY[idx] = -1;
            }
        }
    
        if (blinking)
            drawScaledImage(screenGraphics, 36 + offsetX2 / scale, 55 + offsetY2 / scale, background2, 36 + offsetX2 / scale, 55 + offsetY2 / scale, 47, 7);
        if (animPhase == 4)
        {
            drawScaledImage(screenGraphics, 36 + offsetX2 / scale, 55 + offsetY2 / scale, background2, 36 + offsetX2 / scale, 55 + offsetY2 / scale, 47, 7);
            animPhase = 0;
        }
        if (hitCounts[0] == 0)
            drawScaledImage(screenGraphics, prevX[6], prevY[6], background2, prevX[6], prevY[6], 10, 19);
        else
            drawScaledImage(screenGraphics, prevX[6], prevY[6], background2, prevX[6], prevY[6], 16, 53);
        switch (hitCounts[1])
        {
        default:
            break;
    
        case 0: // '\0'
            drawScaledImage(screenGraphics, prevX[7], prevY[7], background2, prevX[7], prevY[7], 16, 53);
            break;
    
        case 1: // '\001'
            drawScaledImage(screenGraphics, prevX[7], prevY[7], background2, prevX[7], prevY[7], 18, 26);
            break;
    
        case 2: // '\002'
            drawScaledImage(screenGraphics, prevX[7], prevY[7], background2, prevX[7], prevY[7], 26, 31);
            break;
    
        case 3: // '\003'
            drawScaledImage(screenGraphics, prevX[7], prevY[7], background2, prevX[7], prevY[7], 11, 34);
            break;
    
        case 4: // '\004'
            drawScaledImage(screenGraphics, prevX[7], prevY[7], background2, prevX[7], prevY[7], 9, 32);
            break;
    
        case 5: // '\005'
            drawScaledImage(screenGraphics, prevX[7], prevY[7], background2, prevX[7], prevY[7], 52, 61);
            break;
    
        case 6: // '\006'
            drawScaledImage(screenGraphics, prevX[7], prevY[7], background2, prevX[7], prevY[7], 53, 59);
            break;
    
        case 7: // '\007'
            drawScaledImage(screenGraphics, prevX[7], prevY[7], background2, prevX[7], prevY[7], 61, 59);
            break;
    
        case 8: // '\b'
            drawScaledImage(screenGraphics, prevX[7], prevY[7], background2, prevX[7], prevY[7], 53, 59);
            break;
        }
        if (endState == 1)
            drawScaledImage(screenGraphics, screenWidth / scale - 55, 95 + animY / scale, background2, screenWidth / scale - 55, 95 + animY / scale, 55, 28);
        if (animPhase == 5)
        {
            drawScaledImage(screenGraphics, 0, 59 + animY / scale, background2, 0, 59 + animY / scale, 73, 74);
            animPhase = 0;
        }
    }
    
    private void drawSparks()
    {
        clipScreen(screenGraphics);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT. Positions are logical, so they are multiplied
        // by scale.
        screenGraphics.drawImage(sprites2[4], baseX[0] * scale, baseY[0] * scale, 20);
        screenGraphics.drawImage(sprites2[4], baseX[1] * scale, baseY[1] * scale, 20);
        // Each step moves 2 right and 1 up per speed unit, a 2:1 diagonal.
        baseX[0] += 2 * speed;
        baseY[0] -= 1 * speed;
        baseX[1] += 2 * speed;
        baseY[1] -= 1 * speed;
        // the two tiles leapfrog each other once they pass the edge
        if (baseX[0] >= 52)
        {
            // The offset of 52 across and 26 down keeps the 2:1 slope, so the reset tile stays on
            // the same diagonal. Only one tile is reset per call because of the else.
            baseX[0] = baseX[1] - 52;
            baseY[0] = baseY[1] + 26;
        } else
        if (baseX[1] >= 52)
        {
            baseX[1] = baseX[0] - 52;
            baseY[1] = baseY[0] + 26;
        }
    }
    
    private void drawStrips()
    {
        for (int idx = 0; idx < 6; idx++)
        {
            // The position is stored before the move so drawEnemies erases where the strip was
            // drawn last frame.
            menuXs[idx] = cellValues[idx];
            menuYs[idx] = gridY[idx];
            if (cellValues[idx] + 10 >= screenWidth / scale)
            {
                if (idx == 5)
                {
                    // Strip 0 has already moved this frame, so strip 5 is placed exactly one
                    // spacing (32, 16) behind it.
                    cellValues[idx] = cellValues[0] - 32;
                    gridY[idx] = gridY[0] + 16;
                } else
                {
                    // Strip idx+1 has not moved yet in this loop, so one step is added to keep the
                    // 32/16 spacing. For example, with speed 1 the new x is next x - 30.
                    cellValues[idx] = (cellValues[idx + 1] - 32) + 2 * speed;
                    gridY[idx] = (gridY[idx + 1] + 16) - 1 * speed;
                }
            } else
            {
                cellValues[idx] += 2 * speed;
                gridY[idx] -= 1 * speed;
            }
            // Source x 69 or 53 picks the animating or idle frame from the same sheet.
            if (animating)
                drawScaledImage(screenGraphics, cellValues[idx], gridY[idx], sprites2[2], 69, 35, 16, 8);
            else
                drawScaledImage(screenGraphics, cellValues[idx], gridY[idx], sprites2[2], 53, 35, 16, 8);
        }
    
    }
    
    private void drawMenuPanel()
    {
        clipScreen(screenGraphics);
        screenGraphics.setColor(0);
        // Black strip across the bottom 10 logical rows.
        screenGraphics.fillRect(0, screenHeight - 10 * scale, screenWidth, 10 * scale);
        
        if (moveCount == 2)
        {
            drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
            if (difficulty == 3)
                drawProgressBar(0, screenHeight - scaleHeight(65), screenWidth, 50);
            else
                drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
            for (int line = 1; line < linesPerPage + 1; line++)
                if (line + linesPerPage * bonusCount < lineCount + 1)
                {
                    // Lines are paged: line runs 1..linesPerPage, and the element index is
                    // 0-based. For example, with linesPerPage 3 and pageIndex 2, line 1 reads
                    // element 6. The guard stops at lineCount.
                    currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                    // Anchor 17 is TOP | HCENTER. Anchor 20 below is TOP | LEFT.
                    drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * scaleHeight(15) + 70), 17);
                }
    
            drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, panelImages[0], 65, 19, 21, 7);
            drawText(screenGraphics, readString(249), 7 * scale, screenHeight - 26, 20);
            return;
        }
        if (moveCount == 3)
        {
            if (unlocked[5])
            {
                // unlocked[5] asks for the cursor to be re-seeded once from slot 25, 40 units
                // lower. It is set again when the cursor runs off the right edge.
                cursorX2 = baseX[25];
                cursorY = baseY[25] + 40;
                unlocked[5] = false;
            }
            int rightX = cursorX2 + frameIndices[6];
            // The hit test runs before this frame's advance. It needs col 2 and a value within 5
            // units left of rightX, inclusive at both ends.
            if (gridCells[row][col] >= rightX - 5 && gridCells[row][col] <= rightX && col == 2)
            {
                if (stage == 6)
                {
                    achieved[2] = true;
                    jumpPhase = 0;
                    stage = 8;
                    // In stage 6 a hit moves to stage 8 with variant 0 or 1. In any other stage it
                    // moves to stage 7.
                    variant = (random.nextInt() >>> 1) % 2;
                } else
                {
                    stage = 7;
                }
            }
            clipScreen(screenGraphics);
            screenGraphics.setColor(0xFF0000); //红色 
            screenGraphics.drawRect((rightX - 2) * scale, cursorY * scale, 14 * scale, 9 * scale);
            drawScaledImage(screenGraphics, cursorX2, cursorY, sprites2[3], 107, 43, 24, 11);
            // Saved so drawEnemies can erase the 59x33 box at this spot on phases 1 and 2.
            prevX[2] = cursorX2;
            prevY[2] = cursorY;
            cursorX2 += 2 * speed;
            cursorY -= 1 * speed;
            if (cursorX2 >= screenWidth)
            {
                unlocked[5] = true;
                if (achieved[2])
                    achieved[2] = false;
            }
            // bonusCount selects which pair of text ids is laid out. difficulty only changes the
            // vertical start and the bar height.
            if (bonusCount == 0)
            {
                if (difficulty == 1)
                    layoutLines(128, 128, 10, screenHeight - 165, 15);
                else
                if (difficulty == 2)
                    layoutLines(128, 128, 10, screenHeight - 145, 15);
                else
                if (difficulty == 3)
                    layoutLines(128, 128, 10, screenHeight - 125, 15);
                else
                if (difficulty == 4)
                    layoutLines(128, 128, 10, screenHeight - 145, 15);
                else
                if (difficulty == 5)
                    layoutLines(128, 128, 10, screenHeight - 145, 15);
                else
                if (difficulty == 6)
                    layoutLines(128, 128, 10, screenHeight - 145, 15);
                if (difficulty == 2 || difficulty == 4 || difficulty == 5 || difficulty == 6)
                {
                    drawProgressBar(0, screenHeight - scaleHeight(65), screenWidth, 50);
                    for (int line = 1; line < linesPerPage + 1; line++)
                        if (line + linesPerPage * pageIndex < lineCount + 1)
                        {
                            currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 + 70), 17);
                        }
    
                } else
                if (difficulty == 3)
                {
                    drawProgressBar(0, screenHeight - scaleHeight(75), screenWidth, 60);
                    for (int line = 1; line < linesPerPage + 1; line++)
                        if (line + linesPerPage * pageIndex < lineCount + 1)
                        {
                            currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 13 + 70), 17);
                        }
    
                } else
                {
                    drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
                    for (int line = 1; line < linesPerPage + 1; line++)
                        if (line + linesPerPage * pageIndex < lineCount + 1)
                        {
                            currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 + 70), 17);
                        }
    
                }
                return;
            }
            if (bonusCount == 1)
            {
                if (difficulty == 1)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (difficulty == 2)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (difficulty == 3)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (difficulty == 4)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (difficulty == 5)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (difficulty == 6)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                return;
            }
            if (bonusCount == 2)
            {
                if (difficulty == 1)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (difficulty == 2)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (difficulty == 3)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (difficulty == 4)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (difficulty == 5)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (difficulty == 6)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                return;
            }
            if (bonusCount >= 3)
            {
                if (difficulty == 1)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                else
                if (difficulty == 2)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                else
                if (difficulty == 3)
                    layoutLines(133, 134, 10, screenHeight - 145, 15);
                else
                if (difficulty == 4)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                else
                if (difficulty == 5)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                else
                if (difficulty == 6)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                if (difficulty == 3)
                    drawProgressBar(0, screenHeight - scaleHeight(65), screenWidth, 50);
                else
                    drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, panelImages[0], 65, 19, 21, 7);
                drawText(screenGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
                // On the last text set the footer prompt is shown and unlocked2[1] is set.
                unlocked2[1] = true;
                return;
            }
        } else
        if (moveCount == 4)
        {
            if (unlocked[5])
            {
                cursorX2 = baseX[19];
                cursorY = baseY[19] + 40;
                unlocked[5] = false;
            }
            int rightX = cursorX2 + frameIndices[0];
            // Mode 4 uses a wider window, 15 units, and only counts in stage 6.
            if (gridCells[row][col] >= rightX - 15 && gridCells[row][col] <= rightX && 2 == col && stage == 6)
            {
                // achieved[2] guards the increment, so one pass of the cursor adds at most one to
                // bonusCount. fadeAlpha becomes 1 or 2.
                if (!achieved[2])
                {
                    bonusCount++;
                    achieved[2] = true;
                    fadeAlpha = (random.nextInt() >>> 1) % 2 + 1;
                }
                ended = false;
            }
            // Once the cursor has moved 3 or more units past the value, the hit state is cleared
            // and stage returns to 0.
            if (achieved[2] && gridCells[row][col] + 3 <= cursorX2)
            {
                fadeAlpha = 0;
                flagB = false;
                stage = 0;
                achieved[2] = false;
            }
            clipScreen(screenGraphics);
            screenGraphics.setColor(0xFF0000); //红色 
            screenGraphics.drawRect((rightX - 6) * scale, (cursorY + 3) * scale, 14 * scale, 9 * scale);
            drawScaledImage(screenGraphics, cursorX2, cursorY, sprites2[3], 0, 0, 50, 33);
            prevX[2] = cursorX2;
            prevY[2] = cursorY;
            cursorX2 += 2 * speed;
            cursorY -= 1 * speed;
            // Leaving the screen re-arms the re-seed and clears any pending hit, so the next pass
            // can score again.
            if (cursorX2 >= screenWidth)
            {
                unlocked[5] = true;
                if (achieved[2])
                    achieved[2] = false;
            }
            if (bonusCount == 0)
            {
                if (difficulty == 1)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (difficulty == 2)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (difficulty == 3)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (difficulty == 4)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (difficulty == 5)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (difficulty == 6)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                return;
            }
            if (bonusCount == 1)
            {
                if (difficulty == 1)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (difficulty == 2)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (difficulty == 3)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (difficulty == 4)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (difficulty == 5)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (difficulty == 6)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
                return;
            }
            if (bonusCount == 2)
            {
                if (difficulty == 1)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (difficulty == 2)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (difficulty == 3)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (difficulty == 4)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (difficulty == 5)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (difficulty == 6)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                return;
            }
            if (bonusCount >= 3)
            {
                if (difficulty == 1)
                    layoutLines(140, 141, 10, screenHeight - 165, 15);
                else
                if (difficulty == 2)
                    layoutLines(140, 141, 0, screenHeight - 145, 15);
                else
                if (difficulty == 3)
                    layoutLines(140, 141, 10, screenHeight - 165, 15);
                else
                if (difficulty == 4)
                    layoutLines(140, 141, 10, screenHeight - 145, 15);
                else
                if (difficulty == 5)
                    layoutLines(140, 141, 10, screenHeight - 145, 15);
                else
                if (difficulty == 6)
                    layoutLines(140, 141, 10, screenHeight - 165, 15);
                if (difficulty == 2 || difficulty == 4 || difficulty == 5)
                    drawProgressBar(0, screenHeight - scaleHeight(65), screenWidth, 50);
                else
                    drawProgressBar(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleHeight(60) + offsetX2, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, panelImages[0], 65, 19, 21, 7);
                drawText(screenGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
                // Mode 4's final text set sets unlocked2[0], the counterpart of unlocked2[1] in
                // mode 3.
                unlocked2[0] = true;
                return;
            }
        }
    }

    // Places new sprites into randomly chosen free slots, then updates all active ones.
    private void spawnEnemies()
    {
        if (unlocked[2])
        {
            int count = 0;
            for (int cell = 0; cell < enemyTypes.length; cell++)
                if (enemyTypes[cell] == -1)
                {
                    count++;
                    // cellStates is reused as a scratch list of free slot indices, filled from 0,
                    // so it must be at least as long as enemyTypes.
                    cellStates[count - 1] = cell;
                }

            // The unsigned shift clears the sign bit, so the pick is always in 0..count-1; with a
            // plain nextInt() % count a negative int would give a negative index. With no free
            // slot count is 0 and the modulo throws ArithmeticException, so at least one
            // enemyTypes entry must be -1 here.
            int pick = (random.nextInt() >>> 1) % count;
            int type = 0;
            enemyTypes[cellStates[pick]] = 3;
            int slot = 0;
            cellTypes[cellStates[pick]] = baseX[22];
            cellFlags[cellStates[pick]] = baseY[22];
            unlocked[2] = false;
        }
        if (unlocked[3])
        {
            int count = 0;
            for (int cell = 0; cell < enemyTypes.length; cell++)
                if (enemyTypes[cell] == -1)
                {
                    count++;
                    cellStates[count - 1] = cell;
                }

            int pick = (random.nextInt() >>> 1) % count;
            int type = (random.nextInt() >>> 1) % 7;    
            enemyTypes[cellStates[pick]] = type;
            // Spawn positions for types 0..7 sit at baseX/baseY 19..26. For example, type 3 reads
            // index 22, the same slot the unlocked[2] block reads directly.
            int slot = type + 19;
            cellTypes[cellStates[pick]] = baseX[slot];
            cellFlags[cellStates[pick]] = baseY[slot];
            unlocked[3] = false;
        }
        if (unlocked[4])
        {
            int count = 0;
            for (int cell = 0; cell < enemyTypes.length; cell++)
                if (enemyTypes[cell] == -1)
                {
                    count++;
                    cellStates[count - 1] = cell;
                }

            int pick = (random.nextInt() >>> 1) % count;
            int type = (random.nextInt() >>> 1) % 7;  
            // A menuState of 1 or 3 forces one type 7 spawn (slot 26). Switching to 2 makes the
            // next spawn random again.
            if (menuState == 1 || menuState == 3)
            {
                type = 7;
                menuState = 2;
            }
            enemyTypes[cellStates[pick]] = type;
            int slot = type + 19;
            cellTypes[cellStates[pick]] = baseX[slot];
            cellFlags[cellStates[pick]] = baseY[slot];
            unlocked[4] = false;
        }
        for (int idx = 0; idx < enemyTypes.length; idx++)
            if (enemyTypes[idx] != -1)
            {
                // menuIndex cycles 0, 1, 2 across active sprites and is a field, so the rotation
                // carries over between frames instead of restarting at sprite 0.
                updateEnemy(menuIndex, idx);
                menuIndex++;
                if (menuIndex > 2)
                    menuIndex = 0;
            }

    }
}
