import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Main game canvas: runs the game loop, loads and frees images, and keeps saved progress and
// options in the record store.
public final class GameCanvas extends Canvas implements Runnable {
    public X_Inline midlet;
    public boolean cheatEnabled;
    public String appName;
    public String appVersion;
    public SoundPlayer soundPlayer;
    public Thread thread;
    public Image bufferImage;
    public Graphics screenGraphics;
    public Graphics bufferGraphics;
    public Random random = new Random();
    public int loadTask;
    public byte frameCounter;
    public byte subState;
    public int gameState;
    public int screenWidth;
    public int screenHeight;
    public int scale;
    public int marginX;
    public int marginY;
    public int halfMarginX;
    public int halfMarginY;
    public int menuOffset;
    public int score;
    public int cursor;
    public int regionX;
    public int regionY;
    public int[] prevStripX;
    public int[] prevStripY;
    public int speed;
    public int[] baseX;
    public int[] baseY;
    public int[] hitWidths;
    public int[] stripX;
    public int[] stripY;
    public int[] sceneryX;
    public int[] sceneryY;
    public int[] sceneryType;
    public int[] prevX;
    public int[] prevY;
    public int[] enemyTypes;
    public int[] enemyPosX;
    public int[] enemyPosY;
    public int[] freeSlots;
    public int[][] rowXs;
    public int[][] rowYs;
    public int[] stats;
    public int[] slots;
    public int[] counts;
    public int[] iconOffsets;
    public int[] equipped;
    public int bagScroll;
    public int cursorX;
    public int stance;
    public int lane;
    public int stage;
    public int clockTimer;
    public byte minute;
    public int hour;
    public int tickDelay;
    public int spawnCycle;
    public int[] startHours;
    public int savedSpeed;
    public int[] directions;
    public int multiplier;
    public int savedMultiplier;
    public int activeIndex;
    public int eventType;
    public int markerX;
    public int markerY;
    public byte lessonSuccessCount;
    public int variant;
    public byte bossSpawnState;
    public int attackFlag;
    public int[] costs;
    public int[] bonusCounts;
    public int pendingSlot;
    public byte redrawMode;
    public byte dragMode;
    public byte[] effectTimers;
    public byte[] effectTypes;
    public int pickupBonus;
    public int[] effectX;
    public int[] effectY;
    public int[] prevEffectX;
    public int[] prevEffectY;
    public byte lessonOffered;
    public byte alarmA;
    public byte alarmB;
    public byte dayEndStep;
    public int[] statSnapshot;
    public byte messageState;
    public int[] requiredLevels;
    public int[] priceTable;
    public int pageCount;
    public int linesPerPage;
    public static String currentLine = null;
    public static Vector lines;
    public int lineCount;
    private byte[] byteBuffer;
    public int pageIndex;
    public int textY;
    public boolean dirty;
    public int labelOffset;
    public Image fontImage;
    public int language;
    public byte[] swingFrames;
    public byte activeSlot;
    public int[] prevPoseX;
    public int[] prevPoseY;
    public byte swingStep;
    public byte subScreen;
    public int selectedTrick;
    public int countdown;
    public byte inputIndex;
    public int poseId;
    public int[] inputBuffer;
    public int[] enteredSymbols;
    public int[] rolledSymbols;
    public int successCount;
    public int roundState;
    public int[] scores;
    public int timeLeft;
    public byte contestBooking;
    public int bonus;
    public int[][] combinationTable;
    public int[] bonusValues;
    public int soundSetting;
    public int animStep;
    public byte logoStep;
    public byte subMode;
    private int frameDelay;
    public int difficultyLevel;
    public boolean vibrateOn;
    public boolean[] poseFlags;
    public boolean stateSetupPending;
    public boolean keyReady;
    public boolean quitRequested;
    public boolean[] spawnRequests;
    public boolean[] itemFlags;
    public boolean slotFound;
    public boolean inputLocked;
    public boolean drainPending;
    public boolean actionPending;
    public boolean paused;
    public boolean inMenu;
    public boolean running;
    public boolean ended;
    public boolean stopped;
    public boolean inLesson;
    public boolean[] unlocked;
    public boolean gameOver;
    public boolean confirmPending;
    public boolean actionRequested;
    public boolean soundEnabled;
    public boolean needsRedraw;
    public int[] iconX;
    public int[] introFlashX;
    public int[] introFlashY;
    public int[] colors;
    public int[][] offsets;
    public InputStream resourceStream;
    public byte titleStep;
    public boolean exitPromptShown;
    public int endScreenFrames;
    public byte scrollPhase;
    public int offsetX;
    public int offsetY;
    public Image[] introImages;
    public Image[] menuImages;
    public Image gameMenuImage;
    public Image[] halfImages;
    public Image[] loadingImages;
    public Image[] frames;
    public Image[] backgrounds;
    public Image[] endImages;
    public Image[] keyImages;
    public Image splashImage;
    public Image[] motionImages;
    public Image[] shopImages;
    public Font smallFont;
    public Font mediumFont;
    public Font boldFont;
    public boolean musicPlaying;
    public RecordStore recordStore;
    public boolean recordLoaded;
    public int[] inlineData;
    public int[] optionData;
    public boolean backgroundLoadPending;
    public boolean menuReloadPending;
    public boolean bossActive;
    public boolean pauseBlocked;
    public boolean headerDirty;
    public int lastKey;
    public boolean isFirstRun;
    public boolean hintShown;
    public boolean interrupted;
    public int savedCursor;
    public boolean halfPipeInterrupted;
    public Image[] logoImages;
    public int[] logoX;
    public int[] logoY;
    public int anchorX;
    public boolean isDaytime;
    public int anchorY;

    private void loadIntroImages() {
        try {
            // The array is assigned before the loop, so a failure leaves the later entries null.
            introImages = new Image[10];
            for (int i = 0; i < 10; ++i) {
                introImages[i] = Image.createImage("/intro" + i + ".png");
            }
        } catch (Exception ex) {

        } finally {
            try {
                if (resourceStream != null) {
                    resourceStream.close();
                }
            } catch (Exception ex2) {
                // Ignore cleanup failure
            }
        }
    }

    private void loadMenuImages() {

        try {
            menuImages = new Image[3];
            for (int i = 0; i < 3; ++i) {
                // The brackets are part of the file name, for example "/Menu_Img[1].png".
                menuImages[i] = Image.createImage("/Menu_Img[" + i + "].png");
            }

        } catch (Exception ex) {

        } finally {
            try {
                if (resourceStream != null) {
                    resourceStream.close();
                }
            } catch (Exception ex2) {
                // Ignore cleanup failure
            }
        }
    }

    /**
     * A failure at any step skips the rest, so the font and key images can stay null.
     */
    private void loadAllImages() {
        try {
            this.loadIntroImages();
            this.initLogos();
            this.loadLogos();

            this.fontImage = Image.createImage("/EFont.png");

            this.keyImages = new Image[2];
            this.keyImages[0] = Image.createImage("/key_0.png");
            this.keyImages[1] = Image.createImage("/key_1.png");

        } catch (Exception ex) {

        }

    }

    public GameCanvas(X_Inline midlet) {
        loadTask = 0;
        frameCounter = -1;
        this.gameState = -2;
        screenWidth = 352;
        screenHeight = 416;
        scale = 2;
        // With screen 352x416 and scale 2: marginX = 352 - 240 = 112 and marginY = 416 - 266 =
        // 150. The half margins are 56 and 75.
        marginX = screenWidth - 120 * scale;
        marginY = screenHeight - 133 * scale;
        halfMarginX = this.marginX / 2;
        halfMarginY = this.marginY / 2;
        // (416 - 400) / 2 = 8.
        menuOffset = (screenHeight - 200 * scale) / 2;
        this.score = 0;
        baseX = new int[]{0, -52, -104, 0, 32, 64, 96, 128, -32, -10, -16, -16, -8, -24, -12, -10, -52, -54, -62, -50, -38, -26, -9,
                -18, -12, -24, -28, -54};
        baseY = new int[]{-24, 2, 26, 84, 68, 52, 36, 20, 100, 28, -4, 97, 132, 135, 129, 128, 156, 149, 150, 45, 45, 45, 40,
                51, 40, 51, 31, 149};
        hitWidths = new int[]{50, 38, 26, 5, 10, 11, 14, 27, 18, 26, 11, 9, 20, 25, 25, 25};
        stripX = new int[]{0, 32, 64, 96, 128, 160};
        stripY = new int[]{84, 68, 52, 36, 20, 4};
        rowXs = new int[][]{
                {52, 66, 80, 94, 108},
                {32, 46, 60, 74, 88}
        };
        rowYs = new int[][]{
                {2, 14, 26, 38, 50},
                {12, 24, 36, 48, 60}
        };

        stats = new int[8];
        iconOffsets = new int[]{4, 0, 0, 0, 5, 6, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        bagScroll = 0;
        spawnCycle = 0;
        startHours = new int[]{8, 9, 10};
        eventType = 0;
        lessonSuccessCount = 0;
        attackFlag = 0;
        costs = new int[]{50, 100, 150, 200, 10, 30, 50, 70, 20, 40, 60, 80, 10, 30, 50, 70, 30, 50, 80, 120};
        redrawMode = 0;
        dragMode = 0;
        effectX = new int[]{-1, -1, -1, -1, -1};
        effectY = new int[]{-1, -1, -1, -1, -1};
        lessonOffered = 0;
        messageState = 0;
        requiredLevels = new int[]{5, 10, 15, 20, 25, 30, 40};
        priceTable = new int[]{30, 60, 90, 120, 150, 200, 250};
        byteBuffer = new byte[1024];
        pageIndex = 0;
        textY = 0;
        dirty = true;
        labelOffset = 0;
        language = 1;
        contestBooking = 0;
        bonus = 0;
        combinationTable = new int[][]{
                {1914, 1924, 1901, 1881, 1856, 1811, 1701, 1609, 1654},
                {2975, 2950, 2931, 2809, 2888, 2851, 2732, 2632, 2500},
                {4000, 3901, 3950, 3799, 3856, 3800, 3501, 3627, 3555},
                {4998, 4900, 4920, 4790, 4820, 4811, 4699, 4547, 4643},
                {6000, 5950, 5975, 5821, 5834, 5899, 5690, 5640, 5555},
                {7000, 6999, 6777, 6666, 6544, 6744, 6444, 6454, 6574}
        };
        bonusValues = new int[]{50, 100, 150, 200, 300, 400};
        soundSetting = 0;
        logoStep = 0;
        subMode = 0;
        slotFound = false;
        drainPending = false;
        actionPending = false;
        paused = false;
        inMenu = false;
        running = true;
        ended = false;
        stopped = false;
        inLesson = false;
        confirmPending = false;
        actionRequested = false;
        soundEnabled = false;
        // Each entry is scaled, for example -135 * 2 = -270.
        iconX = new int[]{-135 * scale, -105 * scale, -75 * scale, -55 * scale, -35 * scale, -15 * scale, 0 * scale, 15 * scale, 164 * scale, 134 * scale, 104 * scale, 84 * scale, 64 * scale, 44 * scale, 29 * scale, 14 * scale};
        introFlashX = new int[]{79 * scale, 83 * scale, 81 * scale, 94 * scale};
        introFlashY = new int[]{47 * scale, 37 * scale, 24 * scale, 24 * scale};
        // Twelve RGB triplets, three ints per color.
        colors = new int[]{
                109, 189, 94,
                126, 222, 52,
                163, 252, 127,
                126, 222, 52,
                109, 189, 94,
                71, 126, 87,
                52, 62, 250,
                70, 125, 254,
                127, 222, 254,
                70, 125, 254,
                52, 62, 250,
                38, 1, 166
        };
        offsets = new int[][]{
                new int[2],
                {4, 2},

                new int[2],
                {22, 11}
        };
        resourceStream = null;
        titleStep = 0;
        exitPromptShown = false;
        endScreenFrames = 0;
        scrollPhase = 0;
        introImages = null;
        menuImages = null;
        gameMenuImage = null;
        halfImages = null;
        loadingImages = null;
        frames = null;
        backgrounds = null;
        endImages = null;
        keyImages = null;
        splashImage = null;
        motionImages = null;
        shopImages = null;
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        musicPlaying = false;
        inlineData = new int[68];
        optionData = new int[4];
        backgroundLoadPending = true;
        menuReloadPending = true;
        bossActive = false;
        headerDirty = false;
        isFirstRun = true;
        hintShown = false;
        interrupted = false;
        savedCursor = 0;
        halfPipeInterrupted = false;
        logoImages = null;
        logoX = null;
        logoY = null;
        anchorX = screenWidth / 2;
        anchorY = screenHeight / 2;

        this.midlet = midlet;
        try {
            // screenHeight is set again after switching to full screen. The offsets center a
            // 352x416 layout on a smaller screen, and are 0 while the sizes stay 352x416.
            setFullScreenMode(true);
            screenHeight = 416;
            if (352 > screenWidth) {
                this.offsetX = 352 - screenWidth >> 1;
            } else {
                this.offsetX = 0;
            }
            if (416 > screenHeight) {
                this.offsetY = 416 - screenHeight >> 1;
            } else {
                this.offsetY = 0;
            }
            this.soundPlayer = new SoundPlayer(this);
            lines = new Vector();
            // Must run before the language check below, because the stored language picks which
            // Inline_* text resource is loaded.
            this.loadOptions();
            this.loadAllImages();

            this.thread = new Thread(this);
            this.thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String cheat;
        // The property value is matched without regard to case, so "on" also enables it.
        if ((cheat = midlet.getAppProperty("Cheat")) != null && cheat.toUpperCase().equals("ON")) {
            this.cheatEnabled = true;
        }
        this.appName = midlet.getAppProperty("MIDlet-Name");
        this.appVersion = midlet.getAppProperty("MIDlet-Version");
        // language values 1..6 select the en, fr, de, es, it or nl text. Any other value loads
        // none.
        if (this.language == 1) {

            this.loadResource("Inline_en");
        } else if (this.language == 2) {
            this.loadResource("Inline_fr");
        } else if (this.language == 3) {
            this.loadResource("Inline_de");
        } else if (this.language == 4) {
            this.loadResource("Inline_es");
        } else if (this.language == 5) {
            this.loadResource("Inline_it");
        } else if (this.language == 6) {

            this.loadResource("Inline_nl");
        }
        this.dirty = true;
    }

    /**
     * Lines are wrapped once and reused until dirty is set again. Page p shows list entries
     * p*linesPerPage through p*linesPerPage+linesPerPage-1. For example, 5 lines per page on page
     * 2 shows entries 10..14, and entries at or past lineCount are skipped.
     */
    private void drawTextPage(Graphics graphics, int x, int areaHeight, int wrapMargin, int yOffset) {
        if (this.dirty) {
            this.layoutLines(0, 0, wrapMargin, areaHeight, scaleWidth(15));
            this.dirty = false;
        }
        for (int i = 1; i < this.linesPerPage + 1; ++i) {
            if (i + this.linesPerPage * this.pageIndex < this.lineCount + 1) {
                currentLine = (String) lines.elementAt(i + this.linesPerPage * this.pageIndex - 1);
                // i starts at 1, so the first line sits one line step below textY. Anchor 17 is
                // TOP | HCENTER.
                this.drawText(graphics, currentLine, x, this.textY + i * scaleHeight(14) + yOffset, 17);
            }
        }
    }


    /**
     * musicPlaying stops a looping track from being restarted on every tick. The stops tied to
     * lastKey fire while the last key pressed was 20 (fire) or 35 (#).
     */
    private void updateMusic() {
        if (gameState == 0 && !musicPlaying) {
            soundPlayer.play(0, true);
            musicPlaying = true;
        }
        if (gameState == 1 && lastKey == 20) {
            soundPlayer.stop(true);
            musicPlaying = false;
        }
        if (gameState == 4) {
            if (!musicPlaying && !paused) {
                soundPlayer.play(1, true);
                musicPlaying = true;
            }
            if (!inMenu && !itemFlags[7] && eventType != 10 && !stopped && stage < 7 && !gameOver && lastKey == KEY_POUND && paused && !inLesson) {
                soundPlayer.stop(true);
            }
        }
        if (gameState == 14 && dayEndStep == 3) {
            soundPlayer.stop(true);
        }
        if (gameState == 20 && gameOver) {
            gameOver = false;
            soundPlayer.stop(true);
            musicPlaying = false;
        }
        // Tracks 3 and 2 play once, not looped, and only on the paint that sets up the new state.
        if (stateSetupPending && !musicPlaying) {
            if (gameState == 20) {
                soundPlayer.play(3, false);
                musicPlaying = true;
            }
            if (gameState == 21) {
                soundPlayer.play(2, false);
                musicPlaying = true;
            }
        }
    }


    public final void run() {
        while (this.running) {
            // The lock is held through the sleep, so other code synchronizing on this canvas waits
            // up to a whole frame.
            synchronized (this) {
                try {
                    // Clamps stats[1] to at least 0 on every tick.
                    if (stats[1] < 0) {
                        stats[1] = 0;
                    }
                    this.updateMusic();
                    repaint(0, 0, screenWidth, screenHeight);
                    // States below 4 use fixed pacing: 30 ms in the initial state -2 and 100 ms
                    // otherwise. Game states use the difficulty-based frameDelay.
                    if (gameState < 4) {
                        if (gameState == -2) {
                            Thread.sleep(30L);
                        } else {
                            Thread.sleep(100L);
                        }
                    } else {
                        Thread.sleep(this.frameDelay);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    private boolean loadSplashImage(String name) {
        try {
            this.splashImage = Image.createImage("/" + name + ".png");
        } catch (Exception ex) {

        }
        // Returns true even when loading fails, and splashImage then keeps its previous image.
        return true;
    }

    /**
     * Releases stage, buffer, intro and logo images before loading the three menu images.
     */
    private boolean freeStageImages() {
        if (this.backgrounds != null) {
            this.backgrounds = null;
            System.gc();
        }
        if (this.bufferImage != null) {
            this.bufferImage = null;
            this.bufferGraphics = null;
            System.gc();
        }
        if (this.introImages != null) {
            this.introImages = null;
            System.gc();
        }
        this.releaseLogos();
        try {
            this.loadMenuImages();
        } catch (Exception ex) {

        }
        return true;
    }

    /**
     * References are cleared and System.gc is called before new images are created, so old images
     * can be reclaimed before the new ones take memory.
     */
    private boolean loadGameImages() {
        if (this.backgrounds != null) {
            this.backgrounds = null;
            System.gc();
        }
        if (this.bufferImage != null) {
            this.bufferImage = null;
            this.bufferGraphics = null;
            System.gc();
        }
        try {
            if (this.menuImages != null) {
                this.menuImages = null;
                System.gc();
            }
            if (this.motionImages != null) {
                this.motionImages = null;
            }
            this.motionImages = new Image[2];
            this.motionImages[0] = Image.createImage("/motion_0.png");
            this.motionImages[1] = Image.createImage("/motion_1.png");
            // One failed createImage skips every later image in this block, and those fields stay
            // null or partly filled.
            this.loadingImages = new Image[6];
            for (int i = 0; i < 6; ++i) {
                this.loadingImages[i] = Image.createImage("/load_" + i + ".png");
            }
            this.shopImages = new Image[2];
            this.shopImages[0] = Image.createImage("/shop_1.png");
            this.shopImages[1] = Image.createImage("/shop_2.png");
            this.gameMenuImage = Image.createImage("/Gamenu.png");
        } catch (Exception ignored) {

        }
        System.gc();
        return true;
    }

    private boolean freeImages() {
        if (this.backgrounds != null) {
            this.backgrounds = null;
            System.gc();
        }
        if (this.bufferImage != null) {
            this.bufferImage = null;
            this.bufferGraphics = null;
            System.gc();
        }
        this.shopImages = null;
        this.motionImages = null;
        this.loadingImages = null;
        this.gameMenuImage = null;
        this.halfImages = null;
        this.menuImages = null;
        System.gc();
        return true;
    }

    /**
     * Index 2 is never loaded and stays null.
     */
    private boolean loadHalfImages() {
        try {
            this.halfImages = new Image[4];
            for (int i = 0; i < 4; ++i) {
                if (i != 2) {
                    this.halfImages[i] = Image.createImage("/half_" + i + ".png");
                }
            }
        } catch (Exception ignored) {

        }
        System.gc();
        return true;
    }

    private boolean freeHalfImages() {
        this.halfImages = null;
        System.gc();
        return true;
    }

    /**
     * Dispatches the pending load/save job. When no saved record exists for job 1, subScreen
     * becomes 3 and loadTask stays 1, so the load is tried again on the next call.
     */
    private void runLoadTask() {
        if (loadTask == 1) {
            if (this.loadInlineData()) {
                this.animStep = 0;
                this.subScreen = 0;
                gameState = 3;
                stateSetupPending = true;
                actionRequested = false;
                // Frame images are dropped once the save is loaded to free heap.
                this.frames = null;
                System.gc();
                loadTask = 0;
            } else {
                this.subScreen = 3;
            }
        } else if (loadTask == 2) {
            // subScreen is left alone: drawFrame saves on every frame while subScreen is the
            // write index of the seventh trick's sequence.
            if (this.saveInlineData()) {
                loadTask = 0;
                actionRequested = false;
            }

        } else if (loadTask == 3) {
            this.setPhase(4);
            if (this.loadGameImages()) {
                gameState = 4;
                subMode = 0;
            }

        } else if (loadTask == 4) {

            if (this.saveInlineData()) {
                loadTask = 0;
                actionRequested = false;
            }
            // Saves progress before the stage images are released and the menu images reloaded for
            // state 30.
            if (this.freeStageImages()) {
                gameState = 30;
                cursor = 0;
                this.endImages = null;
                System.gc();
            }
        }
    }

    // Writes or reads the named record store as numbers separated by '/'.
    private boolean syncRecordStore(boolean save, String storeName) {
        this.recordStore = null;
        int[] values = null;
        if (storeName.equals("inline")) {
            values = new int[68];
        } else {
            values = new int[4];
        }
        try {
            try {
                this.recordStore = RecordStore.openRecordStore(storeName, true);
            } catch (Exception ignored) {

            }
            if (save) {
                int[] source;
                if (storeName.equals("inline")) {
                    source = this.inlineData;
                } else {
                    source = this.optionData;
                }
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < source.length; ++i) {
                    stringBuffer.append(source[i]);
                    stringBuffer.append("/");
                }
                byte[] bytes = stringBuffer.toString().getBytes();
                if (this.recordStore.getNumRecords() == 0) {
                    this.recordStore.addRecord(bytes, 0, bytes.length);
                } else {
                    // Deletes the newest record and adds a new one, so the store keeps one current
                    // record instead of growing with each save.
                    this.recordStore.deleteRecord(this.recordStore.getNextRecordID() - 1);
                    this.recordStore.addRecord(bytes, 0, bytes.length);
                }
                this.recordLoaded = true;
            } else if (this.recordStore.getNumRecords() != 0) {
                // Reads the record with the highest id, the same one a save writes last. Exactly
                // values.length fields are parsed. If there are fewer fields or a field is not a
                // number, an exception stops the loop before the target array is replaced, so
                // inlineData or optionData keeps its old contents.
                String text = new String(this.recordStore.getRecord(this.recordStore.getNextRecordID() - 1));
                int end = 0;
                int start = 0;
                for (int i = 0; i < values.length; ++i) {
                    end = text.indexOf("/", start);
                    values[i] = Integer.parseInt(text.substring(start, end));
                    start = end + 1;
                }
                if (storeName.equals("inline")) {
                    this.inlineData = values;
                } else {
                    this.optionData = values;
                }
                this.recordLoaded = true;
            } else {
                this.recordLoaded = false;
            }
            this.recordStore.closeRecordStore();
            this.recordStore = null;
        } catch (Exception ignored) {

        } finally {
            // Closes the store only when an exception skipped the close inside the try block.
            try {
                if (this.recordStore != null) {
                    this.recordStore.closeRecordStore();
                    this.recordStore = null;
                }
            } catch (Exception ignored) {

            }
        }
        return this.recordLoaded;
    }

    /**
     * Copies inlineData into the working arrays even when no record exists. The arrays are then
     * built from whatever inlineData already holds, which is all zeros on first run. Layout: 1..8
     * stats, 9..18 unlocked flags, 19..28 slots, 29..33 equipped, 34..38 bonusCounts, 39..66
     * counts, 67 score. Index 0 is not read here.
     */
    private boolean loadInlineData() {
        boolean loaded = false;
        if (this.syncRecordStore(false, "inline")) {
            loaded = true;
            this.subScreen = 2;
            this.animStep = 0;
        }

        this.stats = new int[8];
        for (int i = 0; i < 8; ++i) {
            this.stats[i] = this.inlineData[i + 1];
        }

        this.unlocked = new boolean[10];
        for (int j = 0; j < 10; ++j) {
            // Only the stored value 1 counts as unlocked; any other number reads as locked.
            if (this.inlineData[j + 9] == 1) {
                this.unlocked[j] = true;
                continue;
            }
            this.unlocked[j] = false;
        }

        this.slots = new int[10];
        for (int k = 0; k < 10; ++k) {
            this.slots[k] = this.inlineData[k + 19];
        }

        this.equipped = new int[5];
        for (int l = 0; l < 5; ++l) {
            this.equipped[l] = this.inlineData[l + 29];
        }

        this.bonusCounts = new int[5];
        for (int i = 0; i < 5; ++i) {
            this.bonusCounts[i] = this.inlineData[i + 34];
        }

        this.counts = new int[28];
        for (int l = 0; l < 28; ++l) {
            this.counts[l] = this.inlineData[l + 39];
        }

        this.score = this.inlineData[67];
        return loaded;
    }

    /**
     * Mirror of loadInlineData using the same index layout, and both must change together. It
     * needs unlocked, slots, equipped, bonusCounts and counts to exist, and loadInlineData is what
     * creates them. Index 0 is never written.
     */
    private boolean saveInlineData() {
        for (int i = 0; i < 8; ++i) {
            this.inlineData[i + 1] = this.stats[i];
        }
        for (int i = 0; i < 10; ++i) {
            if (this.unlocked[i]) {
                this.inlineData[i + 9] = 1;
                continue;
            }
            this.inlineData[i + 9] = 0;
        }

        for (int l = 0; l < 10; ++l) {
            this.inlineData[l + 19] = this.slots[l];
        }

        for (int l = 0; l < 5; ++l) {
            this.inlineData[l + 29] = this.equipped[l];
        }

        for (int l = 0; l < 5; ++l) {
            this.inlineData[l + 34] = this.bonusCounts[l];
        }

        for (int l = 0; l < 28; ++l) {
            this.inlineData[l + 39] = this.counts[l];
        }
        this.inlineData[67] = this.score;
        this.syncRecordStore(true, "inline");
        return true;
    }

    /**
     * A difficultyLevel outside 0..2 leaves optionData[1] at its previous value, and likewise for
     * a language outside 1..6.
     */
    private boolean saveOptions() {
        if (!this.soundEnabled) {
            this.optionData[0] = 0;
        } else {
            this.optionData[0] = 1;
        }
        if (this.difficultyLevel == 0) {
            this.optionData[1] = 0;
        } else if (this.difficultyLevel == 1) {
            this.optionData[1] = 1;
        } else if (this.difficultyLevel == 2) {
            this.optionData[1] = 2;
        }

        if (!this.vibrateOn) {
            this.optionData[2] = 0;
        } else {
            this.optionData[2] = 1;
        }


        if (this.language == 1) {
            this.optionData[3] = 1;
        } else if (this.language == 2) {
            this.optionData[3] = 2;
        } else if (this.language == 3) {
            this.optionData[3] = 3;
        } else if (this.language == 4) {
            this.optionData[3] = 4;
        } else if (this.language == 5) {
            this.optionData[3] = 5;
        } else if (this.language == 6) {
            this.optionData[3] = 6;
        }
        this.syncRecordStore(true, "option");
        return true;
    }

    /**
     * optionData layout: [0] sound 0/1, [1] difficulty 0..2, [2] vibrate 0/1, [3] language 1..6. A
     * value outside these ranges leaves the matching field unchanged.
     */
    private boolean loadOptions() {
        int value;
        boolean loaded = false;
        if (this.syncRecordStore(false, "option")) {
            if ((value = this.optionData[0]) == 0) {
                this.soundEnabled = false;
                this.soundSetting = 0;
            } else {
                this.soundEnabled = true;
                this.soundSetting = 1;
            }

            // Difficulty sets the frame delay used by run() for gameState 4 and above: 0 gives 200
            // ms, 1 gives 100 ms, 2 gives 50 ms.
            if ((value = this.optionData[1]) == 0) {
                this.difficultyLevel = 0;
                this.frameDelay = 200;
            } else if (value == 1) {
                this.difficultyLevel = 1;
                this.frameDelay = 100;
            } else if (value == 2) {
                this.difficultyLevel = 2;
                this.frameDelay = 50;
            }

            if ((value = this.optionData[2]) == 0) {
                this.vibrateOn = false;
            } else {
                this.vibrateOn = true;
            }

            if ((value = this.optionData[3]) == 1) {
                this.language = 1;
            } else if (value == 2) {
                this.language = 2;
            } else if (value == 3) {
                this.language = 3;
            } else if (value == 4) {
                this.language = 4;
            } else if (value == 5) {
                this.language = 5;
            } else if (value == 6) {
                this.language = 6;
            }
            loaded = true;
        } else {
            // No saved options: difficultyLevel 1 with a 120 ms delay, which is not the 100 ms a
            // saved difficultyLevel 1 gives. Language keeps the constructor's value of 1.
            this.soundEnabled = false;
            this.difficultyLevel = 1;
            this.frameDelay = 120;
            this.vibrateOn = false;
        }
        return loaded;
    }

    /**
     * The drawing code uses stats like this: 2 and 3 are the two bar values, 4 and 5 their maxima,
     * and 6 is progress towards threshold 7. Entries 0, 1, 6 and 7 are shown in the HUD.
     * cheatEnabled selects the larger starting values for 0 and 1.
     */
    private void resetStats() {
        if (cheatEnabled) {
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
        unlocked = new boolean[10];
        inLesson = false;
    }

    /**
     * Drops the per-round arrays created by setPhase(4). Code that indexes them, such as
     * checkAlarms and drawAlarm, must not run again until that phase is set up anew.
     */
    private void releaseArrays() {
        statSnapshot = null;
        directions = null;
        sceneryX = null;
        sceneryY = null;
        sceneryType = null;
        prevStripX = null;
        prevStripY = null;
        prevX = null;
        prevY = null;
        prevEffectX = null;
        prevEffectY = null;
        enemyTypes = null;
        enemyPosX = null;
        enemyPosY = null;
        freeSlots = null;
        effectTimers = null;
        effectTypes = null;
        itemFlags = null;
        spawnRequests = null;
        System.gc();
    }

    private void setPhase(int phase) {
        if (phase == 1) {
            cursor = 0;
            animStep = 0;
        } else if (phase == 2) {
            loadSplashImage("half_3");
            cursor = 0;
            subState = 0;
        } else if (phase == 3) {
            // Unlike phase 2, phase 3 keeps a background that is already loaded.
            if (splashImage == null) {
                loadSplashImage("half_3");
            }
            cursor = 0;
            subState = 0;
        } else if (phase == 4) {
            endScreenFrames = 0;
            clockTimer = 0;
            isDaytime = true;
            speed = 1;
            // baseX and baseY need at least four entries.
            regionX = baseX[3];
            regionY = baseY[3];
            stance = 0;
            lane = 2;
            subState = 0;
            multiplier = 0;
            activeIndex = -1;
            minute = 0;
            // hour gets the starting hour and minute starts at 0; speed 1 lets the clock
            // run.
            hour = startHours[1];
            tickDelay = 20;
            cursor = 0;
            stage = 0;
            alarmA = 0;
            alarmB = 0;
            dayEndStep = 0;
            bossSpawnState = 0;
            subScreen = 0;
            statSnapshot = new int[2];
            directions = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            sceneryX = new int[5];
            sceneryY = new int[5];
            sceneryType = new int[5];
            prevStripX = new int[6];
            prevStripY = new int[6];
            prevX = new int[8];
            prevY = new int[8];
            prevEffectX = new int[5];
            prevEffectY = new int[5];
            gameOver = false;
            enemyTypes = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            enemyPosX = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            enemyPosY = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            freeSlots = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            effectTimers = new byte[5];
            effectTypes = new byte[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            };
            itemFlags = new boolean[11];
            spawnRequests = new boolean[] {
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
            swingFrames = new byte[] {
                    5,
                    0,
                    0,
                    0
            };
            prevPoseX = new int[5];
            prevPoseY = new int[5];
            swingStep = 0;
            inputBuffer = new int[3];
            enteredSymbols = new int[5];
            subScreen = 0;
            poseFlags = new boolean[2];
            rolledSymbols = new int[] {
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    0
            };
            countdown = 5;
            successCount = 0;
            redrawMode = 4;
            inputIndex = 0;
            if (phase == 15) {
                cursor = 0;
                roundState = 0;
                timeLeft = 70;
                // one random pick from each group of three columns of the table row
                scores = new int[4];
                // nextInt can be negative, and a negative remainder would pick a column outside
                // the group; the unsigned shift clears the sign bit, so each pick is 0 to 2 before
                // its group offset is added.
                scores[0] = (random.nextInt() >>> 1) % 3;
                scores[1] = (random.nextInt() >>> 1) % 3 + 3;
                scores[2] = (random.nextInt() >>> 1) % 3 + 6;
                // Requires contestBooking of at least 3 and a table row with at least nine columns;
                // contestBooking 3 reads row 0.
                scores[0] = combinationTable[contestBooking - 3][scores[0]];
                scores[1] = combinationTable[contestBooking - 3][scores[1]];
                scores[2] = combinationTable[contestBooking - 3][scores[2]];
                scores[3] = 0;
                bonus = 0;
            }
        } else if (phase == 12) {
            cursor = 0;
            // Converts the pixel offsets to unscaled units; scale must not be zero.
            regionX = 6 + halfMarginX / scale;
            regionY = 23 + halfMarginY / scale;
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
        int panelLeft = screenWidth - loadingImages[0].getWidth() >> 1;
        screenGraphics.drawImage(loadingImages[0], panelLeft, screenHeight - 47 * scale, 0);
        drawNumber(screenGraphics, stats[0], panelLeft + 39, screenHeight / scale - 23 + 6, false, 0);
        drawNumber(screenGraphics, stats[6], panelLeft + 148, screenHeight / scale - 23 + 5, false, 0);
        drawNumber(screenGraphics, stats[7], panelLeft + 172, screenHeight / scale - 23 + 5, false, 0);
        drawNumber(screenGraphics, stats[1], panelLeft + 169, screenHeight / scale - 43, false, 0);
        // The timer must run before the bars: it raises drainPending, which drawBars consumes in the same
        // frame.
        drawTimer();
        drawBars();
    }

    private void drawTimer() {
        // The counter runs 0 to 100 and wraps, so 21 of every 101 frames fall on a multiple of 5,
        // and 100 and the following 0 both do.
        if (clockTimer < 100) {
            clockTimer++;
        } else {
            clockTimer = 0;
        }
        int panelLeft = screenWidth - loadingImages[0].getWidth() >> 1;
        int hour12;
        int digitX;
        int ones;
        // every fifth frame the clock advances five minutes
        if (clockTimer % 5 == 0 && speed > 0) {
            minute += 5;
            // The bars drain whenever the minute is a multiple of tickDelay. With 20 that is
            // minutes 20, 40 and 60, three drains per hour; the alarms switch it to 10, giving
            // six.
            if (minute % tickDelay == 0) {
                drainPending = true;
            }
            // Minute 60 is tested above before the wrap, so the hour boundary still counts as a
            // drain tick. The byte never holds more than 60.
            if (minute >= 60) {
                hour++;
                minute = 0;
                if (hour >= 24) {
                    dayEndStep = 2;
                }
            }
        }
        // Source column 30 before hour 12 and 39 from then on; the cell is 9 by 5.
        if (hour < 12) {
            digitX = 30;
        } else {
            digitX = 39;
        }
        drawScaledImage(screenGraphics, panelLeft + 139, screenHeight / scale - 42 + 12, keyImages[0], digitX, 0, 9, 5);
        // twelve-hour display of the hour
        hour12 = hour;
        // Hours 13 to 23 show as 1 to 11. Hours 0 and 12 are shown unchanged, and only 10 to 12
        // need two digits.
        if (hour12 > 12) {
            hour12 -= 12;
        }
        if (hour12 >= 10 && hour12 <= 12) {
            digitX = hour12 / 10;
            ones = hour12 % 10;
            drawScaledImage(screenGraphics, panelLeft + 151, screenHeight / scale - 42 + 12, keyImages[0], digitX * 3, 0, 3, 5);
            drawScaledImage(screenGraphics, panelLeft + 155, screenHeight / scale - 42 + 12, keyImages[0], ones * 3, 0, 3, 5);
        } else {
            ones = hour12 % 10;
            drawScaledImage(screenGraphics, panelLeft + 155, screenHeight / scale - 42 + 12, keyImages[0], ones * 3, 0, 3, 5);
        }
        digitX = minute / 10;
        ones = minute % 10;
        drawScaledImage(screenGraphics, panelLeft + 163, screenHeight / scale - 42 + 12, keyImages[0], digitX * 3, 0, 3, 5);
        drawScaledImage(screenGraphics, panelLeft + 167, screenHeight / scale - 42 + 12, keyImages[0], ones * 3, 0, 3, 5);
        // These hour checks stay true on every frame until the clock next moves, up to five
        // frames, so each effect here must tolerate being repeated.
        if (hour == 18 && minute == 0) {
            inputLocked = true;
            isDaytime = false;
        }
        if (hour == 11 && minute == 0) {
            bossSpawnState = 1;
        } else if (hour == 16 && minute == 0) {
            bossSpawnState = 3;
        }
    }

    /**
     * alarmA and alarmB are alarm states: 0 idle, 1 raised, 2 finished. Each is raised once per
     * round, when its stat drops below 20 (alarmA also at 12:00 or 18:00). It ends when the stat
     * climbs above the value saved when it was raised. Only setPhase(4) returns them to 0.
     */
    private void checkAlarms() {
        if (hour == 12 && minute == 0 || hour == 18 && minute == 0) {
            if (alarmA == 0) {
                tickDelay = 10;
                alarmA = 1;
                // Remember the level at raising time; the alarm clears only once the stat rises
                // past it.
                statSnapshot[0] = stats[2];
            }
        } else if (stats[2] < 20 && alarmA == 0) {
            tickDelay = 10;
            alarmA = 1;
            statSnapshot[0] = stats[2];
        }
        if (stats[3] < 20 && alarmB == 0) {
            tickDelay = 10;
            alarmB = 1;
            statSnapshot[1] = stats[3];
        }
        if (alarmA == 1) {
            drawAlarm(alarmA, alarmB);
            if (stats[2] > statSnapshot[0]) {
                alarmA = 2;
                statSnapshot[0] = 0;
                // Going back to 20 here can be undone below. While the other alarm is still
                // raised, drawAlarm sets tickDelay to 10 again.
                tickDelay = 20;
            }
        }
        if (alarmB == 1) {
            drawAlarm(alarmA, alarmB);
            if (stats[3] > statSnapshot[1]) {
                alarmB = 2;
                statSnapshot[1] = 0;
                tickDelay = 20;
            }
        }
        // This block comes last so its fast rate overrides any reset to 20 above. It stops at 24:00,
        // so the day end set above is not turned back into the go-home hint.
        if (hour >= 22 && hour < 24) {
            tickDelay = 10;
            dayEndStep = 1;
            drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, loadingImages[3], 107, 28, 14, 15);
        }
    }

    /**
     * With both alarms raised, the icons alternate by frameCounter parity. Source row 15 is the
     * alarmA icon and row 0 the alarmB icon.
     */
    private void drawAlarm(int stateA, int stateB) {
        if (stateA == 1 && stateB == 1) {
            if (frameCounter % 2 == 0) {
                drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, loadingImages[3], 121, 15, 14, 15);
            } else {
                drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, loadingImages[3], 121, 0, 14, 15);
            }
        } else if (stateA == 1) {
            tickDelay = 10;
            drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, loadingImages[3], 121, 15, 14, 15);
        } else if (stateB == 1) {
            tickDelay = 10;
            drawScaledImage(screenGraphics, prevX[5], prevY[5] - 15, loadingImages[3], 121, 0, 14, 15);
        }
    }

    private void drawBars() {
        if (drainPending) {
            stats[2]--;
            stats[3]--;
            drainPending = false;
        }
        // Either bar reaching zero stops the clock, since drawTimer only advances while speed is
        // above 0.
        if (stats[2] <= 0 || stats[3] <= 0) {
            speed = 0;
            stage = 9;
            gameOver = true;
        }
        // stats[6] is not reduced here, so the next threshold must be reached from the running
        // total.
        if (stats[6] >= stats[7]) {
            advanceStats();
            confirmPending = true;
            frameCounter = -1;
        }
        clipScreen(screenGraphics);
        for (int i = 0; i < 6; i++) {
            screenGraphics.setColor(colors[i * 3], colors[i * 3 + 1], colors[i * 3 + 2]);
            // A full bar is 38 pixels times scale. Multiplying before dividing keeps precision: 40
            // of 80 at scale 1 gives 19. stats[4] and stats[5] must be nonzero. colors holds 36
            // values: rows 0 to 5 of the first bar, then rows 0 to 5 of the second.
            screenGraphics.fillRect(61 * scale, screenHeight - 31 * scale + i * scale, 38 * stats[2] * scale / stats[4], scale);
            screenGraphics.setColor(colors[i * 3 + 18], colors[i * 3 + 19], colors[i * 3 + 20]);
            screenGraphics.fillRect(61 * scale, screenHeight - 18 * scale + i * scale, 38 * stats[3] * scale / stats[5], scale);
        }
    }

    /**
     * value must be non-negative, because a minus sign would make Integer.parseInt throw. When not
     * leftAligned, x is the right edge: 123 at x 100 puts small digits at 88, 92 and 96. Small
     * digits are 3 by 5 on a 4-pixel pitch from row 0. With digitSize nonzero, digits are 6 by 5 on a
     * 7-pixel pitch from row 15.
     */
    private void drawNumber(Graphics g, int value, int x, int y, boolean leftAligned, int digitSize) {
        String s = Integer.toString(value);
        for (int i = 0; i < s.length(); i++) {
            if (digitSize == 0) {
                if (leftAligned)
                    drawScaledImage(g, x + i * 4, y, keyImages[0], Integer.parseInt(s.substring(i, i + 1)) * 3, 0, 3, 5);
                else
                    drawScaledImage(g, x - (s.length() - i) * 4, y, keyImages[0], Integer.parseInt(s.substring(i, i + 1)) * 3, 0, 3, 5);
            } else if (leftAligned) {
                drawScaledImage(g, x + i * 7, y, keyImages[0], Integer.parseInt(s.substring(i, i + 1)) * 6, 15, 6, 5);
            } else {
                drawScaledImage(g, x - (s.length() - i) * 7, y, keyImages[0], Integer.parseInt(s.substring(i, i + 1)) * 6, 15, 6, 5);
            }
        }
    }

    /**
     * Both image arrays are dropped and collected before loading, so old and new images are not
     * held together; imageSet 2 only clears them. A failed load is swallowed and leaves the
     * remaining entries null.
     */
    private void loadImages(int imageSet) {
        if (backgrounds != null)
            backgrounds = null;
        if (endImages != null)
            endImages = null;
        System.gc();
        try {
            if (imageSet == 0) {
                if (backgrounds == null) {
                    backgrounds = new Image[2];
                    backgrounds[0] = Image.createImage("/halfback.png");
                    backgrounds[1] = Image.createImage("/half_2.png");
                }
            } else if (imageSet == 1) {
                frames = new Image[3];
                for (int i = 0; i < 3; i++)
                    frames[i] = Image.createImage("/menu_" + i + ".png");
            } else if (imageSet != 2) {
                if (imageSet == 3) {
                    backgrounds = new Image[1];
                    backgrounds[0] = Image.createImage("/invenShop.png");
                } else if (imageSet == 4) {
                    backgrounds = new Image[1];
                    backgrounds[0] = Image.createImage("/itemShop.png");
                } else if (imageSet == 20 || imageSet == 21) {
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
        if (isDaytime)
            screenGraphics.setColor(0x5E595F);
        else
            screenGraphics.setColor(0x2B1E60);
        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
        // On odd frames every row gets one more 22-pixel tile and is shifted by offsets[speed], so
        // offsets needs a row for each value speed takes.
        if (isDaytime) {
            if (scrollPhase == 1)
                drawScaledImage(screenGraphics, 154, 77 + scrollPhase * offsets[speed][1], backgrounds[0], 22, 70, 22, 22);
            for (int i = 0; i < 2 + scrollPhase; i++)
                drawScaledImage(screenGraphics, 132 + i * 22 - scrollPhase * offsets[speed][0], 99 + scrollPhase * offsets[speed][1], backgrounds[0], 22, 70, 22, 22);
            for (int i = 0; i < 4 + scrollPhase; i++)
                drawScaledImage(screenGraphics, 88 + i * 22 - scrollPhase * offsets[speed][0], 121 + scrollPhase * offsets[speed][1], backgrounds[0], 22, 70, 22, 22);
            for (int i = 0; i < 6 + scrollPhase; i++)
                drawScaledImage(screenGraphics, 44 + i * 22 - scrollPhase * offsets[speed][0], 143 + scrollPhase * offsets[speed][1], backgrounds[0], 22, 70, 22, 22);
        } else {
            if (scrollPhase == 1)
                drawScaledImage(screenGraphics, 154, 77 + scrollPhase * offsets[speed][1], backgrounds[0], 66, 70, 22, 22);
            for (int i = 0; i < 2 + scrollPhase; i++)
                drawScaledImage(screenGraphics, 132 + i * 22 - scrollPhase * offsets[speed][0], 99 + scrollPhase * offsets[speed][1], backgrounds[0], 66, 70, 22, 22);
            for (int i = 0; i < 4 + scrollPhase; i++)
                drawScaledImage(screenGraphics, 88 + i * 22 - scrollPhase * offsets[speed][0], 121 + scrollPhase * offsets[speed][1], backgrounds[0], 66, 70, 22, 22);
            for (int i = 0; i < 6 + scrollPhase; i++)
                drawScaledImage(screenGraphics, 44 + i * 22 - scrollPhase * offsets[speed][0], 143 + scrollPhase * offsets[speed][1], backgrounds[0], 66, 70, 22, 22);
        }
        for (int i = 0; i < 2 + scrollPhase; i++) {
            int xpos = i * 44;
            int ypos = 5 - i * 22;
            if (isDaytime)
                drawScaledImage(screenGraphics, xpos - scrollPhase * offsets[speed][0], ypos + scrollPhase * offsets[speed][1], backgrounds[0], 0, 0, 44, 41);
            else
                drawScaledImage(screenGraphics, xpos - scrollPhase * offsets[speed][0], ypos + scrollPhase * offsets[speed][1], backgrounds[0], 44, 0, 44, 41);
        }
        for (int i = 0; i < 4 + scrollPhase; i++) {
            int xpos = i * 44;
            int ypos = 114 - i * 22;
            if (isDaytime)
                drawScaledImage(screenGraphics, xpos - scrollPhase * offsets[speed][0], ypos + scrollPhase * offsets[speed][1], backgrounds[0], 0, 41, 44, 51);
            else
                drawScaledImage(screenGraphics, xpos - scrollPhase * offsets[speed][0], ypos + scrollPhase * offsets[speed][1], backgrounds[0], 44, 41, 44, 51);
        }
        // alternate the tile offset each frame
        scrollPhase = (byte) (scrollPhase ^ 0x1);
    }

    /**
     * Scenes are composed into the screen-sized bufferImage and copied to the screen at the end.
     * Scenes 0, 1 and 30 draw nothing here, and scene 4 returns after loading without copying.
     */
    private void renderScene(int scene) {
        if (scene == 0 || scene == 1 || scene == 30)
            return;
        if (bufferImage == null) {
            bufferImage = Image.createImage(screenWidth, screenHeight);
            bufferGraphics = bufferImage.getGraphics();
        }
        clipScreen(bufferGraphics);
        if (scene == 4) {
            try {
                if (backgrounds == null && backgroundLoadPending) {
                    backgrounds = new Image[1];
                    backgrounds[0] = Image.createImage("/back.png");
                    backgroundLoadPending = false;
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
                bufferGraphics.setColor(0x888888);
                bufferGraphics.fillRect(0, 0, screenWidth, 20);
                bufferGraphics.setColor(0xA5CAF6);
                bufferGraphics.drawLine(0, 0, screenWidth, 0);
                bufferGraphics.drawLine(0, 0, 0, 19);
                bufferGraphics.setColor(0x444444);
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
            bufferGraphics.setFont(boldFont);
            bufferGraphics.setColor(0xFFFFFF);
            if (scene == 6) {
                clipScreen(bufferGraphics);
                drawScaledImage(bufferGraphics, 20 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 122, 21, 9, 21);
                drawScaledImage(bufferGraphics, 44 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 134, 21, 8, 21);
                drawScaledImage(bufferGraphics, 65 + halfMarginX / scale, 102 + halfMarginY / scale + 10, loadingImages[1], 145, 21, 15, 21);
                drawScaledImage(bufferGraphics, 85 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 21, 21, 21, 21);
            } else if (scene == 7) {
                drawScaledImage(bufferGraphics, 17 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 105, 21, 14, 21);
                drawScaledImage(bufferGraphics, 38 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 63, 21, 21, 21);
                drawScaledImage(bufferGraphics, 62 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 84, 21, 21, 21);
                drawScaledImage(bufferGraphics, 86 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 42, 21, 21, 21);
            } else if (scene == 8) {
                drawScaledImage(bufferGraphics, 27 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 0, 21, 21, 21);
                drawScaledImage(bufferGraphics, 49 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 127, 0, 21, 21);
                drawScaledImage(bufferGraphics, 72 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 84, 0, 21, 21);
                drawScaledImage(bufferGraphics, 97 + halfMarginX / scale, 101 + halfMarginY / scale + 10, loadingImages[1], 105, 0, 21, 21);
            }
            screenGraphics.setFont(smallFont);
            clipScreen(bufferGraphics);
            drawScaledImage(bufferGraphics, 0, screenHeight / scale - 7, keyImages[0], 65, 19, 21, 7);
            drawText(bufferGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
        } else if (scene == 9) {
            loadImages(3);
            drawPanel(bufferGraphics, 0, 0, screenWidth, screenHeight);
            bufferGraphics.drawImage(backgrounds[0], screenWidth - backgrounds[0].getWidth() >> 1, screenHeight - backgrounds[0].getHeight() >> 1, 0);
            drawScaledImage(bufferGraphics, 0, screenHeight / scale - 7, keyImages[0], 65, 19, 21, 7);
            drawText(bufferGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
        } else if (scene == 12) {
            // scaleWidth(120) is 169 and scaleHeight(126) is 235. The clip keeps the panel drawing
            // inside that box until clipScreen below.
            bufferGraphics.setClip(screenWidth - scaleWidth(120) >> 1, halfMarginY, scaleWidth(120), scaleHeight(126));
            bufferGraphics.setColor(0x818181);
            bufferGraphics.fillRect(screenWidth - scaleWidth(120) >> 1, halfMarginY, scaleWidth(120), scaleHeight(126));
            bufferGraphics.setColor(0xFBAF5D);
            bufferGraphics.fillRect(screenWidth - scaleWidth(108) >> 1, 25 + halfMarginY, scaleWidth(108), scaleHeight(100));
            bufferGraphics.setColor(0);
            drawText(bufferGraphics, readString(198), 60 * scale + halfMarginX, halfMarginY - 10, 17);
            bufferGraphics.drawLine(screenWidth - scaleWidth(120) >> 1, halfMarginY, scaleWidth(120) + halfMarginX, halfMarginY);
            bufferGraphics.drawLine(screenWidth - scaleWidth(120) >> 1, halfMarginY, screenWidth - scaleWidth(120) >> 1, scaleHeight(126) + halfMarginY);
            for (int i = 0; i < 7; i++) {
                int ypos = i * scaleHeight(14) + 24;
                bufferGraphics.setColor(0);
                bufferGraphics.drawRect(screenWidth - scaleWidth(110) >> 1, ypos + halfMarginY, scaleWidth(110), scaleHeight(14));
            }
            for (int i = 0; i < 7; i++) {
                int ypos = i * scaleHeight(14) + 23;
                bufferGraphics.setColor(0xFFFFFF);
                // Each white frame sits one pixel left of and above its black one, giving a
                // two-tone edge.
                bufferGraphics.drawRect((screenWidth - scaleWidth(110) >> 1) - 1, ypos + halfMarginY, scaleWidth(110), scaleHeight(14));
            }
            clipScreen(bufferGraphics);
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(0, screenHeight - 10 * scale, screenWidth, 10 * scale);
            drawScaledImage(bufferGraphics, 0, screenHeight / scale - 7, keyImages[0], 65, 19, 21, 7);
            drawText(bufferGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
            if (unlocked[3]) {
                drawScaledImage(bufferGraphics, screenWidth / scale - 7, screenHeight / scale - 7, keyImages[0], 44, 5, 15, 7);
                drawText(bufferGraphics, readString(252), screenWidth - 18 * scale, screenHeight - 26, 20);
            }
            loadHalfImages();
        }
        clipScreen(screenGraphics);
        screenGraphics.drawImage(bufferImage, 0, 0, 20);
    }

    private void drawMenuDialog() {
        drawDialogBox(screenWidth - scaleWidth(120) >> 1, screenHeight - scaleHeight(60) >> 1, 120, 60);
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
        drawDialogBox(screenWidth - scaleWidth(100) >> 1, screenHeight - scaleHeight(60) >> 1, 100, 60);
        drawText(screenGraphics, readString(238), (screenWidth - scaleWidth(100) >> 1) + scaleWidth(6), (screenHeight - scaleHeight(60) >> 1) + scaleHeight(10), 17);
        drawText(screenGraphics, readString(239), (screenWidth - scaleWidth(100) >> 1) + scaleWidth(5), (screenHeight - scaleHeight(60) >> 1) + scaleHeight(30), 17);
    }

    // Draws the screen for the current game state.
    public final void paint(Graphics graphics) {
        // Set first so it refers to this frame's Graphics while the helpers below run.
        this.screenGraphics = graphics;
        graphics.translate(offsetX, offsetY);
        // frameCounter is a byte, so it is wrapped to -1 after passing 100 and never reaches the
        // 127 limit; the next paint brings it to 0. On the -1 value, frameCounter % 2 gives -1, not
        // 0, so even-frame checks skip it.
        frameCounter++;
        if (frameCounter > 100) {
            frameCounter = -1;
        }
        // Resources for a new state load here, before the switch, so a state change that sets
        // stateSetupPending gets its assets on the next paint. setPhase runs before renderScene, and
        // a collection is requested after both.
        if (stateSetupPending) {
            setPhase(gameState);
            renderScene(gameState);
            stateSetupPending = false;
            System.gc();
        }
        // needsRedraw copies the buffer to the screen once, and is skipped while there is no
        // buffer.
        if (needsRedraw) {
            if (this.bufferImage != null) {
                clipScreen(graphics);
                graphics.drawImage(this.bufferImage, 0, 0, 20);
            }
            needsRedraw = false;
        }
        // redrawMode 12 repaints from the buffer and 15 reruns renderScene; both reset the mode to
        // 0, so they act once.
        if (redrawMode == 12) {
            graphics.drawImage(this.bufferImage, 0, 0, 20);
            redrawMode = 0;
        } else if (redrawMode == 15) {
            renderScene(gameState);
            redrawMode = 0;
        }
        // Every state starts drawing with the clip reset.
        clipScreen(graphics);
        switch (gameState) {
            case -2:
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawLogos();
                // placeLogos runs for logoStep 1 to 38. At 39 the state moves to the title,
                // whose resources load on the next paint through stateSetupPending.
                if (++logoStep > 38) {
                    gameState = 0;
                    logoStep = 0;
                    stateSetupPending = true;
                    break;
                }
                placeLogos(logoStep);
                break;
            case 0:
                {
                    // The shift binds after the subtraction, so this is (screenWidth - imageWidth)
                    // / 2, a horizontal centre. A 176 wide screen and a 120 wide image give x 28.
                    // The same pattern centres images and boxes throughout.
                    graphics.drawImage(introImages[8], screenWidth - introImages[8].getWidth() >> 1, 0, 0);
                    graphics.drawImage(introImages[9], screenWidth - introImages[9].getWidth() >> 1, screenHeight - 30 * scale, 20);
                    byte index;
                    // The title graphics read iconX at min(titleStep, 7) and at that index
                    // plus 8, so iconX needs 16 entries.
                    if (this.titleStep < 8) {
                        index = this.titleStep;
                    } else {
                        index = 7;
                    }
                    graphics.drawImage(introImages[4], iconX[index], 22 * scale, 20);
                    graphics.drawImage(introImages[5], iconX[index + 8], 41 * scale, 20);
                    if (this.titleStep >= 8) {
                        graphics.drawImage(introImages[6], screenWidth - introImages[6].getWidth() >> 1, screenHeight - (introImages[6].getHeight() + 30 * scale), 0);
                    }
                    if (this.titleStep >= 9) {
                        graphics.drawImage(introImages[7], screenWidth - introImages[7].getWidth() >> 1, screenHeight - (introImages[7].getHeight() + 30 * scale), 0);
                    }
                    // Frames 10 to 13 each draw one of introImages[0] to [3] at its own position
                    // from introFlashX and introFlashY.
                    if (this.titleStep >= 10 && this.titleStep <= 13) {
                        graphics.drawImage(introImages[this.titleStep - 10], introFlashX[this.titleStep - 10], introFlashY[this.titleStep - 10], 0);
                    }
                    this.titleStep++;
                    // titleStep is held at 14 so the byte never overflows; from then on the
                    // prompt blinks on even frameCounter.
                    if (this.titleStep > 13) {
                        this.titleStep = 14;
                        if (frameCounter % 2 == 0) {
                            drawTextPage(graphics, screenWidth - scaleWidth(100) >> 1, 45, 10, 0);
                        }
                    }
                    break;
                }
            case 1:
            case 30:
                clipScreen(graphics);
                graphics.drawImage(menuImages[0], 0, 0, 0);
                if (subScreen == 0) {
                    for (int i = 0; i < 5; i++) {
                        graphics.drawImage(menuImages[1], 0, 26 * scale + i * (menuImages[1].getHeight() + 5), 0);
                        if (i == cursor) {
                            graphics.drawImage(menuImages[2], 1, 31 * scale + i * (menuImages[1].getHeight() + 5), 0);
                        }
                    }
                    // Row i (1-based) of page pageIndex shows lines element i + linesPerPage *
                    // pageIndex - 1, and only while that index is below lineCount. With
                    // linesPerPage 4, pageIndex 1 and lineCount 6, rows 1 and 2 show elements 4
                    // and 5, and rows 3 and 4 stay blank. Every text screen below repeats this
                    // loop.
                    for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + linesPerPage * pageIndex < lineCount + 1) {
                            currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 8 + i * (menuImages[1].getHeight() + 5), 20);
                        }
                    }
                    if (exitPromptShown) {
                        drawMenuDialog();
                    }
                    break;
                }
                if (subScreen == 1) {
                    for (int i = 0; i < 2; i++) {
                        graphics.drawImage(menuImages[1], 0, 26 * scale + i * (menuImages[1].getHeight() + 5), 0);
                        if (i == cursor) {
                            graphics.drawImage(menuImages[2], 1, 31 * scale + i * (menuImages[1].getHeight() + 5), 0);
                        }
                    }
                    for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + linesPerPage * pageIndex < lineCount + 1) {
                            currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 8 + i * (menuImages[1].getHeight() + 5), 20);
                        }
                    }
                    drawScaledImage(graphics, 0, screenHeight / scale - 7, keyImages[0], 21, 5, 23, 7);
                    drawText(graphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
                    break;
                }
                if (subScreen == 2) {
                    drawDialogBox(screenWidth - scaleWidth(65) >> 1, scaleHeight(33) + halfMarginY, 65, 26);
                    // The loading dots cycle through 0 to 3 dots, one step per paint.
                    if (animStep == 0) {
                        drawText(graphics, readString(17), scaleWidth(38) + halfMarginX, scaleHeight(37) + halfMarginY, 20);
                        animStep++;
                        break;
                    }
                    if (animStep == 1) {
                        drawText(graphics, readString(17) + ".", scaleWidth(38) + halfMarginX, scaleHeight(37) + halfMarginY, 20);
                        animStep++;
                        break;
                    }
                    if (animStep == 2) {
                        drawText(graphics, readString(17) + "..", scaleWidth(38) + halfMarginX, scaleHeight(37) + halfMarginY, 20);
                        animStep++;
                        break;
                    }
                    if (animStep == 3) {
                        drawText(graphics, readString(17) + "...", scaleWidth(38) + halfMarginX, scaleHeight(37) + halfMarginY, 20);
                        animStep = 0;
                    }
                    break;
                }
                if (subScreen == 3) {
                    // Text 16 stays up for five paints, then the menu returns to subScreen 1.
                    if (animStep < 5) {
                        drawDialogBox(screenWidth - scaleWidth(65) >> 1, scaleHeight(33) + halfMarginY, 65, 26);
                        drawText(graphics, readString(16), scaleWidth(60) + halfMarginX, scaleHeight(37) + halfMarginY, 17);
                        animStep++;
                        break;
                    }
                    subScreen = 1;
                    animStep = 0;
                    break;
                }
                if (subScreen == 4) {
                    drawDialogBox(screenWidth - scaleWidth(150) >> 1, scaleHeight(25) + halfMarginY, 150, 95);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + linesPerPage * pageIndex < lineCount + 1) {
                            currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + i * scaleHeight(15), 17);
                        }
                    }
                }
                break;
            case 2:
                // When interrupted is set, the backdrop is rebuilt into the off-screen buffer;
                // every paint then copies the buffer to the screen.
                if (interrupted) {
                    loadImages(0);
                    clipScreen(this.bufferGraphics);
                    this.bufferGraphics.drawImage(backgrounds[1], 0, 0, 20);
                    this.bufferGraphics.drawImage(backgrounds[0], 0, screenHeight - 67 * scale, 20);
                    clipScreen(this.bufferGraphics);
                }
                graphics.drawImage(this.bufferImage, 0, 0, 20);
                if (cursor <= 2) {
                    drawDialogBox(0, 0, screenWidth, 68);
                }
                drawScaledImage(graphics, 10, 100 + marginY / scale, splashImage, 0, 0, 27, 33);
                clipScreen(graphics);
                graphics.setFont(smallFont);
                graphics.setColor(0xFFFFFF);
                for (int i = 1; i < linesPerPage + 1; i++) {
                    if (i + linesPerPage * pageIndex < lineCount + 1) {
                        currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, i * scaleHeight(15), 17);
                    }
                }
                // Label shift per language: 1 gives 0, 2 gives -20, 3 and 5 give -14, and 4 and 6
                // give -30. Any other value keeps the previous shift. The shift moves the label of
                // text 250 horizontally.
                if (language == 1) {
                    labelOffset = 0;
                } else if (language == 2) {
                    labelOffset = -20;
                } else if (language != 3 && language != 5) {
                    if (language != 4 && language != 6) {
                        if (language == 6) {
                            labelOffset = 4;
                        }
                    } else {
                        labelOffset = -30;
                    }
                } else {
                    labelOffset = -14;
                }
                drawScaledImage(graphics, 5, scaleHeight(screenHeight / scale - 149) / scale, keyImages[0], 16, 10, 5, 5);
                drawText(graphics, readString(253), 12 * scale, scaleHeight(screenHeight / scale - 155), 20);
                drawScaledImage(graphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, keyImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), screenWidth - 30 * scale + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 155), 20);
                break;
            case 3:
                {
                    if (interrupted) {
                        loadImages(0);
                        clipScreen(this.bufferGraphics);
                        this.bufferGraphics.drawImage(backgrounds[1], 0, 0, 20);
                        this.bufferGraphics.drawImage(backgrounds[0], 0, screenHeight - 67 * scale, 20);
                        clipScreen(this.bufferGraphics);
                    }
                    graphics.drawImage(this.bufferImage, 0, 0, 20);
                    drawScaledImage(graphics, 10, 100 + marginY / scale, splashImage, 0, 0, 27, 33);
                    clipScreen(graphics);
                    graphics.setFont(smallFont);
                    graphics.setColor(0xFFFFFF);
                    // Same language mapping as state 2.
                    if (language == 1) {
                        labelOffset = 0;
                    } else if (language == 2) {
                        labelOffset = -20;
                    } else if (language != 3 && language != 5) {
                        if (language != 4 && language != 6) {
                            if (language == 6) {
                                labelOffset = 8;
                            }
                        } else {
                            labelOffset = -30;
                        }
                    } else {
                        labelOffset = -14;
                    }
                    int shift = 0;
                    if (cursor == 0) {
                        if (variant == 0) {
                            // Text is wrapped once per entry: dirty is cleared after
                            // loading, so later paints reuse lines. A language outside 1
                            // to 6 loads nothing but still clears the flag, which leaves the
                            // previous lines on screen.
                            if (dirty) {
                                if (language == 1) {
                                    layoutLines(26, 26, 10, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutLines(26, 26, 10, screenHeight - 120, 15);
                                } else if (language == 3) {
                                    layoutLines(26, 26, 10, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutLines(26, 26, 10, screenHeight - 120, 15);
                                } else if (language == 5) {
                                    layoutLines(26, 26, 30, screenHeight - 120, 15);
                                } else if (language == 6) {
                                    layoutLines(26, 26, 10, screenHeight - 140, 15);
                                }
                                dirty = false;
                            }
                            // This box is 93 tall instead of 68, so shift 25 (93 - 68) moves the
                            // button row below it.
                            shift = 25;
                            drawDialogBox(0, 0, screenWidth, 93);
                            for (int line = 1; line < linesPerPage + 1; line++) {
                                if (line + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + line * scaleHeight(15) - scaleHeight(70), 17);
                                }
                            }
                        } else {
                            if (dirty) {
                                if (language == 1) {
                                    layoutLines(33, 34, 10, screenHeight - 160, 15);
                                } else if (language == 2) {
                                    layoutLines(33, 34, 10, screenHeight - 160, 15);
                                } else if (language == 3) {
                                    layoutLines(33, 34, 10, screenHeight - 160, 15);
                                } else if (language == 4) {
                                    layoutLines(33, 34, 10, screenHeight - 160, 15);
                                } else if (language == 5) {
                                    layoutLines(33, 34, 30, screenHeight - 160, 15);
                                } else if (language == 6) {
                                    layoutLines(33, 34, 10, screenHeight - 160, 15);
                                }
                                dirty = false;
                            }
                            drawDialogBox(0, 0, screenWidth, 68);
                            for (int line = 1; line < linesPerPage + 1; line++) {
                                if (line + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + line * scaleHeight(15) - scaleHeight(80), 17);
                                }
                            }
                        }
                    } else if (cursor == 1) {
                        if (variant == 0) {
                            if (dirty) {
                                if (language == 1) {
                                    layoutLines(27, 27, 10, screenHeight - 160, 15);
                                } else if (language == 2) {
                                    layoutLines(27, 27, 10, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutLines(27, 27, 10, screenHeight - 160, 15);
                                } else if (language == 4) {
                                    layoutLines(27, 27, 10, screenHeight - 160, 15);
                                } else if (language == 5) {
                                    layoutLines(27, 27, 30, screenHeight - 160, 15);
                                } else if (language == 6) {
                                    layoutLines(27, 27, 10, screenHeight - 160, 15);
                                }
                                dirty = false;
                            }
                            // Only language 2 needs this box 5 taller; shift moves the buttons
                            // down by the same amount.
                            if (language == 2) {
                                shift = 5;
                            } else {
                                shift = 0;
                            }
                            drawDialogBox(0, 0, screenWidth, 68 + shift);
                            for (int line = 1; line < linesPerPage + 1; line++) {
                                if (line + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + line * scaleHeight(15) - scaleHeight(80), 17);
                                }
                            }
                        } else {
                            if (dirty) {
                                if (language == 1) {
                                    layoutLines(35, 35, 10, screenHeight - 160, 15);
                                } else if (language == 2) {
                                    layoutLines(35, 35, 10, screenHeight - 160, 15);
                                } else if (language == 3) {
                                    layoutLines(35, 35, 10, screenHeight - 160, 15);
                                } else if (language == 4) {
                                    layoutLines(35, 35, 10, screenHeight - 160, 15);
                                } else if (language == 5) {
                                    layoutLines(35, 35, 30, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutLines(35, 35, 10, screenHeight - 160, 15);
                                }
                                dirty = false;
                            }
                            // Only language 5 needs this box 5 taller; shift moves the buttons
                            // down by the same amount.
                            if (language == 5) {
                                shift = 5;
                            } else {
                                shift = 0;
                            }
                            drawDialogBox(0, 0, screenWidth, 68 + shift);
                            for (int line = 1; line < linesPerPage + 1; line++) {
                                if (line + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + line * scaleHeight(15) - scaleHeight(80), 17);
                                }
                            }
                        }
                    } else if (cursor == 2) {
                        if (dirty) {
                            if (language == 1) {
                                layoutLines(28, 29, 10, screenHeight - 160, 15);
                            } else if (language == 2) {
                                layoutLines(28, 29, 10, screenHeight - 140, 15);
                            } else if (language == 3) {
                                layoutLines(28, 29, 10, screenHeight - 160, 15);
                            } else if (language == 4) {
                                layoutLines(28, 29, 10, screenHeight - 160, 15);
                            } else if (language == 5) {
                                layoutLines(28, 29, 30, screenHeight - 160, 15);
                            } else if (language == 6) {
                                layoutLines(28, 29, 10, screenHeight - 160, 15);
                            }
                            dirty = false;
                        }
                        drawDialogBox(0, 0, screenWidth, 68);
                        for (int line = 1; line < linesPerPage + 1; line++) {
                            if (line + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + line * scaleHeight(15) - scaleHeight(80), 17);
                            }
                        }
                    } else if (cursor == 3) {
                        if (dirty) {
                            if (language == 1) {
                                layoutLines(30, 32, 10, screenHeight - 160, 15);
                            } else if (language == 2) {
                                layoutLines(30, 32, 10, screenHeight - 140, 15);
                            } else if (language == 3) {
                                layoutLines(30, 32, 10, screenHeight - 160, 15);
                            } else if (language == 4) {
                                layoutLines(30, 32, 10, screenHeight - 160, 15);
                            } else if (language == 5) {
                                layoutLines(30, 32, 30, screenHeight - 160, 15);
                            } else if (language == 6) {
                                layoutLines(30, 32, 10, screenHeight - 140, 15);
                            }
                            dirty = false;
                        }
                        drawDialogBox(0, 0, screenWidth, 68);
                        for (int line = 1; line < linesPerPage + 1; line++) {
                            if (line + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + line * scaleHeight(15) - scaleHeight(80), 17);
                            }
                        }
                    }
                    // The left button is drawn only for cursor 0 and 1, and the right button
                    // for every cursor except 3.
                    if (cursor < 2) {
                        drawScaledImage(graphics, 5, scaleHeight(screenHeight / scale - 149 + shift) / scale, keyImages[0], 16, 10, 5, 5);
                        drawText(graphics, readString(253), screenWidth - 164 * scale, scaleHeight(screenHeight / scale - 156 + shift), 20);
                    }
                    if (cursor != 3) {
                        drawScaledImage(graphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149 + shift) / scale, keyImages[0], 65, 5, 24, 7);
                        drawText(graphics, readString(250), screenWidth - 30 * scale + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156 + shift), 20);
                    }
                    break;
                }
            case 4:
                if (paused && !inMenu) {
                    if (subScreen == 0) {
                        clipScreen(graphics);
                        graphics.setColor(0);
                        graphics.fillRect(0, 200, screenWidth, 8);
                        // While paused in a cutscene, subState is reset and frameCounter is
                        // pinned to 1 on every paint before the scene is redrawn behind the panel.
                        if (inLesson) {
                            subState = 0;
                            frameCounter = 1;
                            eraseSprites();
                            drawSparks();
                            drawStrips();
                            drawMenuPanel();
                            drawPlayer();
                            drawSceneryItem();
                        } else {
                            drawBackground();
                            drawSparks();
                            drawStrips();
                            updateRoadsideObject();
                        }
                        // The 104x67 panel is centred in units divided by scale, which is what
                        // drawScaledImage receives here. The highlight bar moves 9 units per cursor
                        // step, matching the 9-unit spacing of the five labels 193 to 197.
                        drawScaledImage(graphics, screenWidth / scale - 104 >> 1, screenHeight / scale - 67 >> 1, gameMenuImage, 0, 0, 104, 67);
                        drawScaledImage(graphics, (screenWidth / scale - 104 >> 1) + 5, (screenHeight / scale - 67 >> 1) + 18 + cursor * 9, gameMenuImage, 3, 69, 93, 9);
                        for (int i = 0; i < 5; i++) {
                            drawText(graphics, readString(193 + i), (screenWidth - 104 * scale >> 1) + scaleWidth(5) + 7, (screenHeight - 67 * scale >> 1) + scaleHeight(13 + i * 9), 7);
                        }
                        break;
                    }
                    if (subScreen == 1) {
                        clipScreen(graphics);
                        graphics.setFont(boldFont);
                        graphics.setColor(0xFFFFFF);
                        drawDialogBox(screenWidth - scaleWidth(95) >> 1, scaleHeight(35) + halfMarginY + scaleHeight(17), 95, 22);
                        // animStep keeps rising after 3, so the three dots stay. Once
                        // actionRequested is set and animStep has reached 7, the menu returns to
                        // subScreen 0 with loadTask 2, a save.
                        if (animStep == 0) {
                            drawText(graphics, readString(194), 24 + (screenWidth - scaleWidth(95) >> 1), scaleHeight(37) + halfMarginY + scaleHeight(17), 20);
                            animStep++;
                        } else if (animStep == 1) {
                            drawText(graphics, readString(194) + ".", 24 + (screenWidth - scaleWidth(95) >> 1),
                                    scaleHeight(37) + halfMarginY + scaleHeight(17), 20);
                            animStep++;
                        } else if (animStep == 2) {
                            drawText(graphics, readString(194) + "..",
                                    24 + (screenWidth - scaleWidth(95) >> 1), scaleHeight(37) + halfMarginY + scaleHeight(17), 20);
                            animStep++;
                        } else if (animStep >= 3) {
                            drawText(graphics, readString(194) + "...",
                                    24 + (screenWidth - scaleWidth(95) >> 1), scaleHeight(37) + halfMarginY + scaleHeight(17), 20);
                            animStep++;
                        }
                        if (actionRequested && animStep >= 7) {
                            loadTask = 2;
                            runLoadTask();
                            subScreen = 0;
                            actionRequested = false;
                            animStep = 0;
                        }
                        break;
                    }
                    if (subScreen == 2) {
                        // The play path below sets menuImages to null on every frame, so these
                        // screens reload them once, and only when menuReloadPending is set.
                        if (menuImages == null && menuReloadPending) {
                            loadMenuImages();
                            menuReloadPending = false;
                        }
                        paintItemList();
                        break;
                    }
                    if (subScreen == 3) {
                        if (menuImages == null && menuReloadPending) {
                            loadMenuImages();
                            menuReloadPending = false;
                        }
                        paintOptions();
                    }
                    break;
                }
                if (inMenu && !paused) {
                    drawDialogBox(scaleWidth(32) + halfMarginX, scaleWidth(45) + halfMarginY, 56, 20);
                    graphics.setFont(boldFont);
                    graphics.setColor(0xFFFFFF);
                    break;
                }
                // inputLocked reruns renderScene once, then clears itself.
                if (inputLocked) {
                    renderScene(gameState);
                    inputLocked = false;
                }
                // Cutscene paints draw the scene without the enemies, HUD, effects or status bar,
                // and leave the switch early.
                if (inLesson) {
                    eraseSprites();
                    drawBackground();
                    drawSparks();
                    drawStrips();
                    drawMenuPanel();
                    drawPlayer();
                    drawSceneryItem();
                    break;
                }
                // Menu images are dropped on every frame of normal play; the pause screens reload
                // them on demand.
                menuImages = null;
                eraseSprites();
                drawBackground();
                drawSparks();
                drawStrips();
                spawnEnemies();
                drawPlayer();
                drawSceneryItem();
                drawHud();
                // effectTimers and effectTypes are indexed up to enemyTypes.length, so both must
                // be at least that long.
                for (int i = 0; i < enemyTypes.length; i++) {
                    if (effectTimers[i] > 0) {
                        drawEffect(i, effectTypes[i]);
                    }
                }
                checkAlarms();
                updateRoadsideObject();
                // The blink runs while frameCounter is under 10 and draws only on even values;
                // after that it stops and sets redrawMode 4.
                if (confirmPending) {
                    if (frameCounter < 10) {
                        if (frameCounter % 2 == 0) {
                            clipScreen(graphics);
                            graphics.drawImage(loadingImages[5], 36 + halfMarginX, 55 + halfMarginY, 20);
                        }
                    } else {
                        confirmPending = false;
                        redrawMode = 4;
                    }
                }
                // A value of -1 means no object is nearby.
                if (activeIndex > -1) {
                    graphics.setFont(smallFont);
                    // Only a triggered object of type 7 shows a text box; cursor 1 to 5 picks
                    // which text range is loaded.
                    if (itemFlags[activeIndex] && enemyTypes[activeIndex] == 7) {
                        if (cursor == 1) {
                            if (dirty) {
                                if (language == 1) {
                                    layoutLines(178, 179, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutLines(178, 179, 60, screenHeight - 120, 15);
                                } else if (language == 3) {
                                    layoutLines(178, 179, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutLines(178, 179, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutLines(178, 179, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutLines(178, 179, 60, screenHeight - 120, 15);
                                }
                                dirty = false;
                            }
                            drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + i * scaleHeight(15) - scaleHeight(30), 17);
                                }
                            }
                        } else if (cursor == 2) {
                            if (variant == 0) {
                                if (dirty) {
                                    if (language == 1) {
                                        layoutLines(180, 181, 60, screenHeight - 140, 15);
                                    } else if (language == 2) {
                                        layoutLines(180, 181, 60, screenHeight - 140, 15);
                                    } else if (language == 3) {
                                        layoutLines(180, 181, 60, screenHeight - 120, 15);
                                    } else if (language == 4) {
                                        layoutLines(180, 181, 60, screenHeight - 140, 15);
                                    } else if (language == 5) {
                                        layoutLines(180, 181, 60, screenHeight - 140, 15);
                                    } else if (language == 6) {
                                        layoutLines(180, 181, 60, screenHeight - 120, 15);
                                    }
                                    dirty = false;
                                }
                                drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                                for (int i = 1; i < linesPerPage + 1; i++) {
                                    if (i + linesPerPage * pageIndex < lineCount + 1) {
                                        currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                        drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + i * scaleHeight(15) - scaleHeight(30), 17);
                                    }
                                }
                            } else {
                                if (dirty) {
                                    if (language == 1) {
                                        layoutLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (language == 2) {
                                        layoutLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (language == 3) {
                                        layoutLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (language == 4) {
                                        layoutLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (language == 5) {
                                        layoutLines(182, 183, 60, screenHeight - 140, 15);
                                    } else if (language == 6) {
                                        layoutLines(182, 183, 60, screenHeight - 140, 15);
                                    }
                                    dirty = false;
                                }
                                drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                                for (int i = 1; i < linesPerPage + 1; i++) {
                                    if (i + linesPerPage * pageIndex < lineCount + 1) {
                                        currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                        drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + i * scaleHeight(15) - scaleHeight(25), 17);
                                    }
                                }
                            }
                        } else if (cursor == 3) {
                            if (dirty) {
                                if (language == 1) {
                                    layoutLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutLines(184, 186, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutLines(184, 186, 60, screenHeight - 140, 15);
                                }
                                dirty = false;
                            }
                            drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + i * scaleHeight(15) - scaleHeight(25), 17);
                                }
                            }
                        } else if (cursor == 4) {
                            if (dirty) {
                                if (language == 1) {
                                    layoutLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutLines(187, 187, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutLines(187, 187, 60, screenHeight - 140, 15);
                                }
                                dirty = false;
                            }
                            drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + i * scaleHeight(15) - scaleHeight(30), 17);
                                }
                            }
                        } else if (cursor == 5) {
                            if (dirty) {
                                if (language == 1) {
                                    layoutLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutLines(188, 190, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutLines(188, 190, 60, screenHeight - 140, 15);
                                }
                                dirty = false;
                            }
                            drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + i * scaleHeight(15) - scaleHeight(30), 17);
                                }
                            }
                        }
                        // Cursor 1 and 2 get the button labelled with text 250, cursor 4
                        // and 5 get text 252, and cursor 3 gets neither.
                        if (cursor > 0 && cursor < 3) {
                            drawScaledImage(graphics, (scaleWidth(100) + halfMarginX) / scale, (scaleHeight(87) + halfMarginY) / scale, keyImages[0], 65, 5, 24, 7);
                            drawText(graphics, readString(250), scaleWidth(100) + halfMarginX + scaleWidth(labelOffset), scaleHeight(80) + halfMarginY, 20);
                        } else if (cursor > 3 && cursor < 6) {
                            drawText(graphics, readString(252), scaleWidth(55) + halfMarginX, scaleHeight(80) + halfMarginY, 17);
                        }
                    }
                }
                clipScreen(graphics);
                // firstShift and secondShift move the two labels per language. Language 3 turns
                // scaleWidth(42 - firstShift) into scaleWidth(64), which places the label further
                // from the right edge.
                if (hour >= 22 && !itemFlags[7]) {
                    int firstShift;
                    int secondShift;
                    if (language == 3) {
                        firstShift = -22;
                        secondShift = -10;
                    } else if (((language == 4 ? 1 : 0) | (language == 5 ? 1 : 0)) != 0) {
                        firstShift = -10;
                        secondShift = -5;
                    } else if (language == 6) {
                        firstShift = 10;
                        secondShift = 5;
                    } else {
                        firstShift = 0;
                        secondShift = 0;
                    }
                    graphics.setColor(0xFFFFFF);
                    graphics.setFont(boldFont);
                    drawText(graphics, readString(191), screenWidth - scaleWidth(42 - firstShift), 120 * scale, 20);
                    drawText(graphics, readString(192), screenWidth - scaleWidth(42 - secondShift), 135 * scale, 20);
                    graphics.setFont(smallFont);
                }
                // Outside cutscenes, a black strip 7 * scale tall covers the bottom edge before
                // text 254 is drawn.
                if (!inLesson) {
                    graphics.setColor(0);
                    graphics.fillRect(0, screenHeight - 7 * scale, screenWidth, 7 * scale);
                    drawText(graphics, readString(254), screenWidth - scaleWidth(38), screenHeight - 60 * scale, 20);
                }
                // Order matters here. dirty is set so state 3 rewraps its text, and progress
                // is saved before the switch to state 14. dayEndStep 3 stops this from
                // repeating and tells state 14 to restore stats.
                if (dayEndStep == 2) {
                    dirty = true;
                    loadTask = 2;
                    runLoadTask();
                    freeImages();
                    dayEndStep = 3;
                    subState = 0;
                    gameState = 14;
                    quitRequested = true;
                    break;
                }
                // The images are released before leaving for the ending state 20, and stateSetupPending
                // makes the next paint load that state's resources.
                if (gameOver) {
                    freeImages();
                    contestBooking = 0;
                    gameState = 20;
                    releaseArrays();
                    stateSetupPending = true;
                    endScreenFrames = 0;
                    musicPlaying = false;
                }
                break;
            case 5:
                paintInfoPanel();
                break;
            case 6:
                paintPharmacy();
                break;
            case 7:
                paintSnackBar();
                break;
            case 8:
                paintSkateShop();
                break;
            case 9:
                paintInventory();
                break;
            case 10:
            case 13:
                // When interrupted is clear, the frame is redrawn first. The dialog draws only on
                // paints where interrupted is set, and never for successCount 3.
                if (!interrupted) {
                    drawFrame();
                }
                if (interrupted && successCount != 3) {
                    drawSmallDialog();
                }
                break;
            case 11:
                if (interrupted) {
                    loadImages(0);
                    clipScreen(this.bufferGraphics);
                    this.bufferGraphics.drawImage(backgrounds[1], 0, 0, 20);
                    this.bufferGraphics.drawImage(backgrounds[0], 0, screenHeight - 67 * scale, 20);
                    clipScreen(this.bufferGraphics);
                }
                graphics.drawImage(this.bufferImage, 0, 0, 20);
                if (subMode == 0) {
                    if (redrawMode == 12) {
                        graphics.drawImage(this.bufferImage, 0, 0, 20);
                        redrawMode = 0;
                    }
                    drawDialogBox(0, 0, screenWidth, 68);
                    graphics.setColor(0xFF0000);
                    // Languages 2, 4 and 5 need a wider outline on row 2. Rows are 20 pixels apart
                    // starting at y 16, in unscaled pixels.
                    if (language != 2 && language != 5 && language != 4 || cursor != 2) {
                        graphics.drawRect((screenWidth - 150) / 2, 16 + cursor * 20, 145, 18);
                    } else {
                        graphics.drawRect((screenWidth - 180) / 2, 16 + cursor * 20, 160, 18);
                    }
                    for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + linesPerPage * pageIndex < lineCount + 1) {
                            currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, 60 + halfMarginX, textY + i * 20 - 85, 17);
                        }
                    }
                    break;
                }
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // actionRequested makes loadTask 3 run only once, because the flag is cleared right
                // after.
                if (actionRequested) {
                    loadTask = 3;
                    runLoadTask();
                    actionRequested = false;
                }
                break;
            case 12:
                {
                    if (interrupted) {
                        loadImages(0);
                        clipScreen(this.bufferGraphics);
                        this.bufferGraphics.drawImage(backgrounds[1], 0, 0, 20);
                        this.bufferGraphics.drawImage(backgrounds[0], 0, screenHeight - 67 * scale, 20);
                        clipScreen(this.bufferGraphics);
                        // This state also bakes the bottom bar and its two buttons into the
                        // buffer, so they are not redrawn on each paint.
                        this.bufferGraphics.setColor(0);
                        this.bufferGraphics.fillRect(0, screenHeight - 10 * scale, screenWidth, 10 * scale);
                        drawScaledImage(this.bufferGraphics, 0, screenHeight / scale - 7, keyImages[0], 65, 19, 21, 7);
                        drawScaledImage(this.bufferGraphics, screenWidth / scale - 15, screenHeight / scale - 7, keyImages[0], 44, 5, 15, 7);
                    }
                    graphics.drawImage(this.bufferImage, 0, 0, 20);
                    drawScaledImage(graphics, regionX, regionY, this.bufferImage, regionX, regionY, 108, 12);
                    // This state never resets animStep. It adds one per unlocked level among
                    // unlocked[3] to [9] on every paint, so it is nonzero from the first
                    // paint that finds any unlocked level. unlocked needs at least 10
                    // entries.
                    for (int i = 0; i < 7; i++) {
                        if (unlocked[i + 3]) {
                            animStep++;
                        }
                    }
                    // Rows are scaleHeight(14) apart from 25 + halfMarginY; the highlight bar sits
                    // on the selected row, and locked rows get a filled bar instead of a label.
                    int highlightY = cursor * scaleHeight(14) + 25 + halfMarginY;
                    if (animStep > 0) {
                        clipScreen(graphics);
                        graphics.setColor(0xF26522);
                        graphics.fillRect(screenWidth - scaleWidth(110) >> 1, highlightY, scaleWidth(110), scaleHeight(14));
                    }
                    for (int row = 0; row < 7; row++) {
                        int rowY = row * scaleHeight(14) + 23 + halfMarginY;
                        if (unlocked[row + 3]) {
                            drawText((1 + row) + "." + readString(200 + row), 0,
                                    (screenWidth - scaleWidth(110) >> 1) + 4, rowY, 20);
                        } else {
                            clipScreen(graphics);
                            graphics.setColor(0x849C9C);
                            graphics.fillRect(screenWidth - scaleWidth(110) >> 1, row * scaleHeight(14) + 25 + halfMarginY, scaleWidth(110), scaleHeight(14));
                        }
                    }
                    // When no unlocked level has been counted, a box with text 199 is drawn over
                    // the list and there is no highlight.
                    if (animStep == 0) {
                        drawDialogBox(screenWidth - scaleWidth(100) >> 1, scaleHeight(55) + halfMarginY, 100, 22);
                        graphics.setColor(0xFFFFFF);
                        drawText(graphics, readString(199), scaleWidth(60) + halfMarginX, scaleHeight(58) + halfMarginY, 17);
                    }
                    break;
                }
            case 14:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(0xFFFFFF);
                // Each paint adds one more line of text and advances subState, so the move
                // to state 3 happens on the third paint. stateSetupPending then loads state 3 on the
                // paint after that.
                if (subState == 0) {
                    drawText(graphics, readString(24), 55 * scale + halfMarginX, 60 * scale + halfMarginY, 20);
                    subState++;
                    break;
                }
                if (subState == 1) {
                    drawText(graphics, readString(24), 55 * scale + halfMarginX, 60 * scale + halfMarginY, 20);
                    drawText(graphics, readString(25), 67 * scale + halfMarginX, 48 * scale + halfMarginY, 20);
                    subState++;
                    break;
                }
                if (subState == 2) {
                    drawText(graphics, readString(24), 55 * scale + halfMarginX, 60 * scale + halfMarginY, 20);
                    drawText(graphics, readString(25), 67 * scale + halfMarginX, 48 * scale + halfMarginY, 20);
                    drawText(graphics, readString(25), 79 * scale + halfMarginX, 36 * scale + halfMarginY, 20);
                    if (dayEndStep == 3) {
                        // nextInt can be negative; the unsigned shift clears the sign bit, so the
                        // remainder is always 0 or 1.
                        variant = (random.nextInt() >>> 1) % 2;
                        subState = 0;
                        gameState = 3;
                        stateSetupPending = true;
                        // Restores 20 to stats[2] and [3], each capped at [4] and [5]. For
                        // example, 90 with a cap of 100 becomes 100, not 110.
                        stats[2] += 20;
                        stats[3] += 20;
                        if (stats[2] > stats[4]) {
                            stats[2] = stats[4];
                        }
                        if (stats[3] > stats[5]) {
                            stats[3] = stats[5];
                        }
                        break;
                    }
                    subState = 0;
                    gameState = 3;
                    stateSetupPending = true;
                }
                break;
            case 15:
                if (!interrupted) {
                    drawFrame();
                }
                // Every roundState except 1 uses paintDialog. Mode 1 draws the score and
                // scores[3] above the dialog, but only on paints where interrupted is set.
                if (roundState != 1) {
                    paintDialog();
                    break;
                }
                if (interrupted && roundState == 1) {
                    drawText(graphics, readString(216) + timeLeft, (screenWidth >> 1) - scaleWidth(83), 0, 20);
                    drawText(graphics, readString(217) + scores[3], (screenWidth >> 1) - scaleWidth(32), 0, 20);
                    drawSmallDialog();
                }
                break;
            case 20:
                if (interrupted) {
                    loadImages(0);
                    clipScreen(this.bufferGraphics);
                    this.bufferGraphics.drawImage(backgrounds[1], 0, 0, 20);
                    this.bufferGraphics.drawImage(backgrounds[0], 0, screenHeight - 67 * scale, 20);
                    clipScreen(this.bufferGraphics);
                }
                graphics.drawImage(this.bufferImage, 0, 0, 20);
                drawTextPage(graphics, screenWidth - scaleWidth(100) >> 1, screenHeight >> 2, 20, 20);
                drawScaledImage(graphics, 43, 40 + halfMarginY, endImages[1], 0, 0, 89, 12);
                endScreenFrames++;
                // count stops at 5.
                if (endScreenFrames > 5) {
                    endScreenFrames = 5;
                }
                break;
            case 21:
                if (interrupted) {
                    loadImages(0);
                    clipScreen(this.bufferGraphics);
                    this.bufferGraphics.drawImage(backgrounds[1], 0, 0, 20);
                    this.bufferGraphics.drawImage(backgrounds[0], 0, screenHeight - 67 * scale, 20);
                    clipScreen(this.bufferGraphics);
                }
                graphics.drawImage(this.bufferImage, 0, 0, 20);
                drawTextPage(graphics, screenWidth - scaleWidth(100) >> 1, screenHeight >> 2, 20, 20);
                drawScaledImage(graphics, 34, 25 + halfMarginY, endImages[0], 0, 0, 108, 57);
                // resetStats and loadTask 4 run once for each time actionRequested is set.
                if (actionRequested) {
                    resetStats();
                    loadTask = 4;
                    runLoadTask();
                    actionRequested = false;
                }
                break;
            case 25:
                paintItemList();
                break;
            case 26:
                paintOptions();
                break;
            case 28:
                paintItemListSimple();
                break;
            case 31:
                clipScreen(graphics);
                graphics.drawImage(menuImages[0], 0, 0, 20);
                for (int i = 0; i < 6; i++) {
                    graphics.drawImage(menuImages[1], 0, 26 * scale + i * (menuImages[1].getHeight() + 5), 0);
                    if (i == cursor) {
                        graphics.drawImage(menuImages[2], 1, 31 * scale + i * (menuImages[1].getHeight() + 5), 0);
                    }
                }
                for (int i = 1; i < linesPerPage + 1; i++) {
                    if (i + linesPerPage * pageIndex < lineCount + 1) {
                        currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 8 + i * (menuImages[1].getHeight() + 5), 20);
                    }
                }
                drawScaledImage(graphics, screenWidth / scale - 7, screenHeight / scale - 7, keyImages[0], 21, 5, 7, 7);
                drawText(graphics, readString(6), screenWidth - 7 * scale - 14 - 1, screenHeight - 26, 20);
                break;
            default:
                break;
        }
        // State 4 turns dayEndStep 2 into 3 on its own, with a save. So this block
        // only catches the other states, and it is the only place that vibrates, and only when
        // soundSetting is above zero.
        if (dayEndStep == 2) {
            dayEndStep = 3;
            subState = 0;
            gameState = 14;
            quitRequested = true;
            if (soundSetting > 0) {
                soundPlayer.vibrate(true);
            }
        }
        // keyReady marks that a paint has completed, and pauseBlocked is cleared once per paint.
        keyReady = true;
        if (pauseBlocked) {
            pauseBlocked = false;
        }
    }

	private void updateEnemy(int spawnerIndex, int enemy) {
		// 1) The hit area
		int playerLeft = prevX[5];
		// Each slot sits 20 px lower than the previous one, e.g. enemy 2 draws at enemyPosY[2] +
		// 40.
		int enemyOffsetY = enemy * 20;
		int areaEnemyLeft = enemyPosX[enemy];
		int areaEnemyY = enemyPosY[enemy] + enemyOffsetY;
		int areaEnemyRight = areaEnemyLeft + hitWidths[enemyTypes[enemy]];
		// 2) The hit tests
		if (rowXs[stance][lane] >= areaEnemyRight-15
				&& rowXs[stance][lane] <= areaEnemyRight
				&& enemy == lane && stage == 6) {
			if (enemyTypes[enemy] == 0 || enemyTypes[enemy] == 1 || enemyTypes[enemy] == 2) {
				if (!this.itemFlags[enemy]) {
					this.itemFlags[enemy] = true;
					if (this.unlocked[0]) {
						// The unsigned shift clears the sign bit so % 2 yields only 0 or 1, never
						// -1; adding 1 gives a bonus of 1 or 2.
						this.multiplier = (this.random.nextInt() >>> 1) % 2 + 1;
						this.effectTypes[enemy] = 0;
						this.effectX[enemy] = this.rowXs[this.stance][this.lane] - 3;
						this.effectY[enemy] = this.rowYs[this.stance][this.lane] - 5;
						this.effectTimers[enemy] = 1;
						// The first hit (savedMultiplier 0) scores 5 and 10; later hits score 10
						// and 20.
						if (this.savedMultiplier == 0) {
							stats[6] += 5;
							score += 10;
						} else {
							stats[6] += 10;
							score += 20;
						}
					}
				}
			}
			// ended is cleared on any frame spent in the window, even when nothing is scored.
			this.ended = false;
		}
		// The type 6 test has no stage check of its own, so outside stage 6, or without
		// unlocked[1], being in this 5 px window sets stage 7 on every call until itemFlags[enemy]
		// is set.
		if (rowXs[stance][lane] >= areaEnemyRight-5
				&& rowXs[stance][lane] <= areaEnemyRight
				&& enemy == lane ) {
			if (enemyTypes[enemy] == 6 && !itemFlags[enemy]) {
				if (stage == 6 && unlocked[1]) {
					itemFlags[enemy] = true;
					subState = 0;
					stage = 8;
					variant = (random.nextInt() >>> 1) % 2;
				}else {
					stage = 7;
				}
			}			
		}
		// prevX[5] is read before this call overwrites prevX[enemy], so when enemy is 5 it holds
		// the position stored on that slot's previous call.
		if (playerLeft >= areaEnemyLeft
				&& playerLeft <= areaEnemyRight
				&& enemy == lane) {
			if (enemyTypes[enemy] == 3 && !itemFlags[enemy]) {
				pauseBlocked = true;
				this.spawnRequests[spawnerIndex + 2] = true;
				// Setting the type to -1 stops this pickup from firing again and makes the switch
				// below draw nothing for the slot.
				enemyTypes[enemy] = -1;
				pickupBonus = (random.nextInt() >>> 1) % 2 + 1;
				stats[1] += pickupBonus;
				effectTimers[enemy] = 1;
				effectX[enemy] = this.rowXs[this.stance][lane];
				effectY[enemy] = this.rowYs[this.stance][lane] - 5;
				prevEffectX[enemy] = effectX[enemy];
				prevEffectY[enemy] = effectY[enemy];
				effectTypes[enemy] = 3;
				score += pickupBonus * 5;
			} else if (enemyTypes[enemy] == 4 && !itemFlags[enemy]) {
				pauseBlocked = true;
				stopped = true;
				itemFlags[enemy] = true;
				activeIndex = enemy;
				stage = -1;
				frameCounter = -1;
				// The current speed is kept in savedSpeed and scrolling stops; case 4 below puts
				// it back.
				savedSpeed = this.speed;
				speed = 0;
				effectX[enemy] = this.rowXs[this.stance][this.lane] - 3;
				effectY[enemy] = this.rowYs[this.stance][this.lane] - 5;
				effectTimers[enemy] = 1;
				effectTypes[enemy] = 4;
				stats[2] -= 3;
				stats[3] -= 5;
			} else if (enemyTypes[enemy] == 5 && !itemFlags[enemy]) {
				pauseBlocked = true;
				itemFlags[enemy] = true;
				activeIndex = enemy;
				directions[enemy] = (random.nextInt() >>> 1) % 2;
				effectX[enemy] = this.rowXs[this.stance][this.lane] - 3;
				effectY[enemy] = this.rowYs[this.stance][this.lane] - 5;
				effectTimers[enemy] = 1;
				effectTypes[enemy] = 5;
				stats[2] -= 3;
				stats[3] -= 5;
			} else if (enemyTypes[enemy] == 7 && !itemFlags[enemy]) {
				pauseBlocked = true;
				bossActive = true;
				itemFlags[enemy] = true;
				stopped = true;
				activeIndex = enemy;
				savedSpeed = this.speed;
				this.speed = 0;
				this.cursor = 1;
				this.eventType = 10;
				variant = (random.nextInt() >>> 1) % 2;
			}
		}
		switch (enemyTypes[enemy]) {
		case 0:
			// Once the box is 3 px or more left of the enemy, itemFlags[enemy] is cleared so the
			// enemy can be scored again.
			if (itemFlags[enemy] && rowXs[stance][lane] + 3 <= areaEnemyLeft) {
				multiplier = savedMultiplier;
				stage = 0;
				stopped = false;				
				this.itemFlags[enemy] = false;
			}
			if (inLesson) {
				clipScreen(screenGraphics);
				screenGraphics.setColor(0xFF0000);
				screenGraphics.drawRect(areaEnemyRight - 6, areaEnemyY + 3, 14, 9);
			}
			drawScaledImage(screenGraphics,
					areaEnemyLeft, areaEnemyY,
					loadingImages[3], 0, 0, 50, 33);

			break;
		case 1:
			if (itemFlags[enemy] && rowXs[stance][lane] + 3 <= areaEnemyLeft) {
				multiplier = savedMultiplier;
				stage = 0;
				stopped = false;	
				this.itemFlags[enemy] = false;
			}
			drawScaledImage(screenGraphics, areaEnemyLeft,
					areaEnemyY, loadingImages[3], 51, 0, 38, 26);
			break;
		case 2:
			if (itemFlags[enemy] && rowXs[stance][lane] + 3 <= areaEnemyLeft) {
				multiplier = savedMultiplier;
				stage = 0;
				stopped = false;	
				this.itemFlags[enemy] = false;
			}
			drawScaledImage(screenGraphics, areaEnemyLeft,
					areaEnemyY, loadingImages[3], 90, 0, 26, 21);

			break;
		case 3:
			if(!itemFlags[enemy]) {
				
				// Even and odd frames alternate between two sprite cells, the odd one shifted 3
				// px, to animate the pickup.
				if (frameCounter % 2 == 0) {
					drawScaledImage(screenGraphics,
							areaEnemyLeft, areaEnemyY, loadingImages[2],
							32, 45, 9, 9);
				} else {
					drawScaledImage(screenGraphics,
							areaEnemyLeft + 3, areaEnemyY, loadingImages[2],
							41, 45, 9, 9);
				}
			}
			break;
		case 4:
			if (itemFlags[enemy] && this.activeIndex == enemy) {
				drawScaledImage(screenGraphics,
						areaEnemyLeft, areaEnemyY, loadingImages[3],
						0, 33, 24, 15);
				// frameCounter was set to -1 at pickup, so the speed restore waits until it passes
				// 5.
				if (frameCounter > 5) {
					drawScaledImage(screenGraphics,
							areaEnemyLeft, areaEnemyY, loadingImages[3],
							24, 33, 23, 15);
					speed = savedSpeed;
					activeIndex = -1;
					stage = 0;
					stopped = false;
				}
			} else {
				drawScaledImage(screenGraphics,
						areaEnemyLeft, areaEnemyY, loadingImages[3],
						24, 33, 23, 15);
			}
			break;
		case 5:
			if (itemFlags[enemy]) {
				if (directions[enemy] == 0) {
					drawScaledImage(screenGraphics,
							areaEnemyLeft, areaEnemyY + 7, loadingImages[2],
							53, 43, 15, 11);
				} else {
					drawScaledImage(screenGraphics,
							areaEnemyLeft - 3, areaEnemyY + 7, loadingImages[2],
							68, 43, 14, 11);
				}
			} else {
				drawScaledImage(screenGraphics,
						areaEnemyLeft, areaEnemyY, loadingImages[2],
						85, 36, 11, 18);
			}
			break;
		case 6:
			drawScaledImage(screenGraphics,
					areaEnemyLeft, areaEnemyY, loadingImages[3],
					107, 43, 24, 11);
			break;
		case 7:
			if(itemFlags[enemy]) {
				drawScaledImage(screenGraphics,
						areaEnemyLeft, areaEnemyY, loadingImages[3],
						47, 26, 32, 29);				
			}
			else {
				if (frameCounter % 2 == 0) {
					drawScaledImage(screenGraphics,
							areaEnemyLeft, areaEnemyY, loadingImages[3],
							80, 22, 27, 32);
				} else {
					drawScaledImage(screenGraphics,
							areaEnemyLeft + 1, areaEnemyY + 1, loadingImages[3],
							80, 22, 27, 32);
				}
			}
			break;
		}
		// The position is recorded before moving, so prevX and prevY hold where the sprite was
		// drawn this frame.
		prevX[enemy] = areaEnemyLeft;
		prevY[enemy] = areaEnemyY;
		// 3) Move x and y by the current speed
		if (enemyTypes[enemy] == 7) {
			if (speed > 0) {
				enemyPosX[enemy] = areaEnemyLeft + (2 * (speed + 2));
				enemyPosY[enemy] -= speed + 2;
			}
		} else {
			enemyPosX[enemy] = areaEnemyLeft + (2 * speed);
			enemyPosY[enemy] -= speed;
		}
		// Past the right edge the slot is flagged in spawnRequests[slot + 2] and its hit state is
		// cleared.
		if (enemyPosX[enemy] >= this.screenWidth) {
			this.spawnRequests[spawnerIndex + 2] = true;
			if(itemFlags[enemy]) {
				itemFlags[enemy] = false;
			}
			if(enemyTypes[enemy]==5) {
				directions[enemy] = -1;
			}
		}
	}



	/**
	 * Draws the popup for one slot from keyImages[0]; the layout depends on type, savedMultiplier
	 * and pickupBonus.
	 */
	private void drawEffect(int index, int type) {
		clipScreen(screenGraphics);
		if (type == 0) {
			if (savedMultiplier == 4) {
				drawScaledImage(screenGraphics, effectX[index], effectY[index],
						keyImages[0],	20, 20, 7, 7);
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						keyImages[0], 6, 20,	3, 7);
				drawScaledImage(screenGraphics, effectX[index] + 11, effectY[index],
						keyImages[0], 0, 20, 5, 7);
			} else {
				drawScaledImage(screenGraphics, effectX[index], effectY[index],
						keyImages[0], 20, 20, 7, 7);
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						keyImages[0], 15, 20,	5, 7);
			}
		} else if (type == 3) {
			drawScaledImage(screenGraphics, effectX[index], effectY[index],
					keyImages[0],	20, 20, 7, 7);
			// pickupBonus is only ever 1 or 2 when set by the type 3 pickup, so the else branch
			// covers 2.
			if(pickupBonus==1) {
			drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
					keyImages[0],	5, 20, 5, 7);
			}
			else {
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						keyImages[0],	10, 20, 5, 7);
			}			
		} else if (type == 4) {
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 5,
					keyImages[0],	51, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 13,
					keyImages[0],	37, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 5,
					keyImages[0],	27, 20, 5, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 13,
					keyImages[0],	32, 20, 5, 7);
		} else if (type == 5) {
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 5,
					keyImages[0],51, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 13,
					keyImages[0],	37, 20,14, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 5,
					keyImages[0],	27, 20, 5, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 13,
					keyImages[0],	32, 20, 5, 7);
		} else if (type == 6) {
			if (savedMultiplier == 4) {
				drawScaledImage(screenGraphics, effectX[index], effectY[index],
						keyImages[0],	20, 20, 7, 7);
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						keyImages[0], 10, 20,	5, 7);
				drawScaledImage(screenGraphics, effectX[index] + 13, effectY[index],
						keyImages[0], 0, 20, 5, 7);
			} else {
				drawScaledImage(screenGraphics, effectX[index], effectY[index],
						keyImages[0], 20, 20, 7, 7);
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						keyImages[0], 6, 20,	3, 7);
				drawScaledImage(screenGraphics, effectX[index] + 11, effectY[index],
						keyImages[0], 0, 20, 5, 7);
			}
		} else if (type == 7) {			
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 5,
					keyImages[0],	51, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 13,
					keyImages[0],	37, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 5,
					keyImages[0],	27, 20, 5, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 13,
					keyImages[0],	32, 20, 5, 7);
		} else if (type == 8) {
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 5,
					keyImages[0], 51, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 13,
					keyImages[0], 37, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 5,
					keyImages[0], 27, 20, 5, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 13,
					keyImages[0], 32, 20, 5, 7);
		}
		// The drawn position is saved before the popup rises 2 px, so each call lifts it and
		// advances its animation step.
		prevEffectX[index] = effectX[index];
		prevEffectY[index] = effectY[index];
		effectY[index] -= 2;
		effectTimers[index]++;
	}

      /**
       * Draws the player at cell (stance, lane) for the current stage, and each call advances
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
            drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane] + 19, motionImages[0], 115,0, 11,6);
            if (multiplier == 4) {
                // Two frames alternate on counter parity. Java's % keeps the sign, so a negative
                // byte gives 0 or -1, and -1 still shows the odd frame.
                if (frameCounter % 2 == 0) {
                    drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane], motionImages[0], 44,20, 16,25);
                } else {
                    drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane], motionImages[0], 60,20, 15,25);

                }
                prevX[5] = rowXs[stance][lane];
                prevY[5] = rowYs[stance][lane];
                stopped = false;
                // savedMultiplier is copied from multiplier on every idle frame, and stage 8 scores
                // from it. The bonus therefore depends on multiplier as it stood on the last
                // stage-0 frame before that.
                savedMultiplier = multiplier;
           } else {
                if (frameCounter % 2 == 0) {
                    drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane], motionImages[0], 0,46, 13,23);
                } else {
                    drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane], motionImages[0], 13,46, 12,23);
                }
                prevX[5] = rowXs[stance][lane];
                prevY[5] = rowYs[stance][lane];
                stopped = false;
                savedMultiplier = multiplier;
            }
            ended = false;
            return;
        case 1:
            switch (subState) {
            case 0:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 20, rowYs[stance][lane] + 9, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 20, rowYs[stance][lane] - 10, motionImages[1], 0,0, 16,23);
                prevX[5] = rowXs[stance][lane] + 20;
                prevY[5] = rowYs[stance][lane] - 10;
                // attackFlag is cleared only on the first phase; later phases leave it as is.
                if (attackFlag == 1) {
                   attackFlag = 0;
                }
                subState++;
                break;
             case 1:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 15, rowYs[stance][lane] + 12, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 15, rowYs[stance][lane] - 7, motionImages[1], 16,0, 15,23);
                prevX[5] = rowXs[stance][lane] + 15;
                prevY[5] = rowYs[stance][lane] - 7;
                subState++;
                break;
            case 2:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 10, rowYs[stance][lane] + 14, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 10, rowYs[stance][lane] - 5, motionImages[1],32,0, 18,23);
                prevX[5] = rowXs[stance][lane] + 10;
                prevY[5] = rowYs[stance][lane] - 5;
                subState++;
                break;
            case 3:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 5, rowYs[stance][lane] + 16, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 5, rowYs[stance][lane] - 3, motionImages[1],50,0, 15,23);
                prevX[5] = rowXs[stance][lane] + 5;
                prevY[5] = rowYs[stance][lane] - 3;
                // After phase 3 this move hands off to stage 2 rather than back to idle.
                subState = 0;
                stage = 2;
                break;
             default:
                break;
              }
            stopped = false;
             return;
        case 2:
            drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane] + 19, motionImages[0],115,0, 11,6);
            switch (subState) {
            case 0:
                 drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane], motionImages[1],0,0, 16,23);
                 if (attackFlag == 1) {
                   attackFlag = 0;
                }
                subState++;
                break;
             case 1:
                 drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane], motionImages[1],16,0, 15,23);
                subState++;
                break;
            case 2:
                 drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane], motionImages[1],32,0, 18,23);
                subState++;
                break;
             case 3:
                 drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane], motionImages[1],50,0, 15,23);
                // Stage 2 resets only the phase, so it loops these four frames until stage is
                // changed outside this method.
                subState = 0;
                break;
            default:
                break;
             }
            prevX[5] = rowXs[stance][lane];
            prevY[5] = rowYs[stance][lane];
            stopped = false;
            return;

        // Stage 3 mirrors stage 1. The pose starts 20 px left and 10 px low, closes 5 px in x per
        // phase (y goes 10, 7, 5, 3), then returns to idle.
        case 3:
            switch (subState) {
               case 0:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 20, rowYs[stance][lane] + 29, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 20, rowYs[stance][lane] + 10, motionImages[0], 25,45, 15,24);
                prevX[5] = rowXs[stance][lane] - 20;
                prevY[5] = rowYs[stance][lane] + 10;
                subState++;
                break;
             case 1:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 15, rowYs[stance][lane] + 26, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 15, rowYs[stance][lane] + 7, motionImages[0], 40,45, 15,24);
                prevX[5] = rowXs[stance][lane] - 15;
                prevY[5] = rowYs[stance][lane] + 7;
                subState++;
                break;
            case 2:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 10, rowYs[stance][lane] + 24, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 10, rowYs[stance][lane] + 5, motionImages[0], 24,45, 15,24);
                prevX[5] = rowXs[stance][lane] - 10;
                prevY[5] = rowYs[stance][lane] + 5;
                subState++;
                break;
             case 3:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 5, rowYs[stance][lane] + 22, motionImages[0], 115,0, 11,6);
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 5, rowYs[stance][lane] + 3, motionImages[0], 40,45, 15,24);
                prevX[5] = rowXs[stance][lane] - 5;
                prevY[5] = rowYs[stance][lane] + 3;
                subState = 0;
                stage = 0;
                break;
            default:
                break;
               }
            stopped = false;
            return;
        // Stages 4 and 5 choose between two frame sets by multiplier == 4, and the pose is recorded
        // the same way for either set. They clear stopped only on the last phase, while stages 1 to
        // 3 clear it every call.
        case 4:
            switch (subState) {
             case 0:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 14, rowYs[stance][lane] + 31, motionImages[0], 115,0, 11,6);
                 if (multiplier == 4) {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] + 2, rowYs[stance][lane] + 17, motionImages[0], 92,25, 20,20);
                    prevX[5] = rowXs[stance][lane] + 2;
                    prevY[5] = rowYs[stance][lane] + 17;
                 } else {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] + 2, rowYs[stance][lane] + 17, motionImages[0], 0,0, 20,20);
                    prevX[5] = rowXs[stance][lane] + 2;
                    prevY[5] = rowYs[stance][lane] + 17;
                }
                subState++;
                break;
             case 1:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 10, rowYs[stance][lane] + 28, motionImages[0], 115,0, 11,6);
                 if (multiplier == 4) {
                     drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane] + 13, motionImages[0], 112,25, 21,20);
                    prevX[5] = rowXs[stance][lane];
                    prevY[5] = rowYs[stance][lane] + 13;
                 } else {
                     drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane] + 13, motionImages[0], 20,0, 18,20);
                    prevX[5] = rowXs[stance][lane];
                    prevY[5] = rowYs[stance][lane] + 13;
                }
                subState++;
                break;
            case 2:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 6, rowYs[stance][lane] + 25, motionImages[0], 115,0, 11,6);
                 if (multiplier == 4) {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 6, rowYs[stance][lane] + 11, motionImages[0], 92,25, 20,20);
                    prevX[5] = rowXs[stance][lane] - 6;
                    prevY[5] = rowYs[stance][lane] + 11;
                 } else {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 6, rowYs[stance][lane] + 11, motionImages[0], 0,0, 20,20);
                    prevX[5] = rowXs[stance][lane] - 6;
                    prevY[5] = rowYs[stance][lane] + 11;
                }
                subState++;
                break;
             case 3:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] + 2, rowYs[stance][lane] + 22, motionImages[0], 115,0, 11,6);
                 if (multiplier == 4) {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 8, rowYs[stance][lane] + 7, motionImages[0],112,25, 21,20);
                    prevX[5] = rowXs[stance][lane] - 8;
                    prevY[5] = rowYs[stance][lane] + 7;
                 } else {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 8, rowYs[stance][lane] + 7, motionImages[0], 20,0, 18,20);
                    prevX[5] = rowXs[stance][lane] - 8;
                    prevY[5] = rowYs[stance][lane] + 7;
                }
                subState = 0;
                stage = 0;
                stopped = false;
                break;
              default:
                break;
                }
            return;
             case 5:
            switch (subState) {
              case 0:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 14, rowYs[stance][lane] + 8, motionImages[0], 115,0, 11,6);
                 if (multiplier == 4) {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 12, rowYs[stance][lane] - 8, motionImages[0],71,0, 20,20);
                    prevX[5] = rowXs[stance][lane] - 12;
                    prevY[5] = rowYs[stance][lane] - 8;
                 } else {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 12, rowYs[stance][lane] - 8, motionImages[0], 38,0, 16,20);
                    prevX[5] = rowXs[stance][lane] - 12;
                    prevY[5] = rowYs[stance][lane] - 8;
                }
                subState++;
                break;
            case 1:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 10, rowYs[stance][lane] + 11, motionImages[0], 115,0, 11,6);
                 if (multiplier == 4) {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 8, rowYs[stance][lane] - 4, motionImages[0], 91,0, 21,20);
                    prevX[5] = rowXs[stance][lane] - 8;
                    prevY[5] = rowYs[stance][lane] - 4;
                 } else {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 8, rowYs[stance][lane] - 4, motionImages[0], 54,0, 17,20);
                    prevX[5] = rowXs[stance][lane] - 8;
                    prevY[5] = rowYs[stance][lane] - 4;
                }
                subState++;
                break;
             case 2:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 6, rowYs[stance][lane] + 14, motionImages[0], 115,0, 11,6);
                 if (multiplier == 4) {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 4, rowYs[stance][lane] - 2, motionImages[0], 71,0, 20,20);
                    prevX[5] = rowXs[stance][lane] - 4;
                    prevY[5] = rowYs[stance][lane] - 2;
                 } else {
                     drawScaledImage(screenGraphics, rowXs[stance][lane] - 4, rowYs[stance][lane] - 2, motionImages[0], 38,0, 16,20);
                    prevX[5] = rowXs[stance][lane] - 4;
                    prevY[5] = rowYs[stance][lane] - 2;
                }
                subState++;
                break;
             case 3:
                 drawScaledImage(screenGraphics, rowXs[stance][lane] - 2, rowYs[stance][lane] + 17, motionImages[0], 115,0, 11,6);
                 if (multiplier == 4) {
                     drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane] + 2, motionImages[0], 91,0, 21,20);
                    prevX[5] = rowXs[stance][lane];
                    prevY[5] = rowYs[stance][lane] + 2;
                 } else {
                     drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane] + 2, motionImages[0], 54,0,17,20);
                    prevX[5] = rowXs[stance][lane];
                    prevY[5] = rowYs[stance][lane] + 2;
                }
                subState = 0;
                stage = 0;
                stopped = false;
                break;
              default:
                break;
                }
            return;
             // With multiplier 1 or 2, stage 6 keeps animating by parity. Any other value draws one
             // settle frame and drops to idle on the same call.
             case 6:
            drawScaledImage(screenGraphics, rowXs[stance][lane], rowYs[stance][lane] + 19, motionImages[0],115,0, 11,6);
            if (multiplier == 1) {
                if (frameCounter % 2 == 0) {
                    drawScaledImage(screenGraphics, rowXs[stance][lane] - 7, rowYs[stance][lane] - 3, motionImages[0], 0,23, 21,22);
                } else {
                    drawScaledImage(screenGraphics, rowXs[stance][lane] - 9, rowYs[stance][lane] - 3, motionImages[0], 21,23, 23,22);
                }
                prevX[5] = rowXs[stance][lane] - 9;
                prevY[5] = rowYs[stance][lane] - 3;
            } else if (multiplier == 2) {
                if (frameCounter % 2 == 0) {
                    drawScaledImage(screenGraphics, rowXs[stance][lane] - 7, rowYs[stance][lane] - 1, motionImages[0], 93,49, 18,20);
                } else {
                    drawScaledImage(screenGraphics, rowXs[stance][lane] - 9, rowYs[stance][lane] - 1, motionImages[0], 111,49, 17,20);
                }
                prevX[5] = rowXs[stance][lane] - 9;
                prevY[5] = rowYs[stance][lane] - 1;
            } else {
                drawScaledImage(screenGraphics, rowXs[stance][lane] - 3,  rowYs[stance][lane] - 10, motionImages[0], 55,54, 18,15);
                prevX[5] = rowXs[stance][lane] - 3;
                prevY[5] = rowYs[stance][lane] - 10;
                stage = 0;
            }
            return;
        // Single-frame stage: it is drawn once and is idle from the next call.
        case 7:
            drawScaledImage(screenGraphics, rowXs[stance][lane] - 3,  rowYs[stance][lane], motionImages[0], 55,54, 18,15);
            prevX[5] = rowXs[stance][lane] - 3;
            prevY[5] = rowYs[stance][lane];
            stopped = false;
            stage = 0;
            return;
        // Stage 8 draws the entry frame at phase 0, then a variant frame at phases 1 to 3. The
        // call that draws phase 3 pushes the phase to 4 and resolves against itemFlags[8] on that
        // same call.
        case 8:
            if (subState == 0) {
                drawScaledImage(screenGraphics, rowXs[stance][lane] - 3,  rowYs[stance][lane], motionImages[0], 55,54, 18,15);
                prevX[5] = rowXs[stance][lane] - 3;
                prevY[5] = rowYs[stance][lane];
                subState++;
                return;
             } else if (subState > 0) {
                if (variant == 0) {
                    drawScaledImage(screenGraphics, rowXs[stance][lane] - 9,  rowYs[stance][lane] - 16, motionImages[1], 65,0, 30,21);
                    prevX[5] = rowXs[stance][lane] - 9;
                    prevY[5] = rowYs[stance][lane] - 16;
                 } else {
                    drawScaledImage(screenGraphics, rowXs[stance][lane] - 3,  rowYs[stance][lane] - 13, motionImages[1], 96,0, 20,18);
                    prevX[5] = rowXs[stance][lane] - 3;
                    prevY[5] = rowYs[stance][lane] - 13;
                     }
                subState++;
                if (subState > 3) {

                    // itemFlags[8] is cleared on both the success and failure paths, so each
                    // stage-8 run reads it once. lessonSuccessCount rises even in a lesson, but score and
                    // stats change only outside it.
                    if (itemFlags[8]) {
                        lessonSuccessCount++;
                        subState = 0;
                        stage = 0;
                        ended = false;
                        itemFlags[8] = false;
                        stopped = false;
                        if (!inLesson) {
                            // Queues a per-row effect 3 px left and 5 px above the cell, with
                            // effectTypes 6 on success and 8 on failure.
                            effectTypes[stance] = 6;
                            effectX[stance] = rowXs[stance][lane] - 3;
                            effectY[stance] = rowYs[stance][lane] - 5;
                            effectTimers[stance] = 1;
                            // savedMultiplier 0 gives +10 to stats[6] and +20 score. Any other
                            // value doubles both, to +20 and +40.
                            if (savedMultiplier == 0) {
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
                        itemFlags[8] = false;
                        if (!inLesson) {
                            effectTypes[stance] = 8;
                            effectX[stance] = rowXs[stance][lane] - 3;
                            effectY[stance] = rowYs[stance][lane] - 5;
                            effectTimers[stance] = 1;
                            // Failure takes 3 from stats[2] and 5 from stats[3], only outside
                            // a lesson.
                            stats[2] = stats[2]-3;
                            stats[3] = stats[3]-5;
                            }

                         }
                 }
              }
            break;
        case 9:
            drawScaledImage(screenGraphics, rowXs[stance][lane] - 6,  rowYs[stance][lane] + 2, motionImages[0], 73,50, 19,19);
            prevX[5] = rowXs[stance][lane] - 6;
            prevY[5] = rowYs[stance][lane] + 2;
            // Game over keeps the stall going even after the counter passes 3. In this method,
            // savedSpeed is set only on the stage-8 failure path.
            if (frameCounter > 3 && !gameOver) {
                subState = 0;
                speed = savedSpeed;
                stage = 0;
                ended = false;
                stopped = false;
             }
            break;
        default:
            break;
     }

     }


    // Draws the roadside scenery item, moves it diagonally and respawns it at one of two start points once it leaves the screen.
    private void drawSceneryItem() {
        if (spawnRequests[0]) {
            // The unsigned shift clears the sign bit, so the remainder is always 0 or 1. A plain
            // nextInt() % 2 could give -1, hit the default case and keep the old position.
            sceneryType[0] = (random.nextInt() >>> 1) % 2;
            switch (sceneryType[0]) {
                case 0:
                    sceneryX[0] = baseX[9];
                    sceneryY[0] = baseY[9];
                    break;
                case 1:
                    sceneryX[0] = baseX[10];
                    sceneryY[0] = baseY[10];
                    break;
                default:
                    break;
             }
            spawnRequests[0] = false;
         }
        // sceneryType[0] holds the start point chosen above and also picks the sprite: 10x19 for
        // the first and 16x53 for the second. isDaytime picks between two frames of each.
        if (sceneryType[0] == 0) {
            if (isDaytime) {
                 drawScaledImage(screenGraphics, sceneryX[0], sceneryY[0], loadingImages[2], 32,26, 10,19);
             } else {
                 drawScaledImage(screenGraphics, sceneryX[0], sceneryY[0], loadingImages[2], 42,26, 10,19);
            }
         } else if (isDaytime) {
            drawScaledImage(screenGraphics, sceneryX[0], sceneryY[0], loadingImages[2], 0,0, 16,53);
         } else {
            drawScaledImage(screenGraphics, sceneryX[0], sceneryY[0], loadingImages[2], 16,0, 16,53);
        }
        // Slot 6 records where the item was drawn, before the move below; slot 5 holds the player.
        prevX[6] = sceneryX[0];
        prevY[6] = sceneryY[0];
        // Each unit of speed moves the item 2 px right and 1 px up. At speed 3 it covers 120 px of
        // x in 20 calls. At speed 0 it never moves and so never respawns.
        sceneryX[0] +=  2 * speed;
        sceneryY[0] -= speed;
        // The item is still drawn at this last step. The flag makes the next call choose a new
        // start before drawing.
        if (sceneryX[0] >= 120) {
            spawnRequests[0] = true;
        }
     }

   
 // Picks a new object type when needed, draws it with its dialog box, then moves it across the screen.
 private void updateRoadsideObject() 
   {
      // The steps run in a fixed order: pick a type, test for overlap, set labelOffset, draw, then
      // move. The overlap test zeroes speed before the move at the end, so the object stops on the
      // same frame it triggers.
      if(spawnRequests[1]) 
      {         
         // The unsigned shift clears the sign bit, so the remainder is never negative and the
         // result is 0..8.
         sceneryType[1] = (random.nextInt() >>> 1) % 9;
         // While contestBooking is nonzero, a roll of 1 is redrawn from 2..8, so type 1 cannot
         // appear. Every other roll, including 0, is kept.
         if(contestBooking != 0 && (sceneryType[1] == 1))
         {
            // (x >>> 1) % 7 + 2 gives 2..8, so the reroll can never return 0 or 1.
            sceneryType[1]= ((random.nextInt() >>> 1) % 7) + 2;
         }
         // This switch runs once on the rolled value, so a type produced by remapping is not
         // remapped again. A 2 turned into 4 stays 4, even when unlocked[0] would send a rolled 4
         // to 6.
         switch(sceneryType[1]) 
         {            
            case 2:
               // A rolled 2 is kept only when unlocked[1] is set, unlocked[2] is clear and
               // stats[0] is at least 5. Otherwise it becomes 4 when neither unlocked[0] nor
               // unlocked[1] is set, 3 when only unlocked[0] is set, and 0 in every other case.
               if(!unlocked[1] || unlocked[2] || !(stats[0] >= 5)) 
               {                  
                  if(unlocked[0] || unlocked[1]) 
                  {                     
                     if(!unlocked[0] || unlocked[1])
                     {
                        sceneryType[1] = 0;
                     }
                     else
                     {
                        sceneryType[1] = 3;
                     }
                  }
                  else 
                  {                     
                     sceneryType[1] = 4;
                  }
               }
               break;
            case 4:
               if(unlocked[0])
               {
                  sceneryType[1] = 6;
               }               
               break;
            case 5:
               sceneryType[1] = 7;
            default:
         }
         if(sceneryType[1] == 8)
         {
            // Type 8 takes its start point from slot 27 instead of 8 + 11 = 19, so baseX
            // and baseY need at least 28 entries.
            sceneryX[1] = baseX[27];
            sceneryY[1] = baseY[27];
         }
         else
         {
            // Types 0..7 start from slots 11..18. For example, type 3 uses baseX[14] and
            // baseY[14].
            sceneryX[1] = baseX[sceneryType[1] + 11];
            sceneryY[1] = baseY[sceneryType[1] + 11];
         }
         // Cleared so the object keeps its type and position on later calls. It is set again only
         // when the object passes the right edge at the end of this method.
         spawnRequests[1] = false;
      }
      // itemFlags[5] requests a single overlap test and is cleared afterwards whether or not the
      // test hits. Type 0 never opens a dialog, and itemFlags[6] blocks a second trigger in the
      // same pass.
      if(itemFlags[5] && sceneryType[1] != 0 && !itemFlags[6]) 
      {         
         // hitWidths[type + 7] acts as the width of the hit zone, so hitWidths needs indices
         // up to 15 for type 8. Example: x 100 and width 26 give a zone of 101..125, both ends
         // excluded.
         int rightEdge = sceneryX[1] + hitWidths[sceneryType[1] + 7];
         // An active boss suppresses the trigger, but the request in itemFlags[5] is still
         // consumed.
         if(rowXs[stance][lane] < rightEdge && rowXs[stance][lane] > sceneryX[1] && !bossActive) 
         {            
            // speed is stored before being zeroed. With speed 0 the move at the end of the method
            // adds nothing, so the object stays in place while its dialog is up. This method does
            // not restore savedSpeed.
            savedSpeed = speed;
            speed=0;
            // itemFlags[6] stops a retrigger until the object leaves the screen. itemFlags[7] turns
            // on the dialog drawing in the switch below, and this method does not clear it.
            itemFlags[6] = true;
            itemFlags[7] = true;
            // eventType records the type that opened the dialog and is reset to 0 when the object
            // exits.
            eventType = sceneryType[1];
            // lessonOffered 1 selects the second dialog path of type 3. It needs unlocked[0] set,
            // unlocked[1] clear and stats[0] of at least 3.
            if(eventType == 3 && unlocked[0] && !unlocked[1] && stats[0] >= 3) 
            {               
               lessonOffered = 1;
            } 
            else 
            {               
               lessonOffered = 0;
               // Same unsigned-shift roll; variant is 0..4.
               variant = (random.nextInt() >>> 1) % 5;
            }
         }
         itemFlags[5] = false;
      }
      // labelOffset shifts the readString(250) label horizontally, in unscaled units passed
      // through scaleWidth. For language values outside 1..6 it keeps its previous value.
      if(language == 1)
      {
         labelOffset = 0;
      }
      else if(language == 2)
      {
         labelOffset = -20;
      }
      else if(language == 3 || language == 5)
      {
         labelOffset = -14;
      }
      else if(language == 4 || language == 6)
      {         
         labelOffset = -30;
      }
      else if(language == 6)
      {
         labelOffset = 8;
      }
      
      // Draws the type left after remapping. Types 0..4 use slices of loadingImages[2]; types 6..8
      // draw whole button images.
      switch(sceneryType[1]) 
      {         
         case 0:
         if(isDaytime)
         {
            // isDaytime picks between two 16 by 53 frames that sit side by side in
            // loadingImages[2], at source x 0 and 16.
            drawScaledImage(screenGraphics, sceneryX[1], sceneryY[1], loadingImages[2], 0, 0, 16, 53);
         }
         else
         {
            drawScaledImage(screenGraphics, sceneryX[1], sceneryY[1], loadingImages[2], 16, 0, 16, 53);
         }
         break;
         case 1:
            // The slices in loadingImages[2] follow each other: 32 + 18 = 50 for type 2, 50 + 26 =
            // 76 for type 3, and 76 + 11 = 87 for type 4.
            drawScaledImage(screenGraphics, sceneryX[1], sceneryY[1], loadingImages[2], 32, 0, 18, 26);
            if(itemFlags[7]) 
            {               
               // The purchase check runs only while contestBooking is 1. A successful purchase sets
               // contestBooking to 3..8, so stats[1] is charged once even though this code runs on
               // every frame of the dialog.
               if(contestBooking == 1) 
               {                  
                  // Bands on stats[0] and their costs from stats[1]: 8..14 costs 20, 15..21 costs
                  // 50, 22..28 costs 80, 29..35 costs 100, 36..42 costs 150, and above 42 costs
                  // 200. Example: stats[0] 18 with stats[1] 60 leaves stats[1] at 10 and sets
                  // contestBooking to 4.
                  if(stats[0] >= 8 && stats[0] <= 14 && stats[1] >= 20) 
                  {                     
                     stats[1] -= 20;
                     contestBooking = 3;
                  } 
                  else if(stats[0] > 14 && stats[0] <= 21 && stats[1] >= 50) 
                  {                     
                     stats[1] -= 50;
                     contestBooking = 4;
                  } 
                  else if(stats[0] > 21 && stats[0] <= 28 && stats[1] >= 80) 
                  {                     
                     stats[1] -= 80;
                     contestBooking = 5;
                  } 
                  else if(stats[0] > 28 && stats[0] <= 35 && stats[1] >= 100) 
                  {                     
                     stats[1] -= 100;
                     contestBooking = 6;
                  } 
                  else if(stats[0] > 35 && stats[0] <= 42 && stats[1] >= 150) 
                  {                     
                     stats[1] -= 150;
                     contestBooking = 7;
                  } 
                  else if(stats[0] > 42 && stats[1] >= 200) 
                  {                     
                     // The top band also needs equipped[0] equal to 11. Without it nothing is
                     // charged, cursor 5 is shown and contestBooking stays at 1.
                     if(equipped[0] == 11) 
                     {                        
                        stats[1] -= 200;
                        contestBooking = 8;
                     } 
                     else
                     {                                    		  
                        cursor = 5;
                     }
                  } 
                  else 
                  {                     
                     // Reached when stats[0] is below 8 or stats[1] cannot pay for the band.
                     // Cursor 2 covers the low stats[0] case and cursor 3 covers the shortfall.
                     if(stats[0] < 8)
                     {
                        cursor = 2;
                     }
                     else
                     {
                        cursor = 3;
                     }
                     contestBooking = 0;
                  }
                  // Any successful purchase leaves contestBooking at 3 or more and shows cursor 4.
                  if(contestBooking > 1)
                  {
                     cursor = 4;
                  }
               }
               // interrupted suppresses the whole dialog. When it is clear, subState and
               // frameCounter are reset on every frame the dialog stays up.
               if(!interrupted) 
               {                  
                  subState = 0;
                  frameCounter = 1;
                  // cursor picks the dialog page, and only one branch of this chain runs per
                  // frame.
                  if(cursor == 0) 
                  {                     
                     // Without unlocked[3], cursor becomes 6, but the chain has already been
                     // chosen, so text 165 shows from the next frame. On this frame the
                     // readString(252) line below is still drawn, because cursor is now above 1.
                     if(unlocked[3]) 
                     {                        
                        // dirty makes the text lay out only once per dialog; the paging loop then
                        // reads lines and lineCount from the last layout. For language outside
                        // 1..6 no layout happens, but dirty is still cleared, so the previous
                        // lines stay.
                        if(dirty) 
                        {                           
                           if(language == 1) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 2) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 3) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 4) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 5) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 6) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           }
                           dirty = false;
                        }
                        // Subtraction binds tighter than >>, so this is (screenWidth -
                        // scaleWidth(140)) / 2, which centers the box. Example: screenWidth 240
                        // and a scaled width of 140 give x 50.
                        drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                        // Shows page pageIndex with linesPerPage lines. line is 1-based, so the
                        // Vector index is line + linesPerPage * pageIndex - 1. The bound check
                        // stops on a short last page: with 4 lines per page, pageIndex 1 and
                        // lineCount 6, only indices 4 and 5 are drawn.
                        for(int line = 1; line < linesPerPage + 1; ++line) 
                        {                           
                           if(line + linesPerPage * pageIndex < lineCount + 1) 
                           {                              
                              currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                              // Lines are 15 units apart, and the first sits 10 units above textY
                              // * scale (15 - 25 for line 1).
                              drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                           }
                        }
                        // Uses the same stats[0] bands as the purchase check. The text id runs
                        // from 147 to 151, then 152 above 42.
                        if(stats[0] <= 14) 
                        {                           
                           drawText(screenGraphics, readString(147), scaleWidth(60) + halfMarginX, scaleHeight(70) + halfMarginY, 17);
                        } 
                        else if(stats[0] > 14 && stats[0] <= 21) 
                        {                           
                           drawText(screenGraphics, readString(148), scaleWidth(60) + halfMarginX, scaleHeight(70) + halfMarginY, 17);
                        } 
                        else if(stats[0] > 21 && stats[0] <= 28) 
                        {                           
                           drawText(screenGraphics, readString(149), scaleWidth(60) + halfMarginX, scaleHeight(70) + halfMarginY, 17);
                        } 
                        else if(stats[0] > 28 && stats[0] <= 35) 
                        {                           
                           drawText(screenGraphics, readString(150), scaleWidth(60) + halfMarginX, scaleHeight(70) + halfMarginY, 17);
                        } 
                        else if(stats[0] > 35 && stats[0] <= 42) 
                        {                           
                           drawText(screenGraphics, readString(151), scaleWidth(60) + halfMarginX, scaleHeight(70) + halfMarginY, 17);
                        } 
                        else if(stats[0] > 42) 
                        {                           
                           // On language 4 the top rank is drawn as two literal lines at y 50
                           // and 65 instead of readString(152).
                           if(language == 4) 
                           {                              
                              drawText(screenGraphics, "[Profesional del", scaleWidth(60) + halfMarginX, scaleHeight(50) + halfMarginY, 17);
                              drawText(screenGraphics, "medio tubo]", scaleWidth(60) + halfMarginX, scaleHeight(65) + halfMarginY, 17);
                           } 
                           else 
                           {                              
                              drawText(screenGraphics, readString(152), scaleWidth(60) + halfMarginX, scaleHeight(65) + halfMarginY, 17);
                           }
                        }
                     } 
                     else 
                     {                        
                        cursor = 6;
                     }
                  } 
                  else if(cursor == 1) 
                  {                           
                     // cursor 1 gets no footer from the checks further down (it is neither below 1
                     // nor above 1), so its second line, readString(160), is drawn here.
                     if(dirty) 
                     {                             
                        if(language == 1) 
                        {       
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 2) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 3) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 4) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 5) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 6) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                     // Rank text 154..159 uses the same bands, drawn at y 61.
                     if(stats[0] <= 14) 
                     {                        
                        drawText(screenGraphics, readString(154), scaleWidth(60) + halfMarginX, scaleHeight(61) + halfMarginY, 17);
                     } 
                     else if(stats[0] > 14 && stats[0] <= 21) 
                     {                        
                        drawText(screenGraphics, readString(155), scaleWidth(60) + halfMarginX, scaleHeight(61) + halfMarginY, 17);
                     } 
                     else if(stats[0] > 21 && stats[0] <= 28) 
                     {                        
                        drawText(screenGraphics, readString(156), scaleWidth(60) + halfMarginX, scaleHeight(61) + halfMarginY, 17);
                     } 
                     else if(stats[0] > 28 && stats[0] <= 35) 
                     {                        
                        drawText(screenGraphics, readString(157), scaleWidth(60) + halfMarginX, scaleHeight(61) + halfMarginY, 17);
                     } 
                     else if(stats[0] > 35 && stats[0] <= 42) 
                     {                        
                        drawText(screenGraphics, readString(158), scaleWidth(60) + halfMarginX, scaleHeight(61) + halfMarginY, 17);
                     } 
                     else if(stats[0] > 42) 
                     {                        
                        drawText(screenGraphics, readString(159), scaleWidth(60) + halfMarginX, scaleHeight(61) + halfMarginY, 17);
                     }
                     drawText(screenGraphics, readString(160), scaleWidth(60) + halfMarginX, scaleHeight(76) + halfMarginY, 17);
                  } 
                  else if(cursor == 2) 
                  {                        
                     if(dirty) 
                     {                           
                        if(language == 1) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 2) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 3) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 4) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 5) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 6) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                  } 
                  else if(cursor == 3) 
                  {                           
                     if(dirty) 
                     {       
                        if(language == 1) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 2) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 3) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 4) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 5) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 6) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                  } 
                  else if(cursor == 4) 
                  {                           
                     if(dirty) 
                     {                           
                        if(language == 1) 
                        {                          
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 2) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 3) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 4) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 5) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 6) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                  } 
                  else if(cursor == 5) 
                  {                        
                     if(dirty) 
                     {                           
                        if(language == 1) 
                        {                           
                           layoutLines(164, 164, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 2) 
                        {                           
                           layoutLines(164, 164, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 3) 
                        {                           
                           // Languages 3 and 6 lay this text out with 40 and screenHeight - 120
                           // instead of 60 and screenHeight - 140.
                           layoutLines(164, 164, 40, screenHeight - 120, 15);
                        } 
                        else if(language == 4) 
                        {                           
                           layoutLines(164, 164, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 5) 
                        {                           
                           layoutLines(164, 164, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 6) 
                        {                           
                           layoutLines(164, 164, 40, screenHeight - 120, 15);
                        }
                        dirty = false;
                     }
                     drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           // This page starts 5 units higher than the others (line * 15 - 30).
                           drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                        }
                     }
                     // Resetting contestBooking to 0 stops the top-band check from repeating and
                     // lets type 1 be rolled again on the next spawn.
                     contestBooking = 0;
                  } 
                  else if(cursor == 6) 
                  {                        
                     if(dirty) 
                     {                           
                        if(language == 1) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 2) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 3) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 4) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 5) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(language == 6) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                     // Same reset as for cursor 5: contestBooking 0 skips the purchase check and
                     // re-allows type 1.
                     contestBooking = 0;
                  }         
                  // cursor 0 gets the panel image and the readString(250) label shifted by
                  // labelOffset; cursor 2 and above get readString(252). The image position is the
                  // text position divided by scale.
                  if(cursor < 1) 
                  {                     
                     drawScaledImage(screenGraphics, (scaleWidth(100) + halfMarginX) / scale, (scaleHeight(87) + halfMarginY) / scale, keyImages[0], 65, 5, 24, 7);
                     drawText(screenGraphics, readString(250), scaleWidth(100) + halfMarginX + scaleWidth(labelOffset), scaleHeight(80) + halfMarginY, 20);
                 } 
                 else if(cursor > 1) 
                 {                       
                    drawText(screenGraphics, readString(252), scaleWidth(55) + halfMarginX, scaleHeight(80) + halfMarginY, 17);
                 }
               }
            }
            break;
         case 2:
            drawScaledImage(screenGraphics, sceneryX[1], sceneryY[1], loadingImages[2], 50, 0, 26, 31);
            // Type 2 only reaches here when unlocked[1] is set, unlocked[2] is clear and
            // stats[0] is at least 5, since the remapping replaces it otherwise.
            if(itemFlags[7] && !interrupted) 
            {
               subState = 0;
               frameCounter = 1;
               if(cursor == 0) 
               {                  
                  if(dirty) 
                  {                     
                     // Languages 1 and 5 use x 60 for this text; the others use 40.
                     if(language == 1) 
                     {                        
                        layoutLines(142, 142, 60, screenHeight - 120, 15);
                     } 
                     else if(language == 2) 
                     {                        
                        layoutLines(142, 142, 40, screenHeight - 120, 15);
                     } 
                     else if(language == 3) 
                     {                        
                        layoutLines(142, 142, 40, screenHeight - 120, 15);
                     } 
                     else if(language == 4) 
                     {                        
                        layoutLines(142, 142, 40, screenHeight - 120, 15);
                     } 
                     else if(language == 5) 
                     {                        
                        layoutLines(142, 142, 60, screenHeight - 120, 15);
                     } 
                     else if(language == 6) 
                     {                        
                        layoutLines(142, 142, 40, screenHeight - 120, 15);
                     }
                     dirty = false;
                  }
                  drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                  
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                     }
                  }
               } 
               else if(cursor == 1) 
               {                  
                  if(dirty) 
                  {                     
                     if(language == 1) 
                     {                        
                        // Here the first two arguments differ (143 and 145), unlike the calls that
                        // repeat one id.
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 2) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 3) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 4) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 5) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 6) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     }
                     dirty = false;
                  }
                  drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                  
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                     }
                  }
               }
               // For type 2, only cursor 0 gets a footer.
               if(cursor < 1) 
               {                  
                  drawScaledImage(screenGraphics, (scaleWidth(100) + halfMarginX) / scale, (scaleHeight(87) + halfMarginY) / scale, keyImages[0], 65, 5, 24, 7);
                  drawText(screenGraphics, readString(250), scaleWidth(100) + halfMarginX + scaleWidth(labelOffset), scaleHeight(80) + halfMarginY, 20);
               }
            }
            break;
         case 3:
        	 drawScaledImage(screenGraphics, sceneryX[1], sceneryY[1], loadingImages[2], 76, 0, 11, 34);
               if(itemFlags[7]) 
               {                  
                  // The lessonOffered 0 path draws its text and the readString(252) line without
                  // checking interrupted and without resetting subState or frameCounter. lessonOffered 1
                  // takes the branch below.
                  if(lessonOffered == 0) 
                  {                     
                     variant = 4;
                        if(variant == 0) 
                        {                           
                           if(dirty) 
                           {                         
                              if(language == 1) 
                              {                                 
                                 layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 2) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 3) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 4) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 5) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 6) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                              }
                           }
                        } 
                        else if(variant == 1) 
                        {                           
                           if(dirty) 
                           {                             
                              if(language == 1) 
                              {                                	  
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 2) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 3) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 4) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 5) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 6) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                              }
                           }
                        } 
                        else if(variant == 2) 
                        {                           
                           if(dirty) 
                           {                              
                              if(language == 1) 
                              {                                
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 2) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 3) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 4) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 5) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 6) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                              }
                           }
                        } 
                        else if(variant == 3) 
                        {                           
                           if(dirty) 
                           {                              
                              if(language == 1) 
                              {
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 2) 
                              {                                 
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 3) 
                              {                                 
                            	  layoutLines(118, 118, 40, screenHeight - 120, 15);
                              } 
                              else if(language == 4) 
                              {                                 
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 5) 
                              {                                 
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 6) 
                              {                                 
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                              }
                           }
                        } 
                        else if(variant == 4) 
                        {                           
                           if(dirty) 
                           {                              
                              if(language == 1) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 2) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 3) 
                              {                                 
                            	  layoutLines(119, 119, 40, screenHeight - 120, 15);
                              } 
                              else if(language == 4) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 5) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              } 
                              else if(language == 6) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                              }
                           }
                        }
                        drawText(screenGraphics, readString(252), scaleWidth(55) + halfMarginX, scaleHeight(80) + halfMarginY, 17);
                     } 
                  else if(!interrupted) 
                  {                     
                     subState = 0;
                     frameCounter = 1;
                     if(cursor == 0) 
                     {                        
                        if(dirty) 
                        {                           
                           if(language == 1) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(language == 2) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(language == 3) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(language == 4) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(language == 5) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(language == 6) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           }
                           dirty = false;
                        }
                        drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                        
                        for(int line = 1; line < linesPerPage + 1; ++line) 
                        {                           
                           if(line + linesPerPage * pageIndex < lineCount + 1) 
                           {                              
                              currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                              drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                           }
                        }
                     } 
                     else if(cursor == 1) 
                     {                        
                        if(dirty) 
                        {                          
                           if(language == 1) 
                           {                              
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 2) 
                           {                             
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 3) 
                           {                              
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 4) 
                           {                              
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 5) 
                           {                              
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 6) 
                           {                             
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           }
                           dirty = false;
                        }
                        drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                        
                        for(int line = 1; line < linesPerPage + 1; ++line) 
                        {                           
                           if(line + linesPerPage * pageIndex < lineCount + 1) 
                           {                              
                              currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                              drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                           }
                        }
                     } 
                     else if(cursor == 2) 
                     {                        
                        if(dirty) 
                        {                           
                           if(language == 1) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 2) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 3) 
                           {                              
                              // Language 3 uses screenHeight - 120 for this page instead of
                              // screenHeight - 140.
                              layoutLines(122, 124, 60, screenHeight - 120, 15);
                           } 
                           else if(language == 4) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 5) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 6) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           }
                           dirty = false;
                        }
                        drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                        
                        for(int line = 1; line < linesPerPage + 1; ++line) 
                        {                           
                           if(line + linesPerPage * pageIndex < lineCount + 1) 
                           {                              
                              currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                              drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                           }
                        }
                     } 
                     else if(cursor == 3) 
                     {                        
                        if(dirty) 
                        {                           
                           if(language == 1) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 2) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 3) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 4) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 5) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(language == 6) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           }
                           dirty = false;
                        }
                        drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                        
                        for(int line = 1; line < linesPerPage + 1; ++line) 
                        {                           
                           if(line + linesPerPage * pageIndex < lineCount + 1) 
                           {                              
                              currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                              drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                           }
                        }
                     }
                     // cursor 0 and 1 get the panel and label. The break leaves the switch at
                     // once, but the move after the switch still runs.
                     if(cursor < 2) 
                     {                        
                        drawScaledImage(screenGraphics, (scaleWidth(100) + halfMarginX) / scale, (scaleHeight(87) + halfMarginY) / scale, keyImages[0], 65, 5, 24, 7);
                        drawText(screenGraphics, readString(250), scaleWidth(100) + halfMarginX + scaleWidth(labelOffset), scaleHeight(80) + halfMarginY, 20);
                        break;
                     }
                     else if(cursor == 3)
                     {
                        // The readString(252) hint sits at y 75 here; cursor 2 has no footer.
                        drawText(screenGraphics, readString(252), scaleWidth(55) + halfMarginX, scaleHeight(75) + halfMarginY, 17);
                     }
               }
               }
               break;
         case 4:
            // Type 4 draws only when unlocked[0] was clear at spawn, since a rolled 4 becomes 6
            // otherwise. It can also come from a remapped 2.
            drawScaledImage(screenGraphics, sceneryX[1], sceneryY[1], loadingImages[2], 87, 0, 9, 32);
            if(itemFlags[7] && !interrupted) 
            {                  
               subState = 0;
               frameCounter = 1;
               if(cursor == 0) 
               {                  
                  if(dirty) 
                  {                     
                     if(language == 1) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     } 
                     else if(language == 2) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     } 
                     else if(language == 3) 
                     {
                        layoutLines(109, 109, 40, screenHeight - 120, 15);
                     } 
                     else if(language == 4) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     } 
                     else if(language == 5) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     } 
                     else if(language == 6) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     }
                     dirty = false;
                  }
                  drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                  
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                     }
                  }
               } 
               else if(cursor == 1) 
               {                  
                   if(dirty) 
                   {                     
                      if(language == 1) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(language == 2) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(language == 3) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(language == 4) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(language == 5) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(language == 6) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      }
                      dirty = false;
                   }
                   drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                   
                   for(int line = 1; line < linesPerPage + 1; ++line) 
                   {                     
                      if(line + linesPerPage * pageIndex < lineCount + 1) 
                      {                        
                         currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                         drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 30), 17);
                      }
                   }
               } 
               else if(cursor == 2) 
               { 
                  if(dirty) 
                  {                     
                     if(language == 1) 
                     {                        
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 2) 
                     {                        
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 3) 
                     {                        
                        // Language 3 uses x 50 and screenHeight - 120 for this page.
                        layoutLines(111, 113, 50, screenHeight - 120, 15);
                     } 
                     else if(language == 4) 
                     {                        
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 5) 
                     { 
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 6) 
                     {                        
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     }
                     dirty = false;
                  }
                  drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                  
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                     }
                  }
               } 
               else if(cursor == 3) 
               {                      
                  if(dirty) 
                  {                     
                     if(language == 1) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 2) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 3) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 4) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 5) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(language == 6) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     }
                     dirty = false;
                  }
                  drawDialogBox(screenWidth - scaleWidth(140) >> 1, halfMarginY, 140, 100);
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 - 25), 17);
                     }
                  }
               }
               if(cursor < 2) 
               {                  
                  drawScaledImage(screenGraphics, (scaleWidth(100) + halfMarginX) / scale, (scaleHeight(87) + halfMarginY) / scale, keyImages[0], 65, 5, 24, 7);
                  drawText(screenGraphics, readString(250), scaleWidth(100) + halfMarginX + scaleWidth(labelOffset), scaleHeight(80) + halfMarginY, 20);
               } 
               else if(cursor == 3) 
               {
                  drawText(screenGraphics, readString(252), scaleWidth(55) + halfMarginX, scaleHeight(75) + halfMarginY, 17);
               }
            }
            break;
         case 5:
            clipScreen(screenGraphics);
            if(itemFlags[7] && !interrupted) 
            {                  
               subState = 0;
               frameCounter = 1;
               drawDialogBox(screenWidth - scaleWidth(80) >> 1, scaleHeight(25) + halfMarginY, 80, 42);
               drawText(screenGraphics, readString(44), scaleWidth(60) + halfMarginX, scaleHeight(29) + halfMarginY, 17);
               drawText(screenGraphics, readString(45), scaleWidth(60) + halfMarginX, scaleHeight(45) + halfMarginY, 17);
            }
            break;
         // Types 6..8 draw a whole button image at the object position, sized by getWidth and
         // getHeight, then an 80 by 42 dialog with texts 44 and 45.
         case 6:
            clipScreen(screenGraphics);
            drawScaledImage(screenGraphics, sceneryX[1], sceneryY[1], shopImages[1], 0, 0, shopImages[1].getWidth(), shopImages[1].getHeight());
            if(itemFlags[7] && !interrupted) 
            {                  
               subState = 0;
               frameCounter = 1;
               // The box is centered like the 140-wide one: with screenWidth 240 and a
               // scaled width of 80, x is 80.
               drawDialogBox(screenWidth - scaleWidth(80) >> 1, scaleHeight(25) + halfMarginY, 80, 42);
               drawText(screenGraphics, readString(44), scaleWidth(60) + halfMarginX, scaleHeight(29) + halfMarginY, 17);
               drawText(screenGraphics, readString(45), scaleWidth(60) + halfMarginX, scaleHeight(45) + halfMarginY, 17);
            }
            break;
         case 7:
            clipScreen(screenGraphics);
            drawScaledImage(screenGraphics, sceneryX[1], sceneryY[1], shopImages[0], 0, 0, shopImages[0].getWidth(), shopImages[0].getHeight());
            if(itemFlags[7] && !interrupted) 
            {                  
               subState = 0;
               frameCounter = 1;
               drawDialogBox(screenWidth - scaleWidth(80) >> 1, scaleHeight(25) + halfMarginY, 80, 42);
               drawText(screenGraphics, readString(44), scaleWidth(60) + halfMarginX, scaleHeight(29) + halfMarginY, 17);
               drawText(screenGraphics, readString(45), scaleWidth(60) + halfMarginX, scaleHeight(45) + halfMarginY, 17);
            }
            break;
         // Type 8 shares shopImages[1] with type 6 but starts from slot 27.
         case 8:
            clipScreen(screenGraphics);
            drawScaledImage(screenGraphics, sceneryX[1], sceneryY[1], shopImages[1], 0, 0, shopImages[1].getWidth(), shopImages[1].getHeight());
            if(itemFlags[7] && !interrupted) 
            {                  
               subState = 0;
               frameCounter = 1;
               drawDialogBox(screenWidth - scaleWidth(80) >> 1, scaleHeight(25) + halfMarginY, 80, 42);
               drawText(screenGraphics, readString(44), scaleWidth(60) + halfMarginX, scaleHeight(29) + halfMarginY, 17);
               drawText(screenGraphics, readString(45), scaleWidth(60) + halfMarginX, scaleHeight(45) + halfMarginY, 17);
            }
      } 
      // prevX[7] and prevY[7] keep the position from before this frame's move.
      prevX[7] = sceneryX[1];
      prevY[7] = sceneryY[1];
      // Moves 2 units right and 1 unit up per unit of speed; speed 3 changes x by +6 and y by -3.
      // While a dialog holds speed at 0, the object stays put.
      sceneryX[1] = sceneryX[1] + (2 * speed);
      sceneryY[1] = sceneryY[1] - speed;

      // Only the right edge ends a pass; y is not checked. Exiting requests a new type on the next
      // call, allows the trigger again and clears eventType. itemFlags[5] is not set here.
      if(sceneryX[1] >= screenWidth) 
      {         
         spawnRequests[1] = true;
         itemFlags[6] = false;
         eventType = 0;
      }
   }


    /**
     * Fills the rectangle with the dark blue base, then blackens every second row starting at y +
     * 1. For h = 5 that gives h / 2 = 2 black rows, at y + 1 and y + 3, and the odd bottom row
     * stays blue.
     */
    private void drawPanel(Graphics g, int x, int y, int w, int h) {
        clipScreen(g);
        g.setColor(0x2a3f56);
        g.fillRect(x, y, w, h);
        g.setColor(0x000000);
        for (int i = 0; i < h / 2; i++) {
            g.fillRect(x, y + 1 + i * 2, w, 1);
        }
    }

    /**
     * Draws the same striped panel as drawPanel, but on screenGraphics, with 2-pixel green bands
     * along the top and bottom. A width or height of exactly screenWidth or screenHeight is used as
     * is; any other value goes through scaleWidth or scaleHeight.
     */
    private void drawDialogBox(int x, int y, int width, int height) {
        int w = (width == this.screenWidth) ? this.screenWidth : scaleWidth(width);
        int h = (height == this.screenHeight) ? this.screenHeight : scaleHeight(height);

        clipScreen(this.screenGraphics);
        this.screenGraphics.setColor(0x2a3f56);
        this.screenGraphics.fillRect(x, y, w, h);
        this.screenGraphics.setColor(0x000000);
        for (int i = 0; i < h / 2; i++) {
            this.screenGraphics.fillRect(x, y + 1 + i * 2, w, 1);
        }

        // The green bands are drawn after the stripes so they cover them. For h = 10 the stripes
        // fall on rows y + 1 to y + 9 in steps of two, and the bands cover rows y, y + 1, y + 8
        // and y + 9. With h below 4 the two bands overlap.
        this.screenGraphics.setColor(0x00ff00);
        this.screenGraphics.fillRect(x, y, w, 2);
        this.screenGraphics.fillRect(x, y + h - 2, w, 2);
    }


    /**
     * Font and colour are set on screenGraphics here because the overload below is handed only the
     * Graphics, the text, the position and the anchor.
     */
    private void drawText(String text, int color, int x, int y, int alignment) {
        clipScreen(this.screenGraphics);
        this.screenGraphics.setFont(this.smallFont);
        this.screenGraphics.setColor(color);
        drawText(this.screenGraphics, text, x, y, alignment);
    }

    /**
     * Uses up one of item and adds its effect to stats. Items 0 to 3 and items 4 to 7 form two
     * rows. At mode 2, the first row adds 10, 20, 30 or 40 to stats[2] and the second row adds the
     * same amounts to stats[3]. Any other mode adds 1, 2, 3 or 5 to stats[1] in both rows. The
     * mode-2 amounts are the numbers drawItemEffects shows for slots 0 to 7, so change both together.
     */
    private void useOrSellConsumable(int item, byte mode) {
        switch (item) {
            case 0:
                if (mode == 2) {
                    stats[2] += 10;
                    break;
                }
                stats[1]++;
                break;
            case 1:
                if (mode == 2) {
                    stats[2] += 20;
                    break;
                }
                stats[1] += 2;
                break;
            case 2:
                if (mode == 2) {
                    stats[2] += 30;
                    break;
                }
                stats[1] += 3;
                break;
            case 3:
                if (mode == 2) {
                    stats[2] += 40;
                    break;
                }
                stats[1] += 5;
                break;
            case 4:
                if (mode == 2) {
                    stats[3] += 10;
                    break;
                }
                stats[1]++;
                break;
            case 5:
                if (mode == 2) {
                    stats[3] += 20;
                    break;
                }
                stats[1] += 2;
                break;
            case 6:
                if (mode == 2) {
                    stats[3] += 30;
                    break;
                }
                stats[1] += 3;
                break;
            case 7:
                if (mode == 2) {
                    stats[3] += 40;
                    break;
                }
                stats[1] += 5;
                break;
            // An item outside 0 to 7 changes no stat but still reaches the decrement below.
            default:
                break;
        }

        // Runs on every call, whatever the mode and whether the switch matched. item must be a
        // valid index into counts.
        counts[item]--;

        // clamp to the maxima held in stats[4] and stats[5]
        if (stats[2] >= stats[4]) {
            // Example: stats[2] = 95 with stats[4] = 100, and item 1 at mode 2, gives 115, which
            // is stored as 100. Only stats[2] and stats[3] are capped; stats[1] is not limited
            // here.
            stats[2] = stats[4];
        }
        if(stats[3] >= stats[5]){
            stats[3] = stats[5];
        }
    }

    /**
     * Draws one shop slot: the icon of item from loadingImages[1] and, beside it, counts[item]. item
     * must index both iconOffsets and counts, because both are read whatever the switch does.
     * column moves the slot along in steps of 23.
     */
    private void drawSlot(int item, int column) {
        final int BASE_X = 23;
        // Image positions add halfMarginX / scale, while drawText positions add halfMarginX
        // unchanged to a base multiplied by scale, so image positions count in scale steps. The
        // division truncates: halfMarginX = 7 with scale = 2 adds 3. With column = 2,
        // iconOffsets[item] = 5 and halfMarginX = 0, x = 46 + 5 + 3 + 4 = 58.
        int x = column * BASE_X + this.iconOffsets[item] + 3 + (this.halfMarginX / this.scale) + 4;
        // The horizontal position of the count. It is built from halfMarginX and passed to
        // drawNumber ahead of the value made from halfMarginY. It leaves out
        // iconOffsets[item], so the count does not shift with the icon. column = 2 with
        // halfMarginX = 0 gives 69, and the count starts at 75.
        int countX = column * BASE_X + 23 + (this.halfMarginX / this.scale);

        // item icon, then its count beside it
        switch (item) {
            // Slots 0 to 11 each take their own region. Among 0 to 7 the widths are not all 21:
            // widths of 14, 9, 8 and 15 occur.
            case 0:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 105, 21, 14, 21);
                break;
            case 1:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 63, 21, 21, 21);
                break;
            case 2:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 84, 21, 21, 21);
                break;
            case 3:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 42, 21, 21, 21);
                break;

            case 4:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 122, 21, 9, 21);
                break;
            case 5:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 134, 21, 8, 21);
                break;
            case 6:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 145, 21, 15, 21);
                break;
            case 7:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 21, 21, 21, 21);
                break;

            case 8:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 0, 0, 21, 21);
                break;
            case 9:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 21, 0, 21, 21);
                break;
            case 10:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 42, 0, 21, 21);
                break;
            case 11:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 63, 0, 21, 21);
                break;
            
                
            // Slots 12 to 27 come in blocks of four, and each block shares one icon, so only the
            // count tells those slots apart here.
            case 12:
            case 13:
            case 14:
            case 15:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY  / this.scale, this.loadingImages[1], 0, 21, 21, 21);
                break;
            
            case 16:
            case 17:
            case 18:
            case 19:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY  / this.scale, this.loadingImages[1], 127, 0, 21, 21);
                break;
         
            case 20:
            case 21:
            case 22:
            case 23:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 84, 0, 21, 21);
                break;
            
            case 24:
            case 25:
            case 26:
            case 27:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.halfMarginY / this.scale, this.loadingImages[1], 105, 0, 21, 21);
                break;
            
            // Any other slot draws no icon, but its count is still drawn below.
            default:
                break;
        }

        drawNumber(this.screenGraphics, this.counts[item], countX + 6, -15 + 119 + this.halfMarginY / this.scale, false, 0);
    }

    /**
     * Draws the effect figures of an item as white text plus a 19 by 5 marker from
     * keyImages[0], taken at x 54 or 73. For item numbers 8 to 27 the strings must match what
     * drawEquippedGear shows.
     */
    private void drawItemEffects(int item) {
        clipScreen(this.screenGraphics);
        // setColor ignores the top byte, so this is plain white.
        this.screenGraphics.setColor(0x00ffffff);

        switch (item) {
            case 0:
            	// The text y is 98 * scale + halfMarginY - 7 * scale, which is 91 base units down.
            	// The marker sits at 98, 7 units below the text. Anchor 20 is Graphics.TOP |
            	// Graphics.LEFT.
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale + 79, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 54, 0, 19, 5);
                break;
            case 1:
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale + 79, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 54, 0, 19, 5);
                break;
            case 2:
            	drawText(this.screenGraphics, "30", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale + 79, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 54, 0, 19, 5);
                break;
            case 3:
            	drawText(this.screenGraphics, "40", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale + 79, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 54, 0, 19, 5);
                break;
            // Slots 4 to 7 repeat the prices of slots 0 to 3, with the marker taken at 73 instead
            // of 54.
            case 4:
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 73, 0, 19, 5);
                break;
            case 5:
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 73, 0, 19, 5);
                break;
            case 6:
            	drawText(this.screenGraphics, "30", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 73, 0, 19, 5);
                break;
            case 7:
            	drawText(this.screenGraphics, "40", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 73, 0, 19, 5);
                break;

            // two prices, one above the other
            case 8:
            	// The second price is half the first: 10/5, 20/10, 30/15 and 40/20. The text lines
            	// start at 85 and 94 base units, and each marker sits 6 units under its line,
            	// using 54 for the first line and 73 for the second.
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.halfMarginX, 92 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
            	drawText(this.screenGraphics, "5", 100 * this.scale + this.halfMarginX, 108 * this.scale
                        + this.halfMarginY - 14 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 98 - 7,
                        this.keyImages[0], 54, 0, 19, 5);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 114 - 14,
                        this.keyImages[0], 73, 0, 19, 5);
                break;
            case 9:
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.halfMarginX, 92 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.halfMarginX, 108 * this.scale
                        + this.halfMarginY - 14 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 98 - 7,
                        this.keyImages[0], 54, 0, 19, 5);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 114 - 14,
                        this.keyImages[0], 73, 0, 19, 5);
                break;
            case 10:
            	drawText(this.screenGraphics, "30", 100 * this.scale + this.halfMarginX, 92 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
            	drawText(this.screenGraphics, "15", 100 * this.scale + this.halfMarginX, 108 * this.scale
                        + this.halfMarginY - 14 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 98 - 7,
                        this.keyImages[0], 54, 0, 19, 5);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 114 - 14,
                        this.keyImages[0], 73, 0, 19, 5);
                break;
            case 11:
            	drawText(this.screenGraphics, "40", 100 * this.scale + this.halfMarginX, 92 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.halfMarginX, 108 * this.scale
                        + this.halfMarginY - 14 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 98 - 7,
                        this.keyImages[0], 54, 0, 19, 5);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 114 - 14,
                        this.keyImages[0], 73, 0, 19, 5);
                break;

            // Each block of four rises in steps of 5. Slots 12 to 15 and 20 to 23 show 5 to 20, 16
            // to 19 show 10 to 25, and 24 to 27 show 20 to 35.
            case 12:
            	drawText(this.screenGraphics, "5", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 73, 0, 19, 5);
                break;
            case 13:
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 73, 0, 19, 5);
                break;
            case 14:
            	drawText(this.screenGraphics, "15", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 73, 0, 19, 5);
                break;
            case 15:
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.halfMarginX, 98 * this.scale
                        + this.halfMarginY - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                        this.keyImages[0], 73, 0, 19, 5);
                break;

                case 16:
                	drawText(this.screenGraphics, "10", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 17:
                	drawText(this.screenGraphics, "15", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 18:
                	drawText(this.screenGraphics, "20", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 19:
                	drawText(this.screenGraphics, "25", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 20:
                	drawText(this.screenGraphics, "5", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 21:
                	drawText(this.screenGraphics, "10", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 22:
                	drawText(this.screenGraphics, "15", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 23:
                	drawText(this.screenGraphics, "20", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;

                case 24:
                	drawText(this.screenGraphics, "20", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 25:
                	drawText(this.screenGraphics, "25", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 26:
                	drawText(this.screenGraphics, "30", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
                case 27:
                	drawText(this.screenGraphics, "35", 100 * this.scale + this.halfMarginX, 98 * this.scale
                            + this.halfMarginY - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale, this.halfMarginY / this.scale + 105 - 7,
                            this.keyImages[0], 73, 0, 19, 5);
                    break;
            // Other slots draw nothing after the colour is set.
            default:
                break;
        }
    }

    /**
     * Redraws the equipment area: first the background patches, then the item held in each of the
     * five equipped entries together with its value. equipped must hold at least five entries.
     */
    private void drawEquippedGear() {
        // restore the background under the five equipment slots
        drawScaledImage(this.screenGraphics, 76 + this.halfMarginX / this.scale - 2, 67 + this.halfMarginY / this.scale - 5, this.bufferImage, 76 + this.halfMarginX / this.scale - 2, 67 + this.halfMarginY / this.scale - 5, 44, 23);
        drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale - 1, 58 + this.halfMarginY / this.scale + 2, this.bufferImage, this.halfMarginX / this.scale - 1, 58 + this.halfMarginY / this.scale + 2, 44, 23);
        drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale - 1, 34 + this.halfMarginY / this.scale - 6, this.bufferImage, this.halfMarginX / this.scale - 1, 34 + this.halfMarginY / this.scale - 6, 44, 23);
        drawScaledImage(this.screenGraphics, 76 + this.halfMarginX / this.scale, 19 + this.halfMarginY / this.scale + 5, this.bufferImage, 76 + this.halfMarginX / this.scale, 19 + this.halfMarginY / this.scale + 5, 44, 23);
        drawScaledImage(this.screenGraphics, 76 + this.halfMarginX / this.scale - 3, 43 + this.halfMarginY / this.scale - 4, this.bufferImage, 76 + this.halfMarginX / this.scale - 3, 43 + this.halfMarginY / this.scale - 4, 44, 23);

        clipScreen(this.screenGraphics);
        this.screenGraphics.setColor(0x00ffffff);
        // A value of -1 in equipped[0] draws a dash and the same icon region (0, 0) that item 8
        // uses. The loop below still runs and draws nothing for -1.
        if (this.equipped[0] == -1) {
            this.screenGraphics.setFont(this.smallFont);
            drawText(this.screenGraphics, "-", 105 * this.scale + this.halfMarginX, 70 * this.scale + this.halfMarginY, 20);
            drawScaledImage(this.screenGraphics, 78 + this.halfMarginX / this.scale - 2, 68 + this.halfMarginY / this.scale - 5, this.loadingImages[1], 0, 0, 21, 21);
        }

        // each equipped item with its value
        for (int slot = 0; slot < 5; slot++) {
            // Clip, font and colour are reapplied for every entry, so each case starts from the
            // same state. Where an item is drawn depends on its number, not on the loop index, so
            // two entries from the same block of four draw at the same spot.
            clipScreen(this.screenGraphics);
            this.screenGraphics.setFont(this.smallFont);
            this.screenGraphics.setColor(0x00ffffff);
            switch (this.equipped[slot]) {
               case 8:
                    // Items 8 to 11 show two values in boldFont and switch back to smallFont before
                    // the images. Only the left 6 columns of each 19-wide marker are drawn here.
                    this.screenGraphics.setFont(this.boldFont);
                    drawText(this.screenGraphics, "10", 107 * this.scale + this.halfMarginX - 1 * this.scale, 65 * this.scale + this.halfMarginY - 6 * this.scale, 20);
                    // This single-digit 5 starts 3 base units further right than the lower values
                    // of items 9 to 11: 110 against 107.
                    drawText(this.screenGraphics, "5", 110 * this.scale + this.halfMarginX - 1 * this.scale, 77 * this.scale + this.halfMarginY - 6 * this.scale, 20);
                    this.screenGraphics.setFont(this.smallFont);
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 70 + this.halfMarginY / this.scale - 5, this.keyImages[0], 54, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 82 + this.halfMarginY / this.scale - 5, this.keyImages[0], 73, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 78 + this.halfMarginX / this.scale - 2, 68 + this.halfMarginY / this.scale - 5, this.loadingImages[1], 0, 0, 21, 21);
                    break;
                case 9:
                    this.screenGraphics.setFont(this.boldFont);
                    drawText(this.screenGraphics, "20", 107 * this.scale + this.halfMarginX - 1 * this.scale, 65 * this.scale + this.halfMarginY - 6 * this.scale, 20);
                    drawText(this.screenGraphics, "10", 107 * this.scale + this.halfMarginX - 1 * this.scale, 77 * this.scale + this.halfMarginY - 6 * this.scale, 20);
                    this.screenGraphics.setFont(this.smallFont);
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 70 + this.halfMarginY / this.scale - 5, this.keyImages[0], 54, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 82 + this.halfMarginY / this.scale - 5, this.keyImages[0], 73, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 78 + this.halfMarginX / this.scale - 2, 69 + this.halfMarginY / this.scale - 5, this.loadingImages[1], 21, 0, 21, 21);
                    break;
                case 10:
                    this.screenGraphics.setFont(this.boldFont);
                    drawText(this.screenGraphics, "30", 107 * this.scale + this.halfMarginX - 1 * this.scale, 65 * this.scale + this.halfMarginY - 6 * this.scale, 20);
                    drawText(this.screenGraphics, "15", 107 * this.scale + this.halfMarginX - 1 * this.scale, 77 * this.scale + this.halfMarginY - 6 * this.scale, 20);
                    this.screenGraphics.setFont(this.smallFont);
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 70 + this.halfMarginY / this.scale - 5, this.keyImages[0], 54, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 82 + this.halfMarginY / this.scale - 5, this.keyImages[0], 73, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 77 + this.halfMarginX / this.scale - 2, 68 + this.halfMarginY / this.scale - 5, this.loadingImages[1], 42, 0, 21, 21);
                    break;
                case 11:
                    this.screenGraphics.setFont(this.boldFont);
                    drawText(this.screenGraphics, "40", 107 * this.scale + this.halfMarginX - 1 * this.scale, 65 * this.scale + this.halfMarginY - 6 * this.scale, 20);
                    drawText(this.screenGraphics, "20", 107 * this.scale + this.halfMarginX - 1 * this.scale, 77 * this.scale + this.halfMarginY - 6 * this.scale, 20);
                    this.screenGraphics.setFont(this.smallFont);
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 70 + this.halfMarginY / this.scale - 5, this.keyImages[0], 54, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 82 + this.halfMarginY / this.scale - 5, this.keyImages[0], 73, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 77 + this.halfMarginX / this.scale - 2, 68 + this.halfMarginY / this.scale - 5, this.loadingImages[1], 63, 0, 21, 21);
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    // The four items in a block share one icon and one marker; only the number
                    // differs. The text x is halfMarginX alone, so the text starts at the left edge
                    // of the area.
                    if (this.equipped[slot] == 12) {
                        drawText(this.screenGraphics, "5", this.halfMarginX, 65 * this.scale + this.halfMarginY + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 13) {
                        drawText(this.screenGraphics, "10", this.halfMarginX, 65 * this.scale + this.halfMarginY + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 14) {
                        drawText(this.screenGraphics, "15", this.halfMarginX, 65 * this.scale + this.halfMarginY + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 15) {
                        drawText(this.screenGraphics, "20", this.halfMarginX, 65 * this.scale + this.halfMarginY + 5 * this.scale, 20);
                    }
                    drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale + 1, 60 + this.halfMarginY / this.scale + 5, this.keyImages[0], 73, 0, 19, 5);
                    drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale + 23 - 1, this.halfMarginY / this.scale + 62 + 2, this.loadingImages[1], 0, 21, 21, 21);
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                    if (this.equipped[slot] == 16) {
                        drawText(this.screenGraphics, "10", 99 * this.scale + this.halfMarginX - 1, 26 * this.scale + this.halfMarginY - 3 * this.scale, 20);
                    } else if (this.equipped[slot] == 17) {
                        drawText(this.screenGraphics, "15", 99 * this.scale + this.halfMarginX - 1, 26 * this.scale + this.halfMarginY - 3 * this.scale, 20);
                    } else if (this.equipped[slot] == 18) {
                        drawText(this.screenGraphics, "20", 99 * this.scale + this.halfMarginX - 1, 26 * this.scale + this.halfMarginY - 3 * this.scale, 20);
                    } else if (this.equipped[slot] == 19) {
                        drawText(this.screenGraphics, "25", 99 * this.scale + this.halfMarginX - 1, 26 * this.scale + this.halfMarginY - 3 * this.scale, 20);
                    }
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 21 + this.halfMarginY / this.scale - 3, this.keyImages[0], 73, 0, 19, 5);
                    drawScaledImage(this.screenGraphics, 77 + this.halfMarginX / this.scale - 1, 22 + this.halfMarginY / this.scale - 6, this.loadingImages[1], 127, 0, 21, 21);
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                    if (this.equipped[slot] == 20) {
                        drawText(this.screenGraphics, "5", this.halfMarginX, 41 * this.scale + this.halfMarginY + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 21) {
                        drawText(this.screenGraphics, "10", this.halfMarginX, 41 * this.scale + this.halfMarginY + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 22) {
                        drawText(this.screenGraphics, "15", this.halfMarginX, 41 * this.scale + this.halfMarginY + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 23) {
                        drawText(this.screenGraphics, "20", this.halfMarginX, 41 * this.scale + this.halfMarginY + 5 * this.scale, 20);
                    }
                    drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale + 1, 36 + this.halfMarginY / this.scale + 5, this.keyImages[0], 73, 0, 19, 5);
                    drawScaledImage(this.screenGraphics, this.halfMarginX / this.scale + 22, 35 + this.halfMarginY / this.scale + 5, this.loadingImages[1], 84, 0, 21, 21);
                    break;
                case 24:
                case 25:
                case 26:
                case 27:
                    if (this.equipped[slot] == 24) {
                        drawText(this.screenGraphics, "20", 99 * this.scale + this.halfMarginX - 1 * this.scale, 50 * this.scale + this.halfMarginY - 4 * this.scale, 20);
                    } else if (this.equipped[slot] == 25) {
                        drawText(this.screenGraphics, "25", 99 * this.scale + this.halfMarginX - 1 * this.scale, 50 * this.scale + this.halfMarginY - 4 * this.scale, 20);
                    } else if (this.equipped[slot] == 26) {
                        drawText(this.screenGraphics, "30", 99 * this.scale + this.halfMarginX - 1 * this.scale, 50 * this.scale + this.halfMarginY - 4 * this.scale, 20);
                    } else if (this.equipped[slot] == 27) {
                        drawText(this.screenGraphics, "35", 99 * this.scale + this.halfMarginX - 1 * this.scale, 50 * this.scale + this.halfMarginY - 4 * this.scale, 20);
                    }
                    drawScaledImage(this.screenGraphics, 100 + this.halfMarginX / this.scale - 1, 45 + this.halfMarginY / this.scale - 4, this.keyImages[0], 73, 0, 19, 5);
                    drawScaledImage(this.screenGraphics, 79 + this.halfMarginX / this.scale - 3, 44 + this.halfMarginY / this.scale - 4, this.loadingImages[1], 105, 0, 21, 21);
                    break;
                // -1 and any number outside 8 to 27, including items 0 to 7, draw nothing here.
                default:
                    break;
            }
        }
    }

    // Mode 2 equips the item in its group's slot; any other mode sells it.
    private void equipItem(int id, int mode) {
        // Ids outside 8 to 27 fall through and change nothing. Each group of four ids owns one
        // entry in equipped, where -1 means that group has nothing equipped.
        switch (id) {
            case 8:
            case 9:
            case 10:
            case 11:
                // The group 8 to 11 needs 10 levels per step. For example, id 9 needs level 20 and
                // adds 20 to stats[4] and 10 to stats[5].
                int requiredLevel = 10 * (id - 7);
                if (mode == 2) {
                    if (equipped[0] == -1) {
                        // stats[0], the level, is only compared with requiredLevel and is never
                        // reduced; requiredLevel is added to stats[4].
                        if (stats[0] >= requiredLevel) {
                            equipped[0] = id;
                            stats[4] += requiredLevel;
                            stats[5] += 5 * (id - 7);
                            // A count of zero makes paintInventory clear the slot the item came
                            // from.
                            counts[id] = 0;
                        } else {
                            messageState = 1;
                            // -1 restarts the message timer. paintInventory shows the box while
                            // frameCounter is below 5 and then resets messageState to 0.
                            frameCounter = -1;
                        }
                    } else if (equipped[0] != id) {
                        if (stats[0] >= requiredLevel) {
                            // The displaced item goes back into the slot the new one came from,
                            // with a count of 1.
                            slots[cursor] = equipped[0];
                            counts[equipped[0]] = 1;
                            // Swapping removes the old item's figures before adding the new ones.
                            // For example, with id 8 equipped, equipping 10 takes 10 from stats[4]
                            // and 5 from stats[5], then adds 30 and 15.
                            stats[4] -= 10 * (equipped[0] - 7);
                            stats[5] -= 5 * (equipped[0] - 7);
                            equipped[0] = id;
                            stats[4] += requiredLevel;
                            stats[5] += 5 * (id - 7);
                            counts[id] = 0;
                        } else {
                            messageState = 1;
                            frameCounter = -1;
                        }
                    } else {
                        messageState = 2;
                        frameCounter = -1;
                    }
                } else {
                    // Selling pays costs[id - 8], so costs covers ids 8 to 27 with 20 entries.
                    // equipped is not touched.
                    stats[1] += costs[id - 8];
                    counts[id] = 0;
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                // Groups 12 to 27 have no level check and add nothing to stats[4]. Points are 5 per
                // step within each group, from 5 to 20.
                if (mode == 2) {
                    if (equipped[1] == -1) {
                        equipped[1] = id;
                        stats[5] += 5 * (id - 11);
                        counts[id] = 0;
                    } else if (equipped[1] != id) {
                        slots[cursor] = equipped[1];
                        counts[equipped[1]] = 1;
                        stats[5] -= 5 * (equipped[1] - 11);
                        equipped[1] = id;
                        stats[5] += 5 * (id - 11);
                        counts[id] = 0;
                    } else {
                        messageState = 2;
                        frameCounter = -1;
                    }
                } else {
                    stats[1] += costs[id - 8];
                    counts[id] = 0;
                }
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                if (mode == 2) {
                    if (equipped[2] == -1) {
                        equipped[2] = id;
                        stats[5] += 5 * (id - 15);
                        counts[id] = 0;
                    } else if (equipped[2] != id) {
                        slots[cursor] = equipped[2];
                        counts[equipped[2]] = 1;
                        stats[5] -= 5 * (equipped[2] - 15);
                        equipped[2] = id;
                        stats[5] += 5 * (id - 15);
                        counts[id] = 0;
                    } else {
                        messageState = 2;
                        frameCounter = -1;
                    }
                } else {
                    stats[1] += costs[id - 8];
                    counts[id] = 0;
                }
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                if (mode == 2) {
                    if (equipped[3] == -1) {
                        equipped[3] = id;
                        stats[5] += 5 * (id - 19);
                        counts[id] = 0;
                    } else if (equipped[3] != id) {
                        slots[cursor] = equipped[3];
                        counts[equipped[3]] = 1;
                        stats[5] -= 5 * (equipped[3] - 19);
                        equipped[3] = id;
                        stats[5] += 5 * (id - 19);
                        counts[id] = 0;
                    } else {
                        messageState = 2;
                        frameCounter = -1;
                    }
                } else {
                    stats[1] += costs[id - 8];
                    counts[id] = 0;
                }
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                if (mode == 2) {
                    if (equipped[4] == -1) {
                        equipped[4] = id;
                        stats[5] += 5 * (id - 23);
                        counts[id] = 0;
                    } else if (equipped[4] != id) {
                        slots[cursor] = equipped[4];
                        counts[equipped[4]] = 1;
                        stats[5] -= 5 * (equipped[4] - 23);
                        equipped[4] = id;
                        stats[5] += 5 * (id - 23);
                        counts[id] = 0;
                    } else {
                        messageState = 2;
                        frameCounter = -1;
                    }
                } else {
                    stats[1] += costs[id - 8];
                    counts[id] = 0;
                }
                break;
        }
    }

    /**
     * Draws the inventory screen and also applies a pending dragMode 2 or 3 action to the slot
     * under the cursor, so painting changes game state.
     */
    private void paintInventory() {
        // Negative values are written back as 0, so they neither show nor persist past a paint.
        if (stats[2] <= 0) {
            stats[2] = 0;
        }
        if (stats[3] <= 0) {
            stats[3] = 0;
        }
        clipScreen(screenGraphics);
        drawScaledImage(screenGraphics, 0, 0, bufferImage, 0, 0, screenWidth, screenHeight);
        // drawNumber and drawScaledImage take logical units, hence screenHeight / scale and offset
        // / scale. The raw Graphics calls below take device pixels: the logical value times scale,
        // plus halfMarginX or halfMarginY.
        drawNumber(screenGraphics, stats[2], 64, (screenHeight / scale) - 167, false, 1);
        drawNumber(screenGraphics, stats[4], 88, (screenHeight / scale) - 167, false, 1);
        drawNumber(screenGraphics, stats[3], 124, (screenHeight / scale) - 167, false, 1);
        drawNumber(screenGraphics, stats[5], 149, (screenHeight / scale) - 167, false, 1);
        drawNumber(screenGraphics, stats[6], 88, (screenHeight / scale) - 158, false, 1);
        drawNumber(screenGraphics, stats[1], 80, (screenHeight / scale) - 149, false, 1);
        drawScaledImage(screenGraphics, 0, (screenHeight / scale) - 7, keyImages[0], 21, 5, 23, 7);
        drawEquippedGear();
        for (int slot = 0; slot < 3; slot++) {
            // Only three slots are visible at a time. bagScroll picks the first one shown, from
            // 0 to 2, so slots[0] to slots[4] can appear. Any other bagScroll draws no slots.
            if (bagScroll == 0) {
                if (slots[slot] != -1) {
                    drawSlot(slots[slot], slot);
                }
            } else if (bagScroll == 1) {
                if (slots[slot + 1] != -1) {
                    drawSlot(slots[slot + 1], slot);
                }
            } else if (bagScroll == 2) {
                if (slots[slot + 2] != -1) {
                    drawSlot(slots[slot + 2], slot);
                }
            }
        }
        drawItemEffects(slots[cursor]);
        clipScreen(screenGraphics);
        // The cursor blinks by drawing on even frames only, and it is hidden over an empty slot.
        if (slots[cursor] != -1 && frameCounter % 2 == 0) {
            drawScaledImage(screenGraphics, cursorX + 3, (102 + (halfMarginY / scale)) - 15, loadingImages[1], 147, 0, 23, 21);
        }
        if (messageState == 1) {
            if (frameCounter < 5) {
                screenGraphics.setColor(0x6D2400);
                screenGraphics.fillRect((2 * scale) + halfMarginX, (40 * scale) + halfMarginY, 112 * scale, 20 * scale);
                screenGraphics.setColor(0xDB9255);
                // drawRect covers width + 1 by height + 1 pixels, so a height of 19 outlines the
                // 20-high fill.
                screenGraphics.drawRect((2 * scale) + halfMarginX, (40 * scale) + halfMarginY, 112 * scale, 19 * scale);
                screenGraphics.setColor(0xFFFFFF);
                // Anchor 17 is HCENTER | TOP, so the text is centred on logical x = 60.
                drawText(screenGraphics, readString(160), (60 * scale) + halfMarginX, (43 * scale) + halfMarginY, 17);
            } else {
                messageState = 0;
            }
        } else if (messageState == 2) {
            if (frameCounter < 5) {
                screenGraphics.setColor(0x6D2400);
                screenGraphics.fillRect(((12 * scale) + halfMarginX) - (7 * scale), (40 * scale) + halfMarginY, (95 * scale) + (18 * scale), 20 * scale);
                screenGraphics.setColor(0xDB9255);
                screenGraphics.drawRect(((12 * scale) + halfMarginX) - (7 * scale), (40 * scale) + halfMarginY, (94 * scale) + (18 * scale), 19 * scale);
                screenGraphics.setColor(0xFFFFFF);
                drawText(screenGraphics, readString(170), (60 * scale) + halfMarginX, (43 * scale) + halfMarginY, 17);
            } else {
                messageState = 0;
            }
        }
        // dragMode 1 only shows the three-line prompt. Modes 2 and 3 act once and reset dragMode
        // to 0 on every path, so each action runs on a single paint.
        if (dragMode == 1) {
            drawDialogBox((screenWidth - scaleWidth(80)) >> 1, scaleHeight(26) + halfMarginY, 80, 69);
            screenGraphics.setColor(0xFFFFFF);
            drawText(screenGraphics, readString(175), scaleWidth(32) + halfMarginX, scaleHeight(36) + halfMarginY, 17);
            drawText(screenGraphics, readString(176), scaleWidth(32) + halfMarginX, scaleHeight(54) + halfMarginY, 17);
            drawText(screenGraphics, readString(177), scaleWidth(32) + halfMarginX, scaleHeight(72) + halfMarginY, 17);
        } else if (dragMode == 2) {
            if (slots[cursor] > 7) {
                // dragMode is passed on as the mode, so 2 equips and 3 sells. Ids 0 to 7 go to
                // useOrSellConsumable instead.
                equipItem(slots[cursor], dragMode);
            } else {
                useOrSellConsumable(slots[cursor], dragMode);
            }
            // After a swap, equipItem has put the previously equipped item into slots[cursor] with
            // a count of 1, so the slot is kept. It is cleared only when the item now in it has a
            // count of zero. slots[cursor] must not be -1 here, since it indexes counts.
            if (counts[slots[cursor]] != 0) {
                dragMode = 0;
            } else {
                slots[cursor] = -1;
                dragMode = 0;
                // Steps the cursor one 23-unit cell left when the emptied slot had nothing after
                // it, unless the cursor already sits at the leftmost position, 3 + halfMarginX /
                // scale. This reads slots[cursor + 1].
                if (cursorX > 3 + halfMarginX / scale && slots[cursor + 1] == -1) {
                    cursorX -= 23;
                    cursor--;
                }
            }
            // close the gaps left in the slot list
            for (int slot = 0; slot < 4; slot++) {
                if (slots[slot] != -1) {
                    if (slots[slot + 1] == -1) {
                        int next = slot + 1;
                        int afterNext = slot + 2;
                        slots[next] = slots[afterNext];
                        slots[afterNext] = -1;
                    }
                } else {
                    slots[slot] = slots[slot + 1];
                    slots[slot + 1] = -1;
                }
            }
        } else if (dragMode == 3) {
            if (slots[cursor] > 7) {
                equipItem(slots[cursor], dragMode);
            } else {
                useOrSellConsumable(slots[cursor], dragMode);
            }
            if (counts[slots[cursor]] != 0) {
                dragMode = 0;
            } else {
                slots[cursor] = -1;
                dragMode = 0;
                if (cursorX > 3 + halfMarginX / scale && slots[cursor + 1] == -1) {
                    cursorX -= 23;
                    cursor--;
                }
            }
            // close the gaps left in the slot list
            for (int slot = 0; slot < 4; slot++) {
                if (slots[slot] != -1) {
                    if (slots[slot + 1] == -1) {
                        int next = slot + 1;
                        int afterNext = slot + 2;
                        slots[next] = slots[afterNext];
                        slots[afterNext] = -1;
                    }
                } else {
                    slots[slot] = slots[slot + 1];
                    slots[slot + 1] = -1;
                }
            }
        }
    }

    /**
     * Pharmacy. Cursor 0 to 3 buys ids 4 to 7 for 1, 2, 3 and 5 from stats[1], and each count
     * is capped at 99. The three bufferImage regions are repainted first so the previous frame's
     * text, marker and total are erased.
     */
    private void paintPharmacy() {
        drawScaledImage(screenGraphics, halfMarginX / scale, 39 + (halfMarginY / scale), bufferImage, halfMarginX / scale, 39 + (halfMarginY / scale), 120, 60);
        drawScaledImage(screenGraphics, 13 + (halfMarginX / scale), 101 + (halfMarginY / scale) + 10, bufferImage, 13 + (halfMarginX / scale), 101 + (halfMarginY / scale) + 10, 97, 22);
        drawScaledImage(screenGraphics, 73 + (halfMarginX / scale), 30 + (halfMarginY / scale) + 7, bufferImage, 73 + (halfMarginX / scale), 30 + (halfMarginY / scale) + 7, 45, 7);
        clipScreen(screenGraphics);
        screenGraphics.setFont(boldFont);
        screenGraphics.setColor(0xFFFFFF);
        // Anchor 20 is LEFT | TOP.
        drawText(screenGraphics, readString(46), (45 * scale) + halfMarginX, (4 * scale) + halfMarginY + (3 * scale), 20);
        screenGraphics.setFont(smallFont);
        drawNumber(screenGraphics, stats[1], 115 + (halfMarginX / scale), 31 + (halfMarginY / scale) + 7, false, 1);
        clipScreen(screenGraphics);
        // The marker moves 24 units per cursor step, starting at 13 + halfMarginX / scale.
        int cursorFrameX = (13 + (halfMarginX / scale)) + (cursor * 24);
        if (frameCounter % 2 == 0) {
            drawScaledImage(screenGraphics, cursorFrameX, 101 + (halfMarginY / scale) + 10, loadingImages[1], 147, 0, 23, 21);
        }
        if (cursor == 0) {
            drawText(screenGraphics, readString(47), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
            drawText(screenGraphics, readString(48), (60 * scale) + halfMarginX, (70 * scale) + halfMarginY, 17);
            if (actionPending) {
                // findSlot runs before the purchase, and the bought item is written to
                // slots[pendingSlot].
                findSlot(4);
                if (slotFound) {
                    // Funds are tested before the cap. A refused purchase keeps actionPending and
                    // calls paintList while frameCounter is below 5. After that, both flags clear
                    // without buying.
                    if (stats[1] >= 1 && counts[4] < 99) {
                        slots[pendingSlot] = 4;
                        stats[1]--;
                        counts[4] = counts[4] + 1;
                        actionPending = false;
                        slotFound = false;
                        return;
                    } else if (stats[1] < 1 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[4] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        slotFound = false;
                        return;
                    }
                } else if (frameCounter < 5) {
                    paintList();
                    return;
                } else {
                    actionPending = false;
                    return;
                }
            }
        } else if (cursor == 1) {
            // Language 6 adds a middle line, so the lines move to 50, 65 and 80.
            if (language == 6) {
                drawText(screenGraphics, readString(49), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
                drawText(screenGraphics, readString(256), (60 * scale) + halfMarginX, (65 * scale) + halfMarginY, 17);
                drawText(screenGraphics, readString(50), (60 * scale) + halfMarginX, (80 * scale) + halfMarginY, 17);
            } else {
                drawText(screenGraphics, readString(49), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
                drawText(screenGraphics, readString(50), (60 * scale) + halfMarginX, (70 * scale) + halfMarginY, 17);
            }
            if (actionPending) {
                findSlot(5);
                if (slotFound) {
                    if (stats[1] >= 2 && counts[5] < 99) {
                        slots[pendingSlot] = 5;
                        stats[1] -= 2;
                        counts[5] = counts[5] + 1;
                        actionPending = false;
                        slotFound = false;
                        return;
                    } else if (stats[1] < 2 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[5] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        slotFound = false;
                        return;
                    }
                } else if (frameCounter < 5) {
                    paintList();
                    return;
                } else {
                    actionPending = false;
                    return;
                }
            }
        } else if (cursor == 2) {
            // Languages 3 to 6 insert an extra line between the two.
            if (language != 3 && language != 4 && language != 5 && language != 6) {
                drawText(screenGraphics, readString(51), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
                drawText(screenGraphics, readString(52), (60 * scale) + halfMarginX, (70 * scale) + halfMarginY, 17);
            } else {
                drawText(screenGraphics, readString(51), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
                drawText(screenGraphics, readString(255), (60 * scale) + halfMarginX, (65 * scale) + halfMarginY, 17);
                drawText(screenGraphics, readString(52), (60 * scale) + halfMarginX, (80 * scale) + halfMarginY, 17);
            }
            if (actionPending) {
                findSlot(6);
                // Unlike the other cursor branches, this one never returns early. Every outcome
                // falls through to set dirty before returning.
                if (slotFound) {
                    if (stats[1] >= 3 && counts[6] < 99) {
                        slots[pendingSlot] = 6;
                        stats[1] -= 3;
                        counts[6] = counts[6] + 1;
                        actionPending = false;
                        slotFound = false;
                    } else if (stats[1] < 3 && frameCounter < 5) {
                        dirty = true;
                        paintList();
                    } else if (counts[6] >= 99 && frameCounter < 5) {
                        dirty = true;
                        paintList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameCounter < 5) {
                    paintList();
                } else {
                    actionPending = false;
                }
                dirty = true;
                return;
            }
        } else if (cursor == 3) {
            drawText(screenGraphics, readString(53), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
            drawText(screenGraphics, readString(54), (60 * scale) + halfMarginX, (70 * scale) + halfMarginY, 17);
            if (actionPending) {
                findSlot(7);
                if (slotFound) {
                    if (stats[1] >= 5 && counts[7] < 99) {
                        slots[pendingSlot] = 7;
                        stats[1] -= 5;
                        counts[7] = counts[7] + 1;
                        actionPending = false;
                        slotFound = false;
                        return;
                    } else if (stats[1] < 5 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[7] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        slotFound = false;
                        return;
                    }
                } else if (frameCounter < 5) {
                    paintList();
                    return;
                } else {
                    actionPending = false;
                    return;
                }
            }
        }
    }

    /**
     * Same layout and rules as paintPharmacy, but cursor 0 to 3 buys ids 0 to 3 for 1, 2, 3 and
     * 5 from stats[1], each capped at 99.
     */
    private void paintSnackBar() {
        drawScaledImage(screenGraphics, halfMarginX / scale, 39 + (halfMarginY / scale), bufferImage, halfMarginX / scale, 39 + (halfMarginY / scale), 120, 60);
        drawScaledImage(screenGraphics, 13 + (halfMarginX / scale), 101 + (halfMarginY / scale) + 10, bufferImage, 13 + (halfMarginX / scale), 101 + (halfMarginY / scale) + 10, 97, 22);
        drawScaledImage(screenGraphics, 73 + (halfMarginX / scale), 30 + (halfMarginY / scale) + 7, bufferImage, 73 + (halfMarginX / scale), 30 + (halfMarginY / scale) + 7, 45, 7);
        clipScreen(screenGraphics);
        screenGraphics.setFont(boldFont);
        screenGraphics.setColor(0xFFFFFF);
        drawText(screenGraphics, readString(55), (45 * scale) + halfMarginX, (4 * scale) + halfMarginY + (3 * scale), 20);
        screenGraphics.setFont(smallFont);
        drawNumber(screenGraphics, stats[1], 115 + (halfMarginX / scale), 31 + (halfMarginY / scale) + 7, false, 1);
        clipScreen(screenGraphics);
        int cursorFrameX = (13 + (halfMarginX / scale)) + (cursor * 24);
        if (frameCounter % 2 == 0) {
            drawScaledImage(screenGraphics, cursorFrameX, 101 + (halfMarginY / scale) + 10, loadingImages[1], 147, 0, 23, 21);
        }
        if (cursor == 0) {
            drawText(screenGraphics, readString(56), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
            drawText(screenGraphics, readString(57), (60 * scale) + halfMarginX, (70 * scale) + halfMarginY, 17);
            if (actionPending) {
                findSlot(0);
                if (slotFound) {
                    // Funds are tested before the cap. A refused purchase stays pending while
                    // frameCounter is below 5, then both flags clear.
                    if (stats[1] >= 1 && counts[0] < 99) {
                        slots[pendingSlot] = 0;
                        stats[1]--;
                        counts[0] = counts[0] + 1;
                        actionPending = false;
                        slotFound = false;
                        return;
                    } else if (stats[1] < 1 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[0] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        slotFound = false;
                        return;
                    }
                } else if (frameCounter < 5) {
                    paintList();
                    return;
                } else {
                    actionPending = false;
                    return;
                }
            }
        } else if (cursor == 1) {
            drawText(screenGraphics, readString(58), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
            drawText(screenGraphics, readString(59), (60 * scale) + halfMarginX, (70 * scale) + halfMarginY, 17);
            if (actionPending) {
                findSlot(1);
                if (slotFound) {
                    if (stats[1] >= 2 && counts[1] < 99) {
                        slots[pendingSlot] = 1;
                        stats[1] -= 2;
                        counts[1] = counts[1] + 1;
                        actionPending = false;
                        slotFound = false;
                        return;
                    } else if (stats[1] < 2 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[1] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        slotFound = false;
                        return;
                    }
                } else if (frameCounter < 5) {
                    paintList();
                    return;
                } else {
                    actionPending = false;
                    return;
                }
            }
        } else if (cursor == 2) {
            drawText(screenGraphics, readString(60), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
            drawText(screenGraphics, readString(61), (60 * scale) + halfMarginX, (70 * scale) + halfMarginY, 17);
            if (actionPending) {
                findSlot(2);
                if (slotFound) {
                    if (stats[1] >= 3 && counts[2] < 99) {
                        slots[pendingSlot] = 2;
                        stats[1] -= 3;
                        counts[2] = counts[2] + 1;
                        actionPending = false;
                        slotFound = false;
                        return;
                    } else if (stats[1] < 3 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[2] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        slotFound = false;
                        return;
                    }
                } else if (frameCounter < 5) {
                    paintList();
                    return;
                } else {
                    actionPending = false;
                    return;
                }
            }
        } else if (cursor == 3) {
            drawText(screenGraphics, readString(62), (60 * scale) + halfMarginX, (50 * scale) + halfMarginY, 17);
            drawText(screenGraphics, readString(63), (60 * scale) + halfMarginX, (70 * scale) + halfMarginY, 17);
            if (actionPending) {
                findSlot(3);
                if (slotFound) {
                    if (stats[1] >= 5 && counts[3] < 99) {
                        slots[pendingSlot] = 3;
                        stats[1] -= 5;
                        counts[3] = counts[3] + 1;
                        actionPending = false;
                        slotFound = false;
                        return;
                    } else if (stats[1] < 5 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[3] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        slotFound = false;
                        return;
                    }
                } else if (frameCounter < 5) {
                    paintList();
                    return;
                } else {
                    actionPending = false;
                    return;
                }
            }
        }
    }


	/**
	 * Paints the five gear columns and, while actionPending is set, runs the buy step for the
	 * column under the cursor. Column c has a tier bonusCounts[c] from 0 to 3. Its item ID is 8 +
	 * 4*c + tier and its price is costs[4*c + tier], so column 2 at tier 1 is item 17 at costs[9].
	 * Descriptions are drawn every frame; the buy step runs only on a pending action.
	 */
	private void paintSkateShop() {
		// These blits copy regions of bufferImage onto the same spot. This erases the description
		// area, the column strip and the gold figure from the previous frame before they are
		// redrawn.
		drawScaledImage(screenGraphics, halfMarginX/scale, 39+halfMarginY/scale, bufferImage, halfMarginX/scale, 39+halfMarginY/scale,
				120, 60 );
		drawScaledImage(screenGraphics, 3+halfMarginX/scale, 101 + halfMarginY/scale + 10, bufferImage, 3+halfMarginX/scale, 101 + halfMarginY/scale + 10,
				117, 22);
		drawScaledImage(screenGraphics, 73+halfMarginX/scale, 30 + halfMarginY/scale + 7, bufferImage, 73+halfMarginX/scale, 30 + halfMarginY/scale + 7,
				45, 7);

		// menu caption
		clipScreen(screenGraphics);
		screenGraphics.setFont(boldFont);
		drawText(screenGraphics, readString(64), 45*scale +halfMarginX, 4* scale +halfMarginY+ 3*scale, Graphics.TOP|Graphics.LEFT);
		screenGraphics.setFont(smallFont);
		// loadingImages[1] is a strip of 21-pixel frames, and the first column's icon is taken at x
		// = 21 * tier. No icon is drawn for a tier outside 0 to 3.
		if ( bonusCounts[ 0 ] == 0 ) {
			drawScaledImage(screenGraphics, 4+halfMarginX/scale, 101 + halfMarginY/scale + 10, loadingImages[ 1 ], 0, 0, 21, 21);
		} else if ( bonusCounts[ 0 ] == 1 ) {
			drawScaledImage(screenGraphics,  4+halfMarginX/scale, 102 + halfMarginY/scale + 10, loadingImages[ 1 ], 21, 0, 21, 21);
		} else if ( bonusCounts[ 0 ] == 2 ) {
			drawScaledImage(screenGraphics, 3+halfMarginX/scale, 101 + halfMarginY/scale + 10, loadingImages[ 1 ], 42, 0, 21, 21);
		} else if ( bonusCounts[ 0 ] == 3 ) {
			drawScaledImage(screenGraphics, 3+halfMarginX/scale, 101 + halfMarginY/scale + 10, loadingImages[ 1 ], 63, 0, 21, 21);
		}
		// player's gold
		drawNumber( screenGraphics, stats[ 1 ], 115 +halfMarginX/scale ,31+halfMarginY/scale+7, false, 1);

		clipScreen( screenGraphics );
		// draw cursor.

		int cursorFrameX = 3+halfMarginX/scale + cursor * 23;

		// The cursor frame (x 147, 23 wide) is drawn only on even frameCounter values, so it
		// blinks. Its x is 3 + 23 * cursor plus the offset, so cursor 4 lands at 95.
		if ( ( frameCounter & 1 ) == 0 ) {
			drawScaledImage(screenGraphics, cursorFrameX, 101 + halfMarginY/scale + 10, loadingImages[ 1 ], 147, 0, 23, 21);
		}

		screenGraphics.setFont(smallFont);
		if ( cursor == 0 ) {
			// draw item description -- first item
			if(bonusCounts[ 0 ]==0)
			{ //0
				drawText(screenGraphics, readString(65), 60*scale +halfMarginX,45*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(66), 60*scale +halfMarginX,63*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);

				drawText(screenGraphics, readString(67), 35*scale +halfMarginX,80*scale +halfMarginY, Graphics.TOP|Graphics.LEFT);
			}
			else if(bonusCounts[ 0 ]==1)
			{ //1
				drawText(screenGraphics, readString(68), 60*scale +halfMarginX,45*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(69), 60*scale +halfMarginX,63*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);

				drawText(screenGraphics, readString(70), 35*scale +halfMarginX,80*scale +halfMarginY, Graphics.TOP|Graphics.LEFT);
			}
			else if(bonusCounts[ 0 ]==2)
			{ //2
				drawText(screenGraphics, readString(71), 60*scale +halfMarginX,45*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(72), 60*scale +halfMarginX,63*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(73), 35*scale +halfMarginX,80*scale +halfMarginY, Graphics.TOP|Graphics.LEFT);
			}
			else if(bonusCounts[ 0 ]==3)
			{ //3
				drawText(screenGraphics, readString(74), 60*scale +halfMarginX,45*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(75), 60*scale +halfMarginX,63*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(76), 35*scale +halfMarginX,80*scale +halfMarginY, Graphics.TOP|Graphics.LEFT);
			}
			if ( !actionPending ) {
				return;
			}
			// player pressed enter
			findSlot( 8 + bonusCounts[ 0 ] );


			// findSlot sets slotFound only when it finds a matching or free slot. If all five
			// slots hold other items, slotFound keeps its previous value, which every exit
			// below leaves false, so the else branch shows the message instead of buying.
			if ( slotFound ) {
				// Layman has no enough gold or he already has given bonus in slot.
				if ( stats[ 1 ] < costs[ bonusCounts[ 0 ] ] || counts[ 8 + bonusCounts[ 0 ] ] != 0 ) {
					// A refused purchase keeps actionPending set and repaints the message list
					// each frame while frameCounter is below 5. After that the press is dropped
					// without touching gold or slots.
					if ( stats[ 1 ] < costs[ bonusCounts[ 0 ] ] && frameCounter < 5 ) {
						paintList();
						return;
					}
					if ( counts[ 8 + bonusCounts[ 0 ] ] > 0 && frameCounter < 5 ) {
						paintList();
						return;
					}

					// exit item menu
					actionPending = false;
					slotFound = false;
					return;
				}

				// give item to Layman
				stats[ 1 ] -= costs[ bonusCounts[ 0 ] ];	// take gold from player
				slots[ pendingSlot ] = 8 + bonusCounts[ 0 ];	// we take or buy the item
				// Marking the item bought makes a second press on the same tier fail the counts
				// check above.
				counts[ 8 + bonusCounts[ 0 ] ] = 1;

				actionPending = false;
				slotFound = false;

				// to next bonus
				if ( bonusCounts[ 0 ] < 3 ) {
					// The tier is capped at 3. Once tier 3 is bought the column stays there, and
					// further presses are refused because counts for that item is already 1.
					++bonusCounts[ 0 ];
				}
			} else {
				if ( frameCounter < 5 ) {
					paintList();
					return;
				}
				actionPending = false;
			}
		}else if ( cursor == 1 ) {
			// draw item description.
			if(bonusCounts[ 1 ]==0)
			{ //0
				drawText(screenGraphics, readString(77), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(78), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 1 ]==1)
			{ //1
				drawText(screenGraphics, readString(79), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(80), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 1 ]==2)
			{ //2
				drawText(screenGraphics, readString(81), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(82), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 1 ]==3)
			{ //3
				drawText(screenGraphics, readString(83), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(84), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			// player pressed ENTER?
			if ( !actionPending ) {
				return;
			}
			// Same buy step as the first column, with item base 12 and price base 4.
			findSlot( 12 + bonusCounts[ 1 ] );

			if ( slotFound ) {
				if ( stats[ 1 ] < costs[ 4 + bonusCounts[ 1 ] ] || counts[ 12 + bonusCounts[ 1 ] ] != 0 ) {
					if ( stats[ 1 ] < costs[ 4 + bonusCounts[ 1 ] ] && frameCounter < 5 ) {
						paintList();
						return;
					}
					if ( counts[ 12 + bonusCounts[ 1 ] ] > 0 && frameCounter < 5 ) {
						paintList();
						return;
					}
					actionPending = false;
					slotFound = false;
					return;
				}
				stats[ 1 ] -= costs[ 4 + bonusCounts[ 1 ] ];		// take gold from player
				slots[ pendingSlot ] = 12 + bonusCounts[ 1 ];	// buy the item
				counts[ 12 + bonusCounts[ 1 ] ] = 1;
				actionPending = false;
				slotFound = false;
				// to next bonus
				if ( bonusCounts[ 1 ] < 3 ) {
					++bonusCounts[ 1 ];
				}
			} else {
				if ( frameCounter < 5 ) {
					paintList();
					return;
				}
				actionPending = false;
			}
		}else if ( cursor == 2) {
			// draw item description.
			if(bonusCounts[ 2 ]==0)
			{ //0
				drawText(screenGraphics, readString(85), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(86), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 2 ]==1)
			{ //1
				drawText(screenGraphics, readString(87), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(88), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 2 ]==2)
			{ //2
				drawText(screenGraphics, readString(89), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(90), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 2 ]==3)
			{ //3
				drawText(screenGraphics, readString(91), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString(92), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}


			// player pressed ENTER?
			if ( !actionPending ) {
				return;
			}
			// Same buy step, with item base 16 and price base 8.
			findSlot( 16 + bonusCounts[ 2 ] );

			if ( slotFound ) {
				if ( stats[ 1 ] < costs[ 8 + bonusCounts[ 2 ] ] || counts[ 16 + bonusCounts[ 2 ] ] != 0 ) {
					if ( stats[ 1 ] < costs[ 8 + bonusCounts[ 2 ] ] && frameCounter < 3 ) {
						paintList();
						return;
					}
					if ( counts[ 16 + bonusCounts[ 2 ] ] > 0 && frameCounter < 3 ) {
						paintList();
						return;
					}
					actionPending = false;
					slotFound = false;
					return;
				}
				stats[ 1 ] -= costs[ 8 + bonusCounts[ 2 ] ];		// take gold from player
				slots[ pendingSlot ] = 16 + bonusCounts[ 2 ];	// buy the item
				counts[ 16 + bonusCounts[ 2 ] ] = 1;
				actionPending = false;
				slotFound = false;
				// to next bonus
				if ( bonusCounts[ 2 ] < 3 ) {
					++bonusCounts[ 2 ];
				}
			} else {
				if ( frameCounter < 5 ) {
					paintList();
					return;
				}
				actionPending = false;
			}
		}else if ( cursor == 3 ) {
			// draw item description.
			if(bonusCounts[ 3 ]==0)
			{ //0
				drawText(screenGraphics, readString( 93 ), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString( 94 ), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 3 ]==1)
			{ //1
				drawText(screenGraphics, readString( 95 ), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString( 96 ), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 3 ]==2)
			{ //2
				drawText(screenGraphics, readString( 97 ), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString( 98 ), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 3 ]==3)
			{ //3
				drawText(screenGraphics, readString( 99 ), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString( 100 ), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}

			// player pressed ENTER?
			if ( !actionPending ) {
				return;
			}
			// Same buy step, with item base 20 and price base 12.
			findSlot( 20 + bonusCounts[ 3 ] );

			if ( slotFound ) {
				if ( stats[ 1 ] < costs[ 12 + bonusCounts[ 3 ] ] || counts[ 20 + bonusCounts[ 3 ] ] != 0 ) {
					if ( stats[ 1 ] < costs[ 12 + bonusCounts[ 3 ] ] && frameCounter < 5 ) {
						paintList();
						return;
					}
					if ( counts[ 20 + bonusCounts[ 3 ] ] > 0 && frameCounter < 5 ) {
						paintList();
						return;
					}
					actionPending = false;
					slotFound = false;
					return;
				}
				stats[ 1 ] -= costs[ 12 + bonusCounts[ 3 ] ];		// take gold from player
				slots[ pendingSlot ] = 20 + bonusCounts[ 3 ];	// buy the item
				counts[ 20 + bonusCounts[ 3 ] ] = 1;
				actionPending = false;
				slotFound = false;
				// to next boost
				if ( bonusCounts[ 3 ] < 3 ) {
					++bonusCounts[ 3 ];
				}
			} else {
				if ( frameCounter < 5 ) {
					paintList();
					return;
				}
				actionPending = false;
			}
		}else if ( cursor == 4) {
			// draw item description.
			if(bonusCounts[ 4 ]==0)
			{ //0
				drawText(screenGraphics, readString( 101 ), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString( 102 ), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 4 ]==1)
			{ //1
				drawText(screenGraphics, readString( 103 ), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString( 104 ), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 4 ]==2)
			{ //2
				drawText(screenGraphics, readString( 105 ), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString( 106 ), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 4 ]==3)
			{ //3
				drawText(screenGraphics, readString( 107 ), 60*scale +halfMarginX,50*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
				drawText(screenGraphics, readString( 108 ), 60*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			}
			// player pressed ENTER?
			if ( !actionPending ) {
				return;
			}
			// Same buy step, with item base 24 and price base 16.
			findSlot( 24 +bonusCounts[ 4 ]);

			if ( slotFound ) {
				if ( stats[ 1 ] < costs[ 16 + bonusCounts[ 4 ] ] || counts[ 24 + bonusCounts[ 4 ] ] != 0 ) {
					if ( stats[ 1 ] < costs[ 16 + bonusCounts[ 4 ] ] && frameCounter < 5 ) {
						paintList();
						return;
					}
					if ( counts[ 24 + bonusCounts[ 4 ] ] > 0 && frameCounter < 5 ) {
						paintList();
						return;
					}
					actionPending = false;
					slotFound = false;
					return;
				}
				stats[ 1 ] -= costs[ 16 + bonusCounts[ 4 ] ];		// take gold from player
				slots[ pendingSlot ] = 24 + bonusCounts[ 4 ];	// buy the item
				counts[ 24 + bonusCounts[ 4 ] ] = 1;
				actionPending = false;
				slotFound = false;
				// to next boost
				if ( bonusCounts[ 4 ] < 3 ) {
					++bonusCounts[ 4 ];
				}
			} else {
				if ( frameCounter < 5 ) {
					paintList();
					return;
				}
				actionPending = false;
			}
		}
	}

	/**
	 * Draws a 112 by 56 box centred horizontally, then the current page of lines over it in
	 * 15-unit rows. The box x is (screenWidth - scaleWidth(112)) / 2.
	 */
	private void paintList() {
		screenGraphics.setColor(0x000000 );
		drawDialogBox( ( screenWidth - scaleWidth( 112 ) ) >> 1,
										 scaleHeight( 41 ) + halfMarginY , 112, 56 );

		// draw message column on current page
		for ( int i = 1; i < (linesPerPage + 1); i++ ) {
			// textY -- start column position Y
			if ( (i + (linesPerPage * pageIndex)) >= (lineCount + 1) ) {
				// Row i of page p shows lines[p * linesPerPage + i - 1], and rows past lineCount
				// are skipped. With linesPerPage 3, pageIndex 1 and lineCount 4, row 1 shows index
				// 3 and rows 2 and 3 stay empty.
				continue;
			}
			currentLine = (String)lines.elementAt( (i + (linesPerPage * pageIndex) - 1) );
			drawText(screenGraphics, currentLine, scaleWidth( 60 ) + halfMarginX, scaleHeight( (i * 15)+60 ) + textY * scale, Graphics.TOP|Graphics.HCENTER);
		}

	}

	// pendingSlot -- the slot holding itemID, or else the first free one among 5
	private void findSlot( int itemID ) {
		// Checks only the first five slots and returns at the first one that already holds itemID
		// or is -1, so a free slot ahead of a matching one wins. If none qualifies, neither
		// pendingSlot nor slotFound changes.
		for ( int i = 0; i < 5; ++i ) {
			// the same item is already in the list?
			if ( slots[ i ] == itemID ) {
				slotFound = true;
				pendingSlot = i;
				return;
			}
			// free slot?
			if ( slots[ i ] == -1 ) {
				pendingSlot = i;
				slotFound = true;
				return;
			}
		}
	}

	/**
	 * trick is the row under the trick school's cursor; the field cursor is what gets saved in
	 * selectedTrick. Both stats[0] and stats[1] must reach their table values, but only stats[1],
	 * the gold, is spent.
	 */
	private void tryPurchase(int trick) {
		// trick is the index of the trick for sale
		// sufficient funds
		if ( stats[ 0 ] >= requiredLevels[ trick] && stats[ 1 ] >= priceTable[ trick ] ) {
			loadHalfImages();
			// purchase
			stats[ 1 ] -= priceTable[ trick ];
			// save current position
			selectedTrick = this.cursor;
			// Switches to gameState 10 with stateSetupPending set, which loads its images on the next
			// paint, after saving the cursor.
			gameState = 10;
			stateSetupPending = true;
			// insufficient funds
		} else {

			// When both values are short, messageState 1 wins. frameCounter is set to -1 so the
			// message timeout starts over.
			if ( stats[ 0 ] < requiredLevels[ trick ] ) {
				messageState = 1;
				frameCounter = -1;
				// not enough gold
			} else if ( stats[ 1 ] < priceTable[ trick ] ) {
				messageState = 2;
				frameCounter = -1;
			}
		}
	}

	/**
	 * Paints the info panel for cursor 0 to 6. It reads requiredLevels[cursor], priceTable[cursor],
	 * text 200 + cursor and unlocked[cursor + 3], so unlocked needs at least 10 entries.
	 * messageState 1 and 2 show a refusal from tryPurchase; state 3 shows lines already laid out.
	 */
	private void paintInfoPanel() {
		drawScaledImage(screenGraphics, 0, 0, bufferImage, 0, 0, screenWidth, screenHeight);

		drawScaledImage(screenGraphics, 10+halfMarginX/scale, 70+halfMarginY/scale, bufferImage, 10+halfMarginX/scale, 70+halfMarginY/scale,
						90, 30);
		clipScreen(screenGraphics);
		screenGraphics.setFont(boldFont);
		screenGraphics.setColor(0xFFFFFF);
		drawText(screenGraphics, readString(207), 43*scale+halfMarginX, 4* scale +halfMarginY+ 3*scale, Graphics.TOP|Graphics.LEFT);

		screenGraphics.setFont(smallFont);
		// draw Layman's gold amount
		drawNumber( screenGraphics, stats[ 1 ], 115 +halfMarginX/scale ,31+halfMarginY/scale+ 7, false, 1);

		clipScreen(screenGraphics);

		// show description depending on item
		if ( messageState == 1 ) {
			if (frameCounter< 5 ) {
				screenGraphics.setColor( 0xFF0000 );
				// The message is laid out once, when dirty is set, and then stays in lines for the
				// following frames.
				if ( dirty ) {
					if ( language == 1 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( language == 2 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( language == 3 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( language == 4 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( language == 5 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( language == 6 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					}
					dirty = false;
				}
				// draw message column on current page
				for ( int i = 1; i < (linesPerPage + 1); i++ ) {
					if ( (i + (linesPerPage * pageIndex)) >= (lineCount + 1) ) {
						continue;
					}
					currentLine = (String)lines.elementAt( (i + (linesPerPage * pageIndex) - 1) );
					drawText(screenGraphics, currentLine, scaleWidth( 60 )+halfMarginX, scaleHeight( (i * 12)+58 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
				}
			} else {
				// When the timeout ends, text 211 is laid out again and messageState goes back to
				// 0. Only language 4 passes 20 instead of 50. For a language outside 1 to 6
				// nothing is laid out, but the state is still reset.
				if ( language == 1 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 2 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 3 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 4 ) {
					layoutLines( 211, 211, 20, screenHeight - 36, 15);
				} else if ( language == 5 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 6 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				}

				messageState = 0;
			}
		} else if ( messageState == 2 ) {
			if (frameCounter< 5 ) {
				screenGraphics.setColor( 0xFF0000 );
				if ( dirty ) {
					if ( language == 1 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( language == 2 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( language == 3 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( language == 4 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( language == 5 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( language == 6 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					}
					dirty = false;
				}
				// draw message column on current page
				for ( int i = 1; i < (linesPerPage + 1); i++ ) {
					if ( (i + (linesPerPage * pageIndex)) >= (lineCount + 1) ) {
						continue;
					}
					currentLine = (String)lines.elementAt( (i + (linesPerPage * pageIndex) - 1) );
					drawText(screenGraphics, currentLine, scaleWidth( 60 )+halfMarginX, scaleHeight( (i * 12)+58 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
				}
			} else {
				if ( language == 1 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 2 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 3 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 4 ) {
					layoutLines( 211, 211, 20, screenHeight - 36, 15);
				} else if ( language == 5 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 6 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				}
				messageState = 0;
			}
		} else if ( messageState == 3 ) {
			if (frameCounter< 5 ) {
				screenGraphics.setColor( 0xFF0000 );
				// State 3 draws whatever lines already holds without laying it out. Languages 2
				// to 4 use 9-pixel rows instead of 12.
				if ( language == 2 || language == 3 || language == 4 ) {
					for ( int i = 1; i < (linesPerPage + 1); i++ ) {
						if ( (i + (linesPerPage * pageIndex)) >= (lineCount + 1) ) {
							continue;
						}
						currentLine = (String)lines.elementAt( (i + (linesPerPage * pageIndex) - 1) );
						drawText(screenGraphics, currentLine, scaleWidth( 60 )+halfMarginX, scaleHeight( (i * 9)+58 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
					}
				} else {
					for ( int i = 1; i < (linesPerPage + 1); i++ ) {
						if ( (i + (linesPerPage * pageIndex)) >= (lineCount + 1) ) {
							continue;
						}
						currentLine = (String)lines.elementAt( (i + (linesPerPage * pageIndex) - 1) );
						drawText(screenGraphics, currentLine, scaleWidth( 60 )+halfMarginX, scaleHeight( (i * 12)+58 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
					}
				}
			} else {
				// Here language 3 passes 30 and language 4 passes 20; the rest pass 50.
				if ( language == 1 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 2 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 3 ) {
					layoutLines( 211, 211, 30, screenHeight - 36, 15);
				} else if ( language == 4 ) {
					layoutLines( 211, 211, 20, screenHeight - 36, 15);
				} else if ( language == 5 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( language == 6 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				}
				messageState = 0;
			}
		} else {
			screenGraphics.setColor( 0xFFFFFF );
			// draw description
			// draw message column on current page
			for ( int i = 1; i < (linesPerPage + 1); i++ ) {
				if ( (i + (linesPerPage * pageIndex)) >= (lineCount + 1) ) {
					continue;
				}
				currentLine = (String)lines.elementAt( (i + (linesPerPage * pageIndex) - 1) );
				drawText(screenGraphics, currentLine, scaleWidth( 60 )+halfMarginX, scaleHeight( (i * 12)+60 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
			}
		}

		screenGraphics.setColor( 0xFFFFFF );

		// show item description
		if ( !unlocked[ cursor + 3] ) {
			drawText(screenGraphics, readString(212),10*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.LEFT);
			drawText(screenGraphics, readString(213), 10*scale +halfMarginX,85*scale +halfMarginY, Graphics.TOP|Graphics.LEFT);
			drawText(screenGraphics, ""+requiredLevels[ cursor ], 85*scale +halfMarginX,70*scale +halfMarginY, Graphics.TOP|Graphics.LEFT);
			drawText(screenGraphics, ""+priceTable[ cursor ], 85*scale +halfMarginX,85*scale +halfMarginY, Graphics.TOP|Graphics.LEFT);
			drawText(screenGraphics, readString(200 + cursor), 60*scale +halfMarginX,105*scale +halfMarginY+5*scale, Graphics.TOP|Graphics.HCENTER);
			// One purchase attempt per press: actionPending is cleared right after tryPurchase,
			// whatever the outcome.
			if (actionPending ) {
				tryPurchase(cursor);
				actionPending = false;
			}

		} else { // purchased, information that the item is purchased
			screenGraphics.setColor(0xFF0000);

			drawText(screenGraphics, readString(214), 60*scale +halfMarginX,72*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			drawText(screenGraphics, readString(215), 60*scale +halfMarginX,87*scale +halfMarginY, Graphics.TOP|Graphics.HCENTER);
			screenGraphics.setColor(0xFFFFFF);

			drawText(screenGraphics, readString(200 + cursor), 60*scale +halfMarginX,105*scale +halfMarginY+5*scale, Graphics.TOP|Graphics.HCENTER);

			// For an item already unlocked, a press is consumed with no effect.
			if ( actionPending ) {
				actionPending = false;
			}
		}

		// label offset depends on language
		if ( language == 1 ) {
			// labelOffset goes through scaleWidth, so it is in unscaled units; negative values
			// shift the labels left. For a language outside 1 to 6 it keeps its last value.
			labelOffset = 0;
		} else if ( language == 2 ) {
			labelOffset = -18;
		} else if ( language == 3 || language == 5 ) {
			labelOffset = -14;
		} else if ( language == 4 || language == 6 ) {
			labelOffset = -30;
		} else if ( language == 6 ) {
			labelOffset = 4;
		}

		// Text 250 shows for cursor below 6, and text 251 for cursor above 0. At cursor 6, text
		// 251 moves to the right edge, where text 250 would otherwise be.
		if ( cursor < 6 ) {
			drawScaledImage(screenGraphics, screenWidth/scale - 24, screenHeight /scale - 7,  keyImages[0], 65, 5, 24, 7);
			drawText(screenGraphics, readString( 250 ), screenWidth - 28 + scaleWidth( labelOffset ) - (7 * scale) -5 , screenHeight - 26, Graphics.TOP|Graphics.LEFT);
		}
		if ( cursor > 0 ) {
			if ( cursor == 6 ) {
				drawScaledImage(screenGraphics, screenWidth/scale - 21/scale - 7-1,  screenHeight/scale - 7,  keyImages[0], 0, 27, 20, 7);
				drawText(screenGraphics, readString( 251 ), screenWidth - 21 - 2 , screenHeight - 26, Graphics.TOP|Graphics.LEFT);
			} else {
				drawScaledImage(screenGraphics, (screenWidth + scaleWidth( labelOffset ) - 49 - (7 * scale) - 5)/ scale - 7, screenHeight/scale - 7, keyImages[0], 0, 27, 20, 7);
				drawText(screenGraphics, readString( 251 ), screenWidth + scaleWidth( labelOffset ) - 49 - (7 * scale) - 10, screenHeight - 26, Graphics.TOP|Graphics.LEFT);
			}
		}

	}

	private void drawFrame() {
		// The full background and header are drawn only when headerDirty is set; the flag is
		// cleared after one pass.
		if (headerDirty) {
		// Anchor 20 is TOP|LEFT in the MIDP Graphics API.
		this.screenGraphics.drawImage(backgrounds[1], 0, 0, 20);
		this.screenGraphics.drawImage(backgrounds[0], 0, screenHeight - 67 * scale, 20);
		if (gameState == 15) {

		clipScreen(screenGraphics);
		this.screenGraphics.setColor(0x888888);
		this.screenGraphics.fillRect(0, 0, screenWidth, 20 * scale);
		this.screenGraphics.setColor(0xA5CAF6);
		this.screenGraphics.drawLine(0, 0, screenWidth, 0);
		this.screenGraphics.drawLine(0, 0, 0, 19 * scale);
		this.screenGraphics.setColor(0x444444);
		this.screenGraphics.drawLine(0, 19 * scale, screenWidth, 19 * scale);
		this.screenGraphics.drawLine(screenWidth - 1, 1, screenWidth - 1, 19 * scale);
		this.screenGraphics.setColor(0);
		this.screenGraphics.fillRect(3 * scale, 3 * scale, 46 * scale, 13 * scale);
		this.screenGraphics.fillRect(52 * scale, 3 * scale, 70 * scale, 13 * scale);

		}
		headerDirty = false;
		}
		// The previous sprite rectangle is restored from bufferImage before the switch below draws
		// the new frame and moves prevPoseX/prevPoseY, so this must stay ahead of it.
		drawScaledImage(this.screenGraphics, prevPoseX[0], prevPoseY[0], this.bufferImage, prevPoseX[0], prevPoseY[0], 30, 24);
		drawScaledImage(this.screenGraphics, prevPoseX[0] - 10, prevPoseY[0], this.bufferImage, prevPoseX[0] - 10, prevPoseY[0], 9, 9);
		drawScaledImage(this.screenGraphics, prevPoseX[0] + 24, prevPoseY[0], this.bufferImage, prevPoseX[0] + 24, prevPoseY[0], 9, 9);
		if (gameState == 15) {
		// In gameState 15 the three header boxes filled at the top of the method and in the
		// countdown block are restored each frame.
		drawScaledImage(this.screenGraphics, 3, 3, this.bufferImage, 3, 3, 46, 13);
		drawScaledImage(this.screenGraphics, 52, 3, this.bufferImage, 52, 3, 70, 13);
		drawScaledImage(this.screenGraphics, 127, 3, this.bufferImage, 127, 3, 46, 13);
		} else {
		drawScaledImage(this.screenGraphics, 0, screenHeight / scale-7, this.keyImages[0], 65, 19, 21, 7);
		drawText(this.screenGraphics, readString(249), screenWidth-169 * scale, screenHeight-26, 20);
		}
		// While the sequence is shown, both symbol rows and the countdown box are restored every
		// frame; 89 = 16 + 4 * 18 + 17 - 16 and 81 = 20 + 4 * 18 + 9 - 20.
		if (rolledSymbols[5] == 2) {
			// halfMarginX and halfMarginY are in screen pixels and are divided into unscaled units,
			// e.g. scale 2 and halfMarginX 10 give x = 16 + 5 = 21.
			drawScaledImage(this.screenGraphics,  16+halfMarginX / scale, 15+halfMarginY / scale, this.bufferImage, 16+halfMarginX / scale, 15+halfMarginY / scale, 89, 13);
			drawScaledImage(this.screenGraphics, 20+halfMarginX / scale, 30 + halfMarginY / scale, this.bufferImage, 20+halfMarginX / scale, 30+halfMarginY / scale, 81, 9);
			drawScaledImage(this.screenGraphics, 124, 0, this.bufferImage, 124, 0, 52, 20);
		}

		// redrawMode requests a one-off restore of a screen area and is reset to 0 after one frame.
		if (redrawMode == 1) {
			drawScaledImage(this.screenGraphics,  16+halfMarginX / scale, 15+halfMarginY / scale, this.bufferImage, 16+halfMarginX / scale, 15+halfMarginY / scale, 89, 13);
			drawScaledImage(this.screenGraphics, 20+halfMarginX / scale, 30 + halfMarginY / scale, this.bufferImage, 20+halfMarginX / scale, 30+halfMarginY / scale, 81, 9);
			drawScaledImage(this.screenGraphics, 124, 0, this.bufferImage, 124, 0, 52, 20);
			redrawMode = 0;
		} else if (redrawMode == 2) {
			drawScaledImage(this.screenGraphics, 10, 10, this.bufferImage, 10, 10, screenWidth / scale - 20, screenHeight / scale - 20);
			redrawMode = 0;
		} else if (redrawMode == 3) {
			drawScaledImage(this.screenGraphics, 0, 0, this.bufferImage, 0, 0, screenWidth / scale, 68);
			redrawMode = 0;
		} else if (redrawMode == 5) {
			drawScaledImage(this.screenGraphics, 90+marginX / scale, 127+marginY / scale, this.bufferImage, 90+marginX / scale, 127+marginY / scale, 30, 6);
			redrawMode = 0;
		} else if (redrawMode == 6) {
			drawScaledImage(this.screenGraphics, 0, 0, this.bufferImage, 0, 0, screenWidth / scale, 43);
			redrawMode = 0;
		}
		if (selectedTrick == 6) {
			drawScaledImage(this.screenGraphics, 55+halfMarginX / scale, 75+marginY / scale, this.bufferImage, 55+halfMarginX / scale, 75+marginY / scale, 9, 9);
		}
		if (activeSlot == 0) {
			// swingFrames[0] is the frame index 0..13 of the left swing; each case records the
			// drawn position so the next frame can erase it.
			switch (swingFrames[0]) {
				case 0:
					drawScaledImage(this.screenGraphics, 9+halfMarginX / scale, 65+marginY / scale, this.halfImages[0], 68, 0, 20, 17);
					this.prevPoseX[0] = 9+halfMarginX / scale;
					this.prevPoseY[0] = 65+marginY / scale;
				break;
				case 1:
					drawScaledImage(this.screenGraphics, 9+halfMarginX / scale, 79+marginY / scale, this.halfImages[0], 68, 0, 20, 17);
					this.prevPoseX[0] = 9+halfMarginX / scale;
					this.prevPoseY[0] = 79+marginY / scale;
				break;
				case 2:
					drawScaledImage(this.screenGraphics, 12+halfMarginX / scale, 89+marginY / scale, this.halfImages[0], 94, 19, 18, 18);
					this.prevPoseX[0] = 12+halfMarginX / scale;
					this.prevPoseY[0] = 89+marginY / scale;
				break;
				case 3:
					drawScaledImage(this.screenGraphics, 20+halfMarginX / scale, 96+marginY / scale, this.halfImages[0], 94, 19, 18, 18);
					this.prevPoseX[0] = 20+halfMarginX / scale;
					this.prevPoseY[0] = 96+marginY / scale;
				break;
				case 4:
					drawScaledImage(this.screenGraphics, 31+halfMarginX / scale, 93+marginY / scale, this.halfImages[1], 17, 0, 15, 24);
					this.prevPoseX[0] = 31+halfMarginX / scale;
					this.prevPoseY[0] = 93+marginY / scale;
				break;
				case 5:
					drawScaledImage(this.screenGraphics, 42+halfMarginX / scale, 93+marginY / scale, this.halfImages[1], 17, 0, 15, 24);
					this.prevPoseX[0] = 42+halfMarginX / scale;
					this.prevPoseY[0] = 93+marginY / scale;
				break;
				case 6:
					drawScaledImage(this.screenGraphics, 54+halfMarginX / scale, 94+marginY / scale, this.halfImages[1], 32, 0, 14, 24);
					this.prevPoseX[0] = 54+halfMarginX / scale;
					this.prevPoseY[0] = 94+marginY / scale;
				break;
				case 7:
					drawScaledImage(this.screenGraphics, 63+halfMarginX / scale, 94+marginY / scale, this.halfImages[1], 32, 0, 14, 24);
					this.prevPoseX[0] = 63+halfMarginX / scale;
					this.prevPoseY[0] = 94+marginY / scale;
				break;
				case 8:
					drawScaledImage(this.screenGraphics, 74+halfMarginX / scale, 94+marginY / scale, this.halfImages[1], 0, 0, 17, 24);
					this.prevPoseX[0] = 74+halfMarginX / scale;
					this.prevPoseY[0] = 94+marginY / scale;
				break;
				case 9:
					drawScaledImage(this.screenGraphics, 84+halfMarginX / scale, 93+marginY / scale, this.halfImages[1], 0, 0, 17, 24);
					this.prevPoseX[0] = 84+halfMarginX / scale;
					this.prevPoseY[0] = 93+marginY / scale;
				break;
				case 10:
					drawScaledImage(this.screenGraphics, 88+halfMarginX / scale, 94+marginY / scale, this.halfImages[0], 59, 17, 17, 20);
					this.prevPoseX[0] = 88+halfMarginX / scale;
					this.prevPoseY[0] = 94+marginY / scale;
				break;
				case 11:
					drawScaledImage(this.screenGraphics, 93+halfMarginX / scale, 86+marginY / scale, this.halfImages[0], 59, 17, 17, 20);
					this.prevPoseX[0] = 93+halfMarginX / scale;
					this.prevPoseY[0] = 86+marginY / scale;
				break;
				case 12:
					drawScaledImage(this.screenGraphics, 87+halfMarginX / scale, 80+marginY / scale, this.halfImages[0], 0, 2, 24, 15);
					this.prevPoseX[0] = 87+halfMarginX / scale;
					this.prevPoseY[0] = 80+marginY / scale;
				break;
				case 13:
					drawScaledImage(this.screenGraphics, 87+halfMarginX / scale, 70+marginY / scale, this.halfImages[0], 0, 2, 24, 15);
					this.prevPoseX[0] = 87+halfMarginX / scale;
					this.prevPoseY[0] = 70+marginY / scale;
				// The combination check runs only on the last frame of the swing.
				checkEvenHits();
				break;
			}
		} else if (activeSlot == 1) {
			// Mirror of slot 0 for the right swing, ending in checkOddHits.
			switch (swingFrames[1]) {
				case 0:
					drawScaledImage(this.screenGraphics, 91+halfMarginX / scale, 65+marginY / scale, this.halfImages[0], 48, 0, 20, 17);
					this.prevPoseX[0] = 91+halfMarginX / scale;
					this.prevPoseY[0] = 65+marginY / scale;
				break;
				case 1:
					drawScaledImage(this.screenGraphics, 91+halfMarginX / scale, 79+marginY / scale, this.halfImages[0], 48, 0, 20, 17);
					this.prevPoseX[0] = 91+halfMarginX / scale;
					this.prevPoseY[0] = 79+marginY / scale;
				break;
				case 2:
					drawScaledImage(this.screenGraphics, 90+halfMarginX / scale, 89+marginY / scale, this.halfImages[0], 76, 19, 18, 18);
					this.prevPoseX[0] = 90+halfMarginX / scale;
					this.prevPoseY[0] = 89+marginY / scale;
				break;
				case 3:
					drawScaledImage(this.screenGraphics, 82+halfMarginX / scale, 96+marginY / scale, this.halfImages[0], 76, 19, 18, 18);
					this.prevPoseX[0] = 82+halfMarginX / scale;
					this.prevPoseY[0] = 96+marginY / scale;
				break;
				case 4:
					drawScaledImage(this.screenGraphics, 74+halfMarginX / scale, 93+marginY / scale, this.halfImages[1], 60, 0, 15, 24);
					this.prevPoseX[0] = 74+halfMarginX / scale;
					this.prevPoseY[0] = 93+marginY / scale;
				break;
				case 5:
					drawScaledImage(this.screenGraphics, 63+halfMarginX / scale, 93+marginY / scale, this.halfImages[1], 60, 0, 15, 24);
					this.prevPoseX[0] = 63+halfMarginX / scale;
					this.prevPoseY[0] = 93+marginY / scale;
				break;
				case 6:
					drawScaledImage(this.screenGraphics, 52+halfMarginX / scale, 94+marginY / scale, this.halfImages[1], 46, 0, 14, 24);
					this.prevPoseX[0] = 52+halfMarginX / scale;
					this.prevPoseY[0] = 94+marginY / scale;
				break;
				case 7:
					drawScaledImage(this.screenGraphics, 43+halfMarginX / scale, 94+marginY / scale, this.halfImages[1], 46, 0, 14, 24);
					this.prevPoseX[0] = 43+halfMarginX / scale;
					this.prevPoseY[0] = 94+marginY / scale;
				break;
				case 8:
					drawScaledImage(this.screenGraphics, 29+halfMarginX / scale, 94+marginY / scale, this.halfImages[1], 75, 0, 17, 24);
					this.prevPoseX[0] = 29+halfMarginX / scale;
					this.prevPoseY[0] = 94+marginY / scale;
				break;
				case 9:
					drawScaledImage(this.screenGraphics, 19+halfMarginX / scale, 93+marginY / scale, this.halfImages[1], 75, 0, 17, 24);
					this.prevPoseX[0] = 19+halfMarginX / scale;
					this.prevPoseY[0] = 93+marginY / scale;
				break;
				case 10:
					drawScaledImage(this.screenGraphics, 15+halfMarginX / scale, 94+marginY / scale, this.halfImages[0], 42, 17, 17, 20);
					this.prevPoseX[0] = 15+halfMarginX / scale;
					this.prevPoseY[0] = 94+marginY / scale;
				break;
				case 11:
					drawScaledImage(this.screenGraphics, 10+halfMarginX / scale, 86+marginY / scale, this.halfImages[0], 42, 17, 17, 20);
					this.prevPoseX[0] = 10+halfMarginX / scale;
					this.prevPoseY[0] = 86+marginY / scale;
				break;
				case 12:
					drawScaledImage(this.screenGraphics, 9+halfMarginX / scale, 80+marginY / scale, this.halfImages[0], 24, 2, 24, 15);
					this.prevPoseX[0] = 9+halfMarginX / scale;
					this.prevPoseY[0] = 80+marginY / scale;
				break;
				case 13:
					drawScaledImage(this.screenGraphics, 9+halfMarginX / scale, 70+marginY / scale, this.halfImages[0], 24, 2, 24, 15);
					this.prevPoseX[0] = 9+halfMarginX / scale;
					this.prevPoseY[0] = 70+marginY / scale;
					checkOddHits();
				break;
			}
		}
		clipScreen(this.screenGraphics);
		if (gameState == 15) {
					if(roundState == 1){
						this.screenGraphics.setColor(0xFFFFFF);
						drawText(this.screenGraphics, readString(216) + timeLeft, 7, -5, 20);
						drawText(this.screenGraphics, readString(217) + scores[3], 104, -5, 20);

						if (swingStep == 0) {
							if (! hintShown)
								drawTextPage(this.screenGraphics, screenWidth - scaleWidth(100) >> 1, screenHeight >> 2, 20, 10);
						} else if (timeLeft > 0) {
							// timeLeft drops by one on every fifth frame once swingStep is no
							// longer 0.
							if (frameCounter % 5 == 0)
								if (! interrupted)
								timeLeft--;
							
						} else {
							// scores[0], scores[1] and scores[2] are tested in that order and the
							// first one beaten decides roundState 3, 4 or 5; beating none gives 2.
							if(scores[3] > scores[0]){
								if(stats[0] > 42 && contestBooking == 8){
									roundState = 6;
									stats[1] += bonusValues[contestBooking-3];
								} else {
									roundState = 3;
									stats[1] += bonusValues[contestBooking-3];
								}
							} else if(scores[3] > scores[1]){
								roundState = 4;
							} else if(scores[3] > scores[2]){
								roundState = 5;
							} else {
								roundState = 2;
							}
							cursor = 0;
							swingStep = 0;
							// A slot of -1 matches neither swing branch, so no swing sprite is
							// drawn until a slot is set again.
							this.activeSlot = -1;
						}
					}
		} else {
			if (swingStep == 0)
				if (! hintShown)
			if (successCount<3)
					drawTextPage(this.screenGraphics, screenWidth - scaleWidth(100) >> 1, screenHeight >> 2, 20, 10);
		}
		// sequence round: roll five symbols, then count down while the player repeats them
		if (rolledSymbols[5] == 1) {
			
			for (int i = 0; i < 5; i++) {
				// The unsigned shift keeps the value non-negative, so each symbol is 1 to 4; e.g.
				// 10 >>> 1 = 5, 5 % 4 = 1, + 1 = 2.
				this.rolledSymbols[i] = ((this.random.nextInt() >>> 1) % 4 + 1);
			}
			this.rolledSymbols[5] = 2;
			this.frameCounter = 0;
		} else if (rolledSymbols[5] == 2) {
			clipScreen(this.screenGraphics);
					if (gameState == 15) {
						this.screenGraphics.setColor(0);
						this.screenGraphics.fillRect(127*scale, 3*scale, 46*scale, 13*scale);
						this.screenGraphics.setColor(0xFF0000);
						drawText(this.screenGraphics, readString(218) + countdown, screenWidth-47*scale, 0, 20);

					} else {
						this.screenGraphics.setColor(0x888888);
						this.screenGraphics.fillRect(124*scale, 0, 52*scale, 20*scale);
						this.screenGraphics.setColor(0xA5CAF6);
						this.screenGraphics.drawLine(124*scale, 0, screenWidth, 0);
						this.screenGraphics.drawLine(124*scale, 0, 124*scale, 19*scale);
						this.screenGraphics.setColor(0x444444);
						this.screenGraphics.drawLine(124*scale, 19*scale, screenWidth, 19*scale);
						this.screenGraphics.drawLine(screenWidth - 1, 1, screenWidth - 1, 19*scale);
						this.screenGraphics.setColor(0);
						this.screenGraphics.fillRect(127*scale, 3*scale, 46*scale, 13*scale);
						this.screenGraphics.setColor(0xFF0000);
						drawText(this.screenGraphics, readString(218) + countdown, screenWidth-47*scale, 0, 20);
					}
				this.screenGraphics.setFont(this.smallFont);
					// The countdown moves only on every fifth frame.
					if (this.frameCounter % 5 == 0) {

				if (countdown <= 0) {
					for (int i = 0; i < 5; i++) {
						this.enteredSymbols[i] = 0;
					}
					// Running out of time counts as a failed sequence (4), and redrawMode 1 erases
					// the symbol rows on the next frame.
					this.rolledSymbols[5] = 4;
					countdown = 5;
					this.subScreen = 0;
									this.redrawMode = 1;
				} else {
					countdown--;
				}
					}
			for (int i = 0; i < 5; i++) {
				int symbolX = 16+halfMarginX / scale + i * 18;
				drawScaledImage(this.screenGraphics, symbolX, 15+halfMarginY / scale, this.halfImages[3], 45, 33, 17, 13);
				// Symbol s uses source column (s - 1) * 9 in halfImages[3], e.g. symbol 3 reads
				// from x = 18.
				drawScaledImage(this.screenGraphics, symbolX + 4, 17+halfMarginY / scale, this.halfImages[3], (this.rolledSymbols[i] - 1) * 9, 33, 9, 9);
				if (this.enteredSymbols[i] > 0) {
					drawScaledImage(this.screenGraphics, symbolX + 4, 30+halfMarginY / scale, this.halfImages[3], (this.enteredSymbols[i] - 1) * 9, 33, 9, 9);
				}
			}
			// The fifth entry being set means all five are entered; all must equal the rolled
			// symbols for success (3), otherwise the state is 4.
			if (this.enteredSymbols[4] > 0) {
				if ((this.rolledSymbols[0] == this.enteredSymbols[0]) && (this.rolledSymbols[1] == this.enteredSymbols[1]) && (this.rolledSymbols[2] == this.enteredSymbols[2]) && (this.rolledSymbols[3] == this.enteredSymbols[3]) && (this.rolledSymbols[4] == this.enteredSymbols[4])) {
					this.rolledSymbols[5] = 3;
				} else {
					this.rolledSymbols[5] = 4;
				}
				for (int i = 0; i < 5; i++) {
					this.enteredSymbols[i] = 0;
				}
				countdown = 5;
				this.subScreen = 0;
							this.redrawMode = 1;
			}
		}

		if (this.poseFlags[0]) {

			if (gameState == 15) {
				if (roundState == 1)
				drawPose(this.poseId);
			} else {
				drawPose(this.poseId);
			}

		} else { 
			// swingStep 1 to 6 play a fixed alternating sequence of swings; swingStep 7 and 8 then
			// alternate forever.
			if (this.swingStep > 6) {
				if (gameState != 15)
				drawButtons();
			}
			if (this.swingStep == 1) {
				// Each branch advances its slot one frame and, at the limit, hands over to the
				// other slot at a given start frame.
				if (this.swingFrames[0] < 10) {
					this.swingFrames[0] = ((byte)(this.swingFrames[0] + 1));
				} else {
					this.swingStep = 2;
					this.activeSlot = 1;
					this.swingFrames[1] = 3;
				}
			} else if (this.swingStep == 2) {
				if (this.swingFrames[1] < 11) {
					this.swingFrames[1] = ((byte)(this.swingFrames[1] + 1));
				} else {
					this.swingStep = 3;
					this.activeSlot = 0;
					this.swingFrames[0] = 2;
				}
			} else if (this.swingStep == 3) {
				if (this.swingFrames[0] < 11) {
					this.swingFrames[0] = ((byte)(this.swingFrames[0] + 1));
				} else {
					this.swingStep = 4;
					this.activeSlot = 1;
					this.swingFrames[1] = 2;
				}
			} else if (this.swingStep == 4) {
				if (this.swingFrames[1] < 12) {
					this.swingFrames[1] = ((byte)(this.swingFrames[1] + 1));
				} else {
					this.swingStep = 5;
					this.activeSlot = 0;
					this.swingFrames[0] = 1;
				}
			} else if (this.swingStep == 5) {
				if (this.swingFrames[0] < 13) {
					this.swingFrames[0] = ((byte)(this.swingFrames[0] + 1));
				} else {
					this.swingStep = 6;
					this.activeSlot = 1;
					this.swingFrames[1] = 0;
				}
			} else if (this.swingStep == 6) {
				if (this.swingFrames[1] < 13) {
					this.swingFrames[1] = ((byte)(this.swingFrames[1] + 1));
				} else {
					this.swingStep = 7;
					this.activeSlot = 0;
					this.swingFrames[0] = 1;
				}
			} else if (this.swingStep == 7) {
				if (this.swingFrames[0] < 13) {
					// Stepping by 2 from 1 still lands on 13 (1, 3, … 13), so the hit check in
					// case 13 runs on every pass of this endless 7/8 loop.
					this.swingFrames[0] = ((byte)(this.swingFrames[0] + 2));
				} else {
					this.swingStep = 8;
					this.activeSlot = 1;
					this.swingFrames[1] = 1;
				}
			} else if (this.swingStep == 8) {
				if (this.swingFrames[1] < 13) {
					this.swingFrames[1] = ((byte)(this.swingFrames[1] + 2));
				} else {
					this.swingStep = 7;
					this.activeSlot = 0;
					this.swingFrames[0] = 1;
				}
			}
		}
		if (this.poseFlags[1]) {

			// The two poses of selectedTrick c are 2c and 2c+1, e.g. c = 2 accepts poseId 4 or 5,
			// which checkEvenHits and checkOddHits grant through unlocked[5].
			if ((this.poseId == this.selectedTrick*2) || (this.poseId == this.selectedTrick*2+1)) {
			if (! unlocked[selectedTrick+3]) {
				if (this.successCount < 3) {
					this.successCount++;
				}
				// The unlock happens exactly when the count reaches 3; later hits leave
				// successCount at 3 and the flag set.
				if (this.successCount == 3) {
					this.unlocked[selectedTrick+3] = true;
				}
			}
			}
			// Cleared here so the same pose is counted only once.
			this.poseFlags[1] = false;
		}
				
			if(language ==1){
				labelOffset = 0;
			} else if(language ==2){
				labelOffset = -18;
			} else if(language ==3 || language == 5){
				labelOffset = -14;
			} else if(language ==4 || language == 6){
				labelOffset = -30;
			} else if(language ==6){
				labelOffset = 4;
			}
				
				if (successCount == 3) {
					
				drawDialogBox(0, 0, screenWidth, 43);
				
				this.screenGraphics.setColor(0xFFFFFF);
					if (this.swingFrames[3] == 0) {
				// Anchor 17 is TOP|HCENTER in the MIDP Graphics API.
				drawText(this.screenGraphics, readString(219), scaleWidth(40) + halfMarginX, scaleHeight(5), 17);
				drawText(this.screenGraphics, readString(200+selectedTrick), scaleWidth(60) + halfMarginX, scaleHeight(15), 20);

				drawScaledImage(this.screenGraphics, screenWidth/scale-24, 34, this.keyImages[0], 65, 5, 24, 7);
				// labelOffset shifts this label; e.g. -18 gives screenWidth - scaleWidth(49).
				drawText(this.screenGraphics, readString(250), screenWidth - scaleWidth(31-labelOffset), scaleHeight(29), 20);
					} else {
				drawText(this.screenGraphics, readString(220), scaleWidth(60) + halfMarginX, scaleHeight(7), 17);
				drawText(this.screenGraphics, readString(221), scaleWidth(60) + halfMarginX, scaleHeight(22), 17);
					}
					// Reaching frame 5 of the active slot ends the banner: swingStep returns to 0
					// and redrawMode 5 restores the area under it.
					if (this.swingFrames[this.activeSlot] == 5) {
						this.swingStep = 0;
						this.redrawMode = 5;
					}
				}
		
		this.loadTask = 2;
				
		runLoadTask();
	}
	
	private void checkEvenHits() {
		// When the sequence round has ended (3 or 4), only pose 12 can be granted, and the keys in
		// inputBuffer are left as they are.
		if ((this.rolledSymbols[5] == 3) || (this.rolledSymbols[5] == 4)) {
			if ((this.selectedTrick == 6) || (unlocked[9])) {
				this.poseFlags[0] = true;
				this.poseId = 12;
				this.activeSlot = 2;
			}
			drawScaledImage(this.screenGraphics,prevPoseX[0], prevPoseY[0], this.bufferImage, prevPoseX[0], prevPoseY[0], 30, 24);
			return;
		}
		// match the two entered keys (game action or key code) against each combination
		if (((this.inputBuffer[0] == -4) || (this.inputBuffer[0] == KEY_NUM6)) && (this.inputBuffer[1] == 0)) {
			// A combination counts only for the current selectedTrick n or once unlocked[n+3] is
			// set; the pose granted is 2n here and 2n+1 in checkOddHits.
			if ((this.selectedTrick == 0) || (unlocked[3])) {
				this.poseFlags[0] = true;
				this.poseId = 0;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -3) || (this.inputBuffer[0] == KEY_NUM4)) && (this.inputBuffer[1] == 0)) {
			if ((this.selectedTrick == 1) || (unlocked[4])) {
				this.poseFlags[0] = true;
				this.poseId = 2;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -1) || (this.inputBuffer[0] == KEY_NUM2)) && ((this.inputBuffer[1] == -3) || (this.inputBuffer[1] == KEY_NUM4))) {
			if ((this.selectedTrick == 2) || (unlocked[5])) {
				this.poseFlags[0] = true;
				this.poseId = 4;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -1) || (this.inputBuffer[0] == KEY_NUM2)) && ((this.inputBuffer[1] == -4) || (this.inputBuffer[1] == KEY_NUM6))) {
			if ((this.selectedTrick == 3) || (unlocked[6])) {
				this.poseFlags[0] = true;
				this.poseId = 6;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -1) || (this.inputBuffer[0] == KEY_NUM2)) && ((this.inputBuffer[1] == -1) || (this.inputBuffer[1] == KEY_NUM2))) {
			if ((this.selectedTrick == 4) || (unlocked[7])) {
				this.poseFlags[0] = true;
				this.poseId = 8;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -1) || (this.inputBuffer[0] == KEY_NUM2)) && ((this.inputBuffer[1] == -2) || (this.inputBuffer[1] == KEY_NUM8))) {
			if ((this.selectedTrick == 5) || (unlocked[8])) {
				this.poseFlags[0] = true;
				this.poseId = 10;
				this.activeSlot = 2;
			}
		} else {
			// No match also drops the bonus.
			this.inputBuffer[0] = 0;
			this.inputBuffer[1] = 0;
			this.bonus = 0;
			this.inputIndex = 0;
		}
		if (this.poseFlags[0]) {
			drawScaledImage(this.screenGraphics, prevPoseX[0], prevPoseY[0], this.bufferImage, prevPoseX[0], prevPoseY[0], 30, 24);
		}
		// inputIndex and both keys are cleared on every path that gets past the early return,
		// matched or not.
		this.inputIndex = 0;
		this.inputBuffer[0] = 0;
		this.inputBuffer[1] = 0;
	}
	
	private void checkOddHits() {
		// When the sequence round has ended (3 or 4), only pose 13 can be granted, and the keys in
		// inputBuffer are left as they are.
		if ((this.rolledSymbols[5] == 3) || (this.rolledSymbols[5] == 4)) {
			if ((this.selectedTrick == 6) || (unlocked[9])) {
				this.poseFlags[0] = true;
				this.poseId = 13;
				this.activeSlot = 2;
			}
			drawScaledImage(this.screenGraphics,prevPoseX[0], prevPoseY[0], this.bufferImage, prevPoseX[0], prevPoseY[0], 30, 24);
			return;
		}
		// match the two entered keys (game action or key code) against each combination
		if (((this.inputBuffer[0] == -3) || (this.inputBuffer[0] == KEY_NUM4)) && (this.inputBuffer[1] == 0)) {
			if ((this.selectedTrick == 0) || (unlocked[3])) {
				this.poseFlags[0] = true;
				this.poseId = 1;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -4) || (this.inputBuffer[0] == KEY_NUM6)) && (this.inputBuffer[1] == 0)) {
			if ((this.selectedTrick == 1) || (unlocked[4])) {
				this.poseFlags[0] = true;
				this.poseId = 3;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -1) || (this.inputBuffer[0] == KEY_NUM2)) && ((this.inputBuffer[1] == -3) || (this.inputBuffer[1] == KEY_NUM4))) {
			if ((this.selectedTrick == 2) || (unlocked[5])) {
				this.poseFlags[0] = true;
				this.poseId = 5;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -1) || (this.inputBuffer[0] == KEY_NUM2)) && ((this.inputBuffer[1] == -4) || (this.inputBuffer[1] == KEY_NUM6))) {
			if ((this.selectedTrick == 3) || (unlocked[6])) {
				this.poseFlags[0] = true;
				this.poseId = 7;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -1) || (this.inputBuffer[0] == KEY_NUM2)) && ((this.inputBuffer[1] == -1) || (this.inputBuffer[1] == KEY_NUM2))) {
			if ((this.selectedTrick == 4) || (unlocked[7])) {
				this.poseFlags[0] = true;
				this.poseId = 9;
				this.activeSlot = 2;
			}
		} else if (((this.inputBuffer[0] == -1) || (this.inputBuffer[0] == KEY_NUM2)) && ((this.inputBuffer[1] == -2) || (this.inputBuffer[1] == KEY_NUM8))) {
			if ((this.selectedTrick == 5) || (unlocked[8])) {
				this.poseFlags[0] = true;
				this.poseId = 11;
				this.activeSlot = 2;
			}
		} else {
			this.inputBuffer[0] = 0;
			this.inputBuffer[1] = 0;
			this.bonus = 0;
			this.inputIndex = 0;
		}
		if (this.poseFlags[0]) {
			drawScaledImage(this.screenGraphics, prevPoseX[0], prevPoseY[0], this.bufferImage, prevPoseX[0], prevPoseY[0], 30, 24);
		}
		this.inputIndex = 0;
		this.inputBuffer[0] = 0;
		this.inputBuffer[1] = 0;
	}

    // Draws the 9x9 marker from sprite sheet 3 beside the active slot; the frame depends
    // on selectedTrick and on the swing frame stored for that slot in swingFrames.
    private void drawButtons() {
        // Tricks 0 and 1 mark only swing frame 11, and they swap frames 27 and 18 between the two
        // slots. An activeSlot other than 0 or 1 draws nothing for any trick.
        if (this.selectedTrick == 0) {
            if (this.activeSlot == 0) {
                if (this.swingFrames[0] == 11) {
                    // Slot 0's marker sits 10 px left of button 0 and slot 1's sits 24 px to its
                    // right. Both anchor on prevPoseX[0] and prevPoseY[0]. Every frame is taken
                    // from row y=33 of sheet 3, with x in steps of 9.
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 27, 33, 9, 9);
                }
            } else if (this.activeSlot == 1 && this.swingFrames[1] == 11) {
                this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 18, 33, 9, 9);
            }
        } else if (this.selectedTrick == 1) {
            if (this.activeSlot == 0) {
                if (this.swingFrames[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 18, 33, 9, 9);
                }
            } else if (this.activeSlot == 1 && this.swingFrames[1] == 11) {
                this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 27, 33, 9, 9);
            }
        } else if (this.selectedTrick == 2) {
            // For tricks 2 to 5, swing frame 11 always uses frame 0. Swing frame 13 picks its frame
            // by trick: 2 uses x=18, 3 uses 27, 4 uses 0 and 5 uses 9.
            if (this.activeSlot == 0) {
                if (this.swingFrames[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                } else if (this.swingFrames[0] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 18, 33, 9, 9);
                }
            } else if (this.activeSlot == 1) {
                if (this.swingFrames[1] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                } else if (this.swingFrames[1] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 18, 33, 9, 9);
                }
            }
        } else if (this.selectedTrick == 3) {
            if (this.activeSlot == 0) {
                if (this.swingFrames[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                } else if (this.swingFrames[0] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 27, 33, 9, 9);
                }
            } else if (this.activeSlot == 1) {
                if (this.swingFrames[1] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                } else if (this.swingFrames[1] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 27, 33, 9, 9);
                }
            }
        } else if (this.selectedTrick == 4) {
            if (this.activeSlot == 0) {
                if (this.swingFrames[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                } else if (this.swingFrames[0] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                }
            } else if (this.activeSlot == 1) {
                if (this.swingFrames[1] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                } else if (this.swingFrames[1] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                }
            }
        } else if (this.selectedTrick == 5) {
            if (this.activeSlot == 0) {
                if (this.swingFrames[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                } else if (this.swingFrames[0] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] - 10, this.prevPoseY[0], this.halfImages[3], 9, 33, 9, 9);
                }
            } else if (this.activeSlot == 1) {
                if (this.swingFrames[1] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 0, 33, 9, 9);
                } else if (this.swingFrames[1] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.prevPoseX[0] + 24, this.prevPoseY[0], this.halfImages[3], 9, 33, 9, 9);
                }
            }
        } else if (this.selectedTrick == 6 && this.rolledSymbols[5] == 0) {
            if (this.activeSlot == 0) {
                if (this.swingFrames[0] == 5 || this.swingFrames[0] == 7) {
                    // This marker follows the animation offsets, divided by scale with integer
                    // division. For example, halfMarginX 300, marginY 150 and scale 100 give (58,
                    // 76). A scale of zero throws ArithmeticException.
                    this.drawScaledImage(this.screenGraphics, 55 + this.halfMarginX / this.scale, 75 + this.marginY / this.scale, this.halfImages[3], 36, 33, 9, 9);
                }
            } else if (this.activeSlot == 1 && (this.swingFrames[1] == 5 || this.swingFrames[1] == 7)) {
                this.drawScaledImage(this.screenGraphics, 55 + this.halfMarginX / this.scale, 75 + this.marginY / this.scale, this.halfImages[3], 36, 33, 9, 9);
            }
        }
    }

	// Draws the next frame of the given move sequence and records where it was drawn;
	// the last frame of a sequence resets the frame counter and settles the outcome.
	private void drawPose(int sequence)
	{
		// One call advances one frame. Even sequences finish on the right (x near 90) and hand
		// over to slot 1 with swingStep 8. Odd sequences mirror them on the left and hand over
		// to slot 0 with swingStep 7. A sequence outside 0 to 15, or a counter past a sequence's last
		// frame, matches no branch, so the call draws nothing and changes no state.
		if (sequence == 0)
		{
			// swingFrames[2] must be 0 when a new sequence starts. Every final frame that settles
			// sets it back to 0, so the next call begins the next sequence from its first frame.
			if (swingFrames[2] == 0)
			{
				// Integer division truncates toward zero: halfMarginX = 30 with scale = 4 gives 90
				// + 7 = 97.
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				// Each non-final frame only records its position, advances the counter and
				// returns, so one call never draws more than one frame.
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 103 + halfMarginX / scale, 49 + marginY / scale, halfImages[0], 42, 17, 17, 20);
				{
					prevPoseX[0] = (103 + halfMarginX / scale);
					prevPoseY[0] = (49 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 103 + halfMarginX / scale, 49 + marginY / scale, halfImages[0], 56, 58, 19, 20);
				{
					prevPoseX[0] = (103 + halfMarginX / scale);
					prevPoseY[0] = (49 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 104 + halfMarginX / scale, 50 + marginY / scale, halfImages[0], 56, 58, 20, 20);
				{
					prevPoseX[0] = (104 + halfMarginX / scale);
					prevPoseY[0] = (50 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{

				drawScaledImage(screenGraphics, 106 + halfMarginX / scale, 52 + marginY / scale, halfImages[0], 56, 58, 20, 20);
				{
					prevPoseX[0] = (106 + halfMarginX / scale);
					prevPoseY[0] = (52 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, 106 + halfMarginX / scale, 56 + marginY / scale, halfImages[0], 18, 61, 18, 17);
				{
					prevPoseX[0] = (106 + halfMarginX / scale);
					prevPoseY[0] = (56 + marginY / scale);
				}
				// Sequences 0 to 3 have no success check. Reaching their last frame always settles
				// as a completed move.
				swingFrames[2] = 0;

				// gameState 10 marks poseFlags[1], and gameState 15 adds points instead. Any other
				// state only releases poseFlags[0].
				poseFlags[0] = false;
				if (gameState == 10)
				{
					poseFlags[1] = true;
				} else if (gameState == 15)
				{
					// Points grow with bonus: bonus 5 gives 90 + 10 = 100.
					scores[3] = scores[3] + (90 + bonus * 2);
				}

				// Hands over to slot 1. swingStep, activeSlot and that slot's swingFrames entry
				// change together, and the first two inputBuffer entries are cleared for the next
				// move.
				swingStep = 8;
				activeSlot = 1;
				swingFrames[1] = 1;
				inputBuffer[0] = 0;
				inputBuffer[1] = 0;
				return;

			}
		} else if (sequence == 1)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 0 + halfMarginX / scale, 49 + marginY / scale, halfImages[0], 59, 17, 17, 20);
				{
					prevPoseX[0] = (0 + halfMarginX / scale);
					prevPoseY[0] = (49 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, -3 + halfMarginX / scale, 49 + marginY / scale, halfImages[0], 36, 58, 20, 20);
				{
					prevPoseX[0] = (-3 + halfMarginX / scale);
					prevPoseY[0] = (49 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, -4 + halfMarginX / scale, 50 + marginY / scale, halfImages[0], 36, 58, 20, 20);
				{
					prevPoseX[0] = (-4 + halfMarginX / scale);
					prevPoseY[0] = (50 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{

				drawScaledImage(screenGraphics, -6 + halfMarginX / scale, 52 + marginY / scale, halfImages[0], 36, 58, 20, 20);
				{
					prevPoseX[0] = (-6 + halfMarginX / scale);
					prevPoseY[0] = (52 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, -4 + halfMarginX / scale, 56 + marginY / scale, halfImages[0], 18, 61, 18, 17);
				{
					prevPoseX[0] = (-4 + halfMarginX / scale);
					prevPoseY[0] = (56 + marginY / scale);
				}
				swingFrames[2] = 0;

				poseFlags[0] = false;
				if (gameState == 10)
				{
					poseFlags[1] = true;
				} else if (gameState == 15)
				{
					scores[3] = scores[3] + (90 + bonus * 2);
				}

				// Mirror of sequence 0's ending: hands over to slot 0 with swingStep 7.
				swingStep = 7;
				activeSlot = 0;
				swingFrames[0] = 1;
				inputBuffer[0] = 0;
				inputBuffer[1] = 0;
				return;

			}
		} else if (sequence == 2)
		{

			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{

				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 52 + marginY / scale, halfImages[0], 62, 42, 20, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (52 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 2)
			{

				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 52 + marginY / scale, halfImages[0], 62, 42, 20, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (52 + marginY / scale);
				}
				swingFrames[2] = 0;

				poseFlags[0] = false;
				if (gameState == 10)
				{
					poseFlags[1] = true;
				} else if (gameState == 15)
				{
					// The three-frame sequences 2 and 3 pay more per bonus point than 0 and 1:
					// bonus 5 gives 90 + 15 = 105.
					scores[3] = scores[3] + (90 + bonus * 3);
				}

				swingStep = 8;
				activeSlot = 1;
				swingFrames[1] = 1;
				inputBuffer[0] = 0;
				inputBuffer[1] = 0;
				return;

			}
		} else if (sequence == 3)
		{

			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{

				drawScaledImage(screenGraphics, 10 + halfMarginX / scale, 52 + marginY / scale, halfImages[0], 82, 42, 20, 16);
				{
					prevPoseX[0] = (10 + halfMarginX / scale);
					prevPoseY[0] = (52 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 2)
			{

				drawScaledImage(screenGraphics, 10 + halfMarginX / scale, 52 + marginY / scale, halfImages[0], 82, 42, 20, 16);
				{
					prevPoseX[0] = (10 + halfMarginX / scale);
					prevPoseY[0] = (52 + marginY / scale);
				}
				swingFrames[2] = 0;

				poseFlags[0] = false;
				if (gameState == 10)
				{
					poseFlags[1] = true;
				} else if (gameState == 15)
				{
					scores[3] = scores[3] + (90 + bonus * 3);
				}

				swingStep = 7;
				activeSlot = 0;
				swingFrames[0] = 1;
				inputBuffer[0] = 0;
				inputBuffer[1] = 0;
				return;

			}
		} else if (sequence == 4)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{

				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 44 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (44 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 2)
			{

				drawScaledImage(screenGraphics, 95 + halfMarginX / scale, 25 + marginY / scale, halfImages[0], 46, 37, 16, 21);
				{
					prevPoseX[0] = (95 + halfMarginX / scale);
					prevPoseY[0] = (25 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 3)
			{

				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 16 + marginY / scale, halfImages[0], 68, 0, 20, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (16 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 4)
			{

				drawScaledImage(screenGraphics, 91 + halfMarginX / scale, 18 + marginY / scale, halfImages[0], 15, 37, 15, 21);
				{
					prevPoseX[0] = (91 + halfMarginX / scale);
					prevPoseY[0] = (18 + marginY / scale);
				}
				if (gameState != 15)
				{
					// The overlay position is read from prevPoseX[0] and prevPoseY[0], so the
					// frame's position must be recorded before this draw. Even sequences place it
					// 10 to the left of the frame and odd ones 24 to the right. gameState 15 never
					// draws it.
					drawScaledImage(screenGraphics, prevPoseX[0] - 10, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}

				// Arms the check made at the final frame. The move succeeds only if inputBuffer[2]
				// has been raised to 2 by the time that frame is drawn.
				inputBuffer[2] = 1;
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 5)
			{

				drawScaledImage(screenGraphics, 89 + halfMarginX / scale, 31 + marginY / scale, halfImages[0], 109, 0, 20, 17);
				{
					prevPoseX[0] = (89 + halfMarginX / scale);
					prevPoseY[0] = (31 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] - 10, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}

				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 6)
			{

				drawScaledImage(screenGraphics, 89 + halfMarginX / scale, 29 + marginY / scale, halfImages[1], 114, 0, 22, 24);
				{
					prevPoseX[0] = (89 + halfMarginX / scale);
					prevPoseY[0] = (29 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 7)
			{

				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 40 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (40 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 8)
			{

				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				// A inputBuffer[2] still at 1 (or 0) counts as a miss. The counter restarts, poseId
				// is set to 14 and the flag clears, with no score and no hand-over.
				if (inputBuffer[2] == 2)
				{
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						// Example: bonus 4 gives 150 + 20 = 170.
						scores[3] = scores[3] + (150 + bonus * 5);
					}

					swingStep = 8;
					activeSlot = 1;
					swingFrames[1] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					swingFrames[2] = 0;
					poseId = 14;
					inputBuffer[2] = 0;
					return;
				}

			}

		} else if (sequence == 5)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{

				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 44 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (44 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 2)
			{

				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 25 + marginY / scale, halfImages[0], 30, 37, 16, 21);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (25 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 3)
			{

				drawScaledImage(screenGraphics, 10 + halfMarginX / scale, 16 + marginY / scale, halfImages[0], 48, 0, 20, 17);
				{
					prevPoseX[0] = (10 + halfMarginX / scale);
					prevPoseY[0] = (16 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 4)
			{

				drawScaledImage(screenGraphics, 14 + halfMarginX / scale, 18 + marginY / scale, halfImages[0], 0, 37, 15, 21);
				{
					prevPoseX[0] = (14 + halfMarginX / scale);
					prevPoseY[0] = (18 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] + 24, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				// Mirror of sequence 4: the check is armed at frame 4 and settled at frame 8.
				inputBuffer[2] = 1;
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 5)
			{

				drawScaledImage(screenGraphics, 10 + halfMarginX / scale, 31 + marginY / scale, halfImages[0], 88, 0, 20, 17);
				{
					prevPoseX[0] = (10 + halfMarginX / scale);
					prevPoseY[0] = (31 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] + 24, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}

				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 6)
			{

				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 29 + marginY / scale, halfImages[1], 92, 0, 22, 24);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (29 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 7)
			{

				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 40 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (40 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 8)
			{

				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				if (inputBuffer[2] == 2)
				{
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						scores[3] = scores[3] + (150 + bonus * 5);
					}

					swingStep = 7;
					activeSlot = 0;
					swingFrames[0] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					swingFrames[2] = 0;
					// Odd sequences report a miss as poseId 15, even ones as 14.
					poseId = 15;
					inputBuffer[2] = 0;
					return;
				}

			}

		} else if (sequence == 6)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 44 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (44 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 89 + halfMarginX / scale, 26 + marginY / scale, halfImages[1], 114, 0, 22, 24);
				{
					prevPoseX[0] = (89 + halfMarginX / scale);
					prevPoseY[0] = (26 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 87 + halfMarginX / scale, 19 + marginY / scale, halfImages[0], 93, 58, 17, 20);
				{
					prevPoseX[0] = (87 + halfMarginX / scale);
					prevPoseY[0] = (19 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] - 10, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				// Sequences 6 and 7 arm the check earlier, at frame 3, and settle at frame 6.
				inputBuffer[2] = 1;
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 26 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (26 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] - 10, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 40 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (40 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 6)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				if (inputBuffer[2] == 2)
				{
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						// Example: bonus 4 gives 200 + 24 = 224.
						scores[3] = scores[3] + (200 + bonus * 6);
					}

					swingStep = 8;
					activeSlot = 1;
					swingFrames[1] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					swingFrames[2] = 0;
					poseId = 14;
					inputBuffer[2] = 0;
					return;
				}
			}

		} else if (sequence == 7)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 44 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (44 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 26 + marginY / scale, halfImages[1], 92, 0, 22, 24);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (26 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 16 + halfMarginX / scale, 19 + marginY / scale, halfImages[0], 76, 58, 17, 20);
				{
					prevPoseX[0] = (16 + halfMarginX / scale);
					prevPoseY[0] = (19 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] + 24, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				inputBuffer[2] = 1;
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 26 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (26 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] + 24, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 40 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (40 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 6)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				if (inputBuffer[2] == 2)
				{
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						scores[3] = scores[3] + (200 + bonus * 6);
					}

					swingStep = 7;
					activeSlot = 0;
					swingFrames[0] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					swingFrames[2] = 0;
					poseId = 15;
					inputBuffer[2] = 0;
					return;
				}

			}

		} else if (sequence == 8)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 44 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (44 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 94 + halfMarginX / scale, 30 + marginY / scale, halfImages[0], 46, 37, 16, 21);
				{
					prevPoseX[0] = (94 + halfMarginX / scale);
					prevPoseY[0] = (30 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 91 + halfMarginX / scale, 26 + marginY / scale, halfImages[0], 62, 42, 20, 16);
				{
					prevPoseX[0] = (91 + halfMarginX / scale);
					prevPoseY[0] = (26 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{
				drawScaledImage(screenGraphics, 93 + halfMarginX / scale, 19 + marginY / scale, halfImages[0], 111, 60, 20, 18);
				{
					prevPoseX[0] = (93 + halfMarginX / scale);
					prevPoseY[0] = (19 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 22 + marginY / scale, halfImages[0], 131, 60, 20, 18);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (22 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] - 10, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				inputBuffer[2] = 1;
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 6)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 30 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (30 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] - 10, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 7)
			{
				drawScaledImage(screenGraphics, 89 + halfMarginX / scale, 32 + marginY / scale, halfImages[1], 114, 0, 22, 24);
				{
					prevPoseX[0] = (89 + halfMarginX / scale);
					prevPoseY[0] = (32 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 8)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 40 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (40 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 9)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				if (inputBuffer[2] == 2)
				{
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						// Example: bonus 4 gives 300 + 28 = 328.
						scores[3] = scores[3] + (300 + bonus * 7);
					}

					swingStep = 8;
					activeSlot = 1;
					swingFrames[1] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					swingFrames[2] = 0;
					poseId = 14;
					inputBuffer[2] = 0;
					return;
				}
			}

		} else if (sequence == 9)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 44 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (44 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 10 + halfMarginX / scale, 30 + marginY / scale, halfImages[0], 30, 37, 16, 21);
				{
					prevPoseX[0] = (10 + halfMarginX / scale);
					prevPoseY[0] = (30 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 26 + marginY / scale, halfImages[0], 82, 42, 20, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (26 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{
				drawScaledImage(screenGraphics, 7 + halfMarginX / scale, 19 + marginY / scale, halfImages[0], 131, 60, 20, 18);
				{
					prevPoseX[0] = (7 + halfMarginX / scale);
					prevPoseY[0] = (19 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, 10 + halfMarginX / scale, 22 + marginY / scale, halfImages[0], 111, 60, 20, 18);
				{
					prevPoseX[0] = (10 + halfMarginX / scale);
					prevPoseY[0] = (22 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] + 24, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				// Sequences 8 to 11 arm the check at frame 5 and settle at frame 9.
				inputBuffer[2] = 1;
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 6)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 30 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (30 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] + 24, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 7)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 32 + marginY / scale, halfImages[1], 92, 0, 22, 24);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (32 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 8)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 40 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (40 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 9)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				if (inputBuffer[2] == 2)
				{
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						scores[3] = scores[3] + (300 + bonus * 7);
					}

					swingStep = 7;
					activeSlot = 0;
					swingFrames[0] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					swingFrames[2] = 0;
					poseId = 15;
					inputBuffer[2] = 0;
					return;
				}

			}

		} else if (sequence == 10)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 44 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (44 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 31 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (31 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 95 + halfMarginX / scale, 12 + marginY / scale, halfImages[0], 46, 37, 16, 21);
				{
					prevPoseX[0] = (95 + halfMarginX / scale);
					prevPoseY[0] = (12 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 10 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (10 + marginX / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, 85 + halfMarginX / scale, 9 + marginY / scale, halfImages[0], 132, 37, 30, 21);
				{
					prevPoseX[0] = (85 + halfMarginX / scale);
					prevPoseY[0] = (9 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] - 10, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				inputBuffer[2] = 1;
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 6)
			{
				drawScaledImage(screenGraphics, 85 + halfMarginX / scale, 12 + marginY / scale, halfImages[0], 102, 37, 30, 21);
				{
					prevPoseX[0] = (85 + halfMarginX / scale);
					prevPoseY[0] = (12 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] - 10, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 7)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 26 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (26 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 8)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 40 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (40 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 9)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				if (inputBuffer[2] == 2)
				{
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						// Example: bonus 4 gives 400 + 36 = 436.
						scores[3] = scores[3] + (400 + bonus * 9);
					}

					swingStep = 8;
					activeSlot = 1;
					swingFrames[1] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					swingFrames[2] = 0;
					poseId = 14;
					inputBuffer[2] = 0;
					return;
				}
			}

		} else if (sequence == 11)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 44 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (44 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 31 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (31 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 12 + marginY / scale, halfImages[0], 30, 37, 16, 21);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (12 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 10 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (10 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 9 + marginY / scale, halfImages[0], 102, 37, 30, 21);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (9 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] + 24, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				inputBuffer[2] = 1;
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 6)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 12 + marginY / scale, halfImages[0], 132, 37, 30, 21);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (12 + marginY / scale);
				}
				if (gameState != 15)
				{
					drawScaledImage(screenGraphics, prevPoseX[0] + 24, prevPoseY[0], halfImages[3], 9, 33, 9, 9);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 7)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 26 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (26 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 8)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 40 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (40 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 9)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				if (inputBuffer[2] == 2)
				{
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						scores[3] = scores[3] + (400 + bonus * 9);
					}

					swingStep = 7;
					activeSlot = 0;
					swingFrames[0] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					swingFrames[2] = 0;
					poseId = 15;
					inputBuffer[2] = 0;
					return;
				}

			}

		} else if (sequence == 12)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 97 + halfMarginX / scale, 37 + marginY / scale, halfImages[0], 46, 37, 16, 21);
				{
					prevPoseX[0] = (97 + halfMarginX / scale);
					prevPoseY[0] = (37 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 94 + halfMarginX / scale, 28 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (94 + halfMarginX / scale);
					prevPoseY[0] = (28 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 96 + halfMarginX / scale, 21 + marginY / scale, halfImages[0], 15, 37, 15, 21);
				{
					prevPoseX[0] = (96 + halfMarginX / scale);
					prevPoseY[0] = (21 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{
				drawScaledImage(screenGraphics, 94 + halfMarginX / scale, 21 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (94 + halfMarginX / scale);
					prevPoseY[0] = (21 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, 99 + halfMarginX / scale, 13 + marginY / scale, halfImages[0], 46, 37, 16, 21);
				{
					prevPoseX[0] = (99 + halfMarginX / scale);
					prevPoseY[0] = (13 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 6)
			{
				drawScaledImage(screenGraphics, 94 + halfMarginX / scale, 10 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (94 + halfMarginX / scale);
					prevPoseY[0] = (10 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 7)
			{
				drawScaledImage(screenGraphics, 96 + halfMarginX / scale, 8 + marginY / scale, halfImages[0], 15, 37, 15, 21);
				{
					prevPoseX[0] = (96 + halfMarginX / scale);
					prevPoseY[0] = (8 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 8)
			{
				drawScaledImage(screenGraphics, 94 + halfMarginX / scale, 17 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (94 + halfMarginX / scale);
					prevPoseY[0] = (17 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 9)
			{
				drawScaledImage(screenGraphics, 93 + halfMarginX / scale, 16 + marginY / scale, halfImages[1], 114, 0, 22, 24);
				{
					prevPoseX[0] = (93 + halfMarginX / scale);
					prevPoseY[0] = (16 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 10)
			{
				drawScaledImage(screenGraphics, 94 + halfMarginX / scale, 24 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (94 + halfMarginX / scale);
					prevPoseY[0] = (24 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 11)
			{
				drawScaledImage(screenGraphics, 95 + halfMarginX / scale, 28 + marginY / scale, halfImages[0], 30, 37, 16, 21);
				{
					prevPoseX[0] = (95 + halfMarginX / scale);
					prevPoseY[0] = (28 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 12)
			{
				drawScaledImage(screenGraphics, 95 + halfMarginX / scale, 37 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (95 + halfMarginX / scale);
					prevPoseY[0] = (37 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 13)
			{
				drawScaledImage(screenGraphics, 100 + halfMarginX / scale, 41 + marginY / scale, halfImages[0], 0, 37, 15, 21);
				{
					prevPoseX[0] = (100 + halfMarginX / scale);
					prevPoseY[0] = (41 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 14)
			{

				drawScaledImage(screenGraphics, 90 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (90 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				// Sequences 12 and 13 are settled by rolledSymbols[5] instead of inputBuffer[2]. A
				// value of 3 succeeds and 4 fails. Any other value leaves the counter at 14, so
				// this last frame is redrawn on each call until one of those values arrives.
				if (rolledSymbols[5] == 3)
				{
					// Cleared so that a later sequence 12 or 13 does not settle on a leftover 3.
					rolledSymbols[5] = 0;
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						// contestBooking 8 adds 100 more: bonus 2 gives 930 instead of 830.
						if (contestBooking == 8)
						{
							scores[3] = scores[3] + (900 + bonus * 15);
						} else
						{
							scores[3] = scores[3] + (800 + bonus * 15);
						}
					}

					swingStep = 8;
					activeSlot = 1;
					swingFrames[1] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					// rolledSymbols[5] is left at 4 here, and the last frame of sequence 14 or 15
					// clears it.
					if (rolledSymbols[5] == 4)
					{
						swingFrames[2] = 0;
						poseId = 14;
						return;
					}
				}

			}

		} else if (sequence == 13)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 58 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (58 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 7 + halfMarginX / scale, 37 + marginY / scale, halfImages[0], 30, 37, 16, 21);
				{
					prevPoseX[0] = (7 + halfMarginX / scale);
					prevPoseY[0] = (37 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 28 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (28 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 21 + marginY / scale, halfImages[0], 0, 37, 15, 21);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (21 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 21 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (21 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 5)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 13 + marginY / scale, halfImages[0], 30, 37, 16, 21);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (13 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 6)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 10 + marginY / scale, halfImages[0], 21, 21, 21, 16);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (10 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 7)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 8 + marginY / scale, halfImages[0], 0, 37, 15, 21);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (8 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 8)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 17 + marginY / scale, halfImages[0], 88, 0, 21, 17);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (17 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 9)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 16 + marginY / scale, halfImages[1], 92, 0, 22, 24);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (16 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 10)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 24 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (24 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 11)
			{
				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 28 + marginY / scale, halfImages[0], 46, 37, 16, 21);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (28 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 12)
			{
				drawScaledImage(screenGraphics, 4 + halfMarginX / scale, 37 + marginY / scale, halfImages[0], 109, 0, 21, 17);
				{
					prevPoseX[0] = (4 + halfMarginX / scale);
					prevPoseY[0] = (37 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 13)
			{
				drawScaledImage(screenGraphics, 5 + halfMarginX / scale, 41 + marginY / scale, halfImages[0], 15, 37, 15, 21);
				{
					prevPoseX[0] = (5 + halfMarginX / scale);
					prevPoseY[0] = (41 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 14)
			{

				drawScaledImage(screenGraphics, 9 + halfMarginX / scale, 54 + marginY / scale, halfImages[0], 0, 21, 21, 16);
				{
					prevPoseX[0] = (9 + halfMarginX / scale);
					prevPoseY[0] = (54 + marginY / scale);
				}

				if (rolledSymbols[5] == 3)
				{
					rolledSymbols[5] = 0;
					swingFrames[2] = 0;

					poseFlags[0] = false;
					if (gameState == 10)
					{
						poseFlags[1] = true;
					} else if (gameState == 15)
					{
						if (contestBooking == 8)
						{
							scores[3] = scores[3] + (900 + bonus * 15);
						} else
						{
							scores[3] = scores[3] + (800 + bonus * 15);
						}
					}

					swingStep = 7;
					activeSlot = 0;
					swingFrames[0] = 1;
					inputBuffer[0] = 0;
					inputBuffer[1] = 0;
					return;

				} else
				{
					if (rolledSymbols[5] == 4)
					{
						swingFrames[2] = 0;
						poseId = 15;
						return;
					}
				}

			}

		} else if (sequence == 14)
		{
			// Sequences 14 and 15 have no success check. They always end by resetting the round
			// rather than handing over to a slot.
			if (swingFrames[2] == 0)
			{

				drawScaledImage(screenGraphics, 93 + halfMarginX / scale, 86 + marginY / scale, halfImages[0], 112, 18, 19, 19);
				{
					prevPoseX[0] = (93 + halfMarginX / scale);
					prevPoseY[0] = (86 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 1)
			{

				drawScaledImage(screenGraphics, 83 + halfMarginX / scale, 100 + marginY / scale, halfImages[0], 112, 18, 19, 19);
				{
					prevPoseX[0] = (83 + halfMarginX / scale);
					prevPoseY[0] = (100 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 2)
			{

				drawScaledImage(screenGraphics, 68 + halfMarginX / scale, 105 + marginY / scale, halfImages[0], 112, 18, 19, 19);
				{
					prevPoseX[0] = (68 + halfMarginX / scale);
					prevPoseY[0] = (105 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 3)
			{

				drawScaledImage(screenGraphics, 63 + halfMarginX / scale, 105 + marginY / scale, halfImages[0], 112, 18, 19, 19);
				{
					prevPoseX[0] = (63 + halfMarginX / scale);
					prevPoseY[0] = (105 + marginY / scale);
				}
				swingFrames[2]++;
				return;

			}
			if (swingFrames[2] == 4)
			{

				drawScaledImage(screenGraphics, 58 + halfMarginX / scale, 105 + marginY / scale, halfImages[0], 112, 18, 19, 19);
				{
					prevPoseX[0] = (58 + halfMarginX / scale);
					prevPoseY[0] = (105 + marginY / scale);
				}
				// Clears the 4 left by a failed sequence 12 or 13. Any other value is kept.
				if (rolledSymbols[5] == 4)
				{
					rolledSymbols[5] = 0;
				}
				inputBuffer[0] = 0;
				inputBuffer[1] = 0;
				poseFlags[0] = false;
				activeSlot = 0;
				swingFrames[2] = 0;
				// Resets to a fresh round: activeSlot 0, swingFrames[0] = 5, swingStep 0, and bonus
				// back to 0.
				swingFrames[0] = 5;
				swingStep = 0;
				bonus = 0;
				// Only in gameState 15, and only above 50, so this deduction never takes the score
				// to zero or below: 120 becomes 70, while 50 stays 50.
				if (gameState == 15 && scores[3] > 50)
				{
					scores[3] = scores[3] - 50;

				}

				return;

			}

		} else if (sequence == 15)
		{
			if (swingFrames[2] == 0)
			{
				drawScaledImage(screenGraphics, 8 + halfMarginX / scale, 86 + marginY / scale, halfImages[0], 131, 18, 19, 19);
				{
					prevPoseX[0] = (8 + halfMarginX / scale);
					prevPoseY[0] = (86 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 1)
			{
				drawScaledImage(screenGraphics, 18 + halfMarginX / scale, 100 + marginY / scale, halfImages[0], 131, 18, 19, 19);
				{
					prevPoseX[0] = (18 + halfMarginX / scale);
					prevPoseY[0] = (100 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 2)
			{
				drawScaledImage(screenGraphics, 33 + halfMarginX / scale, 105 + marginY / scale, halfImages[0], 131, 18, 19, 19);
				{
					prevPoseX[0] = (33 + halfMarginX / scale);
					prevPoseY[0] = (105 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 3)
			{
				drawScaledImage(screenGraphics, 38 + halfMarginX / scale, 105 + marginY / scale, halfImages[0], 131, 18, 19, 19);
				{
					prevPoseX[0] = (38 + halfMarginX / scale);
					prevPoseY[0] = (105 + marginY / scale);
				}
				swingFrames[2]++;
				return;
			}
			if (swingFrames[2] == 4)
			{
				drawScaledImage(screenGraphics, 43 + halfMarginX / scale, 105 + marginY / scale, halfImages[0], 131, 18, 19, 19);
				{
					prevPoseX[0] = (43 + halfMarginX / scale);
					prevPoseY[0] = (105 + marginY / scale);
				}
				// Same round reset as sequence 14, drawn on the left.
				if (rolledSymbols[5] == 4)
				{
					rolledSymbols[5] = 0;
				}
				inputBuffer[0] = 0;
				inputBuffer[1] = 0;
				poseFlags[0] = false;
				activeSlot = 0;
				swingFrames[2] = 0;
				swingFrames[0] = 5;
				swingStep = 0;
				bonus = 0;
				if (gameState == 15 && scores[3] > 50)
				{
					scores[3] = scores[3] - 50;

				}

			}
		}
	}

  /**
   * Draws one dialog screen, chosen by roundState and cursor. Each branch returns after drawing.
   * Any combination not listed draws nothing after the clip reset.
   */
  private void paintDialog()
  {
    // Earlier sprite draws leave the clip narrowed to their cell. Resetting it first lets this
    // frame draw anywhere on the screen.
    clipScreen(screenGraphics);
    
    if (roundState == 0) {
	      if (cursor == 0)
	      {
	        // The text is wrapped into lines only when dirty is set, then the flag is cleared, so
	        // wrapping runs once per change and not on every repaint.
	        if (dirty)
	        {
	          if (language == 1) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (language == 2) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (language == 3) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (language == 4) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (language == 5) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (language == 6) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          }
	          dirty = false;
	        }
	        drawDialogBox(0, 0, screenWidth, 68);
	        // contestBooking must be at least 3 here, or bonusValues is indexed below zero and an
	        // ArrayIndexOutOfBoundsException is thrown.
	        drawText(screenGraphics, readString(222) + bonusValues[(contestBooking - 3)] + readString(223), 60 * scale + halfMarginX, 6 * scale, 17);
	        // Line i of page pageIndex is element i + linesPerPage * pageIndex - 1 of lines; the
	        // test stops at lineCount. With 4 lines per page, page 1 and lineCount 6, only i = 1
	        // and 2 pass, drawing elements 4 and 5.
	        for (int i = 1; i < linesPerPage + 1; i++) {
	          if (i + linesPerPage * pageIndex < lineCount + 1)
	          {
	            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
	            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(i * 15 - 60), 17);
	          }
	        }
	        // This call already scales its coordinates, so the values are divided by scale first.
	        // Integer division rounds down, so odd results lose a pixel.
	        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, keyImages[0], 65, 5, 24, 7);
	        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
	        return;
	      }
	      if (cursor == 1)
	      {
	        if (dirty)
	        {
	          if (language == 1) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (language == 2) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (language == 3) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (language == 4) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (language == 5) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (language == 6) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          }
	          dirty = false;
	        }
	        drawDialogBox(0, 0, screenWidth, 68);
	        for (int i = 1; i < linesPerPage + 1; i++) {
	          if (i + linesPerPage * pageIndex < lineCount + 1)
	          {
	            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
	            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(i * 15 - 80), 17);
	          }
	        }
	        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, keyImages[0], 65, 5, 24, 7);
	        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
	        return;
	      }
	      if (cursor == 2)
	      {
	        drawDialogBox(0, 0, screenWidth, 68);
	        drawText(screenGraphics, readString(226), 60 * scale + halfMarginX, 6 * scale, 17);
	        drawText(screenGraphics, "1.", 36 * scale + halfMarginX, 21 * scale, 20);
	        drawText(screenGraphics, String.valueOf(scores[0]), 50 * scale + halfMarginX, 21 * scale, 20);
	        drawText(screenGraphics, "2.", 36 * scale + halfMarginX, 36 * scale, 20);
	        drawText(screenGraphics, String.valueOf(scores[1]), 50 * scale + halfMarginX, 36 * scale, 20);
	        drawText(screenGraphics, "3.", 36 * scale + halfMarginX, 51 * scale, 20);

	        drawText(screenGraphics, String.valueOf(scores[2]), 50 * scale + halfMarginX, 51 * scale, 20);
	        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, keyImages[0], 65, 5, 24, 7);
	        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
	        return;
	      }
    }
    else if (roundState == 2)
    {
      if (cursor == 0)
      {
        if (dirty)
        {
          if (language == 1) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (language == 2) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (language == 3) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (language == 4) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (language == 5) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (language == 6) {
            layoutLines(228, 229, 10, screenHeight - 140, 15);
          }
          dirty = false;
        }
        // barExtra moves the bar height and the bottom panel down, and lineShift moves the text lines down. With
        // lineShift = 5 the first line is at scaleHeight(14 - 60) instead of scaleHeight(14 - 65).
        int lineShift = 0;
        int barExtra = 0;
        if (language == 2) {
          barExtra = 10;
        } else if (language == 6) {
          barExtra = 15;
          lineShift = 5;
        }
        drawDialogBox(0, 0, screenWidth, 68 + 10 + barExtra);
        drawText(screenGraphics, readString(227), 6 + halfMarginX - 5, 6, 20);
        drawText(screenGraphics, String.valueOf(scores[3]), 50 + halfMarginX - 5, 6, 20);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(i * 14 - (65 - lineShift)), 17);
          }
        }
        // The "+ 5 + barExtra" keeps the panel image and its label below the taller bar drawn above.
        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149 + 5 + barExtra) / scale, keyImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156 + 5 + barExtra), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (language == 1) {
            layoutLines(230, 230, 10, screenHeight - 160, 15);
          } else if (language == 2) {
            layoutLines(230, 230, 10, screenHeight - 160, 15);
          } else if (language == 3) {
            layoutLines(230, 230, 10, screenHeight - 140, 15);
          } else if (language == 4) {
            layoutLines(230, 230, 10, screenHeight - 160, 15);
          } else if (language == 5) {
            layoutLines(230, 230, 10, screenHeight - 140, 15);
          } else if (language == 6) {
            layoutLines(230, 230, 10, screenHeight - 140, 15);
          }
          dirty = false;
        }
        // barExtra enlarges the bar and moves the closing label down by the same amount. For language
        // 6, lineShift = 5 moves each line 5 units down.
        int lineShift = 0;
        int barExtra = 0;
        if ((language == 2) || (language == 3) || (language == 5)) {
          barExtra = 10;
        } else if (language == 6) {
          barExtra = 15;
          lineShift = 5;
        }
        drawDialogBox(0, 0, screenWidth, 68 + 10 + barExtra);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(i * 15 - (80 - lineShift)), 17);
          }
        }
        drawText(screenGraphics, readString(252), scaleWidth(55) + halfMarginX, scaleHeight(59 + barExtra), 17);
        return;
      }
    }
    else if (roundState == 3)
    {
      if (cursor == 0)
      {
        drawDialogBox(0, 0, screenWidth, 68);
        drawText(screenGraphics, readString(226), 60 * scale + halfMarginX, 6 * scale, 17);
        drawText(screenGraphics, "1.", 36 * scale + halfMarginX, 21 * scale, 20);
        // 0xFFFF00 (yellow) marks scores[3] at rank 1; the colour goes back to 0xFFFFFF (white)
        // before the next row. scores[0] and scores[1] move down one rank and scores[2] is not
        // shown.
        screenGraphics.setColor(0xFFFF00);
        drawText(screenGraphics, String.valueOf(scores[3]), 50 * scale + halfMarginX, 21 * scale, 20);
        screenGraphics.setColor(0xFFFFFF);
        drawText(screenGraphics, "2.", 36 * scale + halfMarginX, 36 * scale, 20);
        drawText(screenGraphics, String.valueOf(scores[0]), 50 * scale + halfMarginX, 36 * scale, 20);
        drawText(screenGraphics, "3.", 36 * scale + halfMarginX, 51 * scale, 20);

        drawText(screenGraphics, String.valueOf(scores[1]), 50 * scale + halfMarginX, 51 * scale, 20);

        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, keyImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (language == 1) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (language == 2) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (language == 3) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (language == 4) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (language == 5) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (language == 6) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          }
          dirty = false;
        }
        drawDialogBox(0, 0, screenWidth, 68 + 10);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(i * 15 - 80), 17);
          }
        }
        drawText(screenGraphics, readString(252), scaleWidth(55) + halfMarginX, scaleHeight(54), 17);
        return;
      }
    }
    else if (roundState == 4)
    {
      if (cursor == 0)
      {
        drawDialogBox(0, 0, screenWidth, 68);
        drawText(screenGraphics, readString(226), 60 * scale + halfMarginX, 6 * scale, 17);
        drawText(screenGraphics, "1.", 36 * scale + halfMarginX, 21 * scale, 20);
        drawText(screenGraphics, String.valueOf(scores[0]), 50 * scale + halfMarginX, 21 * scale, 20);
        drawText(screenGraphics, "2.", 36 * scale + halfMarginX, 36 * scale, 20);
        // Here scores[3] is shown in yellow at rank 2, between scores[0] and scores[1].
        screenGraphics.setColor(0xFFFF00);
        drawText(screenGraphics, String.valueOf(scores[3]), 50 * scale + halfMarginX, 36 * scale, 20);
        screenGraphics.setColor(0xFFFFFF);
        drawText(screenGraphics, "3.", 36 * scale + halfMarginX, 51 * scale, 20);

        drawText(screenGraphics, String.valueOf(scores[1]), 50 * scale + halfMarginX, 51 * scale, 20);

        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, keyImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (language == 1) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (language == 2) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (language == 3) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (language == 4) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (language == 5) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (language == 6) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          }
          dirty = false;
        }
        drawDialogBox(0, 0, screenWidth, 68 + 10);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(i * 15 - 80), 17);
          }
        }
        drawText(screenGraphics, readString(252), scaleWidth(55) + halfMarginX, scaleHeight(54), 17);
        return;
      }
    }
    else if (roundState == 5)
    {
      if (cursor == 0)
      {
        drawDialogBox(0, 0, screenWidth, 68);
        drawText(screenGraphics, readString(226), 60 * scale + halfMarginX, 6 * scale, 17);
        drawText(screenGraphics, "1.", 36 * scale + halfMarginX, 21 * scale, 20);
        drawText(screenGraphics, String.valueOf(scores[0]), 50 * scale + halfMarginX, 21 * scale, 20);
        drawText(screenGraphics, "2.", 36 * scale + halfMarginX, 36 * scale, 20);

        drawText(screenGraphics, String.valueOf(scores[1]), 50 * scale + halfMarginX, 36 * scale, 20);
        drawText(screenGraphics, "3.", 36 * scale + halfMarginX, 51 * scale, 20);
        // Here scores[3] is shown in yellow at rank 3, below scores[0] and scores[1].
        screenGraphics.setColor(0xFFFF00);
        drawText(screenGraphics, String.valueOf(scores[3]), 50 * scale + halfMarginX, 51 * scale, 20);

        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, keyImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (language == 1) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (language == 2) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (language == 3) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (language == 4) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (language == 5) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (language == 6) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          }
          dirty = false;
        }
        drawDialogBox(0, 0, screenWidth, 68 + 10);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(i * 15 - 80), 17);
          }
        }
        drawText(screenGraphics, readString(252), scaleWidth(55) + halfMarginX, scaleHeight(54), 17);
        return;
      }
    }
    else if (roundState == 6)
    {
      if (cursor == 0)
      {
        drawDialogBox(0, 0, screenWidth, 68);
        drawText(screenGraphics, readString(226), 60 * scale + halfMarginX, 6 * scale, 17);
        drawText(screenGraphics, "1.", 36 * scale + halfMarginX, 21 * scale, 20);
        screenGraphics.setColor(0xFFFF00);
        drawText(screenGraphics, String.valueOf(scores[3]), 50 * scale + halfMarginX, 21 * scale, 20);
        screenGraphics.setColor(0xFFFFFF);
        drawText(screenGraphics, "2.", 36 * scale + halfMarginX, 36 * scale, 20);

        drawText(screenGraphics, String.valueOf(scores[0]), 50 * scale + halfMarginX, 36 * scale, 20);
        drawText(screenGraphics, "3.", 36 * scale + halfMarginX, 51 * scale, 20);

        drawText(screenGraphics, String.valueOf(scores[1]), 50 * scale + halfMarginX, 51 * scale, 20);

        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, keyImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (language == 1) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (language == 2) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (language == 3) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (language == 4) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (language == 5) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (language == 6) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          }
          dirty = false;
        }
        drawDialogBox(0, 0, screenWidth, 68 + 10);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(i * 15 - 80), 17);
          }
        }

        // Unlike the other branches, these coordinates are mostly in base units, because
        // drawScaledImage multiplies them by scale.
        drawScaledImage(screenGraphics, 55 + halfMarginX / scale, 59, keyImages[0], 0, 5, 10, 5);

        drawText(screenGraphics, readString(252), 55 * scale + halfMarginX, 54 * scale, 17);
      }
    }
  }
  
  /**
   * Draws a paged list with navigation labels along the bottom edge. The "next" label appears only
   * while pageIndex < pageCount, and the "previous" label only when pageIndex > 0.
   */
  private void paintItemList()
  {
    clipScreen(screenGraphics);

    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the background is placed by its top-left
    // corner at the origin.
    screenGraphics.drawImage(menuImages[0], 0, 0, 20);
    screenGraphics.setFont(smallFont);
    for (int i = 1; i < linesPerPage + 1; i++) {
      if (i + linesPerPage * pageIndex < lineCount + 1)
      {
        currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
        drawText(screenGraphics, currentLine, 60 + halfMarginX, textY + i * 15, 17);
      }
    }
    // labelOffset is kept in the field after this frame, and paintDialog positions its label with
    // the last value set here. For a language outside 1..6 the previous value stays.
    if (language == 1) {
      labelOffset = 0;
    } else if (language == 2) {
      labelOffset = -18;
    } else if ((language == 3) || (language == 5)) {
      labelOffset = -14;
    } else if ((language == 4) || (language == 6)) {
      labelOffset = -30;
    } else if (language == 6) {
      labelOffset = 4;
    }
    drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, keyImages[0], 21, 5, 23, 7);
    drawText(screenGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
    if (pageIndex < pageCount) {
     drawScaledImage(screenGraphics, screenWidth / scale - 24, screenHeight / scale - 7, keyImages[0], 65, 5, 24, 7);
      drawText(screenGraphics, readString(250), screenWidth - 28 + scaleWidth(labelOffset) - 7 * scale - 5, screenHeight - 26, 20);
    }
    if (pageIndex > 0) {
      // On the last page there is no "next" label, so the "previous" label takes the right-hand
      // corner. On other pages it sits left of the "next" label.
      if (pageIndex == pageCount) {
        drawScaledImage(screenGraphics, screenWidth / scale - 21 / scale - 7 - 1, screenHeight / scale - 7, keyImages[0], 0, 27, 20, 7);

        drawText(screenGraphics, readString(251), screenWidth - 21 - 2, screenHeight - 26, 20);
      } else {
        drawScaledImage(screenGraphics, (screenWidth + scaleWidth(labelOffset) - 49 - 7 * scale - 5) / scale - 7, screenHeight / scale - 7, keyImages[0], 0, 27, 20, 7);

        drawText(screenGraphics, readString(251), screenWidth + scaleWidth(labelOffset) - 49 - 7 * scale - 10, screenHeight - 26, 20);
      }
    }
      System.gc();
  }
  
  /**
   * Draws the options screen. The six icon rows pair a label row with a value row, so only even
   * rows (cursor * 2) get the selection marker, and cursor is expected in 0..2.
   */
  private void paintOptions()
  {
    clipScreen(screenGraphics);
    screenGraphics.drawImage(menuImages[0], 0, 0, 20);
    for (int i = 0; i < 6; i++) {
      screenGraphics.drawImage(menuImages[1], 0, 26 * scale + i * (menuImages[1].getHeight() + 5), 0);
      if (i == cursor * 2) {
        screenGraphics.drawImage(menuImages[2], 1, 31 * scale + i * (menuImages[1].getHeight() + 5), 0);
      }
    }
    for (int i = 1; i < linesPerPage + 1; i++) {
      if (i + linesPerPage * pageIndex < lineCount + 1)
      {
        currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
        // Lines are spaced two rows apart (i * 2), leaving the odd rows free for the values drawn
        // below.
        drawText(screenGraphics, currentLine, menuImages[2].getWidth() + 5, 8 + i * 2 * (menuImages[1].getHeight() + 5) - 25 * scale, 20);
      }
    }
    // soundSetting 0 selects string 12. Any other value selects string 11.
    if (soundSetting == 0) {
      drawText(screenGraphics, readString(12), menuImages[2].getWidth() + 16, 8 + 3 * (menuImages[1].getHeight() + 5) - 26 * scale, 0);
    } else {
      drawText(screenGraphics, readString(11), menuImages[2].getWidth() + 16, 8 + 3 * (menuImages[1].getHeight() + 5) - 26 * scale, 0);
    }
    // difficultyLevel is stored from 0 and shown from 1.
    drawText(screenGraphics, String.valueOf(difficultyLevel + 1), menuImages[2].getWidth() + 16, 8 + 5 * (menuImages[1].getHeight() + 5) - 26 * scale, 0);
    drawText(screenGraphics, readString(13), menuImages[2].getWidth() + 16, 8 + 7 * (menuImages[1].getHeight() + 5) - 26 * scale, 0);
    drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, keyImages[0], 21, 5, 23, 7);
    drawText(screenGraphics, readString(249), 7 * scale, screenHeight - 26, 20);
  }
  
  /**
   * Same paging layout as paintItemList, but without the font change or the collection request,
   * and with a different bottom-left label.
   */
  private void paintItemListSimple()
  {
    clipScreen(screenGraphics);
    screenGraphics.drawImage(menuImages[0], 0, 0, 20);
    for (int i = 1; i < linesPerPage + 1; i++) {
      if (i + linesPerPage * pageIndex < lineCount + 1)
      {
        currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
        drawText(screenGraphics, currentLine, 60 + halfMarginX, textY + i * 15, 17);
      }
    }
    // Sets the same shared labelOffset as paintItemList, so whichever screen draws last decides
    // where paintDialog puts its label.
    if (language == 1) {
      labelOffset = 0;
    } else if (language == 2) {
      labelOffset = -18;
    } else if ((language == 3) || (language == 5)) {
      labelOffset = -14;
    } else if ((language == 4) || (language == 6)) {
      labelOffset = -30;
    } else if (language == 6) {
      labelOffset = 4;
    }
    drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, keyImages[0], 21, 5, 23, 7);
    drawText(screenGraphics, readString(34), 7 * scale, screenHeight - 26, 20);
    if (pageIndex < pageCount)
    {
     drawScaledImage(screenGraphics, screenWidth / scale - 24, screenHeight / scale - 7, keyImages[0], 65, 5, 24, 7);
      drawText(screenGraphics, readString(250), screenWidth - 28 + scaleWidth(labelOffset) - 7 * scale - 5, screenHeight - 26, 20);
    }
    if (pageIndex > 0)
    {
      if (pageIndex == pageCount)
      {

        drawScaledImage(screenGraphics, screenWidth / scale - 21 / scale - 7 - 1, screenHeight / scale - 7, keyImages[0], 0, 27, 20, 7);

        drawText(screenGraphics, readString(251), screenWidth - 21 - 2, screenHeight - 26, 20);
      }
      else
      {

        drawScaledImage(screenGraphics, (screenWidth + scaleWidth(labelOffset) - 49 - 7 * scale - 5) / scale - 7, screenHeight / scale - 7, keyImages[0], 0, 27, 20, 7);

        drawText(screenGraphics, readString(251), screenWidth + scaleWidth(labelOffset) - 49 - 7 * scale - 10, screenHeight - 26, 20);
      }
    }
  }
  
  private void clipScreen(Graphics g)
  {
    g.setClip(0, 0, screenWidth, screenHeight);
  }
  
  // Draws the part of an image that starts at (srcX, srcY) into a clip rectangle at (x, y).
  private static void drawClippedImage(Graphics g, int x, int y, Image img, int srcX, int srcY, int width, int height)
  {
    g.setClip(x, y, width, height);
    g.drawImage(img, x - srcX, y - srcY, 20);
  }
  
  // Same as drawClippedImage, with all coordinates multiplied by the screen scale.
  private void drawScaledImage(Graphics g, int x, int y, Image img, int srcX, int srcY, int width, int height)
  {
    g.setClip(x * scale, y * scale, width * scale, height * scale);
    g.drawImage(img, (x - srcX) * scale, (y - srcY) * scale, 20);
  }
  
  // Maps a game action and raw key code to the game's own key value; soft keys become 21 and 22.
  private static int mapKeyAction(int gameAction, int keyCode)
  {
    int key = 0;	
    if (gameAction == UP) {
      key = 1;
    } else if (gameAction == DOWN) {
      key = 6;
    } else if (gameAction == LEFT) {
      key = 2;
    } else if (gameAction == RIGHT) {
      key = 5;
    } else if (gameAction == FIRE) {
      key = 20;
    } else if ((keyCode == 6) || (keyCode == -6)) {
      key = 21;
    } else if ((keyCode == 7) || (keyCode == -7)) {
      key = 22;
    } else {
      key = keyCode;
    }
    return key;
  }

    // Dispatches a key press according to the current game state and the open menu.
    public final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        // lastKey is recorded before any guard, so it holds the latest press even when that press
        // is then ignored.
        int mapped = mapKeyAction(gameAction, keyCode);
        lastKey = mapped;
        // In state 0, keys are ignored until titleStep reaches 14.
        if (gameState == 0 && titleStep != 14) {
            return;
        }
        // inputLocked drops every key; starting a stage from state 11 sets it.
        if (inputLocked) {
            return;
        }
        // With pauseBlocked set, only code 35 is dropped; other keys still pass.
        if (pauseBlocked && mapped == KEY_POUND) {
            return;
        }
        // While interrupted is set, states 10 and 13 drop codes -6 and -1, and state 15 drops only
        // -1.
        if ((gameState == 10 || gameState == 13) && interrupted && (mapped == -6 || mapped == -1)) {
            return;
        }
        if (gameState == 15 && interrupted && mapped == -1) {
            return;
        }
        // A press is handled only when keyReady is true. This method only ever clears it, so any
        // press that arrives before it is set again is dropped.
        if (keyReady) {
            if (paused) {
                // Pause menu and its sub screens
                if (subScreen == 0) {
                    // Pause list rows 0..4 wrap at both ends. 0 resumes, 1 opens subScreen 1, 2
                    // pages through text 240 to 248, 3 opens settings, and 4 returns to the main
                    // menu.
                    if (mapped == 1) {
                        if (cursor > 0) {
                            cursor--;
                        } else {
                            cursor = 4;
                        }
                    } else if (mapped == 6) {
                        if (cursor < 4) {
                            cursor++;
                        } else {
                            cursor = 0;
                        }
                    } else if (mapped == 20 || mapped == KEY_NUM5) {
                        if (cursor == 0) {
                            // menuImages is released and System.gc() is requested before play
                            // resumes. The same pairing follows every image drop in this method.
                            menuImages = null;
                            System.gc();
                            subScreen = 0;
                            redrawMode = 11;
                            paused = false;
                            // Speed comes back from savedSpeed. A session with interrupted set also
                            // gets back the cursor held in savedCursor.
                            speed = savedSpeed;
                            musicPlaying = false;
                            if (interrupted) {
                                cursor = savedCursor;
                                savedCursor = 0;
                                interrupted = false;
                            }
                        } else if (cursor == 1) {
                            subScreen = 1;
                            actionRequested = true;
                            animStep = 0;
                        } else if (cursor == 2) {
                            subScreen = 2;
                            actionPending = true;
                            cursor = 0;
                            // All six languages share this layout, except setting 3, which uses 10
                            // instead of 20 for the third argument.
                            if (language == 1) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 2) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 3) {
                                layoutLines(240, 248, 10, screenHeight - 60, 15);
                            } else if (language == 4) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 5) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 6) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            }
                        } else if (cursor == 3) {
                            // Settings open after loadSplashImage("tool"), which always returns
                            // true.
                            if (loadSplashImage("tool")) {
                                subScreen = 3;
                                cursor = 0;
                                if (language == 1) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                }
                            }
                        } else if (cursor == 4) {
                            // freeImages and freeStageImages always return true, so the main menu
                            // always opens here. paused is cleared so the
                            // main menu branch receives the next key.
                            if (freeImages() && freeStageImages()) {
                                pageIndex = 0;
                                cursor = 0;
                                gameState = 1;
                                stateSetupPending = true;
                                paused = false;
                                if (language == 1) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                }
                                if (interrupted) {
                                    interrupted = false;
                                }
                            }
                        } else if (cursor == 5) {
                            midlet.notifyDestroyed();
                        }
                    }
                } else if (subScreen == 2) {
                    // In page view, 5/54 goes forward up to pageCount and 2/52 goes back down to
                    // 0. Key 21 drops the overlay and returns to the pause list.
                    if (mapped != 5 && mapped != KEY_NUM6) {
                        if (mapped != 2 && mapped != KEY_NUM4) {
                            if (mapped == 21) {
                                splashImage = null;
                                System.gc();
                                redrawMode = 12;
                                cursor = 0;
                                pageIndex = 0;
                                subScreen = 0;
                            }
                        } else if (pageIndex > 0) {
                            pageIndex--;
                        }
                    } else if (pageIndex < pageCount) {
                        pageIndex++;
                    }
                } else if (subScreen == 3) {
                    // The settings list has three rows: 0 sound, 1 speed, 2 language. Keys 5 or 20
                    // act forward on the chosen row, key 2 acts backward, and 21 saves and leaves.
                    if (mapped == 1) {
                        if (cursor > 0) {
                            cursor--;
                        } else {
                            cursor = 2;
                        }
                    } else if (mapped == 6) {
                        if (cursor < 2) {
                            cursor++;
                        } else {
                            cursor = 0;
                        }
                    } else if (mapped != 5 && mapped != 20) {
                        if (mapped != 2 && mapped != 20) {
                            // Leaving saves options, returns subScreen to 0, and sets gameState 4.
                            if (mapped == 21) {
                                splashImage = null;
                                System.gc();
                                redrawMode = 12;
                                cursor = 0;
                                saveOptions();
                                subScreen = 0;
                                gameState = 4;
                            }
                        } else if (cursor == 0) {
                            soundEnabled = !soundEnabled;
                            if (soundEnabled) {
                                soundSetting = 1;
                            } else {
                                soundSetting = 0;
                            }
                        } else if (cursor == 1) {
                            if (difficultyLevel > 0) {
                                difficultyLevel--;
                            } else if (difficultyLevel == 0) {
                                difficultyLevel = 2;
                            }
                            if (difficultyLevel == 0) {
                                // difficultyLevel 0, 1 and 2 map to frameDelay 200, 100 and 50, so
                                // a higher level gives a shorter delay. Stepping down from 0 wraps
                                // to 2, jumping from 200 straight to 50.
                                frameDelay = 200;
                            } else if (difficultyLevel == 1) {
                                frameDelay = 100;
                            } else if (difficultyLevel == 2) {
                                frameDelay = 50;
                            }
                        } else if (cursor == 2) {
                            // The language list runs with subScreen 5. Because paused stays true,
                            // the pause branch still receives its keys.
                            loadResource("language");
                            layoutLines(0, 5, 10, screenHeight - 36, 15);
                            subScreen = 5;
                            cursor = 0;
                            gameState = 31;
                        }
                    } else if (cursor == 0) {
                        soundEnabled = !soundEnabled;
                        if (soundEnabled) {
                            soundSetting = 1;
                        } else {
                            soundSetting = 0;
                        }
                    } else if (cursor == 1) {
                        // Stepping up from 2 wraps to 0, jumping from 50 back to 200.
                        if (difficultyLevel < 2) {
                            difficultyLevel++;
                        } else if (difficultyLevel == 2) {
                            difficultyLevel = 0;
                        }
                        if (difficultyLevel == 0) {
                            frameDelay = 200;
                        } else if (difficultyLevel == 1) {
                            frameDelay = 100;
                        } else if (difficultyLevel == 2) {
                            frameDelay = 50;
                        }
                    } else if (cursor == 2) {
                        loadResource("language");
                        layoutLines(0, 5, 10, screenHeight - 36, 15);
                        subScreen = 5;
                        cursor = 0;
                        gameState = 31;
                    }
                } else if (subScreen == 5) {
                    if (mapped == 1) {
                        if (cursor > 0) {
                            cursor--;
                        } else {
                            cursor = 5;
                        }
                    } else if (mapped == 6) {
                        if (cursor < 5) {
                            cursor++;
                        } else {
                            cursor = 0;
                        }
                    } else if (mapped == 20 || mapped == 22) {
                        // language becomes cursor + 1, in 1..6, and picks the resource to load.
                        // For example, cursor 2 gives 3 and loads Inline_de.
                        language = cursor + 1;
                        cursor = 0;
                        if (language == 1) {
                            loadResource("Inline_en");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (language == 2) {
                            loadResource("Inline_fr");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (language == 3) {
                            loadResource("Inline_de");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (language == 4) {
                            loadResource("Inline_es");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (language == 5) {
                            loadResource("Inline_it");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (language == 6) {
                            loadResource("Inline_nl");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        }
                        subScreen = 3;
                        gameState = 26;
                    }
                }
            } else if (gameState == 0) {
                dirty = true;
                // freeStageImages returns true even when the menu images fail to load.
                // When syncRecordStore(false, "option") returns true, the main menu opens;
                // otherwise the language list, state 31, comes first.
                if (freeStageImages()) {
                    gameState = 1;
                    this.subState = 0;
                    stateSetupPending = true;
                    soundPlayer.setActive(true);
                    if (syncRecordStore(false, "option")) {
                        if (language == 1) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 2) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 3) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 4) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 5) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 6) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        }
                        gameState = 1;
                    } else {
                        loadResource("language");
                        layoutLines(0, 5, 10, screenHeight - 36, 15);
                        gameState = 31;
                    }
                }
            } else if (gameState != 1 && gameState != 30) {
                if (gameState == 2) {
                    // Intro pages advance with 5/54. Once pageIndex passes pageCount, play moves to
                    // state 14 with the animation restarted, and key 35 skips ahead at once.
                    if (cursor < 3 && (mapped == 5 || mapped == KEY_NUM6)) {
                        pageIndex++;
                        if (pageIndex > pageCount) {
                            gameState = 14;
                            this.subState = 0;
                            pageIndex = 0;
                        }
                    } else if (mapped == KEY_POUND) {
                        gameState = 14;
                        this.subState = 0;
                        cursor = 0;
                        pageIndex = 0;
                    }
                } else if (gameState == 3) {
                    // While below 3, each 5/54 advances cursor. Reaching 2 with contestBooking under
                    // 2 jumps to state 11, so only contestBooking 2 or more reaches row 3.
                    if (cursor < 3 && (mapped == 5 || mapped == KEY_NUM6)) {
                        dirty = true;
                        cursor++;
                        if (cursor == 2 && contestBooking < 2) {
                            if (language == 1) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 2) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 3) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 4) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 5) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 6) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            }
                            redrawMode = 12;
                            gameState = 11;
                            cursor = 0;
                        }
                    } else if (mapped == KEY_POUND) {
                        // Key 35 jumps to state 11 on contestBooking 0; later attempts only skip to
                        // row 2.
                        if (contestBooking == 0) {
                            if (language == 1) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 2) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 3) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 4) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 5) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (language == 6) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            }
                            dirty = true;
                            redrawMode = 12;
                            gameState = 11;
                            cursor = 0;
                            pageIndex = 0;
                            subMode = 0;
                        } else {
                            dirty = true;
                            cursor = 2;
                            pageIndex = 0;
                        }
                    } else if (cursor == 3 && mapped == KEY_NUM1) {
                        dirty = true;
                        gameState = 15;
                        cursor = 0;
                        stateSetupPending = true;
                        splashImage = null;
                        System.gc();
                    } else if (cursor == 3 && keyCode == KEY_NUM2) {
                        dirty = true;
                        redrawMode = 12;
                        gameState = 11;
                        cursor = 0;
                        contestBooking = 0;
                        subMode = 0;
                        if (language == 1) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 2) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 3) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 4) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 5) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 6) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        }
                        splashImage = null;
                        System.gc();
                    }
                } else if (gameState == 11) {
                    // Keys are read only while subMode is 0, and rows 0..2 wrap at both ends.
                    if (subMode == 0) {
                        if (mapped != 6 && mapped != KEY_NUM8) {
                            if (mapped != 1 && mapped != KEY_NUM2) {
                                if (mapped == 20 || mapped == KEY_NUM5) {
                                    musicPlaying = false;
                                    // Row 0 starts the stage, and from now on inputLocked makes
                                    // this method ignore every key until it is cleared.
                                    if (cursor == 0) {
                                        actionRequested = true;
                                        subMode = 1;
                                        inputLocked = true;
                                        backgroundLoadPending = true;
                                        if (!isFirstRun) {
                                            isFirstRun = true;
                                        }
                                    } else if (cursor == 1) {
                                        gameState = 12;
                                        cursor = 0;
                                        stateSetupPending = true;
                                        animStep = 0;
                                    } else if (cursor == 2) {
                                        if (language == 1) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            layoutLines(211, 211, 30, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        }
                                        cursor = 0;
                                        redrawMode = 15;
                                        gameState = 5;
                                    }
                                }
                            } else if (cursor > 0) {
                                cursor--;
                            } else {
                                cursor = 2;
                            }
                        } else if (cursor < 2) {
                            cursor++;
                        } else {
                            cursor = 0;
                        }
                    }
                } else if (gameState == 12) {
                    // With animStep at 0 or below, every key skips the three navigation tests
                    // and only 21 (back) has an effect. Moving and choosing a level both need
                    // animStep above 0.
                    if (mapped != 1 && mapped != KEY_NUM2 || animStep <= 0) {
                        if (mapped != 6 && mapped != KEY_NUM8 || animStep <= 0) {
                            if (mapped != 20 && mapped != KEY_NUM5 && mapped != 22 || animStep <= 0) {
                                if (mapped == 21) {
                                    freeImages();
                                    redrawMode = 15;
                                    gameState = 11;
                                    cursor = 0;
                                }
                            } else if (unlocked[cursor + 3]) {
                                gameState = 13;
                                selectedTrick = cursor;
                                stateSetupPending = true;
                            }
                        } else if (cursor < 6 && unlocked[cursor + 4]) {
                            // regionY keeps the pixel row of the entry being left, so it is
                            // computed before the cursor changes. For example, cursor 2 with
                            // halfMarginY 0 gives 2 * 14 + 25 = 53.
                            regionY = cursor * 14 + 25 + halfMarginY;
                            cursor++;
                        }
                    } else if (cursor > 0) {
                        regionY = cursor * 14 + 25 + halfMarginY;
                        cursor--;
                    }
                } else if (gameState == 4) {
                    // Playing: popups first, then movement and actions
                    if (!paused && mapped == KEY_POUND) {
                        menuReloadPending = true;
                    }
                    // Handling order is: an open message, then popup 7, then the event 10 prompt,
                    // then normal controls. Only the first that applies sees the key.
                    if (inMenu) {
                        if (mapped == 20 || mapped == KEY_NUM5) {
                            inMenu = false;
                            redrawMode = 10;
                        }
                    } else if (itemFlags[7]) {
                        // Event type 1 has rows 0..1 stepped with 5/54. Key 49 on row 1 sets
                        // contestBooking 1 without closing. Raw 50 on row 1 closes the popup, and
                        // 20/53 closes it from rows 2 to 6.
                        if (eventType == 1) {
                            if (mapped != 5 && mapped != KEY_NUM6) {
                                if (mapped == KEY_NUM1 && cursor == 1) {
                                    dirty = true;
                                    contestBooking = 1;
                                } else if (keyCode == KEY_NUM2 && cursor == 1) {
                                    dirty = true;
                                    cursor = 0;
                                    // Closing a popup restores savedSpeed. A saved speed of 0 or
                                    // below would leave the player stopped, so speed is forced to
                                    // 1 and the animation restarts from stage 0. Every popup exit
                                    // below repeats this step.
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.subState = 0;
                                        stage = 0;
                                    }
                                    itemFlags[7] = false;
                                } else if (mapped != 20 && mapped != KEY_NUM5 || cursor != 2 && cursor != 3 && cursor != 5 && cursor != 6) {
                                    if ((mapped == 20 || mapped == KEY_NUM5) && cursor == 4) {
                                        dirty = true;
                                        cursor = 0;
                                        speed = savedSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            this.subState = 0;
                                            stage = 0;
                                        }
                                        itemFlags[7] = false;
                                    }
                                } else {
                                    dirty = true;
                                    cursor = 0;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.subState = 0;
                                        stage = 0;
                                    }
                                    itemFlags[7] = false;
                                }
                            } else if (cursor < 1) {
                                dirty = true;
                                cursor++;
                            }
                        } else if (eventType == 2) {
                            if (mapped != 5 && mapped != KEY_NUM6) {
                                // Accepting on row 1 starts the event, and sets unlocked[2], which
                                // later enables key 49 in play. Language setting 3 lays the text
                                // out at screenHeight - 145; the others use screenHeight - 165.
                                if (mapped == KEY_NUM1 && cursor == 1) {
                                    cursor = 0;
                                    pageIndex = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.subState = 0;
                                        stage = 0;
                                    }
                                    redrawMode = 3;
                                    inLesson = true;
                                    itemFlags[7] = false;
                                    unlocked[2] = true;
                                    if (language == 1) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    } else if (language == 2) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    } else if (language == 3) {
                                        layoutLines(126, 127, 10, screenHeight - 145, 15);
                                    } else if (language == 4) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    } else if (language == 5) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    } else if (language == 6) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    }
                                } else if (keyCode == KEY_NUM2 && cursor == 1) {
                                    cursor = 0;
                                    pageIndex = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.subState = 0;
                                        stage = 0;
                                    }
                                    itemFlags[7] = false;
                                }
                            } else if (cursor < 1) {
                                dirty = true;
                                cursor++;
                            }
                        } else if (eventType == 3) {
                            // Variant 0 is a plain notice that 20/53 dismisses. Other variants
                            // offer rows 0..2.
                            if (lessonOffered == 0) {
                                if (mapped == 20 || mapped == KEY_NUM5) {
                                    cursor = 0;
                                    pageIndex = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.subState = 0;
                                        stage = 0;
                                    }
                                    itemFlags[7] = false;
                                }
                            } else if (mapped != 5 && mapped != KEY_NUM6) {
                                if (mapped == KEY_NUM1 && cursor == 2) {
                                    // This option costs 3 from stats[1]. Below that the popup
                                    // stays open and moves to row 3. For example, 5 becomes 2 and
                                    // the event starts, while 2 stays 2 and shows row 3.
                                    if (stats[1] < 3) {
                                        cursor = 3;
                                        dirty = true;
                                    } else if (stats[1] >= 3) {
                                        stats[1] -= 3;
                                        lessonSuccessCount = 0;
                                        pageIndex = 0;
                                        cursor = 0;
                                        dirty = true;
                                        speed = savedSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            this.subState = 0;
                                            stage = 0;
                                        }
                                        redrawMode = 3;
                                        inLesson = true;
                                        spawnRequests[5] = true;
                                        itemFlags[7] = false;
                                    }
                                } else if (keyCode == KEY_NUM2 && cursor == 2 || keyCode == KEY_NUM5 && cursor == 3 || keyCode == -20 && cursor == 3) {
                                    cursor = 0;
                                    pageIndex = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.subState = 0;
                                        stage = 0;
                                    }
                                    itemFlags[7] = false;
                                }
                            } else if (cursor < 2) {
                                dirty = true;
                                cursor++;
                            }
                        } else if (eventType == 4) {
                            if (mapped != 5 && mapped != KEY_NUM6) {
                                if (mapped == KEY_NUM1 && cursor == 2) {
                                    // Same flow as event type 3, but the cost is 1 from stats[1].
                                    if (stats[1] < 1) {
                                        cursor = 3;
                                        dirty = true;
                                    } else if (stats[1] >= 1) {
                                        stats[1]--;
                                        lessonSuccessCount = 0;
                                        cursor = 0;
                                        pageIndex = 0;
                                        dirty = true;
                                        speed = savedSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            this.subState = 0;
                                            stage = 0;
                                        }
                                        redrawMode = 3;
                                        inLesson = true;
                                        spawnRequests[5] = true;
                                        itemFlags[7] = false;
                                    }
                                } else if (keyCode == KEY_NUM2 && cursor == 2 || keyCode == KEY_NUM5 && cursor == 3 || keyCode == -20 && cursor == 3) {
                                    cursor = 0;
                                    pageIndex = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.subState = 0;
                                        stage = 0;
                                    }
                                    itemFlags[7] = false;
                                }
                            } else if (cursor < 2) {
                                dirty = true;
                                cursor++;
                            }
                        } else if (eventType == 5 || eventType == 6 || eventType == 7 || eventType == 8) {
                            if (mapped == KEY_NUM1) {
                                cursor = 0;
                                redrawMode = 15;
                                itemFlags[7] = false;
                                // gameState takes the event type directly, so event types 5 to 8
                                // open the screens of states 5 to 8. The two number ranges must
                                // stay aligned.
                                gameState = eventType;
                            } else if (keyCode == KEY_NUM2) {
                                // Declining with raw keyCode 50 clears eventType as well as the
                                // popup.
                                eventType = 0;
                                speed = savedSpeed;
                                if (speed <= 0) {
                                    speed = 1;
                                    this.subState = 0;
                                    stage = 0;
                                }
                                itemFlags[7] = false;
                            }
                        }
                    } else if (eventType == 10) {
                        if (mapped != 5 && mapped != KEY_NUM6) {
                            if (mapped == KEY_NUM1 && cursor == 3) {
                                // Paying costs 6 of stats[1] for variant 0 and 3 otherwise. Short
                                // of that, the choice becomes the same penalty as refusing: 3 from
                                // stats[2] and 2 from stats[3], shown on row 5. For example,
                                // variant 0 with stats[1] 4 takes the penalty, while 7 leaves 1
                                // and shows row 4.
                                if (variant == 0 && stats[1] < 6 || variant != 0 && stats[1] < 3) {
                                    dirty = true;
                                    cursor = 5;
                                    stats[2] -= 3;
                                    stats[3] -= 2;
                                } else {
                                    dirty = true;
                                    cursor = 4;
                                    if (variant == 0) {
                                        stats[1] -= 6;
                                    } else {
                                        stats[1] -= 3;
                                    }
                                }
                            } else if (keyCode == KEY_NUM2 && cursor == 3) {
                                dirty = true;
                                cursor = 5;
                                stats[2] -= 3;
                                stats[3] -= 2;
                            } else if (mapped != 20 && mapped != KEY_NUM5 || cursor != 4) {
                                if ((mapped == 20 || mapped == KEY_NUM5) && cursor == 5) {
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.subState = 0;
                                        stage = 0;
                                    }
                                    dirty = true;
                                    cursor = 0;
                                    stopped = false;
                                    redrawMode = 7;
                                    eventType = 0;
                                    bossActive = false;
                                }
                            } else {
                                speed = savedSpeed;
                                if (speed <= 0) {
                                    speed = 1;
                                    this.subState = 0;
                                    stage = 0;
                                }
                                dirty = true;
                                cursor = 0;
                                stopped = false;
                                redrawMode = 7;
                                eventType = 0;
                                bossActive = false;
                            }
                        } else if (cursor < 3) {
                            dirty = true;
                            cursor++;
                        }
                    } else if (!stopped && stage < 7 && !gameOver) {
                        // 20/53 starts stage 6 only while ended is false. It is set here and
                        // never cleared in this method, so later 20/53 presses fall through the
                        // movement tests and match nothing.
                        if (mapped != 20 && mapped != KEY_NUM5 || ended) {
                            if (mapped != 2 && mapped != KEY_NUM4) {
                                if (mapped != 5 && mapped != KEY_NUM6) {
                                    if (mapped != 1 && mapped != KEY_NUM2) {
                                        if (mapped != 6 && mapped != KEY_NUM8) {
                                            // Key 49 works only after accepting event type 2 has
                                            // set unlocked[2].
                                            if (mapped == KEY_NUM1 && unlocked[2]) {
                                                multiplier = 4;
                                                stage = 0;
                                            } else if (mapped == KEY_POUND && !inLesson) {
                                                paused = true;
                                                cursor = 0;
                                                animStep = 0;
                                                savedSpeed = speed;
                                                speed = 0;
                                                redrawMode = 12;
                                            } else if (mapped == KEY_STAR && !inLesson) {
                                                // Stats are copied into statSnapshot only where the
                                                // matching snapshot flag is 1. This happens before
                                                // speed is stored and zeroed for the inventory
                                                // screen, state 9.
                                                if (alarmA == 1) {
                                                    statSnapshot[0] = stats[2];
                                                }
                                                if (alarmB == 1) {
                                                    statSnapshot[1] = stats[3];
                                                }
                                                savedSpeed = speed;
                                                speed = 0;
                                                cursorX = 3 + halfMarginX / scale;
                                                bagScroll = 0;
                                                eventType = 9;
                                                gameState = 9;
                                                redrawMode = 15;
                                            } else if (inLesson && lessonSuccessCount >= 3 && mapped == 21) {
                                                if (interrupted) {
                                                    interrupted = false;
                                                }
                                                lessonSuccessCount = 0;
                                                eventType = 0;
                                                redrawMode = 2;
                                                itemFlags[2] = false;
                                                inLesson = false;
                                            } else if (inLesson && eventType == 2 && mapped == 21) {
                                                eventType = 0;
                                                redrawMode = 2;
                                                inLesson = false;
                                            } else if (mapped == KEY_NUM0 && dayEndStep == 1) {
                                                dirty = true;
                                                loadTask = 2;
                                                runLoadTask();
                                                freeImages();
                                                dayEndStep = 3;
                                                this.subState = 0;
                                                gameState = 14;
                                                quitRequested = true;
                                            }
                                        } else if (lane < 4) {
                                            lane++;
                                            this.subState = 0;
                                            stage = 5;
                                            stopped = true;
                                        } else if (lane == 4 && !itemFlags[5] && !bossActive) {
                                            itemFlags[5] = true;
                                        }
                                    } else if (lane > 0) {
                                        lane--;
                                        this.subState = 0;
                                        stage = 4;
                                        stopped = true;
                                    }
                                } else {
                                    // 5/54 leaves stance 1 with the stage 3 animation, and always
                                    // drops speed to 1, even when already in stance 0.
                                    if (stance == 1) {
                                        stance = 0;
                                        this.subState = 0;
                                        stage = 3;
                                    }
                                    speed = 1;
                                }
                            } else {
                                // 2/52 enters stance 1, or triggers stage 2 when already in it.
                                // Either way attack state resets and speed becomes 3 with
                                // attackFlag 1.
                                if (stance == 0 && stage == 0) {
                                    stance = 1;
                                    stage = 1;
                                } else if (stance == 1 && stage == 0) {
                                    stage = 2;
                                }
                                multiplier = 0;
                                savedMultiplier = 0;
                                speed = 3;
                                attackFlag = 1;
                                if (multiplier == 4) {
                                    multiplier = 0;
                                }
                            }
                        } else {
                            stage = 6;
                            this.subState = 0;
                            ended = true;
                            stopped = true;
                            pageIndex = 0;
                            if (eventType == 4) {
                                dirty = true;
                            }
                        }
                    } else if (stage == 8 && !gameOver && (mapped == 6 || mapped == KEY_NUM8)) {
                        itemFlags[8] = true;
                        pageIndex = 0;
                        dirty = true;
                    }
                } else if (gameState == 5) {
                    if (mapped == 21) {
                        if (language == 1) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 2) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 3) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 4) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 5) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (language == 6) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        }
                        gameState = 11;
                        cursor = 0;
                        redrawMode = 15;
                    } else if (mapped != 5 && mapped != KEY_NUM6) {
                        if (mapped != 2 && mapped != KEY_NUM4) {
                            if (mapped == 20 || mapped == KEY_NUM5) {
                                dirty = true;
                                // Rows 0..6 form an unlock chain over unlocked[3..9]. Row n shows
                                // its message only when unlocked[3] through unlocked[n + 2] are
                                // set and unlocked[n + 3] is not. Row n sets messageState 3 when
                                // unlocked[n + 2] is clear. Row 0 checks only unlocked[3]. For
                                // example, row 2 with unlocked[3] set and unlocked[4] clear gives
                                // messageState 3. For a row already unlocked, neither happens.
                                if (cursor == 0 && !unlocked[3]) {
                                    actionPending = true;
                                } else if (cursor == 1) {
                                    if (unlocked[3] && !unlocked[4]) {
                                        actionPending = true;
                                    } else if (!unlocked[3]) {
                                        messageState = 3;
                                    }
                                } else if (cursor == 2) {
                                    if (unlocked[3] && unlocked[4] && !unlocked[5]) {
                                        actionPending = true;
                                    } else if (!unlocked[4]) {
                                        messageState = 3;
                                    }
                                } else if (cursor == 3) {
                                    if (unlocked[3] && unlocked[4] && unlocked[5] && !unlocked[6]) {
                                        actionPending = true;
                                    } else if (!unlocked[5]) {
                                        messageState = 3;
                                    }
                                } else if (cursor == 4) {
                                    if (unlocked[3] && unlocked[4] && unlocked[5] && unlocked[6] && !unlocked[7]) {
                                        actionPending = true;
                                    } else if (!unlocked[6]) {
                                        messageState = 3;
                                    }
                                } else if (cursor == 5) {
                                    if (unlocked[3] && unlocked[4] && unlocked[5] && unlocked[6] && unlocked[7] && !unlocked[8]) {
                                        actionPending = true;
                                    } else if (!unlocked[7]) {
                                        messageState = 3;
                                    }
                                } else if (cursor == 6) {
                                    if (unlocked[3] && unlocked[4] && unlocked[5] && unlocked[6] && unlocked[7] && unlocked[8] && !unlocked[9]) {
                                        actionPending = true;
                                    } else if (!unlocked[8]) {
                                        messageState = 3;
                                    }
                                }
                                if (messageState == 3) {
                                    if (language == 1) {
                                        // Text 210 uses 20 for the third argument under settings 1
                                        // and 4, and 10 under the others.
                                        layoutLines(210, 210, 20, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        layoutLines(210, 210, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        layoutLines(210, 210, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        layoutLines(210, 210, 20, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        layoutLines(210, 210, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        layoutLines(210, 210, 10, screenHeight - 36, 15);
                                    }
                                }
                                frameCounter = -1;
                            }
                        } else if (cursor > 0) {
                            cursor--;
                        }
                    } else if (cursor < 6) {
                        cursor++;
                    }
                } else if (gameState == 6) {
                    // Leaving restores savedSpeed, returns to play, and drops backgrounds so the
                    // collector can reclaim them.
                    if (mapped == 21) {
                        speed = savedSpeed;
                        dirty = true;
                        gameState = 4;
                        eventType = 0;
                        cursor = 0;
                        redrawMode = 15;
                        if (backgrounds != null) {
                            backgrounds = null;
                            System.gc();
                        }
                        backgroundLoadPending = true;
                    } else if (mapped != 5 && mapped != KEY_NUM6) {
                        if (mapped != 2 && mapped != KEY_NUM4) {
                            if (mapped == 20 || mapped == KEY_NUM5) {
                                // The checks run in order. No currency in stats[1] gives text 166.
                                // A full stack, counts[0] at 99 or more, gives 167. Otherwise
                                // 168 shows, unless slotFound is set. The message is shown in
                                // every case, keeping the earlier layout when no check applies.
                                if (stats[1] < 1) {
                                    if (language == 1) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    }
                                } else if (counts[0] >= 99) {
                                    if (language == 1) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    }
                                } else if (!slotFound) {
                                    if (language == 1) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    }
                                }
                                actionPending = true;
                                frameCounter = -1;
                            }
                        } else if (cursor > 0) {
                            cursor--;
                            dirty = true;
                        }
                    } else if (cursor < 3) {
                        cursor++;
                        dirty = true;
                    }
                } else if (gameState == 7) {
                    // State 7 takes keys like state 6, except it never sets dirty.
                    if (mapped == 21) {
                        speed = savedSpeed;
                        gameState = 4;
                        eventType = 0;
                        cursor = 0;
                        redrawMode = 15;
                        if (backgrounds != null) {
                            backgrounds = null;
                            System.gc();
                        }
                        backgroundLoadPending = true;
                    } else if (mapped != 5 && mapped != KEY_NUM6) {
                        if (mapped != 2 && mapped != KEY_NUM4) {
                            if (mapped == 20 || mapped == KEY_NUM5) {
                                if (stats[1] < 1) {
                                    if (language == 1) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    }
                                } else if (counts[0] >= 99) {
                                    if (language == 1) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    }
                                } else if (!slotFound) {
                                    if (language == 1) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    }
                                }
                                actionPending = true;
                                frameCounter = -1;
                            }
                        } else if (cursor > 0) {
                            cursor--;
                        }
                    } else if (cursor < 3) {
                        cursor++;
                    }
                } else if (gameState == 8) {
                    if (mapped == 21) {
                        speed = savedSpeed;
                        gameState = 4;
                        eventType = 0;
                        cursor = 0;
                        redrawMode = 15;
                        if (backgrounds != null) {
                            backgrounds = null;
                            System.gc();
                        }
                        backgroundLoadPending = true;
                    } else if (mapped != 5 && mapped != KEY_NUM6) {
                        if (mapped != 2 && mapped != KEY_NUM4) {
                            if (mapped == 20 || mapped == KEY_NUM5) {
                                // Prices come in five groups of four, and group g uses costs[4 *
                                // g + bonusCounts[g]]. Each chosen price is compared with
                                // stats[1] on its own, not as a sum. For example, stats[1] 10
                                // passes prices 4, 6, 8, 2 and 5. Every bonusCounts entry must
                                // stay in 0..3 to keep its index inside its group.
                                if (stats[1] >= costs[bonusCounts[0]] && stats[1] >= costs[4 + bonusCounts[1]] && stats[1] >= costs[8 + bonusCounts[2]]
                                        && stats[1] >= costs[12 + bonusCounts[3]] && stats[1] >= costs[16 + bonusCounts[4]]) {
                                    // Held counts for group g sit at counts[8 + 4 * g +
                                    // bonusCounts[g]]. Text 170 shows when any chosen item is
                                    // already held. Text 171 shows only when none is held and
                                    // slotFound is false. Nothing is deducted in this method.
                                    if (counts[8 + bonusCounts[0]] <= 0 && counts[12 + bonusCounts[1]] <= 0 && counts[16 + bonusCounts[2]] <= 0
                                            && counts[20 + bonusCounts[3]] <= 0 && counts[24 + bonusCounts[4]] <= 0) {
                                        if (!slotFound) {
                                            if (language == 1) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (language == 2) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (language == 3) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (language == 4) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (language == 5) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (language == 6) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            }
                                        }
                                    } else if (language == 1) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    }
                                } else if (language == 1) {
                                    // Text 169 shows when any single chosen price exceeds
                                    // stats[1].
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                }
                                actionPending = true;
                                frameCounter = -1;
                            }
                        } else if (cursor > 0) {
                            cursor--;
                        }
                    } else if (cursor < 4) {
                        cursor++;
                    }
                } else if (gameState == 9) {
                    if (dragMode == 0) {
                        if (mapped == 21) {
                            eventType = 0;
                            speed = savedSpeed;
                            gameState = 4;
                            cursor = 0;
                            redrawMode = 15;
                            if (backgrounds != null) {
                                backgrounds = null;
                                System.gc();
                            }
                            backgroundLoadPending = true;
                        } else if (mapped != 5 && mapped != KEY_NUM6) {
                            if (mapped != 2 && mapped != KEY_NUM4) {
                                // Picking up needs a filled slot under the cursor; frameCounter is
                                // reset so no message shows.
                                if ((mapped == 20 || mapped == KEY_NUM5) && slots[cursor] != -1) {
                                    dragMode = 1;
                                    frameCounter = -1;
                                }
                            } else if (cursor > 0) {
                                cursor--;
                                // cursorX moves on a 23 pixel grid with three stops, at 3, 26 and
                                // 49 past halfMarginX / scale, the slots' left edge. The equality
                                // tests hold only while it stays on that grid, whose start is set
                                // when the inventory opens from play. Past the last stop,
                                // bagScroll scrolls the row instead, from 0 up to 2. For example,
                                // with halfMarginX 56 and scale 2 the stops are 31, 54 and 77.
                                if (cursorX > 3 + halfMarginX / scale) {
                                    cursorX -= 23;
                                } else if (cursorX == 3 + halfMarginX / scale && bagScroll > 0) {
                                    bagScroll--;
                                }
                            }
                        } else if (cursor < 4 && slots[cursor + 1] != -1) {
                            cursor++;
                            if (cursorX < 49 + halfMarginX / scale) {
                                cursorX += 23;
                            } else if (cursorX == 49 + halfMarginX / scale && bagScroll < 2) {
                                bagScroll++;
                            }
                        }
                    } else if (dragMode == 1) {
                        // While an item is held, 49 sets dragMode 2, raw keyCode 50 sets 3, and 51
                        // drops back to 0.
                        if (mapped == KEY_NUM1) {
                            dragMode = 2;
                        } else if (keyCode == KEY_NUM2) {
                            dragMode = 3;
                        } else if (mapped == KEY_NUM3) {
                            dragMode = 0;
                        }
                    }
                } else if (gameState != 10 && gameState != 13) {
                    if (gameState == 15) {
                        // hintShown is cleared first, so a restart in this same press sets it again
                        // on its own.
                        if (hintShown && roundState == 1) {
                            hintShown = false;
                        }
                        // At roundState 1 with swingStep -1, key 49 returns to state 11 after the
                        // image release and menu image reload, which always return true. Mapped or
                        // raw 50 restarts the intro at step 0.
                        if (roundState == 1 && swingStep == -1 && mapped == KEY_NUM1) {
                            if (freeImages() && freeStageImages()) {
                                cursor = 0;
                                gameState = 11;
                                stateSetupPending = true;
                                paused = false;
                                halfPipeInterrupted = false;
                                interrupted = false;
                            }
                        } else if (roundState == 1 && swingStep == -1 && (mapped == KEY_NUM2 || keyCode == KEY_NUM2)) {
                            interrupted = false;
                            headerDirty = true;
                            halfPipeInterrupted = false;
                            swingStep = 0;
                            if (roundState == 1) {
                                hintShown = true;
                            }
                        }
                        // Stage 0 steps through rows with 5/54, and the third step opens stage 1
                        // with hintShown cleared. Each such press also resets swingStep to 0 and
                        // clears interrupted.
                        if (roundState == 0) {
                            if (mapped == 5 || mapped == KEY_NUM6) {
                                dirty = true;
                                cursor++;
                                if (cursor == 3) {
                                    roundState = 1;
                                    redrawMode = 3;
                                    frameCounter = 0;
                                    if (hintShown) {
                                        hintShown = false;
                                    }
                                }
                                interrupted = false;
                                halfPipeInterrupted = false;
                                swingStep = 0;
                            }
                        } else if (roundState == 1) {
                            if (activeSlot != 0 && activeSlot != 1) {
                                // With activeSlot 2, 6/56 turns inputBuffer[2] from 1 to 2. Any
                                // other value is left alone.
                                if (activeSlot == 2 && (mapped == 6 || mapped == KEY_NUM8) && inputBuffer[2] == 1) {
                                    inputBuffer[2] = 2;
                                }
                            } else if (rolledSymbols[5] == 0) {
                                // Once swingStep is past 6 and swingFrames[activeSlot] is at least
                                // 7, direction keys are stored in inputBuffer. Keys 1, 6, 2 and 5
                                // are rewritten as -1 to -4, while 50, 56, 52 and 54 are stored
                                // unchanged. inputIndex stops at 1, so every press after the second
                                // overwrites slot 1.
                                if (swingStep > 6) {
                                    if (mapped != 1 && mapped != 6 && mapped != 2 && mapped != 5 && mapped != KEY_NUM2 && mapped != KEY_NUM8 && mapped != KEY_NUM4
                                            && mapped != KEY_NUM6) {
                                        // Key 49 starts sequence entry (rolledSymbols[5] = 1) only
                                        // when unlocked[9] is set. In states 10 and 13 the same
                                        // step needs selectedTrick 6 instead.
                                        if (mapped == KEY_NUM1 && unlocked[9]) {
                                            rolledSymbols[5] = 1;
                                        }
                                    } else if (swingFrames[activeSlot] >= 7) {
                                        if (mapped == 1) {
                                            mapped = -1;
                                        } else if (mapped == 6) {
                                            mapped = -2;
                                        } else if (mapped == 2) {
                                            mapped = -3;
                                        } else if (mapped == 5) {
                                            mapped = -4;
                                        }
                                        inputBuffer[inputIndex] = mapped;
                                        if (inputIndex < 1) {
                                            inputIndex++;
                                        }
                                    }
                                } else if (swingStep == 0) {
                                    // Before the intro begins, the first key starts it. Between
                                    // steps 1 and 6, keys do nothing here.
                                    swingStep = 1;
                                    redrawMode = 2;
                                }
                            } else if (rolledSymbols[5] == 2) {
                                // With rolledSymbols[5] at 2, the four directions write 1 to 4
                                // into enteredSymbols, with subScreen as the write index. The index
                                // wraps after 4, so a sixth press overwrites enteredSymbols[0].
                                if (mapped != 1 && mapped != KEY_NUM2) {
                                    if (mapped != 6 && mapped != KEY_NUM8) {
                                        if (mapped != 2 && mapped != KEY_NUM4) {
                                            if (mapped == 5 || mapped == KEY_NUM6) {
                                                enteredSymbols[subScreen] = 4;
                                                if (subScreen < 4) {
                                                    subScreen++;
                                                } else {
                                                    subScreen = 0;
                                                }
                                            }
                                        } else {
                                            enteredSymbols[subScreen] = 3;
                                            if (subScreen < 4) {
                                                subScreen++;
                                            } else {
                                                subScreen = 0;
                                            }
                                        }
                                    } else {
                                        enteredSymbols[subScreen] = 2;
                                        if (subScreen < 4) {
                                            subScreen++;
                                        } else {
                                            subScreen = 0;
                                        }
                                    }
                                } else {
                                    enteredSymbols[subScreen] = 1;
                                    if (subScreen < 4) {
                                        subScreen++;
                                    } else {
                                        subScreen = 0;
                                    }
                                }
                            }
                        } else if (roundState != 2 && roundState != 4 && roundState != 5) {
                            if (roundState == 3) {
                                // Stages 3 and 6 first need one 5/54 to reach row 1; after that,
                                // 20/53 leaves.
                                if (mapped != 5 && mapped != KEY_NUM6 || cursor >= 1) {
                                    // Stage 3 leaves to state 11 only when contestBooking is not 8.
                                    if ((mapped == 20 || mapped == KEY_NUM5) && cursor == 1 && freeHalfImages() && contestBooking != 8) {
                                        dirty = true;
                                        if (language == 1) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 2) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 3) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 4) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 5) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 6) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        }
                                        contestBooking = 0;
                                        redrawMode = 12;
                                        gameState = 11;
                                        cursor = 0;
                                    }
                                } else {
                                    dirty = true;
                                    cursor++;
                                }
                            } else if (roundState == 6) {
                                if (mapped != 5 && mapped != KEY_NUM6 || cursor >= 1) {
                                    // Stage 6 leaves only when contestBooking is 8, and it goes to
                                    // state 21 instead.
                                    if ((mapped == 20 || mapped == KEY_NUM5) && cursor == 1 && freeHalfImages() && contestBooking == 8) {
                                        dirty = true;
                                        if (language == 1) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 2) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 3) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 4) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 5) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (language == 6) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        }
                                        contestBooking = 0;
                                        gameState = 21;
                                        stateSetupPending = true;
                                        cursor = 0;
                                        musicPlaying = false;
                                    }
                                } else {
                                    dirty = true;
                                    cursor++;
                                }
                            }
                        } else if (mapped != 5 && mapped != KEY_NUM6) {
                            // Stages 2, 4 and 5 share one exit, which also clears bonus. Every
                            // exit needs freeHalfImages() to return true.
                            if ((mapped == 20 || mapped == KEY_NUM5) && cursor == 1 && freeHalfImages()) {
                                dirty = true;
                                if (language == 1) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 2) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 3) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 4) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 5) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 6) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                }
                                redrawMode = 12;
                                gameState = 11;
                                cursor = 0;
                                contestBooking = 0;
                                bonus = 0;
                                musicPlaying = false;
                            }
                        } else if (cursor < 1) {
                            dirty = true;
                            cursor++;
                        }
                    } else if (gameState == 20 && endScreenFrames >= 5) {
                        if (freeStageImages()) {
                            endImages = null;
                            System.gc();
                            if (language == 1) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            }
                            gameOver = false;
                            gameState = 1;
                            cursor = 0;
                        }
                    } else if (gameState == 21) {
                        // Any key in state 21 only redraws and lays out the menu text; gameState
                        // is not changed here.
                        actionRequested = true;
                        if (language == 1) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 2) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 3) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 4) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 5) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 6) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        }
                    } else if (gameState == 25) {
                        // Paged text: key 21 reloads the language resource for the current setting
                        // before going back to the main menu.
                        if (mapped != 5 && mapped != KEY_NUM6) {
                            if (mapped != 2 && mapped != KEY_NUM4) {
                                if (mapped == 21) {
                                    if (language == 1) {
                                        loadResource("Inline_en");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        loadResource("Inline_fr");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        loadResource("Inline_de");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        loadResource("Inline_es");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        loadResource("Inline_it");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        loadResource("Inline_nl");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    }
                                    gameState = 1;
                                    pageIndex = 0;
                                }
                            } else if (pageIndex > 0) {
                                pageIndex--;
                            }
                        } else if (pageIndex < pageCount) {
                            pageIndex++;
                        }
                    } else if (gameState == 26) {
                        // These are the same rows as the paused settings list, but 21 saves and
                        // returns to the main menu instead of play.
                        if (mapped == 1) {
                            if (cursor > 0) {
                                cursor--;
                            } else {
                                cursor = 2;
                            }
                        } else if (mapped == 6) {
                            if (cursor < 2) {
                                cursor++;
                            } else {
                                cursor = 0;
                            }
                        } else if (mapped != 5 && mapped != 20) {
                            if (mapped != 2 && mapped != 20) {
                                if (mapped == 21) {
                                    if (language == 1) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    }
                                    splashImage = null;
                                    System.gc();
                                    gameState = 1;
                                    cursor = 0;
                                    saveOptions();
                                }
                            } else if (cursor == 0) {
                                soundEnabled = !soundEnabled;
                                if (soundEnabled) {
                                    soundSetting = 1;
                                } else {
                                    soundSetting = 0;
                                }
                            } else if (cursor == 1) {
                                if (difficultyLevel > 0) {
                                    difficultyLevel--;
                                } else {
                                    difficultyLevel = 2;
                                }
                                if (difficultyLevel == 0) {
                                    frameDelay = 200;
                                } else if (difficultyLevel == 1) {
                                    frameDelay = 100;
                                } else if (difficultyLevel == 2) {
                                    frameDelay = 50;
                                }
                            } else if (cursor == 2) {
                                loadResource("language");
                                layoutLines(0, 5, 10, screenHeight - 36, 15);
                                cursor = 0;
                                gameState = 31;
                            }
                        } else if (cursor == 0) {
                            soundEnabled = !soundEnabled;
                            if (soundEnabled) {
                                soundSetting = 1;
                            } else {
                                soundSetting = 0;
                            }
                        } else if (cursor == 1) {
                            if (difficultyLevel < 2) {
                                difficultyLevel++;
                            } else {
                                difficultyLevel = 0;
                            }
                            if (difficultyLevel == 0) {
                                frameDelay = 200;
                            } else if (difficultyLevel == 1) {
                                frameDelay = 100;
                            } else if (difficultyLevel == 2) {
                                frameDelay = 50;
                            }
                        } else if (cursor == 2) {
                            loadResource("language");
                            layoutLines(0, 5, 10, screenHeight - 36, 15);
                            cursor = 0;
                            gameState = 31;
                        }
                    } else if (gameState == 28) {
                        if (mapped == 21) {
                            if (language == 1) {
                                loadResource("Inline_en");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                loadResource("Inline_fr");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                loadResource("Inline_de");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                loadResource("Inline_es");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                loadResource("Inline_it");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                loadResource("Inline_nl");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            }
                            gameState = 1;
                            cursor = 0;
                            pageIndex = 0;
                        } else if (mapped != KEY_NUM6 && mapped != 5) {
                            if ((mapped == KEY_NUM4 || mapped == 2) && pageIndex > 0) {
                                pageIndex--;
                            }
                        } else if (pageIndex < pageCount) {
                            pageIndex++;
                        }
                    } else if (gameState == 31) {
                        if (mapped == 1) {
                            if (cursor > 0) {
                                cursor--;
                            } else {
                                cursor = 5;
                            }
                        } else if (mapped == 6) {
                            if (cursor < 5) {
                                cursor++;
                            } else {
                                cursor = 0;
                            }
                        } else if (mapped == 20 || mapped == 22) {
                            language = cursor + 1;
                            cursor = 0;
                            // A non-zero optionData[3] leads to the settings rows in state 26,
                            // while zero goes straight to the main menu. Both paths save the
                            // choice.
                            if (optionData[3] != 0) {
                                if (language == 1) {
                                    loadResource("Inline_en");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    loadResource("Inline_fr");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    loadResource("Inline_de");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    loadResource("Inline_es");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    loadResource("Inline_it");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    loadResource("Inline_nl");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                }
                                saveOptions();
                                gameState = 26;
                            } else {
                                if (language == 1) {
                                    loadResource("Inline_en");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    loadResource("Inline_fr");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    loadResource("Inline_de");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    loadResource("Inline_es");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    loadResource("Inline_it");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    loadResource("Inline_nl");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                }
                                saveOptions();
                                gameState = 1;
                            }
                        }
                    }
                } else {
                    // States 10 and 13: level intro and input sequence
                    if (hintShown) {
                        hintShown = false;
                    }
                    // Key 49 leaves only when swingStep is -1 or halfPipeInterrupted is set. Any other
                    // key, or 49 while the intro is still running, reaches the inner test instead.
                    // There, mapped or raw 50 restarts the intro at step 0 and sets hintShown.
                    if (swingStep != -1 && !halfPipeInterrupted || mapped != KEY_NUM1) {
                        if ((swingStep == -1 || halfPipeInterrupted) && (mapped == KEY_NUM2 || keyCode == KEY_NUM2)) {
                            interrupted = false;
                            halfPipeInterrupted = false;
                            headerDirty = true;
                            swingStep = 0;
                            hintShown = true;
                        }
                    } else {
                        halfPipeInterrupted = false;
                        interrupted = false;
                        if (gameState == 10) {
                            if (freeHalfImages()) {
                                gameState = 5;
                                redrawMode = 15;
                            }
                        } else if (gameState == 13 && freeHalfImages()) {
                            redrawMode = 12;
                            gameState = 11;
                            cursor = 0;
                        }
                    }
                    if (activeSlot != 0 && activeSlot != 1 || successCount >= 3) {
                        if (activeSlot == 2 && successCount < 3) {
                            if ((mapped == 6 || mapped == KEY_NUM8) && inputBuffer[2] == 1) {
                                inputBuffer[2] = 2;
                            }
                        } else if (successCount >= 3) {
                            // After three rounds, key 5 first moves swingFrames[3] from 0 to 1.
                            // Only from 1 does raw 50 restart with successCount 0, activeSlot 0 and
                            // swingFrames[0] set to 5.
                            if (swingFrames[3] == 0 && mapped == 5) {
                                swingFrames[3] = 1;
                            } else if (swingFrames[3] == 1 && mapped == KEY_NUM1 || keyCode == -6) {
                                if (gameState == 10) {
                                    if (freeHalfImages()) {
                                        if (language == 1) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            layoutLines(211, 211, 20, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        }
                                        gameState = 5;
                                        redrawMode = 15;
                                    }
                                } else if (gameState == 13 && freeHalfImages()) {
                                    redrawMode = 12;
                                    gameState = 11;
                                    cursor = 0;
                                }
                            } else if (swingFrames[3] == 1 && keyCode == KEY_NUM2) {
                                successCount = 0;
                                swingFrames[3] = 2;
                                redrawMode = 6;
                                rolledSymbols[5] = 0;
                                activeSlot = 0;
                                swingFrames[0] = 5;
                            }
                        }
                    } else if (rolledSymbols[5] == 0) {
                        if (swingStep > 6) {
                            if (mapped != 1 && mapped != 6 && mapped != 2 && mapped != 5 && mapped != KEY_NUM2 && mapped != KEY_NUM8 && mapped != KEY_NUM4 && mapped != KEY_NUM6) {
                                // In states 10 and 13, key 49 starts sequence entry only on
                                // selectedTrick 6.
                                if (mapped == KEY_NUM1 && selectedTrick == 6) {
                                    rolledSymbols[5] = 1;
                                }
                            } else if (swingFrames[activeSlot] >= 7) {
                                if (mapped == 1) {
                                    mapped = -1;
                                } else if (mapped == 6) {
                                    mapped = -2;
                                } else if (mapped == 2) {
                                    mapped = -3;
                                } else if (mapped == 5) {
                                    mapped = -4;
                                }
                                inputBuffer[inputIndex] = mapped;
                                if (inputIndex < 1) {
                                    inputIndex++;
                                }
                            }
                        } else if (swingStep == 0) {
                            swingStep = 1;
                            redrawMode = 2;
                        }
                        // Key 21 leaves once the intro has started and interrupted is
                        // clear. State 13 also lays out text 41 to 43 again for state 11.
                        if (swingStep != 0 && mapped == 21 && !interrupted) {
                            if (language == 1) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            } else if (language == 2) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            } else if (language == 3) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            } else if (language == 4) {
                                layoutLines(211, 211, 20, screenHeight - 36, 15);
                            } else if (language == 5) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            } else if (language == 6) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            }
                            if (gameState == 10) {
                                if (freeHalfImages()) {
                                    gameState = 5;
                                    redrawMode = 15;
                                }
                            } else if (gameState == 13 && freeHalfImages()) {
                                if (language == 1) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 2) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 3) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 4) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 5) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (language == 6) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                }
                                redrawMode = 12;
                                gameState = 11;
                                cursor = 0;
                            }
                        }
                    } else if (rolledSymbols[5] == 2) {
                        if (mapped != 1 && mapped != KEY_NUM2) {
                            if (mapped != 6 && mapped != KEY_NUM8) {
                                if (mapped != 2 && mapped != KEY_NUM4) {
                                    if (mapped != 5 && mapped != KEY_NUM6) {
                                        if (mapped == 21) {
                                            // During sequence entry, only 21 leaves; all four
                                            // directions are recorded as in state 15.
                                            if (gameState == 10) {
                                                if (freeHalfImages()) {
                                                    gameState = 5;
                                                    redrawMode = 15;
                                                }
                                            } else if (gameState == 13 && freeHalfImages()) {
                                                redrawMode = 12;
                                                gameState = 11;
                                                cursor = 0;
                                            }
                                        }
                                    } else {
                                        enteredSymbols[subScreen] = 4;
                                        if (subScreen < 4) {
                                            subScreen++;
                                        } else {
                                            subScreen = 0;
                                        }
                                    }
                                } else {
                                    enteredSymbols[subScreen] = 3;
                                    if (subScreen < 4) {
                                        subScreen++;
                                    } else {
                                        subScreen = 0;
                                    }
                                }
                            } else {
                                enteredSymbols[subScreen] = 2;
                                if (subScreen < 4) {
                                    subScreen++;
                                } else {
                                    subScreen = 0;
                                }
                            }
                        } else {
                            enteredSymbols[subScreen] = 1;
                            if (subScreen < 4) {
                                subScreen++;
                            } else {
                                subScreen = 0;
                            }
                        }
                    }
                }
            } else {
                // Main menu (states 1 and 30)
                System.out.println("gameState:" + gameState + ",keyCode:" + mapped);
                // Main menu rows 0..4 wrap at both ends. Only code 20 selects here, unlike most
                // other lists, which also take 53.
                if (subScreen == 0) {
                    // While the exit question shows, 49 ends the MIDlet and 1 or 50 cancels it.
                    // Other keys do nothing.
                    if (exitPromptShown) {
                        if (mapped == KEY_NUM1) {
                            midlet.notifyDestroyed();
                        } else if (mapped == 1 || mapped == KEY_NUM2) {
                            exitPromptShown = false;
                            redrawMode = 15;
                        }
                    } else if (mapped == 1) {
                        // In the main menu regionY keeps the previous index, not a pixel row as
                        // in the level list.
                        regionY = cursor;
                        if (cursor > 0) {
                            cursor--;
                        } else {
                            cursor = 4;
                        }
                    } else if (mapped == 6) {
                        regionY = cursor;
                        if (cursor < 4) {
                            cursor++;
                        } else {
                            cursor = 0;
                        }
                    } else if (mapped == 20) {
                        if (cursor == 0) {
                            if (language == 1) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            }
                            subScreen = 1;
                        } else if (cursor == 1) {
                            if (language == 1) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 2) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 3) {
                                layoutLines(240, 248, 10, screenHeight - 60, 15);
                            } else if (language == 4) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 5) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 6) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            }
                            cursor = 0;
                            gameState = 25;
                        } else if (cursor == 2) {
                            // The settings screen opens after loadSplashImage("tool"), which always
                            // returns true.
                            if (loadSplashImage("tool")) {
                                if (language == 1) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                }
                                cursor = 0;
                                gameState = 26;
                            }
                        } else if (cursor == 3) {
                            if (language == 1) {
                                // The about text uses layoutVersionLines with the about_* resource
                                // for the current language.
                                loadResource("about_en");
                                layoutVersionLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 2) {
                                loadResource("about_fr");
                                layoutVersionLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 3) {
                                loadResource("about_de");
                                layoutVersionLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 4) {
                                loadResource("about_es");
                                layoutVersionLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 5) {
                                loadResource("about_it");
                                layoutVersionLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 6) {
                                loadResource("about_nl");
                                layoutVersionLines(0, 32, 10, screenHeight - 60, 15);
                            }
                            cursor = 0;
                            gameState = 28;
                        } else if (cursor == 4) {
                            exitPromptShown = true;
                        }
                    }
                } else if (subScreen == 1) {
                    if (mapped == 1) {
                        if (cursor > 0) {
                            cursor--;
                        } else {
                            cursor = 1;
                        }
                    } else if (mapped == 6) {
                        if (cursor < 1) {
                            cursor++;
                        } else {
                            cursor = 0;
                        }
                    } else if (mapped == 20) {
                        if (cursor == 0) {
                            // Starting with a save already present asks first, through subScreen 4.
                            // Otherwise resetStats resets the game, loadTask 2 saves it, and
                            // the menu images are dropped.
                            if (loadInlineData()) {
                                if (language == 1) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (language == 2) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (language == 3) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (language == 4) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (language == 5) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (language == 6) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                }
                                subScreen = 4;
                            } else {
                                resetStats();
                                gameState = 2;
                                stateSetupPending = true;
                                subScreen = 0;
                                loadTask = 2;
                                runLoadTask();
                                if (language == 1) {
                                    // This layout height divides screenHeight by scale, unlike the
                                    // other layouts.
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (language == 2) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (language == 3) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (language == 4) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (language == 5) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (language == 6) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                }
                                menuImages = null;
                                System.gc();
                            }
                        } else if (cursor == 1) {
                            // Row 1 loads the saved game through loadTask 1, and marks a redraw
                            // only when syncRecordStore(false, "inline") returns true.
                            loadTask = 1;
                            runLoadTask();
                            if (syncRecordStore(false, "inline")) {
                                dirty = true;
                            }
                        }
                    } else if (mapped == 21) {
                        if (language == 1) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 2) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 3) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 4) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 5) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 6) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        }
                        subScreen = 0;
                        cursor = 0;
                    }
                } else if (subScreen == 3) {
                    // Key 20 returns from subScreen 3 to subScreen 1 with animStep reset.
                    if (mapped == 20) {
                        subScreen = 1;
                        animStep = 0;
                    }
                } else if (subScreen == 4) {
                    // Confirm overwriting the saved game
                    if (mapped == KEY_NUM1) {
                        // Key 49 starts exactly like a new game without a save. Raw keyCode 50
                        // returns to subScreen 1.
                        if (language == 1) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (language == 2) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (language == 3) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (language == 4) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (language == 5) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (language == 6) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        }
                        resetStats();
                        gameState = 2;
                        stateSetupPending = true;
                        subScreen = 0;
                        loadTask = 2;
                        runLoadTask();
                        menuImages = null;
                        System.gc();
                    } else if (keyCode == KEY_NUM2) {
                        if (language == 1) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 2) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 3) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 4) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 5) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 6) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        }
                        subScreen = 1;
                    }
                }
            }
            // keyReady is cleared after every handled press, whichever branch ran, so at most one
            // press is processed per keyReady.
            keyReady = false;
        }
    }

    @Override
    public final void showNotify() {
        if (this.gameState == 0) {
            // State 0 is only left here: stage images are freed and the game moves to state 1 with
            // the soundPlayer active.
            this.freeStageImages();
            this.gameState = 1;
            this.subState = 0;
            this.stateSetupPending = true;
            this.soundPlayer.setActive(true);
        } else if (this.gameState == 4) {
            if (this.hour == 18 && this.minute == 0) {
                this.hour = 18;
                this.minute = 5;
                this.drainPending = false;
                this.inputLocked = false;
            }
        } else if (this.gameState == 10 || this.gameState == 13) {
            if (this.interrupted && this.successCount == 3) {
                this.interrupted = false;
                this.halfPipeInterrupted = false;
                if (this.swingFrames[this.activeSlot] == 5) {
                    this.swingStep = -1;
                }
            }
            this.loadImages(0);
        } else if (this.gameState == 15) {
            this.loadImages(0);
            // With roundState 1 the interruption stays pending; any other mode cancels it and
            // clears swingStep.
            if (this.roundState != 1) {
                this.swingStep = -1;
                this.interrupted = false;
                this.halfPipeInterrupted = false;
            } else {
                this.interrupted = true;
            }
        } else if (this.soundSetting > 0 && this.soundPlayer.current != -1 && !this.paused) {
            this.soundPlayer.play(this.soundPlayer.current, true);
        }
        this.needsRedraw = true;
    }

    @Override
    public final void hideNotify() {
        if (this.gameState == 4) {
            // The saved cursor and speed are taken only on the first hide; cursor and speed are
            // zeroed just below, so a second hide before resuming would otherwise overwrite the
            // saved values with zeros.
            if (!this.paused) {
                this.savedCursor = this.cursor;
                this.savedSpeed = this.speed;
            }
            this.paused = true;
            this.cursor = 0;
            this.animStep = 0;
            this.speed = 0;
            this.subScreen = 0;
            this.redrawMode = 12;
            this.interrupted = true;
            this.menuReloadPending = true;
        } else if (this.gameState == 10 || this.gameState == 13 || this.gameState == 15) {
            this.interrupted = true;
            this.swingStep = -1;
            this.halfPipeInterrupted = true;
        }
        this.soundPlayer.setActive(false);
    }

    /**
     * Every logo starts at -20 * scale on both axes so it is drawn off screen until placeLogos
     * moves it.
     */
    private void initLogos() {
        this.logoImages = new Image[13];
        this.logoX = new int[13];
        this.logoY = new int[13];
        for (int i = 0; i < 13; i++) {
            this.logoX[i] = (-20) * this.scale;
            this.logoY[i] = (-20) * this.scale;
        }
    }

    private void loadLogos() {
        try {
            int i = 0;
            // Slots 0..7 load logo0..logo7 in order; slots 8..12 use other files, and slots 9 and
            // 10 share logo9. Any load failure leaves the remaining slots null.
            while (i < 8) {
                this.logoImages[i] = Image.createImage("/logo" + Integer.toString(i) + ".png");
                i++;
            }
            this.logoImages[8] = Image.createImage("/logo11.png");
            this.logoImages[9] = Image.createImage("/logo9.png");
            this.logoImages[10] = Image.createImage("/logo9.png");
            this.logoImages[11] = Image.createImage("/logo8.png");
            this.logoImages[12] = Image.createImage("/logo10.png");
        } catch (Exception exception) {
        }
    }

    private void releaseLogos() {
        this.logoImages = null;
        this.logoX = null;
        this.logoY = null;
    }

    /**
     * Each animation step moves only the slots it names; the others keep
     * their last position.
     */
    private void placeLogos(int step) {
        switch (step) {
            case 2:
                this.logoX[0] = this.anchorX - 6 * this.scale;
                this.logoY[0] = this.anchorY - 14 * this.scale;
                break;
            case 3:
                this.logoX[1] = this.anchorX - 16 * this.scale;
                this.logoY[1] = this.anchorY - 6 * this.scale;
                break;
            case 4:
                this.logoX[2] = this.anchorX - 27 * this.scale;
                this.logoY[2] = this.anchorY + 3 * this.scale;
                break;
            case 5:
                this.logoX[3] = this.anchorX - 39 * this.scale;
                this.logoY[3] = this.anchorY + 14 * this.scale;
                break;
            case 8:
                this.logoX[4] = this.anchorX - 20 * this.scale;
                this.logoY[4] = this.anchorY - 15 * this.scale;
                break;
            case 9:
                this.logoX[5] = this.anchorX - 19 * this.scale;
                this.logoY[5] = this.anchorY - 9 * this.scale;
                break;
            case 10:
                this.logoX[6] = this.anchorX - 15 * this.scale;
                this.logoY[6] = this.anchorY - 2 * this.scale;
                break;
            case 11:
                this.logoX[7] = this.anchorX - 7 * this.scale;
                this.logoY[7] = this.anchorY + 5 * this.scale;
                break;
            case 12:
                this.logoX[8] = this.anchorX - 75 * this.scale;
                this.logoY[8] = this.anchorY + 98 * this.scale;
                break;
            case 13:
                this.logoX[8] = this.anchorX - 66 * this.scale;
                this.logoY[8] = this.anchorY + 64 * this.scale;
                this.logoX[9] = this.anchorX - 6 * this.scale;
                this.logoY[9] = this.anchorY - 108 * this.scale;
                break;
            case 14:
                this.logoX[8] = this.anchorX - 58 * this.scale;
                this.logoY[8] = this.anchorY + 30 * this.scale;
                this.logoX[9] = this.anchorX - 14 * this.scale;
                this.logoY[9] = this.anchorY - 75 * this.scale;
                this.logoX[10] = this.anchorX - 24 * this.scale;
                this.logoY[10] = this.anchorY + 98 * this.scale;
                break;
            case 15:
                this.logoX[8] = this.anchorX - 53 * this.scale;
                this.logoY[8] = this.anchorY + 9 * this.scale;
                this.logoX[9] = this.anchorX - 22 * this.scale;
                this.logoY[9] = this.anchorY - 41 * this.scale;
                this.logoX[10] = this.anchorX - 16 * this.scale;
                this.logoY[10] = this.anchorY + 64 * this.scale;
                this.logoX[11] = this.anchorX + 35 * this.scale;
                this.logoY[11] = this.anchorY - 108 * this.scale;
                break;
            case 16:
                this.logoX[8] = this.anchorX - 49 * this.scale;
                this.logoY[8] = this.anchorY - 7 * this.scale;
                this.logoX[9] = this.anchorX - 27 * this.scale;
                this.logoY[9] = this.anchorY - 23 * this.scale;
                this.logoX[10] = this.anchorX - 7 * this.scale;
                this.logoY[10] = this.anchorY + 30 * this.scale;
                this.logoX[11] = this.anchorX + 27 * this.scale;
                this.logoY[11] = this.anchorY - 75 * this.scale;
                break;
            case 17:
                this.logoX[9] = this.anchorX - 31 * this.scale;
                this.logoY[9] = this.anchorY - 7 * this.scale;
                this.logoX[10] = this.anchorX - 2 * this.scale;
                this.logoY[10] = this.anchorY + 9 * this.scale;
                this.logoX[11] = this.anchorX + 19 * this.scale;
                this.logoY[11] = this.anchorY - 41 * this.scale;
                break;
            case 18:
                this.logoX[10] = this.anchorX + 2 * this.scale;
                this.logoY[10] = this.anchorY - 7 * this.scale;
                this.logoX[11] = this.anchorX + 14 * this.scale;
                this.logoY[11] = this.anchorY - 23 * this.scale;
                break;
            case 19:
                this.logoX[11] = this.anchorX + 10 * this.scale;
                this.logoY[11] = this.anchorY - 7 * this.scale;
                break;
            case 20:
                this.logoX[12] = this.anchorX + 79 * this.scale;
                this.logoY[12] = this.anchorY - 7 * this.scale;
                break;
            case 21:
                this.logoX[12] = this.anchorX + 32 * this.scale;
                break;
            // Steps 22 and 23 change only x for all 13 slots; every slot in 23 is 2 * scale right
            // of its place in 22.
            case 22:
                this.logoX[0] = this.anchorX - 9 * this.scale;
                this.logoX[1] = this.anchorX - 19 * this.scale;
                this.logoX[2] = this.anchorX - 30 * this.scale;
                this.logoX[3] = this.anchorX - 42 * this.scale;
                this.logoX[4] = this.anchorX - 23 * this.scale;
                this.logoX[5] = this.anchorX - 22 * this.scale;
                this.logoX[6] = this.anchorX - 18 * this.scale;
                this.logoX[7] = this.anchorX - 10 * this.scale;
                this.logoX[8] = this.anchorX - 52 * this.scale;
                this.logoX[9] = this.anchorX - 34 * this.scale;
                this.logoX[10] = this.anchorX - 1 * this.scale;
                this.logoX[11] = this.anchorX + 7 * this.scale;
                this.logoX[12] = this.anchorX + 24 * this.scale;
                break;
            case 23:
                this.logoX[0] = this.anchorX - 7 * this.scale;
                this.logoX[1] = this.anchorX - 17 * this.scale;
                this.logoX[2] = this.anchorX - 28 * this.scale;
                this.logoX[3] = this.anchorX - 40 * this.scale;
                this.logoX[4] = this.anchorX - 21 * this.scale;
                this.logoX[5] = this.anchorX - 20 * this.scale;
                this.logoX[6] = this.anchorX - 16 * this.scale;
                this.logoX[7] = this.anchorX - 8 * this.scale;
                this.logoX[8] = this.anchorX - 50 * this.scale;
                this.logoX[9] = this.anchorX - 32 * this.scale;
                this.logoX[10] = this.anchorX + 1 * this.scale;
                this.logoX[11] = this.anchorX + 9 * this.scale;
                this.logoX[12] = this.anchorX + 26 * this.scale;
                break;
        }
    }

    private void drawLogos() {
        // Clears to white and resets the clip to the full screen before drawing. Anchor 20 is TOP
        // | LEFT, so logoX/logoY are top-left corners.
        this.screenGraphics.setColor(255, 255, 255);
        this.screenGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        this.screenGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        for (int i = 0; i < 13; i++) {
            this.screenGraphics.drawImage(this.logoImages[i], this.logoX[i], this.logoY[i], 20);
        }
    }

    /**
     * The first line clears the shared lines vector and later lines append to it. Wrap width is
     * screenWidth / scale minus widthMargin.
     */
    private void layoutLines(int firstLine, int lastLine, int widthMargin, int blockHeight, int lineHeight) {
        for (int i = firstLine; i <= lastLine; ++i) {
            if (i == firstLine) {
                this.wrapText(this.lines, this.readString(i),
                        this.screenWidth / this.scale - widthMargin, true);
                continue;
            }
            this.wrapText(this.lines, this.readString(i),
                    this.screenWidth / this.scale - widthMargin, false);
        }
        this.lineCount = this.lines.size();
        // Example: 20 wrapped lines, blockHeight 120, lineHeight 15 give pageCount 19 / 8 = 2 and
        // linesPerPage 8. With screenHeight 208, textY = (208 - 15 - 120) / 2 - 2 = 34.
        this.pageCount = (this.lineCount - 1) / (blockHeight / lineHeight);
        this.linesPerPage = blockHeight / lineHeight;
        this.textY = (this.screenHeight - lineHeight - (this.linesPerPage * lineHeight)) / 2 - 2;
    }

    private void layoutVersionLines(int firstLine, int lastLine, int widthMargin, int blockHeight, int lineHeight) {
        // The appName line and the "ver" line always come first, ahead of the resource lines
        // firstLine..lastLine.
        this.wrapText(this.lines, this.appName, this.screenWidth - 10, true);
        this.wrapText(this.lines, "ver " + this.appVersion, this.screenWidth - 10, false);
        int i = firstLine;
        while (i <= lastLine) {
            currentLine = this.readString(i);
            this.wrapText(this.lines, currentLine, this.screenWidth - widthMargin, false);
            ++i;
        }
        this.lineCount = this.lines.size();
        this.pageCount = (this.lineCount - 1) / (blockHeight / lineHeight);
        this.linesPerPage = blockHeight / lineHeight;
        this.textY = (this.screenHeight - lineHeight - (this.linesPerPage * lineHeight)) / 2 - 2;
    }

    private void loadResource(String file) {
        try {
            this.resourceStream = this.getClass().getResourceAsStream(file + ".ptf");
            // The resource is read to its end, whatever available() reports. On any
            // failure the buffer becomes one byte of value 10.
            ByteArrayOutputStream bOS = new ByteArrayOutputStream();
            for (int b = this.resourceStream.read(); b != -1; b = this.resourceStream.read()) {
                bOS.write(b);
            }
            this.byteBuffer = bOS.toByteArray();
            this.resourceStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            this.byteBuffer = new byte[1];
            this.byteBuffer[0] = 10;
        }
    }

    /**
     * The offset table starts at byte 2 with one little-endian 16-bit start offset per entry. An
     * entry ends where the next one starts, so entry i needs table slot i + 1. Example: lineIndex
     * 3 reads its start from bytes 8..9 and its end from bytes 10..11.
     */
    private String readString(int lineIndex) {
        int entryOffset = 2 + lineIndex * 2;
        int start = (this.byteBuffer[entryOffset] & 0xFF) | ((this.byteBuffer[entryOffset + 1] & 0xFF) << 8);
        int end = (this.byteBuffer[entryOffset + 2] & 0xFF) | ((this.byteBuffer[entryOffset + 3] & 0xFF) << 8);
        String string = null;
        try {
            // Prefix the entry with its big-endian length so readUTF can decode it
            byte[] byteArr = new byte[(end - start) + 2];
            byteArr[0] = (byte) (((end - start) >> 8) & 0xFF);
            byteArr[1] = (byte) ((end - start) & 0xFF);
            System.arraycopy(this.byteBuffer, start, byteArr, 2,
                    end - start);
            DataInputStream dIS = new DataInputStream(new ByteArrayInputStream(byteArr, 0, byteArr.length));
            // The result is null if decoding fails.
            string = dIS.readUTF();
        } catch (Exception e) {
        }
        return string;
    }

    // Maps a character to its font cell: row in the high byte, column in the low byte
    private static int glyphIndex(char ch) {
        int column = 0;
        int row = 0;
        if (ch >= ' ' && ch <= '?') {
            column = ch - 32;
        } else if (ch >= '@' && ch <= '_') {
            column = ch - 64;
            row = 1;
        } else if (ch >= '`' && ch <= '\u007f') {
            column = ch - 96;
            row = 2;
        } else if (ch >= '\u00a0' && ch <= '\u00bf') {
            column = ch - 160;
            row = 3;
        } else if (ch >= '\u00c0' && ch <= '\u00df') {
            column = ch - 192;
            row = 4;
        } else if (ch >= '\u00e0' && ch <= '\u00ff') {
            column = ch - 224;
            row = 5;
        } else if (ch >= '\u20a0' && ch <= '\u20bf') {
            column = ch - 8352;
            row = 6;
        }
        return column + (row << 8);
    }

    /**
     * Measure the pixel width of a string.
     *
     * @param string the string to measure
     * @return the total width in pixels
     */
    private int textWidth(String string) {
        int strLen = string.length();
        char[] chars = new char[strLen];
        string.getChars(0, strLen, chars, 0);
        int totalWidth = 0;
        int column = 0;
        int row = 0;
        for (int i = 0; i < strLen; ++i) {
            column = glyphIndex(chars[i]) & 0xFF;
            row = glyphIndex(chars[i]) >> 8;
            if (column == 0 && row == 1) {
                totalWidth += 3;
                continue;
            }
            totalWidth += 6;
        }
        return totalWidth;
    }

    /**
     * Wrap text into lines that fit within a given pixel width, breaking at spaces.
     *
     * @param lines vector to receive wrapped lines (cleared only when
     *              clearLines is true)
     * @param text the text to wrap
     * @param wrapWidth maximum line width in pixels
     * @param clearLines true = clear all previous lines before wrapping
     */
    private void wrapText(Vector lines, String text, int wrapWidth, boolean clearLines) {
        if (clearLines) {
            lines.removeAllElements();
        }
        int lineStart = 0;
        int breakAt = 0;
        int nextSpace = 0;
        String segment = null;
        while (lineStart <= text.length()) {
            // The search starts after breakAt, so the space a line begins with is not found again
            // as a break.
            nextSpace = text.indexOf(" ", breakAt + 1);
            if (nextSpace < 0) {
                // length + 1 is used as an end-of-text marker. It fails the nextSpace <= length test,
                // which forces the final segment to be emitted.
                nextSpace = text.length() + 1;
                segment = text.substring(lineStart);
            } else {
                segment = text.substring(lineStart, nextSpace);
            }
            // While the text up to the next space still fits, the break point moves forward and
            // nothing is emitted yet.
            if (this.textWidth(segment) < wrapWidth && nextSpace <= text.length()) {
                breakAt = nextSpace;
                continue;
            }
            // A segment that does not fit on a line of its own (a word wider than the line) is
            // emitted whole, so the line start still moves on.
            if (this.textWidth(segment) < wrapWidth || breakAt == lineStart) {
                breakAt = nextSpace;
            }
            // Once the break point is past the end of the text, the rest of the text is emitted.
            // lineStart then goes past length and the loop ends.
            if (breakAt > text.length()) {
                lines.addElement(text.substring(lineStart));
            } else {
                lines.addElement(text.substring(lineStart, breakAt));
            }
            lineStart = breakAt;
        }
    }

    /**
     * Draw text at the given position.
     *
     * @param graphics graphics context to draw with
     * @param string the text string to draw
     * @param x horizontal position on screen
     * @param y vertical position on screen
     * @param textMode positioning mode: 17 = centered horizontally, otherwise
     *                 drawn at x
     */
    private void drawText(Graphics graphics, String string, int x, int y, int textMode) {
        if (string == null) {
            return;
        }
        int textLen = string.length();
        int actualX = 0;
        int actualY = 0;
        int glyphData = 0;
        if (textMode == 17) {
            // Centering assumes 8 pixels per character, the same advance used by the drawing loop
            // below. It ignores the x argument. Mode 20 and any other mode both draw at x.
            actualX = (this.screenWidth - (textLen * 8)) >> 1;
            actualY = y;
        } else if (textMode == 20) {
            actualX = x;
            actualY = y;
        } else {
            actualX = x;
            actualY = y;
        }
        ++actualY;
        for (int i = 0; i < textLen; ++i) {
            glyphData = glyphIndex(string.charAt(i));
            // Glyph cells are 7x13 in fontImage, at column * 7 and row * 13. Each glyph is placed
            // at y + 13, one pixel lower than the nominal line.
            drawClippedImage(graphics, actualX + (i * 8), actualY + 13 - 1,
                    this.fontImage, (glyphData & 0xFF) * 7, (glyphData >> 8) * 13, 7, 13);
        }
        // Restores the clip that was narrowed for each glyph.
        this.clipScreen(graphics);
    }

    // Restores the background under every sprite that may have moved.
    private void eraseSprites()
    {
        // Phases 10 and 11 repaint the whole screen and return at once, so no per-sprite erase
        // runs in that frame. The phase goes back to 0.
        if (redrawMode == 10)
        {
            renderScene(gameState);
            redrawMode = 0;
            return;
        }
        if (redrawMode == 11)
        {
            screenGraphics.drawImage(bufferImage, 0, 0, 20);
            redrawMode = 0;
            return;
        }
        for (int idx = 0; idx < enemyTypes.length; idx++)
            if (enemyTypes[idx] > -1)
            {
                switch (enemyTypes[idx])
                {
                default:
                    break;
    
                case 0:
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], bufferImage, prevX[idx], prevY[idx], 50, 33);
                    break;
    
                case 1:
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], bufferImage, prevX[idx], prevY[idx], 38, 26);
                    break;
    
                case 2:
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], bufferImage, prevX[idx], prevY[idx], 26, 21);
                    break;
    
                case 3:
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], bufferImage, prevX[idx], prevY[idx], 9, 9);
                    break;
    
                case 4:
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], bufferImage, prevX[idx], prevY[idx], 24, 15);
                    break;
    
                case 5:
                    // Type 5 is drawn 3 units left of its stored x, so the erase box shifts left
                    // to match.
                    drawScaledImage(screenGraphics, prevX[idx] - 3, prevY[idx], bufferImage, prevX[idx] - 3, prevY[idx], 18, 18);
                    break;
    
                case 6:
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], bufferImage, prevX[idx], prevY[idx], 24, 11);
                    break;
    
                case 7:
                    drawScaledImage(screenGraphics, prevX[idx], prevY[idx], bufferImage, prevX[idx], prevY[idx], 32, 33);
                    break;
                }
                // The slot is freed only after its last erase, so spawnEnemies can reuse it
                // without leaving the old image on screen.
                if (enemyPosX[idx] >= screenWidth)
                    enemyTypes[idx] = -1;
            }
    
        if (itemFlags[6])
            drawScaledImage(screenGraphics, halfMarginX / scale, 25 + halfMarginY / scale, bufferImage, halfMarginX / scale, 25 + halfMarginY / scale, 120, 80);
        // Phase 3 clears the top-right corner and then falls through as phase 1 in the same call.
        if (redrawMode == 3)
        {
            drawScaledImage(screenGraphics, screenWidth / scale - 45, 0, bufferImage, screenWidth / scale - 45, 0, 45, 18);
            redrawMode = 1;
        }
        if (redrawMode == 1)
            drawScaledImage(screenGraphics, prevX[2], prevY[2], bufferImage, prevX[2], prevY[2], 59, 33);
        else if (redrawMode == 2)
        {
            // Phase 2 is one-shot: it clears the bottom 40 logical rows plus the prevX[2] box,
            // then resets to 0. Phase 1 stays set and keeps erasing that box each frame.
            drawScaledImage(screenGraphics, 0, screenHeight / scale - 40, bufferImage, 0, screenHeight / scale - 40, screenWidth / scale, 40);
            drawScaledImage(screenGraphics, prevX[2], prevY[2], bufferImage, prevX[2], prevY[2], 59, 33);
            redrawMode = 0;
        } else
        if (redrawMode == 7)
        {
            drawScaledImage(screenGraphics, halfMarginX / scale, 25 + halfMarginY / scale, bufferImage, halfMarginX / scale, 25 + halfMarginY / scale, 120, 80);
            redrawMode = 0;
        }
        drawScaledImage(screenGraphics, 0, 0, bufferImage, 0, 0, 55, 28);
        for (int idx = 0; idx < 6; idx++)
            drawScaledImage(screenGraphics, prevStripX[idx], prevStripY[idx], bufferImage, prevStripX[idx], prevStripY[idx], 16, 8);
    
        drawScaledImage(screenGraphics, prevX[5], prevY[5], bufferImage, prevX[5], prevY[5], 30, 25);
        drawScaledImage(screenGraphics, prevX[5] - 2, prevY[5], bufferImage, prevX[5] - 2, prevY[5], 2, 25);
        if (alarmA == 1 || alarmB == 1 || dayEndStep == 1)
            drawScaledImage(screenGraphics, prevX[5] - 15, prevY[5] - 15, bufferImage, prevX[5] - 15, prevY[5] - 15, 30, 15);
        if (alarmA == 2 || alarmB == 2)
        {
            drawScaledImage(screenGraphics, prevX[5] - 15, prevY[5] - 15, bufferImage, prevX[5] - 15, prevY[5] - 15, 30, 15);
            // When both are 2, only alarmA is reset. alarmB stays 2 and is cleared on a later
            // frame.
            if (alarmA == 2)
                alarmA = 0;
            else
                alarmB = 0;
        }
        for (int idx = 0; idx < 5; idx++)
        {
            if (effectTimers[idx] > 0)
                drawScaledImage(screenGraphics, prevEffectX[idx], prevEffectY[idx], bufferImage, prevEffectX[idx], prevEffectY[idx], 20, 30);
            // An effect past phase 5 is erased one last time and then freed. The -1 coordinates
            // mark the slot as unused.
            if (effectTimers[idx] > 5)
            {
                effectTimers[idx] = 0;
                effectX[idx] = -1;
                effectY[idx] = -1;
            }
        }
    
        if (confirmPending)
            drawScaledImage(screenGraphics, 36 + halfMarginX / scale, 55 + halfMarginY / scale, bufferImage, 36 + halfMarginX / scale, 55 + halfMarginY / scale, 47, 7);
        if (redrawMode == 4)
        {
            drawScaledImage(screenGraphics, 36 + halfMarginX / scale, 55 + halfMarginY / scale, bufferImage, 36 + halfMarginX / scale, 55 + halfMarginY / scale, 47, 7);
            redrawMode = 0;
        }
        if (sceneryType[0] == 0)
            drawScaledImage(screenGraphics, prevX[6], prevY[6], bufferImage, prevX[6], prevY[6], 10, 19);
        else
            drawScaledImage(screenGraphics, prevX[6], prevY[6], bufferImage, prevX[6], prevY[6], 16, 53);
        switch (sceneryType[1])
        {
        default:
            break;
    
        case 0:
            drawScaledImage(screenGraphics, prevX[7], prevY[7], bufferImage, prevX[7], prevY[7], 16, 53);
            break;
    
        case 1:
            drawScaledImage(screenGraphics, prevX[7], prevY[7], bufferImage, prevX[7], prevY[7], 18, 26);
            break;
    
        case 2:
            drawScaledImage(screenGraphics, prevX[7], prevY[7], bufferImage, prevX[7], prevY[7], 26, 31);
            break;
    
        case 3:
            drawScaledImage(screenGraphics, prevX[7], prevY[7], bufferImage, prevX[7], prevY[7], 11, 34);
            break;
    
        case 4:
            drawScaledImage(screenGraphics, prevX[7], prevY[7], bufferImage, prevX[7], prevY[7], 9, 32);
            break;
    
        case 5:
            drawScaledImage(screenGraphics, prevX[7], prevY[7], bufferImage, prevX[7], prevY[7], 52, 61);
            break;
    
        case 6:
            drawScaledImage(screenGraphics, prevX[7], prevY[7], bufferImage, prevX[7], prevY[7], 53, 59);
            break;
    
        case 7:
            drawScaledImage(screenGraphics, prevX[7], prevY[7], bufferImage, prevX[7], prevY[7], 61, 59);
            break;
    
        case 8:
            drawScaledImage(screenGraphics, prevX[7], prevY[7], bufferImage, prevX[7], prevY[7], 53, 59);
            break;
        }
        if (dayEndStep == 1)
            drawScaledImage(screenGraphics, screenWidth / scale - 55, 95 + marginY / scale, bufferImage, screenWidth / scale - 55, 95 + marginY / scale, 55, 28);
        if (redrawMode == 5)
        {
            drawScaledImage(screenGraphics, 0, 59 + marginY / scale, bufferImage, 0, 59 + marginY / scale, 73, 74);
            redrawMode = 0;
        }
    }
    
    private void drawSparks()
    {
        clipScreen(screenGraphics);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT. Positions are logical, so they are multiplied
        // by scale.
        screenGraphics.drawImage(loadingImages[4], baseX[0] * scale, baseY[0] * scale, 20);
        screenGraphics.drawImage(loadingImages[4], baseX[1] * scale, baseY[1] * scale, 20);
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
            // The position is stored before the move so eraseSprites erases where the strip was
            // drawn last frame.
            prevStripX[idx] = stripX[idx];
            prevStripY[idx] = stripY[idx];
            if (stripX[idx] + 10 >= screenWidth / scale)
            {
                if (idx == 5)
                {
                    // Strip 0 has already moved this frame, so strip 5 is placed exactly one
                    // spacing (32, 16) behind it.
                    stripX[idx] = stripX[0] - 32;
                    stripY[idx] = stripY[0] + 16;
                } else
                {
                    // Strip idx+1 has not moved yet in this loop, so one step is added to keep the
                    // 32/16 spacing. For example, with speed 1 the new x is next x - 30.
                    stripX[idx] = (stripX[idx + 1] - 32) + 2 * speed;
                    stripY[idx] = (stripY[idx + 1] + 16) - 1 * speed;
                }
            } else
            {
                stripX[idx] += 2 * speed;
                stripY[idx] -= 1 * speed;
            }
            // Source x 69 or 53 picks the frame by isDaytime from the same sheet.
            if (isDaytime)
                drawScaledImage(screenGraphics, stripX[idx], stripY[idx], loadingImages[2], 69, 35, 16, 8);
            else
                drawScaledImage(screenGraphics, stripX[idx], stripY[idx], loadingImages[2], 53, 35, 16, 8);
        }
    
    }
    
    private void drawMenuPanel()
    {
        clipScreen(screenGraphics);
        screenGraphics.setColor(0);
        // Black strip across the bottom 10 logical rows.
        screenGraphics.fillRect(0, screenHeight - 10 * scale, screenWidth, 10 * scale);
        
        if (eventType == 2)
        {
            drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
            if (language == 3)
                drawDialogBox(0, screenHeight - scaleHeight(65), screenWidth, 50);
            else
                drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
            for (int line = 1; line < linesPerPage + 1; line++)
                if (line + linesPerPage * lessonSuccessCount < lineCount + 1)
                {
                    // Lines are paged: line runs 1..linesPerPage, and the element index is
                    // 0-based. For example, with linesPerPage 3 and pageIndex 2, line 1 reads
                    // element 6. The guard stops at lineCount.
                    currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                    // Anchor 17 is TOP | HCENTER. Anchor 20 below is TOP | LEFT.
                    drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * scaleHeight(15) + 70), 17);
                }
    
            drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, keyImages[0], 65, 19, 21, 7);
            drawText(screenGraphics, readString(249), 7 * scale, screenHeight - 26, 20);
            return;
        }
        if (eventType == 3)
        {
            if (spawnRequests[5])
            {
                // spawnRequests[5] asks for the cursor to be re-seeded once from slot 25, 40 units
                // lower. It is set again when the cursor runs off the right edge.
                markerX = baseX[25];
                markerY = baseY[25] + 40;
                spawnRequests[5] = false;
            }
            int rightX = markerX + hitWidths[6];
            // The hit test runs before this frame's advance. It needs lane 2 and a value within 5
            // units left of rightX, inclusive at both ends.
            if (rowXs[stance][lane] >= rightX - 5 && rowXs[stance][lane] <= rightX && lane == 2)
            {
                if (stage == 6)
                {
                    itemFlags[2] = true;
                    subState = 0;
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
            screenGraphics.setColor(0xFF0000); // red
            screenGraphics.drawRect((rightX - 2) * scale, markerY * scale, 14 * scale, 9 * scale);
            drawScaledImage(screenGraphics, markerX, markerY, loadingImages[3], 107, 43, 24, 11);
            // Saved so eraseSprites can erase the 59x33 box at this spot on phases 1 and 2.
            prevX[2] = markerX;
            prevY[2] = markerY;
            markerX += 2 * speed;
            markerY -= 1 * speed;
            if (markerX >= screenWidth)
            {
                spawnRequests[5] = true;
                if (itemFlags[2])
                    itemFlags[2] = false;
            }
            // lessonSuccessCount selects which pair of text ids is laid out. language only changes the
            // vertical start and the bar height.
            if (lessonSuccessCount == 0)
            {
                if (language == 1)
                    layoutLines(128, 128, 10, screenHeight - 165, 15);
                else
                if (language == 2)
                    layoutLines(128, 128, 10, screenHeight - 145, 15);
                else
                if (language == 3)
                    layoutLines(128, 128, 10, screenHeight - 125, 15);
                else
                if (language == 4)
                    layoutLines(128, 128, 10, screenHeight - 145, 15);
                else
                if (language == 5)
                    layoutLines(128, 128, 10, screenHeight - 145, 15);
                else
                if (language == 6)
                    layoutLines(128, 128, 10, screenHeight - 145, 15);
                if (language == 2 || language == 4 || language == 5 || language == 6)
                {
                    drawDialogBox(0, screenHeight - scaleHeight(65), screenWidth, 50);
                    for (int line = 1; line < linesPerPage + 1; line++)
                        if (line + linesPerPage * pageIndex < lineCount + 1)
                        {
                            currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 + 70), 17);
                        }
    
                } else
                if (language == 3)
                {
                    drawDialogBox(0, screenHeight - scaleHeight(75), screenWidth, 60);
                    for (int line = 1; line < linesPerPage + 1; line++)
                        if (line + linesPerPage * pageIndex < lineCount + 1)
                        {
                            currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 13 + 70), 17);
                        }
    
                } else
                {
                    drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
                    for (int line = 1; line < linesPerPage + 1; line++)
                        if (line + linesPerPage * pageIndex < lineCount + 1)
                        {
                            currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                            drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 + 70), 17);
                        }
    
                }
                return;
            }
            if (lessonSuccessCount == 1)
            {
                if (language == 1)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (language == 2)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (language == 3)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (language == 4)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (language == 5)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                else
                if (language == 6)
                    layoutLines(129, 130, 10, screenHeight - 165, 15);
                drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                return;
            }
            if (lessonSuccessCount == 2)
            {
                if (language == 1)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (language == 2)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (language == 3)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (language == 4)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (language == 5)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                else
                if (language == 6)
                    layoutLines(131, 132, 10, screenHeight - 165, 15);
                drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                return;
            }
            if (lessonSuccessCount >= 3)
            {
                if (language == 1)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                else
                if (language == 2)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                else
                if (language == 3)
                    layoutLines(133, 134, 10, screenHeight - 145, 15);
                else
                if (language == 4)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                else
                if (language == 5)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                else
                if (language == 6)
                    layoutLines(133, 134, 10, screenHeight - 165, 15);
                if (language == 3)
                    drawDialogBox(0, screenHeight - scaleHeight(65), screenWidth, 50);
                else
                    drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, keyImages[0], 65, 19, 21, 7);
                drawText(screenGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
                // On the last text set the footer prompt is shown and unlocked[1] is set.
                unlocked[1] = true;
                return;
            }
        } else
        if (eventType == 4)
        {
            if (spawnRequests[5])
            {
                markerX = baseX[19];
                markerY = baseY[19] + 40;
                spawnRequests[5] = false;
            }
            int rightX = markerX + hitWidths[0];
            // Mode 4 uses a wider window, 15 units, and only counts in stage 6.
            if (rowXs[stance][lane] >= rightX - 15 && rowXs[stance][lane] <= rightX && 2 == lane && stage == 6)
            {
                // itemFlags[2] guards the increment, so one pass of the cursor adds at most one to
                // lessonSuccessCount. multiplier becomes 1 or 2.
                if (!itemFlags[2])
                {
                    lessonSuccessCount++;
                    itemFlags[2] = true;
                    multiplier = (random.nextInt() >>> 1) % 2 + 1;
                }
                ended = false;
            }
            // Once the cursor has moved 3 or more units past the value, the hit state is cleared
            // and stage returns to 0.
            if (itemFlags[2] && rowXs[stance][lane] + 3 <= markerX)
            {
                multiplier = 0;
                stopped = false;
                stage = 0;
                itemFlags[2] = false;
            }
            clipScreen(screenGraphics);
            screenGraphics.setColor(0xFF0000); // red
            screenGraphics.drawRect((rightX - 6) * scale, (markerY + 3) * scale, 14 * scale, 9 * scale);
            drawScaledImage(screenGraphics, markerX, markerY, loadingImages[3], 0, 0, 50, 33);
            prevX[2] = markerX;
            prevY[2] = markerY;
            markerX += 2 * speed;
            markerY -= 1 * speed;
            // Leaving the screen re-arms the re-seed and clears any pending hit, so the next pass
            // can score again.
            if (markerX >= screenWidth)
            {
                spawnRequests[5] = true;
                if (itemFlags[2])
                    itemFlags[2] = false;
            }
            if (lessonSuccessCount == 0)
            {
                if (language == 1)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (language == 2)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (language == 3)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (language == 4)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (language == 5)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                else
                if (language == 6)
                    layoutLines(135, 135, 10, screenHeight - 165, 15);
                drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                return;
            }
            if (lessonSuccessCount == 1)
            {
                if (language == 1)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (language == 2)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (language == 3)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (language == 4)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (language == 5)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                else
                if (language == 6)
                    layoutLines(136, 137, 10, screenHeight - 165, 15);
                drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
                return;
            }
            if (lessonSuccessCount == 2)
            {
                if (language == 1)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (language == 2)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (language == 3)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (language == 4)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (language == 5)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                else
                if (language == 6)
                    layoutLines(138, 139, 10, screenHeight - 165, 15);
                drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + halfMarginX, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                return;
            }
            if (lessonSuccessCount >= 3)
            {
                if (language == 1)
                    layoutLines(140, 141, 10, screenHeight - 165, 15);
                else
                if (language == 2)
                    layoutLines(140, 141, 0, screenHeight - 145, 15);
                else
                if (language == 3)
                    layoutLines(140, 141, 10, screenHeight - 165, 15);
                else
                if (language == 4)
                    layoutLines(140, 141, 10, screenHeight - 145, 15);
                else
                if (language == 5)
                    layoutLines(140, 141, 10, screenHeight - 145, 15);
                else
                if (language == 6)
                    layoutLines(140, 141, 10, screenHeight - 165, 15);
                if (language == 2 || language == 4 || language == 5)
                    drawDialogBox(0, screenHeight - scaleHeight(65), screenWidth, 50);
                else
                    drawDialogBox(0, screenHeight - scaleHeight(50), screenWidth, 40);
                for (int line = 1; line < linesPerPage + 1; line++)
                    if (line + linesPerPage * pageIndex < lineCount + 1)
                    {
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleHeight(60) + halfMarginX, textY * scale + scaleHeight(line * 15 + 70), 17);
                    }
    
                drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, keyImages[0], 65, 19, 21, 7);
                drawText(screenGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
                // Mode 4's final text set sets unlocked[0], the counterpart of unlocked[1] in
                // mode 3.
                unlocked[0] = true;
                return;
            }
        }
    }

    // Places new sprites into randomly chosen free slots, then updates all active ones.
    private void spawnEnemies()
    {
        if (spawnRequests[2])
        {
            int count = 0;
            for (int cell = 0; cell < enemyTypes.length; cell++)
                if (enemyTypes[cell] == -1)
                {
                    count++;
                    // freeSlots is reused as a scratch list of free slot indices, filled from 0,
                    // so it must be at least as long as enemyTypes.
                    freeSlots[count - 1] = cell;
                }

            // The unsigned shift clears the sign bit, so the pick is always in 0..count-1; with a
            // plain nextInt() % count a negative int would give a negative index. With no free
            // slot count is 0 and the modulo throws ArithmeticException, so at least one
            // enemyTypes entry must be -1 here.
            int pick = (random.nextInt() >>> 1) % count;
            enemyTypes[freeSlots[pick]] = 3;
            enemyPosX[freeSlots[pick]] = baseX[22];
            enemyPosY[freeSlots[pick]] = baseY[22];
            spawnRequests[2] = false;
        }
        if (spawnRequests[3])
        {
            int count = 0;
            for (int cell = 0; cell < enemyTypes.length; cell++)
                if (enemyTypes[cell] == -1)
                {
                    count++;
                    freeSlots[count - 1] = cell;
                }

            int pick = (random.nextInt() >>> 1) % count;
            int type = (random.nextInt() >>> 1) % 7;    
            enemyTypes[freeSlots[pick]] = type;
            // Spawn positions for types 0..7 sit at baseX/baseY 19..26. For example, type 3 reads
            // index 22, the same slot the spawnRequests[2] block reads directly.
            int slot = type + 19;
            enemyPosX[freeSlots[pick]] = baseX[slot];
            enemyPosY[freeSlots[pick]] = baseY[slot];
            spawnRequests[3] = false;
        }
        if (spawnRequests[4])
        {
            int count = 0;
            for (int cell = 0; cell < enemyTypes.length; cell++)
                if (enemyTypes[cell] == -1)
                {
                    count++;
                    freeSlots[count - 1] = cell;
                }

            int pick = (random.nextInt() >>> 1) % count;
            int type = (random.nextInt() >>> 1) % 7;  
            // A bossSpawnState of 1 or 3 forces one type 7 spawn (slot 26). Switching to 2 makes
            // the next spawn random again.
            if (bossSpawnState == 1 || bossSpawnState == 3)
            {
                type = 7;
                bossSpawnState = 2;
            }
            enemyTypes[freeSlots[pick]] = type;
            int slot = type + 19;
            enemyPosX[freeSlots[pick]] = baseX[slot];
            enemyPosY[freeSlots[pick]] = baseY[slot];
            spawnRequests[4] = false;
        }
        for (int idx = 0; idx < enemyTypes.length; idx++)
            if (enemyTypes[idx] != -1)
            {
                // spawnCycle cycles 0, 1, 2 across active sprites and is a field, so the rotation
                // carries over between frames instead of restarting at sprite 0.
                updateEnemy(spawnCycle, idx);
                spawnCycle++;
                if (spawnCycle > 2)
                    spawnCycle = 0;
            }

    }
}
