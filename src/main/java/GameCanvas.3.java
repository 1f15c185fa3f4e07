import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws whichever screen the state field selects; paint is the state machine and also
 * performs some state transitions.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public X_Inline inline;
    public boolean running;
    public String statusText;
    public String inputText;
    public GameMidlet midlet;
    public Image buffer;
    public Graphics screenGraphics;
    public Graphics bufferGraphics;
    public Random random = new Random();
    public int soundIndex;
    /**
     * Per-paint counter that paint keeps between -1 and 100.
     */
    public byte frameCount;
    public byte transitionStep;
    /**
     * Screen selector for paint. -2 shows the splash and moves to 0 after 39 paints, and 14 is the
     * short transition into 3.
     */
    public int state;
    public int screenWidth;
    public int screenHeight;
    public int scale;
    public int mapX;
    public int arrowOffset;
    public int offsetX;
    public int offsetY;
    public int mapY;
    public int moveStep;
    public int selection;
    public int regionX;
    public int regionY;
    public int[] mapTiles;
    public int[] mapFlags;
    public int mapColumns;
    public int[] objectX;
    public int[] objectY;
    public int[] objectFrames;
    public int[] npcX;
    public int[] npcY;
    public int[] npcDirections;
    public int[] npcFrames;
    public int[] npcTypes;
    public int[] objectTypes;
    public int[][] npcPaths;
    public int[][] spawnPoints;
    public int[] playerStats;
    public int[] inventory;
    public int gold;
    public int progress;
    public int nearbyObject;
    public int variant;
    /**
     * One-shot redraw request read by paint: 12 copies the buffer and 15 reruns initState.
     */
    public byte redrawMode;
    public byte[] effectTimers;
    public byte[] effectTypes;
    public byte encounterState;
    public int linesPerPage;
    /**
     * Static, so the current line and the wrapped text are shared by every instance of this class.
     */
    public static String currentLine = null;
    public static Vector textLines;
    public int totalLines;
    public int pageIndex;
    public int textTop;
    public boolean textPending;
    public int labelShift;
    public int languageIndex;
    public byte subState;
    public int dialogMode;
    public int resultMode;
    public int[] resultValues;
    public int resultScore;
    public byte endingPhase;
    public int vibrationLevel;
    public int animCounter;
    public byte splashFrame;
    public byte confirmState;
    public boolean reloadNeeded;
    public boolean painted;
    public boolean encounterStarted;
    public boolean[] objectTriggered;
    public boolean reloadState;
    public boolean pauseMenuOpen;
    public boolean messageShown;
    public boolean cutsceneMode;
    public boolean[] unlockedLevels;
    public boolean gameFinished;
    public boolean blinking;
    public boolean actionReady;
    public boolean fullRedraw;
    public int[] titleOffsets;
    public int[] titleIconX;
    public int[] titleIconY;
    public byte introFrame;
    public boolean showScrollbar;
    public int fadeCounter;
    public int translateX;
    public int translateY;
    public Image[] titleImages;
    public Image[] menuImages;
    public Image pauseImage;
    public Image[] hudImages;
    public Image[] frameImages;
    public Image[] bannerImages;
    public Image[] buttonImages;
    public Image arrowImage;
    public Font textFont;
    public Font boldFont;
    public boolean menuImagesPending;
    public boolean keyHandled;
    public boolean stageCleared;
    public boolean frameDirty;

    // Draws the screen for the current game state.
    public final void paint(Graphics graphics) {
        // Set first so it refers to this frame's Graphics while the helpers below run.
        this.screenGraphics = graphics;
        graphics.translate(translateX, translateY);
        // frameCount is a byte, so it is wrapped to -1 after passing 100 and never reaches the 127
        // limit; the next paint brings it to 0. On the -1 value, frameCount % 2 gives -1, not 0,
        // so even-frame checks skip it.
        frameCount++;
        if (frameCount > 100) {
            frameCount = -1;
        }
        // Resources for a new state load here, before the switch, so a state change that sets
        // reloadNeeded gets its assets on the next paint. loadResources runs before initState, and
        // a collection is requested after both.
        if (reloadNeeded) {
            loadResources(state);
            initState(state);
            reloadNeeded = false;
            System.gc();
        }
        // fullRedraw copies the buffer to the screen once, and is skipped while there is no
        // buffer.
        if (fullRedraw) {
            if (this.buffer != null) {
                resetClip(graphics);
                graphics.drawImage(this.buffer, 0, 0, 20);
            }
            fullRedraw = false;
        }
        // redrawMode 12 repaints from the buffer and 15 reruns initState; both reset the mode to
        // 0, so they act once.
        if (redrawMode == 12) {
            graphics.drawImage(this.buffer, 0, 0, 20);
            redrawMode = 0;
        } else if (redrawMode == 15) {
            initState(state);
            redrawMode = 0;
        }
        // Every state starts drawing with the clip reset.
        resetClip(graphics);
        switch (state) {
            case -2:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawLogo();
                // drawSplash runs for splashFrame 1 to 38. At 39 the state moves to the title,
                // whose resources load on the next paint through reloadNeeded.
                if (++splashFrame > 38) {
                    state = 0;
                    splashFrame = 0;
                    reloadNeeded = true;
                    break;
                }
                drawSplash(splashFrame);
                break;
            case 0:
                {
                    // The shift binds after the subtraction, so this is (screenWidth - imageWidth)
                    // / 2, a horizontal centre. A 176 wide screen and a 120 wide image give x 28.
                    // The same pattern centres images and boxes throughout.
                    graphics.drawImage(titleImages[8], screenWidth - titleImages[8].getWidth() >> 1, 0, 0);
                    graphics.drawImage(titleImages[9], screenWidth - titleImages[9].getWidth() >> 1, screenHeight - 30 * scale, 20);
                    int i = 0;
                    byte index;
                    // The title graphics read titleOffsets at min(introFrame, 7) and at that index
                    // plus 8, so titleOffsets needs 16 entries.
                    if (this.introFrame < 8) {
                        index = this.introFrame;
                    } else {
                        index = 7;
                    }
                    graphics.drawImage(titleImages[4], titleOffsets[index], 22 * scale, 20);
                    graphics.drawImage(titleImages[5], titleOffsets[index + 8], 41 * scale, 20);
                    if (this.introFrame >= 8) {
                        graphics.drawImage(titleImages[6], screenWidth - titleImages[6].getWidth() >> 1, screenHeight - (titleImages[6].getHeight() + 30 * scale), 0);
                    }
                    if (this.introFrame >= 9) {
                        graphics.drawImage(titleImages[7], screenWidth - titleImages[7].getWidth() >> 1, screenHeight - (titleImages[7].getHeight() + 30 * scale), 0);
                    }
                    // Frames 10 to 13 each draw one of titleImages[0] to [3] at its own position
                    // from titleIconX and titleIconY.
                    if (this.introFrame >= 10 && this.introFrame <= 13) {
                        graphics.drawImage(titleImages[this.introFrame - 10], titleIconX[this.introFrame - 10], titleIconY[this.introFrame - 10], 0);
                    }
                    this.introFrame++;
                    // introFrame is held at 14 so the byte never overflows; from then on the
                    // prompt blinks on even frameCount.
                    if (this.introFrame > 13) {
                        this.introFrame = 14;
                        if (frameCount % 2 == 0) {
                            drawPrompt(graphics, screenWidth - scaleX(100) >> 1, 45, 10, 0);
                        }
                    }
                    break;
                }
            case 1:
            case 30:
                resetClip(graphics);
                graphics.drawImage(menuImages[0], 0, 0, 0);
                if (subState == 0) {
                    for (int i = 0; i < 5; i++) {
                        graphics.drawImage(menuImages[1], 0, 26 * scale + i * (menuImages[1].getHeight() + 5), 0);
                        if (i == selection) {
                            graphics.drawImage(menuImages[2], 1, 31 * scale + i * (menuImages[1].getHeight() + 5), 0);
                        }
                    }
                    // Row i (1-based) of page pageIndex shows textLines element i + linesPerPage *
                    // pageIndex - 1, and only while that index is below totalLines. With
                    // linesPerPage 4, pageIndex 1 and totalLines 6, rows 1 and 2 show elements 4
                    // and 5, and rows 3 and 4 stay blank. Every text screen below repeats this
                    // loop.
                    for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + linesPerPage * pageIndex < totalLines + 1) {
                            currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 8 + i * (menuImages[1].getHeight() + 5), 20);
                        }
                    }
                    if (showScrollbar) {
                        drawScrollbar();
                    }
                    break;
                }
                if (subState == 1) {
                    for (int i = 0; i < 2; i++) {
                        graphics.drawImage(menuImages[1], 0, 26 * scale + i * (menuImages[1].getHeight() + 5), 0);
                        if (i == selection) {
                            graphics.drawImage(menuImages[2], 1, 31 * scale + i * (menuImages[1].getHeight() + 5), 0);
                        }
                    }
                    for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + linesPerPage * pageIndex < totalLines + 1) {
                            currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 8 + i * (menuImages[1].getHeight() + 5), 20);
                        }
                    }
                    drawRegion(graphics, 0, screenHeight / scale - 7, buttonImages[0], 21, 5, 23, 7);
                    drawText(graphics, getText(249), screenWidth - 169 * scale, screenHeight - 26, 20);
                    break;
                }
                if (subState == 2) {
                    drawBox(screenWidth - scaleX(65) >> 1, scaleY(33) + offsetY, 65, 26);
                    // The loading dots cycle through 0 to 3 dots, one step per paint.
                    if (animCounter == 0) {
                        drawText(graphics, getText(17), scaleX(38) + offsetX, scaleY(37) + offsetY, 20);
                        animCounter++;
                        break;
                    }
                    if (animCounter == 1) {
                        drawText(graphics, new StringBuffer(String.valueOf(getText(17))).append(".").toString(), scaleX(38) + offsetX, scaleY(37) + offsetY, 20);
                        animCounter++;
                        break;
                    }
                    if (animCounter == 2) {
                        drawText(graphics, new StringBuffer(String.valueOf(getText(17))).append("..").toString(), scaleX(38) + offsetX, scaleY(37) + offsetY, 20);
                        animCounter++;
                        break;
                    }
                    if (animCounter == 3) {
                        drawText(graphics, new StringBuffer(String.valueOf(getText(17))).append("...").toString(), scaleX(38) + offsetX, scaleY(37) + offsetY, 20);
                        animCounter = 0;
                    }
                    break;
                }
                if (subState == 3) {
                    // Text 16 stays up for five paints, then the menu returns to subState 1.
                    if (animCounter < 5) {
                        drawBox(screenWidth - scaleX(65) >> 1, scaleY(33) + offsetY, 65, 26);
                        drawText(graphics, getText(16), scaleX(60) + offsetX, scaleY(37) + offsetY, 17);
                        animCounter++;
                        break;
                    }
                    subState = 1;
                    animCounter = 0;
                    break;
                }
                if (subState == 4) {
                    drawBox(screenWidth - scaleX(150) >> 1, scaleY(25) + offsetY, 150, 95);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + linesPerPage * pageIndex < totalLines + 1) {
                            currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + i * scaleY(15), 17);
                        }
                    }
                }
                break;
            case 2:
                // When frameDirty is set, the backdrop is rebuilt into the off-screen buffer;
                // every paint then copies the buffer to the screen.
                if (frameDirty) {
                    prepareFrame(0);
                    resetClip(this.bufferGraphics);
                    this.bufferGraphics.drawImage(frameImages[1], 0, 0, 20);
                    this.bufferGraphics.drawImage(frameImages[0], 0, screenHeight - 67 * scale, 20);
                    resetClip(this.bufferGraphics);
                }
                graphics.drawImage(this.buffer, 0, 0, 20);
                if (selection <= 2) {
                    drawBox(0, 0, screenWidth, 68);
                }
                drawRegion(graphics, 10, 100 + arrowOffset / scale, arrowImage, 0, 0, 27, 33);
                resetClip(graphics);
                graphics.setFont(textFont);
                graphics.setColor(16777215);
                for (int i = 1; i < linesPerPage + 1; i++) {
                    if (i + linesPerPage * pageIndex < totalLines + 1) {
                        currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, scaleX(60) + offsetX, i * scaleY(15), 17);
                    }
                }
                // Label shift per language: 1 gives 0, 2 gives -20, 3 and 5 give -14, and 4 and 6
                // give -30. Any other value keeps the previous shift. The shift moves the label of
                // text 250 horizontally.
                if (languageIndex == 1) {
                    labelShift = 0;
                } else if (languageIndex == 2) {
                    labelShift = -20;
                } else if (languageIndex != 3 && languageIndex != 5) {
                    if (languageIndex != 4 && languageIndex != 6) {
                        if (languageIndex == 6) {
                            labelShift = 4;
                        }
                    } else {
                        labelShift = -30;
                    }
                } else {
                    labelShift = -14;
                }
                drawRegion(graphics, 5, scaleY(screenHeight / scale - 149) / scale, buttonImages[0], 16, 10, 5, 5);
                drawText(graphics, getText(253), 12 * scale, scaleY(screenHeight / scale - 155), 20);
                drawRegion(graphics, screenWidth / scale - 25, scaleY(screenHeight / scale - 149) / scale, buttonImages[0], 65, 5, 24, 7);
                drawText(graphics, getText(250), screenWidth - 30 * scale + scaleX(labelShift), scaleY(screenHeight / scale - 155), 20);
                break;
            case 3:
                {
                    if (frameDirty) {
                        prepareFrame(0);
                        resetClip(this.bufferGraphics);
                        this.bufferGraphics.drawImage(frameImages[1], 0, 0, 20);
                        this.bufferGraphics.drawImage(frameImages[0], 0, screenHeight - 67 * scale, 20);
                        resetClip(this.bufferGraphics);
                    }
                    graphics.drawImage(this.buffer, 0, 0, 20);
                    drawRegion(graphics, 10, 100 + arrowOffset / scale, arrowImage, 0, 0, 27, 33);
                    resetClip(graphics);
                    graphics.setFont(textFont);
                    graphics.setColor(16777215);
                    // Same language mapping as state 2.
                    if (languageIndex == 1) {
                        labelShift = 0;
                    } else if (languageIndex == 2) {
                        labelShift = -20;
                    } else if (languageIndex != 3 && languageIndex != 5) {
                        if (languageIndex != 4 && languageIndex != 6) {
                            if (languageIndex == 6) {
                                labelShift = 8;
                            }
                        } else {
                            labelShift = -30;
                        }
                    } else {
                        labelShift = -14;
                    }
                    int shift = 0;
                    if (selection == 0) {
                        if (variant == 0) {
                            // Text is wrapped once per entry: textPending is cleared after
                            // loading, so later paints reuse textLines. A languageIndex outside 1
                            // to 6 loads nothing but still clears the flag, which leaves the
                            // previous lines on screen.
                            if (textPending) {
                                if (languageIndex == 1) {
                                    loadTextLines(26, 26, 10, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    loadTextLines(26, 26, 10, screenHeight - 120, 15);
                                } else if (languageIndex == 3) {
                                    loadTextLines(26, 26, 10, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    loadTextLines(26, 26, 10, screenHeight - 120, 15);
                                } else if (languageIndex == 5) {
                                    loadTextLines(26, 26, 30, screenHeight - 120, 15);
                                } else if (languageIndex == 6) {
                                    loadTextLines(26, 26, 10, screenHeight - 140, 15);
                                }
                                textPending = false;
                            }
                            // This box is 93 tall instead of 68, so shift 25 (93 - 68) moves the
                            // button row below it.
                            shift = 25;
                            drawBox(0, 0, screenWidth, 93);
                            for (int line = 1; line < linesPerPage + 1; line++) {
                                if (line + linesPerPage * pageIndex < totalLines + 1) {
                                    currentLine = (String) textLines.elementAt(line + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + line * scaleY(15) - scaleY(70), 17);
                                }
                            }
                        } else {
                            if (textPending) {
                                if (languageIndex == 1) {
                                    loadTextLines(33, 34, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 2) {
                                    loadTextLines(33, 34, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 3) {
                                    loadTextLines(33, 34, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 4) {
                                    loadTextLines(33, 34, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 5) {
                                    loadTextLines(33, 34, 30, screenHeight - 160, 15);
                                } else if (languageIndex == 6) {
                                    loadTextLines(33, 34, 10, screenHeight - 160, 15);
                                }
                                textPending = false;
                            }
                            drawBox(0, 0, screenWidth, 68);
                            for (int line = 1; line < linesPerPage + 1; line++) {
                                if (line + linesPerPage * pageIndex < totalLines + 1) {
                                    currentLine = (String) textLines.elementAt(line + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + line * scaleY(15) - scaleY(80), 17);
                                }
                            }
                        }
                    } else if (selection == 1) {
                        if (variant == 0) {
                            if (textPending) {
                                if (languageIndex == 1) {
                                    loadTextLines(27, 27, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 2) {
                                    loadTextLines(27, 27, 10, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    loadTextLines(27, 27, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 4) {
                                    loadTextLines(27, 27, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 5) {
                                    loadTextLines(27, 27, 30, screenHeight - 160, 15);
                                } else if (languageIndex == 6) {
                                    loadTextLines(27, 27, 10, screenHeight - 160, 15);
                                }
                                textPending = false;
                            }
                            // Only language 2 needs this box 5 taller; shift moves the buttons
                            // down by the same amount.
                            if (languageIndex == 2) {
                                shift = 5;
                            } else {
                                shift = 0;
                            }
                            drawBox(0, 0, screenWidth, 68 + shift);
                            for (int line = 1; line < linesPerPage + 1; line++) {
                                if (line + linesPerPage * pageIndex < totalLines + 1) {
                                    currentLine = (String) textLines.elementAt(line + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + line * scaleY(15) - scaleY(80), 17);
                                }
                            }
                        } else {
                            if (textPending) {
                                if (languageIndex == 1) {
                                    loadTextLines(35, 35, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 2) {
                                    loadTextLines(35, 35, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 3) {
                                    loadTextLines(35, 35, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 4) {
                                    loadTextLines(35, 35, 10, screenHeight - 160, 15);
                                } else if (languageIndex == 5) {
                                    loadTextLines(35, 35, 30, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    loadTextLines(35, 35, 10, screenHeight - 160, 15);
                                }
                                textPending = false;
                            }
                            // Only language 5 needs this box 5 taller; shift moves the buttons
                            // down by the same amount.
                            if (languageIndex == 5) {
                                shift = 5;
                            } else {
                                shift = 0;
                            }
                            drawBox(0, 0, screenWidth, 68 + shift);
                            for (int line = 1; line < linesPerPage + 1; line++) {
                                if (line + linesPerPage * pageIndex < totalLines + 1) {
                                    currentLine = (String) textLines.elementAt(line + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + line * scaleY(15) - scaleY(80), 17);
                                }
                            }
                        }
                    } else if (selection == 2) {
                        if (textPending) {
                            if (languageIndex == 1) {
                                loadTextLines(28, 29, 10, screenHeight - 160, 15);
                            } else if (languageIndex == 2) {
                                loadTextLines(28, 29, 10, screenHeight - 140, 15);
                            } else if (languageIndex == 3) {
                                loadTextLines(28, 29, 10, screenHeight - 160, 15);
                            } else if (languageIndex == 4) {
                                loadTextLines(28, 29, 10, screenHeight - 160, 15);
                            } else if (languageIndex == 5) {
                                loadTextLines(28, 29, 30, screenHeight - 160, 15);
                            } else if (languageIndex == 6) {
                                loadTextLines(28, 29, 10, screenHeight - 160, 15);
                            }
                            textPending = false;
                        }
                        drawBox(0, 0, screenWidth, 68);
                        for (int line = 1; line < linesPerPage + 1; line++) {
                            if (line + linesPerPage * pageIndex < totalLines + 1) {
                                currentLine = (String) textLines.elementAt(line + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + line * scaleY(15) - scaleY(80), 17);
                            }
                        }
                    } else if (selection == 3) {
                        if (textPending) {
                            if (languageIndex == 1) {
                                loadTextLines(30, 32, 10, screenHeight - 160, 15);
                            } else if (languageIndex == 2) {
                                loadTextLines(30, 32, 10, screenHeight - 140, 15);
                            } else if (languageIndex == 3) {
                                loadTextLines(30, 32, 10, screenHeight - 160, 15);
                            } else if (languageIndex == 4) {
                                loadTextLines(30, 32, 10, screenHeight - 160, 15);
                            } else if (languageIndex == 5) {
                                loadTextLines(30, 32, 30, screenHeight - 160, 15);
                            } else if (languageIndex == 6) {
                                loadTextLines(30, 32, 10, screenHeight - 140, 15);
                            }
                            textPending = false;
                        }
                        drawBox(0, 0, screenWidth, 68);
                        for (int line = 1; line < linesPerPage + 1; line++) {
                            if (line + linesPerPage * pageIndex < totalLines + 1) {
                                currentLine = (String) textLines.elementAt(line + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + line * scaleY(15) - scaleY(80), 17);
                            }
                        }
                    }
                    // The left button is drawn only for selections 0 and 1, and the right button
                    // for every selection except 3.
                    if (selection < 2) {
                        drawRegion(graphics, 5, scaleY(screenHeight / scale - 149 + shift) / scale, buttonImages[0], 16, 10, 5, 5);
                        drawText(graphics, getText(253), screenWidth - 164 * scale, scaleY(screenHeight / scale - 156 + shift), 20);
                    }
                    if (selection != 3) {
                        drawRegion(graphics, screenWidth / scale - 25, scaleY(screenHeight / scale - 149 + shift) / scale, buttonImages[0], 65, 5, 24, 7);
                        drawText(graphics, getText(250), screenWidth - 30 * scale + scaleX(labelShift), scaleY(screenHeight / scale - 156 + shift), 20);
                    }
                    break;
                }
            case 4:
                if (pauseMenuOpen && !messageShown) {
                    if (subState == 0) {
                        resetClip(graphics);
                        graphics.setColor(0);
                        graphics.fillRect(0, 200, screenWidth, 8);
                        // While paused in a cutscene, transitionStep is reset and frameCount is
                        // pinned to 1 on every paint before the scene is redrawn behind the panel.
                        if (cutsceneMode) {
                            transitionStep = 0;
                            frameCount = 1;
                            drawMap();
                            drawObjects();
                            drawNpcs();
                            drawPlayer();
                            drawCutscene();
                            drawForeground();
                        } else {
                            drawMapLayer();
                            drawObjects();
                            drawNpcs();
                            drawStatusBar();
                        }
                        // The 104x67 panel is centred in units divided by scale, which is what
                        // drawRegion receives here. The highlight bar moves 9 units per selection,
                        // matching the 9-unit spacing of the five labels 193 to 197.
                        drawRegion(graphics, screenWidth / scale - 104 >> 1, screenHeight / scale - 67 >> 1, pauseImage, 0, 0, 104, 67);
                        drawRegion(graphics, (screenWidth / scale - 104 >> 1) + 5, (screenHeight / scale - 67 >> 1) + 18 + selection * 9, pauseImage, 3, 69, 93, 9);
                        for (int i = 0; i < 5; i++) {
                            drawText(graphics, getText(193 + i), (screenWidth - 104 * scale >> 1) + scaleX(5) + 7, (screenHeight - 67 * scale >> 1) + scaleY(13 + i * 9), 7);
                        }
                        break;
                    }
                    if (subState == 1) {
                        resetClip(graphics);
                        graphics.setFont(boldFont);
                        graphics.setColor(16777215);
                        drawBox(screenWidth - scaleX(95) >> 1, scaleY(35) + offsetY + scaleY(17), 95, 22);
                        // animCounter keeps rising after 3, so the three dots stay. Once
                        // actionReady is set and animCounter has reached 7, the menu returns to
                        // subState 0 with sound 2.
                        if (animCounter == 0) {
                            drawText(graphics, getText(194), 24 + (screenWidth - scaleX(95) >> 1), scaleY(37) + offsetY + scaleY(17), 20);
                            animCounter++;
                        } else if (animCounter == 1) {
                            drawText(graphics, new StringBuffer(String.valueOf(getText(194))).append(".").toString(), 24 + (screenWidth - scaleX(95) >> 1),
                                    scaleY(37) + offsetY + scaleY(17), 20);
                            animCounter++;
                        } else if (animCounter == 2) {
                            drawText(graphics, new StringBuffer(String.valueOf(getText(194))).append("..").toString(),
                                    24 + (screenWidth - scaleX(95) >> 1), scaleY(37) + offsetY + scaleY(17), 20);
                            animCounter++;
                        } else if (animCounter >= 3) {
                            drawText(graphics, new StringBuffer(String.valueOf(getText(194))).append("...").toString(),
                                    24 + (screenWidth - scaleX(95) >> 1), scaleY(37) + offsetY + scaleY(17), 20);
                            animCounter++;
                        }
                        if (actionReady && animCounter >= 7) {
                            soundIndex = 2;
                            playSound();
                            subState = 0;
                            actionReady = false;
                            animCounter = 0;
                        }
                        break;
                    }
                    if (subState == 2) {
                        // The play path below sets menuImages to null on every frame, so these
                        // screens reload them once, and only when menuImagesPending is set.
                        if (menuImages == null && menuImagesPending) {
                            loadMenuImages();
                            menuImagesPending = false;
                        }
                        paintItemScreen();
                        break;
                    }
                    if (subState == 3) {
                        if (menuImages == null && menuImagesPending) {
                            loadMenuImages();
                            menuImagesPending = false;
                        }
                        paintStatusScreen();
                    }
                    break;
                }
                if (messageShown && !pauseMenuOpen) {
                    drawBox(scaleX(32) + offsetX, scaleX(45) + offsetY, 56, 20);
                    graphics.setFont(boldFont);
                    graphics.setColor(16777215);
                    break;
                }
                // reloadState reruns initState once, then clears itself.
                if (reloadState) {
                    initState(state);
                    reloadState = false;
                }
                // Cutscene paints draw the scene without the enemies, HUD, effects or status bar,
                // and leave the switch early.
                if (cutsceneMode) {
                    drawMap();
                    drawMapLayer();
                    drawObjects();
                    drawNpcs();
                    drawPlayer();
                    drawCutscene();
                    drawForeground();
                    break;
                }
                // Menu images are dropped on every frame of normal play; the pause screens reload
                // them on demand.
                menuImages = null;
                drawMap();
                drawMapLayer();
                drawObjects();
                drawNpcs();
                drawPlayer();
                drawEnemies();
                drawForeground();
                drawHud();
                // effectTimers and effectTypes are indexed up to objectTypes.length, so both must
                // be at least that long.
                for (int i = 0; i < objectTypes.length; i++) {
                    if (effectTimers[i] > 0) {
                        drawEffect(i, effectTypes[i]);
                    }
                }
                drawEffectsOverlay();
                drawStatusBar();
                // The blink runs while frameCount is under 10 and draws only on even values; after
                // that it stops and sets redrawMode 4.
                if (blinking) {
                    if (frameCount < 10) {
                        if (frameCount % 2 == 0) {
                            resetClip(graphics);
                            graphics.drawImage(hudImages[5], 36 + offsetX, 55 + offsetY, 20);
                        }
                    } else {
                        blinking = false;
                        redrawMode = 4;
                    }
                }
                // A value of -1 means no object is nearby.
                if (nearbyObject > -1) {
                    graphics.setFont(textFont);
                    // Only a triggered object of type 7 shows a text box; selection 1 to 5 picks
                    // which text range is loaded.
                    if (objectTriggered[nearbyObject] && objectTypes[nearbyObject] == 7) {
                        if (selection == 1) {
                            if (textPending) {
                                if (languageIndex == 1) {
                                    loadTextLines(178, 179, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    loadTextLines(178, 179, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 3) {
                                    loadTextLines(178, 179, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    loadTextLines(178, 179, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    loadTextLines(178, 179, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    loadTextLines(178, 179, 60, screenHeight - 120, 15);
                                }
                                textPending = false;
                            }
                            drawBox(screenWidth - scaleX(140) >> 1, offsetY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < totalLines + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + i * scaleY(15) - scaleY(30), 17);
                                }
                            }
                        } else if (selection == 2) {
                            if (variant == 0) {
                                if (textPending) {
                                    if (languageIndex == 1) {
                                        loadTextLines(180, 181, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 2) {
                                        loadTextLines(180, 181, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 3) {
                                        loadTextLines(180, 181, 60, screenHeight - 120, 15);
                                    } else if (languageIndex == 4) {
                                        loadTextLines(180, 181, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 5) {
                                        loadTextLines(180, 181, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 6) {
                                        loadTextLines(180, 181, 60, screenHeight - 120, 15);
                                    }
                                    textPending = false;
                                }
                                drawBox(screenWidth - scaleX(140) >> 1, offsetY, 140, 100);
                                for (int i = 1; i < linesPerPage + 1; i++) {
                                    if (i + linesPerPage * pageIndex < totalLines + 1) {
                                        currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                        drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + i * scaleY(15) - scaleY(30), 17);
                                    }
                                }
                            } else {
                                if (textPending) {
                                    if (languageIndex == 1) {
                                        loadTextLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 2) {
                                        loadTextLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 3) {
                                        loadTextLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 4) {
                                        loadTextLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 5) {
                                        loadTextLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 6) {
                                        loadTextLines(182, 183, 60, screenHeight - 140, 15);
                                    }
                                    textPending = false;
                                }
                                drawBox(screenWidth - scaleX(140) >> 1, offsetY, 140, 100);
                                for (int i = 1; i < linesPerPage + 1; i++) {
                                    if (i + linesPerPage * pageIndex < totalLines + 1) {
                                        currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                        drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + i * scaleY(15) - scaleY(25), 17);
                                    }
                                }
                            }
                        } else if (selection == 3) {
                            if (textPending) {
                                if (languageIndex == 1) {
                                    loadTextLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    loadTextLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    loadTextLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    loadTextLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    loadTextLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    loadTextLines(184, 186, 60, screenHeight - 140, 15);
                                }
                                textPending = false;
                            }
                            drawBox(screenWidth - scaleX(140) >> 1, offsetY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < totalLines + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + i * scaleY(15) - scaleY(25), 17);
                                }
                            }
                        } else if (selection == 4) {
                            if (textPending) {
                                if (languageIndex == 1) {
                                    loadTextLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    loadTextLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    loadTextLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    loadTextLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    loadTextLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    loadTextLines(187, 187, 60, screenHeight - 140, 15);
                                }
                                textPending = false;
                            }
                            drawBox(screenWidth - scaleX(140) >> 1, offsetY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < totalLines + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + i * scaleY(15) - scaleY(30), 17);
                                }
                            }
                        } else if (selection == 5) {
                            if (textPending) {
                                if (languageIndex == 1) {
                                    loadTextLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    loadTextLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    loadTextLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    loadTextLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    loadTextLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    loadTextLines(188, 190, 60, screenHeight - 140, 15);
                                }
                                textPending = false;
                            }
                            drawBox(screenWidth - scaleX(140) >> 1, offsetY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < totalLines + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleX(60) + offsetX, textTop * scale + i * scaleY(15) - scaleY(30), 17);
                                }
                            }
                        }
                        // Selections 1 and 2 get the button labelled with text 250, selections 4
                        // and 5 get text 252, and selection 3 gets neither.
                        if (selection > 0 && selection < 3) {
                            drawRegion(graphics, (scaleX(100) + offsetX) / scale, (scaleY(87) + offsetY) / scale, buttonImages[0], 65, 5, 24, 7);
                            drawText(graphics, getText(250), scaleX(100) + offsetX + scaleX(labelShift), scaleY(80) + offsetY, 20);
                        } else if (selection > 3 && selection < 6) {
                            drawText(graphics, getText(252), scaleX(55) + offsetX, scaleY(80) + offsetY, 17);
                        }
                    }
                }
                resetClip(graphics);
                // firstShift and secondShift move the two labels per language. Language 3 turns
                // scaleX(42 - firstShift) into scaleX(64), which places the label further from the
                // right edge.
                if (progress >= 22 && !objectTriggered[7]) {
                    int i = 0;
                    int firstShift;
                    int secondShift;
                    if (languageIndex == 3) {
                        firstShift = -22;
                        secondShift = -10;
                    } else if (((languageIndex == 4 ? 1 : 0) | (languageIndex == 5 ? 1 : 0)) != 0) {
                        firstShift = -10;
                        secondShift = -5;
                    } else if (languageIndex == 6) {
                        firstShift = 10;
                        secondShift = 5;
                    } else {
                        firstShift = 0;
                        secondShift = 0;
                    }
                    graphics.setColor(16777215);
                    graphics.setFont(boldFont);
                    drawText(graphics, getText(191), screenWidth - scaleX(42 - firstShift), 120 * scale, 20);
                    drawText(graphics, getText(192), screenWidth - scaleX(42 - secondShift), 135 * scale, 20);
                    graphics.setFont(textFont);
                }
                // Outside cutscenes, a black strip 7 * scale tall covers the bottom edge before
                // text 254 is drawn.
                if (!cutsceneMode) {
                    graphics.setColor(0);
                    graphics.fillRect(0, screenHeight - 7 * scale, screenWidth, 7 * scale);
                    drawText(graphics, getText(254), screenWidth - scaleX(38), screenHeight - 60 * scale, 20);
                }
                // Order matters here. textPending is set so state 3 rewraps its text, and progress
                // is saved before the switch to state 14. encounterState 3 stops this from
                // repeating and tells state 14 to restore stats.
                if (encounterState == 2) {
                    textPending = true;
                    soundIndex = 2;
                    playSound();
                    saveProgress();
                    encounterState = 3;
                    transitionStep = 0;
                    state = 14;
                    encounterStarted = true;
                    break;
                }
                // Progress is saved before leaving for the ending state 20, and reloadNeeded makes
                // the next paint load that state's resources.
                if (gameFinished) {
                    saveProgress();
                    endingPhase = 0;
                    state = 20;
                    prepareEnding();
                    reloadNeeded = true;
                    fadeCounter = 0;
                    stageCleared = false;
                }
                break;
            case 5:
                paintBattle();
                break;
            case 6:
                paintBattleMenu();
                break;
            case 7:
                paintBattleItems();
                break;
            case 8:
                paintBattleResult();
                break;
            case 9:
                paintGameOver();
                break;
            case 10:
            case 13:
                // When frameDirty is clear, the frame is redrawn first. The dialog draws only on
                // paints where frameDirty is set, and never for dialogMode 3.
                if (!frameDirty) {
                    redrawFrame();
                }
                if (frameDirty && dialogMode != 3) {
                    paintDialog();
                }
                break;
            case 11:
                if (frameDirty) {
                    prepareFrame(0);
                    resetClip(this.bufferGraphics);
                    this.bufferGraphics.drawImage(frameImages[1], 0, 0, 20);
                    this.bufferGraphics.drawImage(frameImages[0], 0, screenHeight - 67 * scale, 20);
                    resetClip(this.bufferGraphics);
                }
                graphics.drawImage(this.buffer, 0, 0, 20);
                if (confirmState == 0) {
                    if (redrawMode == 12) {
                        graphics.drawImage(this.buffer, 0, 0, 20);
                        redrawMode = 0;
                    }
                    drawBox(0, 0, screenWidth, 68);
                    graphics.setColor(16711680);
                    // Languages 2, 4 and 5 need a wider outline on row 2. Rows are 20 pixels apart
                    // starting at y 16, in unscaled pixels.
                    if (languageIndex != 2 && languageIndex != 5 && languageIndex != 4 || selection != 2) {
                        graphics.drawRect((screenWidth - 150) / 2, 16 + selection * 20, 145, 18);
                    } else {
                        graphics.drawRect((screenWidth - 180) / 2, 16 + selection * 20, 160, 18);
                    }
                    for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + linesPerPage * pageIndex < totalLines + 1) {
                            currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, 60 + offsetX, textTop + i * 20 - 85, 17);
                        }
                    }
                    break;
                }
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // actionReady makes sound 3 play only once, because the flag is cleared right
                // after.
                if (actionReady) {
                    soundIndex = 3;
                    playSound();
                    actionReady = false;
                }
                break;
            case 12:
                {
                    if (frameDirty) {
                        prepareFrame(0);
                        resetClip(this.bufferGraphics);
                        this.bufferGraphics.drawImage(frameImages[1], 0, 0, 20);
                        this.bufferGraphics.drawImage(frameImages[0], 0, screenHeight - 67 * scale, 20);
                        resetClip(this.bufferGraphics);
                        // This state also bakes the bottom bar and its two buttons into the
                        // buffer, so they are not redrawn on each paint.
                        this.bufferGraphics.setColor(0);
                        this.bufferGraphics.fillRect(0, screenHeight - 10 * scale, screenWidth, 10 * scale);
                        drawRegion(this.bufferGraphics, 0, screenHeight / scale - 7, buttonImages[0], 65, 19, 21, 7);
                        drawRegion(this.bufferGraphics, screenWidth / scale - 15, screenHeight / scale - 7, buttonImages[0], 44, 5, 15, 7);
                    }
                    graphics.drawImage(this.buffer, 0, 0, 20);
                    drawRegion(graphics, regionX, regionY, this.buffer, regionX, regionY, 108, 12);
                    // This state never resets animCounter. It adds one per unlocked level among
                    // unlockedLevels[3] to [9] on every paint, so it is nonzero from the first
                    // paint that finds any unlocked level. unlockedLevels needs at least 10
                    // entries.
                    for (int i = 0; i < 7; i++) {
                        if (unlockedLevels[i + 3]) {
                            animCounter++;
                        }
                    }
                    // Rows are scaleY(14) apart from 25 + offsetY; the highlight bar sits on the
                    // selected row, and locked rows get a filled bar instead of a label.
                    int highlightY = selection * scaleY(14) + 25 + offsetY;
                    if (animCounter > 0) {
                        resetClip(graphics);
                        graphics.setColor(15885602);
                        graphics.fillRect(screenWidth - scaleX(110) >> 1, highlightY, scaleX(110), scaleY(14));
                    }
                    for (int row = 0; row < 7; row++) {
                        int rowY = row * scaleY(14) + 23 + offsetY;
                        if (unlockedLevels[row + 3]) {
                            drawTextStyled(new StringBuffer(String.valueOf(1 + row)).append(".").append(getText(200 + row)).toString(), 0,
                                    (screenWidth - scaleX(110) >> 1) + 4, rowY, 20);
                        } else {
                            resetClip(graphics);
                            graphics.setColor(8690844);
                            graphics.fillRect(screenWidth - scaleX(110) >> 1, row * scaleY(14) + 25 + offsetY, scaleX(110), scaleY(14));
                        }
                    }
                    // When no unlocked level has been counted, a box with text 199 is drawn over
                    // the list and there is no highlight.
                    if (animCounter == 0) {
                        drawBox(screenWidth - scaleX(100) >> 1, scaleY(55) + offsetY, 100, 22);
                        graphics.setColor(16777215);
                        drawText(graphics, getText(199), scaleX(60) + offsetX, scaleY(58) + offsetY, 17);
                    }
                    break;
                }
            case 14:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                // Each paint adds one more line of text and advances transitionStep, so the move
                // to state 3 happens on the third paint. reloadNeeded then loads state 3 on the
                // paint after that.
                if (transitionStep == 0) {
                    drawText(graphics, getText(24), 55 * scale + offsetX, 60 * scale + offsetY, 20);
                    transitionStep++;
                    break;
                }
                if (transitionStep == 1) {
                    drawText(graphics, getText(24), 55 * scale + offsetX, 60 * scale + offsetY, 20);
                    drawText(graphics, getText(25), 67 * scale + offsetX, 48 * scale + offsetY, 20);
                    transitionStep++;
                    break;
                }
                if (transitionStep == 2) {
                    drawText(graphics, getText(24), 55 * scale + offsetX, 60 * scale + offsetY, 20);
                    drawText(graphics, getText(25), 67 * scale + offsetX, 48 * scale + offsetY, 20);
                    drawText(graphics, getText(25), 79 * scale + offsetX, 36 * scale + offsetY, 20);
                    if (encounterState == 3) {
                        // nextInt can be negative; the unsigned shift clears the sign bit, so the
                        // remainder is always 0 or 1.
                        variant = (random.nextInt() >>> 1) % 2;
                        transitionStep = 0;
                        state = 3;
                        reloadNeeded = true;
                        // Restores 20 to playerStats[2] and [3], each capped at [4] and [5]. For
                        // example, 90 with a cap of 100 becomes 100, not 110.
                        playerStats[2] += 20;
                        playerStats[3] += 20;
                        if (playerStats[2] > playerStats[4]) {
                            playerStats[2] = playerStats[4];
                        }
                        if (playerStats[3] > playerStats[5]) {
                            playerStats[3] = playerStats[5];
                        }
                        break;
                    }
                    transitionStep = 0;
                    state = 3;
                    reloadNeeded = true;
                }
                break;
            case 15:
                if (!frameDirty) {
                    redrawFrame();
                }
                // Every resultMode except 1 uses paintResult. Mode 1 draws the score and
                // resultValues[3] above the dialog, but only on paints where frameDirty is set.
                if (resultMode != 1) {
                    paintResult();
                    break;
                }
                if (frameDirty && resultMode == 1) {
                    drawText(graphics, new StringBuffer(String.valueOf(getText(216))).append(resultScore).toString(), (screenWidth >> 1) - scaleX(83), 0, 20);
                    drawText(graphics, new StringBuffer(String.valueOf(getText(217))).append(resultValues[3]).toString(), (screenWidth >> 1) - scaleX(32), 0, 20);
                    paintDialog();
                }
                break;
            case 20:
                if (frameDirty) {
                    prepareFrame(0);
                    resetClip(this.bufferGraphics);
                    this.bufferGraphics.drawImage(frameImages[1], 0, 0, 20);
                    this.bufferGraphics.drawImage(frameImages[0], 0, screenHeight - 67 * scale, 20);
                    resetClip(this.bufferGraphics);
                }
                graphics.drawImage(this.buffer, 0, 0, 20);
                drawPrompt(graphics, screenWidth - scaleX(100) >> 1, screenHeight >> 2, 20, 20);
                drawRegion(graphics, 43, 40 + offsetY, bannerImages[1], 0, 0, 89, 12);
                fadeCounter++;
                // fadeCounter stops at 5.
                if (fadeCounter > 5) {
                    fadeCounter = 5;
                }
                break;
            case 21:
                if (frameDirty) {
                    prepareFrame(0);
                    resetClip(this.bufferGraphics);
                    this.bufferGraphics.drawImage(frameImages[1], 0, 0, 20);
                    this.bufferGraphics.drawImage(frameImages[0], 0, screenHeight - 67 * scale, 20);
                    resetClip(this.bufferGraphics);
                }
                graphics.drawImage(this.buffer, 0, 0, 20);
                drawPrompt(graphics, screenWidth - scaleX(100) >> 1, screenHeight >> 2, 20, 20);
                drawRegion(graphics, 34, 25 + offsetY, bannerImages[0], 0, 0, 108, 57);
                // resetGame and sound 4 run once for each time actionReady is set.
                if (actionReady) {
                    resetGame();
                    soundIndex = 4;
                    playSound();
                    actionReady = false;
                }
                break;
            case 25:
                paintItemScreen();
                break;
            case 26:
                paintStatusScreen();
                break;
            case 28:
                paintMapScreen();
                break;
            case 31:
                resetClip(graphics);
                graphics.drawImage(menuImages[0], 0, 0, 20);
                for (int i = 0; i < 6; i++) {
                    graphics.drawImage(menuImages[1], 0, 26 * scale + i * (menuImages[1].getHeight() + 5), 0);
                    if (i == selection) {
                        graphics.drawImage(menuImages[2], 1, 31 * scale + i * (menuImages[1].getHeight() + 5), 0);
                    }
                }
                for (int i = 1; i < linesPerPage + 1; i++) {
                    if (i + linesPerPage * pageIndex < totalLines + 1) {
                        currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 8 + i * (menuImages[1].getHeight() + 5), 20);
                    }
                }
                drawRegion(graphics, screenWidth / scale - 7, screenHeight / scale - 7, buttonImages[0], 21, 5, 7, 7);
                drawText(graphics, getText(6), screenWidth - 7 * scale - 14 - 1, screenHeight - 26, 20);
                break;
            default:
                break;
        }
        // State 4 turns encounterState 2 into 3 on its own, with a sound and a save. So this block
        // only catches the other states, and it is the only place that vibrates, and only when
        // vibrationLevel is above zero.
        if (encounterState == 2) {
            encounterState = 3;
            transitionStep = 0;
            state = 14;
            encounterStarted = true;
            if (vibrationLevel > 0) {
                midlet.vibrate(true);
            }
        }
        // painted marks that a paint has completed, and keyHandled is cleared once per paint.
        painted = true;
        if (keyHandled) {
            keyHandled = false;
        }
    }
}
