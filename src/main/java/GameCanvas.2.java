import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public X_Inline midlet;

    public boolean ready;

    public int splashPhase;

    public String message;

    public String message2;

    public GameData gameData;

    public Image[] frames;

    public Image[] backgrounds;

    public Image[] endImages;

    public Image[] sprites2;

    public Image[] panelImages;

    public Image background, background2;

    public Graphics screenGraphics, bufferGraphics;

    public Font smallFont;

    public Font bigFont2;

    public byte subScreen;

    public int screenWidth;

    public int screenHeight;

    public int menuOffset;

    public int score;

    public int cursor;

    public int animFrame;

    public int cursorY2;

    public int offsetX2;

    public int offsetY2;

    public int scale;

    public Random random = new Random();

    public int[] stats;

    public int[] slots;

    public int[] counts;

    public int[] equipped;

    public byte frameCounter;

    public byte difficulty;

    public int[] cooldowns;

    public int[] directions;

    public int[] cellStates;

    public int[] cellFlags;

    public int[] cellTypes;

    public int[] enemyTypes;

    public int[] baseX;

    public int[] baseY;

    public int[] cellWidths;

    public int[] cellHeights;

    public int[] hitCounts;

    public int[] prevX;

    public int[] prevY;

    public int[] carryA;

    public int[] carryB;

    public int row;

    public int col;

    public int[] colors;

    public int[][] offsets;

    public int count;

    public byte loadPhase;

    public boolean backgroundLoaded;

    public int[] levelSpeeds;

    public byte nextState;

    public int countdown;

    public int[] ballX;

    public int[] ballY;

    public int ballCount;

    public int roundState;

    public int enemyCount;

    public int bonus;

    public int activeIndex;

    public int stage;

    public int blinkTimer;

    public int tickDelay;

    public int fadeAlpha;

    public int comboCount;

    public byte flashA;

    public byte dragState;

    public byte endState;

    public int[] bonusCounts;

    public byte animPhase;

    public byte aimDir;

    public byte[] animStates;

    public byte[] animIndex;

    public int speed;

    public byte attemptIndex;

    public byte activeSlot;

    public byte menuState;

    public byte jumpPhase;

    public boolean inBattle;

    public boolean isWon;

    public boolean blinking;

    public boolean paused;

    public boolean busy;

    public boolean animating;

    public boolean[] collected;

    public boolean[] unlocked;

    public byte[] actions;

    public int[] buttonX;

    public int[] buttonY;

    public int[] ballSpeed;

    public int[] scores;

    public boolean[] achieved;

    public boolean[] unlocked2;

    public int animStep;

    public int[][] combinationTable;

    /**
     * The drawing code uses stats like this: 2 and 3 are the two bar values, 4 and 5 their maxima,
     * and 6 is progress towards threshold 7. Entries 0, 1, 6 and 7 are shown in the HUD. ready
     * selects the larger starting values for 0 and 1.
     */
    private void resetStats() {
        if (ready) {
            stats = new int[] {
                    40,
                    5000,
                    80,
                    80,
                    80,
                    80,
                    0,
                    20
            };
        } else {
            stats = new int[] {
                    1,
                    10,
                    80,
                    80,
                    80,
                    80,
                    0,
                    20
            };
        }
        slots = new int[] {
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1
        };
        equipped = new int[] {
                -1,
                -1,
                -1,
                -1,
                -1
        };
        counts = new int[28];
        bonusCounts = new int[5];
        unlocked2 = new boolean[10];
        inBattle = false;
    }

    /**
     * Drops the per-round arrays created by setPhase(4). Code that indexes them, such as
     * checkProgress and drawAlarm, must not run again until that phase is set up anew.
     */
    private void releaseArrays() {
        cooldowns = null;
        directions = null;
        cellWidths = null;
        cellHeights = null;
        hitCounts = null;
        menuXs = null;
        menuYs = null;
        prevX = null;
        prevY = null;
        carryA = null;
        carryB = null;
        enemyTypes = null;
        cellTypes = null;
        cellFlags = null;
        cellStates = null;
        animStates = null;
        animIndex = null;
        achieved = null;
        unlocked = null;
        System.gc();
    }

    private void setPhase(int phase) {
        if (phase == 1) {
            cursor = 0;
            animStep = 0;
        } else if (phase == 2) {
            loadSplashImage("half_3");
            cursor = 0;
            jumpPhase = 0;
        } else if (phase == 3) {
            // Unlike phase 2, phase 3 keeps a background that is already loaded.
            if (background == null) {
                loadSplashImage("half_3");
            }
            cursor = 0;
            jumpPhase = 0;
        } else if (phase == 4) {
            count = 0;
            blinkTimer = 0;
            animating = true;
            speed = 1;
            // baseX and baseY need at least four entries.
            animFrame = baseX[3];
            cursorY2 = baseY[3];
            row = 0;
            col = 2;
            jumpPhase = 0;
            fadeAlpha = 0;
            activeIndex = -1;
            difficulty = 0;
            // comboCount is the starting hour and difficulty the minute; speed 1 lets the clock
            // run.
            comboCount = levelSpeeds[1];
            tickDelay = 20;
            cursor = 0;
            stage = 0;
            flashA = 0;
            dragState = 0;
            endState = 0;
            menuState = 0;
            subScreen = 0;
            cooldowns = new int[2];
            directions = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            cellWidths = new int[5];
            cellHeights = new int[5];
            hitCounts = new int[5];
            menuXs = new int[6];
            menuYs = new int[6];
            prevX = new int[8];
            prevY = new int[8];
            carryA = new int[5];
            carryB = new int[5];
            paused = false;
            enemyTypes = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            cellTypes = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            cellFlags = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            cellStates = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            animStates = new byte[5];
            animIndex = new byte[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            achieved = new boolean[11];
            unlocked = new boolean[] {
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    false,
                    false,
                    false
            };
        } else if (phase == 10 || phase == 13 || phase == 15) {
            activeSlot = 0;
            actions = new byte[] {
                    5,
                    0,
                    0,
                    0
            };
            buttonX = new int[5];
            buttonY = new int[5];
            nextState = 0;
            ballX = new int[3];
            ballY = new int[5];
            subScreen = 0;
            collected = new boolean[2];
            ballSpeed = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    0
            };
            countdown = 5;
            ballCount = 0;
            animPhase = 4;
            aimDir = 0;
            if (phase == 15) {
                cursor = 0;
                roundState = 0;
                enemyCount = 70;
                // one random pick from each group of three columns of the table row
                scores = new int[4];
                // nextInt can be negative, and a negative remainder would pick a column outside
                // the group; the unsigned shift clears the sign bit, so each pick is 0 to 2 before
                // its group offset is added.
                scores[0] = (random.nextInt() >>> 1) % 3;
                scores[1] = (random.nextInt() >>> 1) % 3 + 3;
                scores[2] = (random.nextInt() >>> 1) % 3 + 6;
                // Requires attemptIndex of at least 3 and a table row with at least nine columns;
                // attemptIndex 3 reads row 0.
                scores[0] = combinationTable[attemptIndex - 3][scores[0]];
                scores[1] = combinationTable[attemptIndex - 3][scores[1]];
                scores[2] = combinationTable[attemptIndex - 3][scores[2]];
                scores[3] = 0;
                bonus = 0;
            }
        } else if (phase == 12) {
            cursor = 0;
            // Converts the pixel offsets to unscaled units; scale must not be zero.
            animFrame = 6 + offsetX2 / scale;
            cursorY2 = 23 + offsetY2 / scale;
            animStep = 0;
        }
        System.gc();
    }

    /**
     * The threshold grows by ten times the new stats[0]. From stats[0] 1 and stats[7] 20, one call
     * gives 2 and 40, and the next gives 3 and 70. The bar maxima stats[4] and stats[5] each gain
     * 2.
     */
    private void advanceStats() {
        score += 50;
        stats[0]++;
        stats[4] += 2;
        stats[5] += 2;
        stats[7] += stats[0] * 10;
    }

    private void drawHud() {
        clipScreen(screenGraphics);
        // Shift binds looser than minus, so this is (screenWidth - width) >> 1, the left edge that
        // centres the panel.
        int panelLeft = screenWidth - sprites2[0].getWidth() >> 1;
        screenGraphics.drawImage(sprites2[0], panelLeft, screenHeight - 47 * scale, 0);
        drawNumber(screenGraphics, stats[0], panelLeft + 39, screenHeight / scale - 23 + 6, false, 0);
        drawNumber(screenGraphics, stats[6], panelLeft + 148, screenHeight / scale - 23 + 5, false, 0);
        drawNumber(screenGraphics, stats[7], panelLeft + 172, screenHeight / scale - 23 + 5, false, 0);
        drawNumber(screenGraphics, stats[1], panelLeft + 169, screenHeight / scale - 43, false, 0);
        // The timer must run before the bars: it raises isWon, which drawBars consumes in the same
        // frame.
        drawTimer();
        drawBars();
    }

    private void drawTimer() {
        // The counter runs 0 to 100 and wraps, so 21 of every 101 frames fall on a multiple of 5,
        // and 100 and the following 0 both do.
        if (blinkTimer < 100) {
            blinkTimer++;
        } else {
            blinkTimer = 0;
        }
        int panelLeft = screenWidth - sprites2[0].getWidth() >> 1;
        int barWidth;
        int digitX;
        int remaining;
        // every fifth frame the clock advances five minutes
        if (blinkTimer % 5 == 0 && speed > 0) {
            difficulty += 5;
            // The bars drain whenever the minute is a multiple of tickDelay. With 20 that is
            // minutes 20, 40 and 60, three drains per hour; the alarms switch it to 10, giving
            // six.
            if (difficulty % tickDelay == 0) {
                isWon = true;
            }
            // Minute 60 is tested above before the wrap, so the hour boundary still counts as a
            // drain tick. The byte never holds more than 60.
            if (difficulty >= 60) {
                comboCount++;
                difficulty = 0;
                if (comboCount >= 24) {
                    endState = 2;
                }
            }
        }
        // Source column 30 before hour 12 and 39 from then on; the cell is 9 by 5.
        if (comboCount < 12) {
            barWidth = 30;
        } else {
            barWidth = 39;
        }
        digitX = barWidth;
        drawScaledImage(screenGraphics, panelLeft + 139, screenHeight / scale - 42 + 12, panelImages[0], digitX, 0, 9, 5);
        // twelve-hour display of the hour
        barWidth = comboCount;
        // Hours 13 to 23 show as 1 to 11. Hours 0 and 12 are shown unchanged, and only 10 to 12
        // need two digits.
        if (barWidth > 12) {
            barWidth -= 12;
        }
        if (barWidth >= 10 && barWidth <= 12) {
            digitX = barWidth / 10;
            remaining = barWidth % 10;
            drawScaledImage(screenGraphics, panelLeft + 151, screenHeight / scale - 42 + 12, panelImages[0], digitX * 3, 0, 3, 5);
            drawScaledImage(screenGraphics, panelLeft + 155, screenHeight / scale - 42 + 12, panelImages[0], remaining * 3, 0, 3, 5);
        } else {
            remaining = barWidth % 10;
            drawScaledImage(screenGraphics, panelLeft + 155, screenHeight / scale - 42 + 12, panelImages[0], remaining * 3, 0, 3, 5);
        }
        digitX = difficulty / 10;
        remaining = difficulty % 10;
        drawScaledImage(screenGraphics, panelLeft + 163, screenHeight / scale - 42 + 12, panelImages[0], digitX * 3, 0, 3, 5);
        drawScaledImage(screenGraphics, panelLeft + 167, screenHeight / scale - 42 + 12, panelImages[0], remaining * 3, 0, 3, 5);
        // These hour checks stay true on every frame until the clock next moves, up to five
        // frames, so each effect here must tolerate being repeated.
        if (comboCount == 18 && difficulty == 0) {
            busy = true;
            animating = false;
        }
        if (comboCount == 11 && difficulty == 0) {
            menuState = 1;
        } else if (comboCount == 16 && difficulty == 0) {
            menuState = 3;
        }
    }

    /**
     * flashA and dragState are alarm states: 0 idle, 1 raised, 2 finished. Each is raised once per
     * round, when its stat drops below 20 (flashA also at 12:00 or 18:00). It ends when the stat
     * climbs above the value saved when it was raised. Only setPhase(4) returns them to 0.
     */
    private void checkProgress() {
        if (comboCount == 12 && difficulty == 0 || comboCount == 18 && difficulty == 0) {
            if (flashA == 0) {
                tickDelay = 10;
                flashA = 1;
                // Remember the level at raising time; the alarm clears only once the stat rises
                // past it.
                cooldowns[0] = stats[2];
            }
        } else if (stats[2] < 20 && flashA == 0) {
            tickDelay = 10;
            flashA = 1;
            cooldowns[0] = stats[2];
        }
        if (stats[3] < 20 && dragState == 0) {
            tickDelay = 10;
            dragState = 1;
            cooldowns[1] = stats[3];
        }
        if (flashA == 1) {
            drawAlarm(flashA, dragState);
            if (stats[2] > cooldowns[0]) {
                flashA = 2;
                cooldowns[0] = 0;
                // Going back to 20 here can be undone below. While the other alarm is still
                // raised, drawAlarm sets tickDelay to 10 again.
                tickDelay = 20;
            }
        }
        if (dragState == 1) {
            drawAlarm(flashA, dragState);
            if (stats[3] > cooldowns[1]) {
                dragState = 2;
                cooldowns[1] = 0;
                tickDelay = 20;
            }
        }
        // This block comes last so its fast rate overrides any reset to 20 above.
        if (comboCount >= 22) {
            tickDelay = 10;
            endState = 1;
            drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, sprites2[3], 107, 28, 14, 15);
        }
    }

    /**
     * With both alarms raised, the icons alternate by frameCounter parity. Source row 15 is the
     * flashA icon and row 0 the dragState icon.
     */
    private void drawAlarm(int flash, int drag) {
        if (flash == 1 && drag == 1) {
            if (frameCounter % 2 == 0) {
                drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, sprites2[3], 121, 15, 14, 15);
            } else {
                drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, sprites2[3], 121, 0, 14, 15);
            }
        } else if (flash == 1) {
            tickDelay = 10;
            drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, sprites2[3], 121, 15, 14, 15);
        } else if (drag == 1) {
            tickDelay = 10;
            drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, sprites2[3], 121, 0, 14, 15);
        }
    }

    private void drawBars() {
        if (isWon) {
            stats[2]--;
            stats[3]--;
            isWon = false;
        }
        // Either bar reaching zero stops the clock, since drawTimer only advances while speed is
        // above 0.
        if (stats[2] <= 0 || stats[3] <= 0) {
            speed = 0;
            stage = 9;
            paused = true;
        }
        // stats[6] is not reduced here, so the next threshold must be reached from the running
        // total.
        if (stats[6] >= stats[7]) {
            advanceStats();
            blinking = true;
            frameCounter = -1;
        }
        clipScreen(screenGraphics);
        for (int i = 0; i < 6; i++) {
            screenGraphics.setColor(colors[i * 3], colors[i * 3 + 1], colors[i * 3 + 2]);
            // A full bar is 38 pixels times scale. Multiplying before dividing keeps precision: 40
            // of 80 at scale 1 gives 19. stats[4] and stats[5] must be nonzero. colors holds 36
            // values: rows 0 to 5 of the first bar, then rows 0 to 5 of the second.
            screenGraphics.fillRect(61 * scale, screenHeight - 31 * scale + i * scale, 38 * stats[2] * scale / stats[4], 1 * scale);
            screenGraphics.setColor(colors[i * 3 + 18], colors[i * 3 + 19], colors[i * 3 + 20]);
            screenGraphics.fillRect(61 * scale, screenHeight - 18 * scale + i * scale, 38 * stats[3] * scale / stats[5], 1 * scale);
        }
    }

    /**
     * value must be non-negative, because a minus sign would make Integer.parseInt throw. When not
     * leftAligned, x is the right edge: 123 at x 100 puts small digits at 88, 92 and 96. Small
     * digits are 3 by 5 on a 4-pixel pitch from row 0. With scale2 nonzero, digits are 6 by 5 on a
     * 7-pixel pitch from row 15.
     */
    private void drawNumber(Graphics g, int value, int x, int y, boolean leftAligned, int scale2) {
        String s = (new Integer(value)).toString();
        for (int i = 0; i < s.length(); i++) {
            if (scale2 == 0) {
                if (leftAligned)
                    drawScaledImage(g, x + i * 4, y, panelImages[0], Integer.parseInt(s.substring(i, i + 1)) * 3, 0, 3, 5);
                else
                    drawScaledImage(g, x - (s.length() - i) * 4, y, panelImages[0], Integer.parseInt(s.substring(i, i + 1)) * 3, 0, 3, 5);
            } else if (leftAligned) {
                drawScaledImage(g, x + i * 7, y, panelImages[0], Integer.parseInt(s.substring(i, i + 1)) * 6, 15, 6, 5);
            } else {
                drawScaledImage(g, x - (s.length() - i) * 7, y, panelImages[0], Integer.parseInt(s.substring(i, i + 1)) * 6, 15, 6, 5);
            }
        }
    }

    /**
     * Both image arrays are dropped and collected before loading, so old and new images are not
     * held together; status 2 only clears them. A failed load is swallowed and leaves the
     * remaining entries null.
     */
    private void loadImages(int status) {
        if (backgrounds != null)
            backgrounds = null;
        if (endImages != null)
            endImages = null;
        System.gc();
        try {
            if (status == 0) {
                if (backgrounds == null) {
                    backgrounds = new Image[2];
                    backgrounds[0] = Image.createImage("/halfback.png");
                    backgrounds[1] = Image.createImage("/half_2.png");
                }
            } else if (status == 1) {
                frames = new Image[3];
                for (int i = 0; i < 3; i++)
                    frames[i] = Image.createImage(new StringBuffer().append("/menu_").append(i).append(".png").toString());
            } else if (status != 2) {
                if (status == 3) {
                    backgrounds = new Image[1];
                    backgrounds[0] = Image.createImage("/invenShop.png");
                } else if (status == 4) {
                    backgrounds = new Image[1];
                    backgrounds[0] = Image.createImage("/itemShop.png");
                } else if (status == 20 || status == 21) {
                    endImages = new Image[2];
                    endImages[0] = Image.createImage("/end_01.png");
                    endImages[1] = Image.createImage("/end_02.png");
                }
            }
        } catch (Exception exception) {}
    }

    /**
     * backgrounds[0] is taken as the tile sheet. back.png is loaded only when the array is null,
     * so whatever another screen left there is drawn instead.
     */
    private void drawBackground() {
        try {
            if (backgrounds == null) {
                backgrounds = new Image[1];
                backgrounds[0] = Image.createImage("/back.png");
            }
        } catch (Exception exception) {}
        clipScreen(screenGraphics);
        if (animating)
            screenGraphics.setColor(6183263);
        else
            screenGraphics.setColor(2825824);
        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
        // On odd frames every row gets one more 22-pixel tile and is shifted by offsets[speed], so
        // offsets needs a row for each value speed takes.
        if (animating) {
            if (loadPhase == 1)
                drawScaledImage(screenGraphics, 154, 77 + loadPhase * offsets[speed][1], backgrounds[0], 22, 70, 22, 22);
            for (int i = 0; i < 2 + loadPhase; i++)
                drawScaledImage(screenGraphics, 132 + i * 22 - loadPhase * offsets[speed][0], 99 + loadPhase * offsets[speed][1], backgrounds[0], 22, 70, 22, 22);
            for (int i = 0; i < 4 + loadPhase; i++)
                drawScaledImage(screenGraphics, 88 + i * 22 - loadPhase * offsets[speed][0], 121 + loadPhase * offsets[speed][1], backgrounds[0], 22, 70, 22, 22);
            for (int i = 0; i < 6 + loadPhase; i++)
                drawScaledImage(screenGraphics, 44 + i * 22 - loadPhase * offsets[speed][0], 143 + loadPhase * offsets[speed][1], backgrounds[0], 22, 70, 22, 22);
        } else {
            if (loadPhase == 1)
                drawScaledImage(screenGraphics, 154, 77 + loadPhase * offsets[speed][1], backgrounds[0], 66, 70, 22, 22);
            for (int i = 0; i < 2 + loadPhase; i++)
                drawScaledImage(screenGraphics, 132 + i * 22 - loadPhase * offsets[speed][0], 99 + loadPhase * offsets[speed][1], backgrounds[0], 66, 70, 22, 22);
            for (int i = 0; i < 4 + loadPhase; i++)
                drawScaledImage(screenGraphics, 88 + i * 22 - loadPhase * offsets[speed][0], 121 + loadPhase * offsets[speed][1], backgrounds[0], 66, 70, 22, 22);
            for (int i = 0; i < 6 + loadPhase; i++)
                drawScaledImage(screenGraphics, 44 + i * 22 - loadPhase * offsets[speed][0], 143 + loadPhase * offsets[speed][1], backgrounds[0], 66, 70, 22, 22);
        }
        for (int i = 0; i < 2 + loadPhase; i++) {
            int xpos = i * 44;
            int ypos = 5 - i * 22;
            if (animating)
                drawScaledImage(screenGraphics, xpos - loadPhase * offsets[speed][0], ypos + loadPhase * offsets[speed][1], backgrounds[0], 0, 0, 44, 41);
            else
                drawScaledImage(screenGraphics, xpos - loadPhase * offsets[speed][0], ypos + loadPhase * offsets[speed][1], backgrounds[0], 44, 0, 44, 41);
        }
        for (int i = 0; i < 4 + loadPhase; i++) {
            int xpos = i * 44;
            int ypos = 114 - i * 22;
            if (animating)
                drawScaledImage(screenGraphics, xpos - loadPhase * offsets[speed][0], ypos + loadPhase * offsets[speed][1], backgrounds[0], 0, 41, 44, 51);
            else
                drawScaledImage(screenGraphics, xpos - loadPhase * offsets[speed][0], ypos + loadPhase * offsets[speed][1], backgrounds[0], 44, 41, 44, 51);
        }
        // alternate the tile offset each frame
        loadPhase = (byte) (loadPhase ^ 0x1);
    }

    /**
     * Scenes are composed into the screen-sized background2 and copied to the screen at the end.
     * Scenes 0, 1 and 30 draw nothing here, and scene 4 returns after loading without copying.
     */
    private void renderScene(int scene) {
        if (scene == 0 || scene == 1 || scene == 30)
            return;
        if (background2 == null) {
            background2 = Image.createImage(screenWidth, screenHeight);
            bufferGraphics = background2.getGraphics();
        }
        clipScreen(bufferGraphics);
        if (scene == 4) {
            try {
                if (backgrounds == null && backgroundLoaded) {
                    backgrounds = new Image[1];
                    backgrounds[0] = Image.createImage("/back.png");
                    backgroundLoaded = false;
                }
            } catch (Exception exception) {}
            return;
        }
        if (scene == 20 || scene == 21 || scene == 2 || scene == 3 || scene == 10 || scene == 11 || scene == 13 || scene == 15 || scene == 12) {
            loadImages(0);
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
            clipScreen(bufferGraphics);
            // Anchor 20 is TOP | LEFT; the 17 used for text elsewhere is TOP | HCENTER.
            bufferGraphics.drawImage(backgrounds[1], 0, 0, 20);
            bufferGraphics.drawImage(backgrounds[0], 0, screenHeight - 67 * scale, 20);
            clipScreen(bufferGraphics);
            if (scene == 0 || scene == 1)
                bufferGraphics.drawImage(frames[1], 55, 20 + menuOffset, 20);
            if (scene == 15) {
                clipScreen(bufferGraphics);
                bufferGraphics.setColor(8947848);
                bufferGraphics.fillRect(0, 0, screenWidth, 20);
                bufferGraphics.setColor(10865398);
                bufferGraphics.drawLine(0, 0, screenWidth, 0);
                bufferGraphics.drawLine(0, 0, 0, 19);
                bufferGraphics.setColor(4473924);
                bufferGraphics.drawLine(0, 19, screenWidth, 19);
                bufferGraphics.drawLine(screenWidth - 1, 1, screenWidth - 1, 19);
                bufferGraphics.setColor(0);
                bufferGraphics.fillRect(3, 3, 46, 13);
                bufferGraphics.fillRect(52, 3, 70, 13);
                loadHalfImages();
            } else if (scene == 20) {
                loadImages(20);
            } else if (scene == 21) {
                loadImages(20);
            }
        }
        if (scene == 5 || scene == 6 || scene == 7 || scene == 8) {
            loadImages(4);
            drawPanel(bufferGraphics, 0, 0, screenWidth, screenHeight);
            bufferGraphics.drawImage(backgrounds[0], screenWidth - backgrounds[0].getWidth() >> 1, screenHeight - backgrounds[0].getHeight() >> 1, 0);
            clipScreen(bufferGraphics);
            bufferGraphics.setFont(bigFont2);
            bufferGraphics.setColor(16777215);
            if (scene == 6) {
                clipScreen(bufferGraphics);
                drawScaledImage(bufferGraphics, 20 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 122, 21, 9, 21);
                drawScaledImage(bufferGraphics, 44 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 134, 21, 8, 21);
                drawScaledImage(bufferGraphics, 65 + offsetX2 / scale, 102 + offsetY2 / scale + 10, sprites2[1], 145, 21, 15, 21);
                drawScaledImage(bufferGraphics, 85 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 21, 21, 21, 21);
            } else if (scene == 7) {
                drawScaledImage(bufferGraphics, 17 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 105, 21, 14, 21);
                drawScaledImage(bufferGraphics, 38 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 63, 21, 21, 21);
                drawScaledImage(bufferGraphics, 62 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 84, 21, 21, 21);
                drawScaledImage(bufferGraphics, 86 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 42, 21, 21, 21);
            } else if (scene == 8) {
                drawScaledImage(bufferGraphics, 27 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 0, 21, 21, 21);
                drawScaledImage(bufferGraphics, 49 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 127, 0, 21, 21);
                drawScaledImage(bufferGraphics, 72 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 84, 0, 21, 21);
                drawScaledImage(bufferGraphics, 97 + offsetX2 / scale, 101 + offsetY2 / scale + 10, sprites2[1], 105, 0, 21, 21);
            }
            screenGraphics.setFont(smallFont);
            clipScreen(bufferGraphics);
            drawScaledImage(bufferGraphics, 0, screenHeight / scale - 7, panelImages[0], 65, 19, 21, 7);
            drawText(bufferGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
        } else if (scene == 9) {
            loadImages(3);
            drawPanel(bufferGraphics, 0, 0, screenWidth, screenHeight);
            bufferGraphics.drawImage(backgrounds[0], screenWidth - backgrounds[0].getWidth() >> 1, screenHeight - backgrounds[0].getHeight() >> 1, 0);
            drawScaledImage(bufferGraphics, 0, screenHeight / scale - 7, panelImages[0], 65, 19, 21, 7);
            drawText(bufferGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
        } else if (scene == 12) {
            // scaleWidth(120) is 169 and scaleHeight(126) is 235. The clip keeps the panel drawing
            // inside that box until clipScreen below.
            bufferGraphics.setClip(screenWidth - scaleWidth(120) >> 1, offsetY2, scaleWidth(120), scaleHeight(126));
            bufferGraphics.setColor(8487297);
            bufferGraphics.fillRect(screenWidth - scaleWidth(120) >> 1, offsetY2, scaleWidth(120), scaleHeight(126));
            bufferGraphics.setColor(16494429);
            bufferGraphics.fillRect(screenWidth - scaleWidth(108) >> 1, 25 + offsetY2, scaleWidth(108), scaleHeight(100));
            bufferGraphics.setColor(0);
            drawText(bufferGraphics, readString(198), 60 * scale + offsetX2, offsetY2 - 10, 17);
            bufferGraphics.drawLine(screenWidth - scaleWidth(120) >> 1, offsetY2, scaleWidth(120) + offsetX2, offsetY2);
            bufferGraphics.drawLine(screenWidth - scaleWidth(120) >> 1, offsetY2, screenWidth - scaleWidth(120) >> 1, scaleHeight(126) + offsetY2);
            for (int i = 0; i < 7; i++) {
                int ypos = i * scaleHeight(14) + 24;
                bufferGraphics.setColor(0);
                bufferGraphics.drawRect(screenWidth - scaleWidth(110) >> 1, ypos + offsetY2, scaleWidth(110), scaleHeight(14));
            }
            for (int i = 0; i < 7; i++) {
                int ypos = i * scaleHeight(14) + 23;
                bufferGraphics.setColor(16777215);
                // Each white frame sits one pixel left of and above its black one, giving a
                // two-tone edge.
                bufferGraphics.drawRect((screenWidth - scaleWidth(110) >> 1) - 1, ypos + offsetY2, scaleWidth(110), scaleHeight(14));
            }
            clipScreen(bufferGraphics);
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(0, screenHeight - 10 * scale, screenWidth, 10 * scale);
            drawScaledImage(bufferGraphics, 0, screenHeight / scale - 7, panelImages[0], 65, 19, 21, 7);
            drawText(bufferGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
            if (unlocked2[3]) {
                drawScaledImage(bufferGraphics, screenWidth / scale - 7, screenHeight / scale - 7, panelImages[0], 44, 5, 15, 7);
                drawText(bufferGraphics, readString(252), screenWidth - 18 * scale, screenHeight - 26, 20);
            }
            loadHalfImages();
        }
        clipScreen(screenGraphics);
        screenGraphics.drawImage(background2, 0, 0, 20);
    }

    private void drawMenuDialog() {
        drawProgressBar(screenWidth - scaleWidth(120) >> 1, screenHeight - scaleHeight(60) >> 1, 120, 60);
        drawText(screenGraphics, readString(14), (screenWidth - scaleWidth(100) >> 1) + scaleWidth(6), (screenHeight - scaleHeight(60) >> 1) + scaleWidth(10), 17);
        drawText(screenGraphics, readString(15), (screenWidth - scaleWidth(100) >> 1) + scaleWidth(5), (screenHeight - scaleHeight(60) >> 1) + scaleWidth(30), 17);
    }

    // scales a horizontal layout value by 7/5
    private static int scaleWidth(int value) {
        // Multiplies before dividing and always adds one pixel: 100 gives 141, 120 gives 169.
        return value * 7 / 5 + 1;
    }

    // scales a vertical layout value by 13/7
    private static int scaleHeight(int value) {
        // 60 gives 112, 126 gives 235.
        return value * 13 / 7 + 1;
    }

    private void drawSmallDialog() {
        drawProgressBar(screenWidth - scaleWidth(100) >> 1, screenHeight - scaleHeight(60) >> 1, 100, 60);
        drawText(screenGraphics, readString(238), (screenWidth - scaleWidth(100) >> 1) + scaleWidth(6), (screenHeight - scaleHeight(60) >> 1) + scaleHeight(10), 17);
        drawText(screenGraphics, readString(239), (screenWidth - scaleWidth(100) >> 1) + scaleWidth(5), (screenHeight - scaleHeight(60) >> 1) + scaleHeight(30), 17);
    }

    public int[] menuXs;

    public int[] menuYs;

    public int tickRate;

    public int bgOffsetX;

}
