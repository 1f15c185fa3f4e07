import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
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
    public int selection;
    public int selectionMax;
    public int[] spriteXs;
    public int[] spriteYs;
    public int spriteCount;
    public int[] baseX;
    public int[] baseY;
    public int[] frameIndices;
    public int[] cellValues;
    public int[] gridY;
    public int[] levelData;
    public int[] enemyHp;
    public int[] enemyX;
    public int[] enemyY;
    public int[] enemyState;
    public int[] itemX;
    public int[] itemY;
    public int[] itemType;
    public int[] itemTimer;
    public int[][] rowXs;
    public int[][] rowYs;
    public int[] stats;
    public int[] slots;
    public int[] counts;
    public int[] cellTypes2;
    public int[] equipped;
    public int cursorCount;
    public int comboCount;
    public int targetX;
    public int targetY;
    public int stage;
    public int stageTimer;
    public byte stageState;
    public int bonusTimer;
    public int bonusScore;
    public int menuIndex;
    public int[] levelSpeeds;
    public int levelSpeed;
    public int[] levelScores;
    public int playerX;
    public int playerY;
    public int playerDir;
    public int moveCount;
    public int moveTimer;
    public int moveTarget;
    public byte bonusCount;
    public int attackTimer;
    public byte attackState;
    public int attackFlag;
    public int[] costs;
    public int[] bonusCounts;
    public int selectedItem;
    public byte animPhase;
    public byte dragMode;
    public byte[] mapTiles;
    public byte[] mapFlags;
    public int mapSize;
    public int[] effectX;
    public int[] effectY;
    public int[] effectTimer;
    public int[] effectType;
    public byte optionA;
    public byte optionB;
    public byte optionC;
    public byte resultStep;
    public int[] resultValues;
    public byte messageState;
    public int[] costTable;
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
    public byte[] textBytes;
    public byte textState;
    public int[] charWidths;
    public int[] charOffsets;
    public byte shopIndex;
    public byte subScreen;
    public int shopCursor;
    public int shopScroll;
    public byte shopState;
    public int money;
    public int[] pieceX;
    public int[] pieceY;
    public int[] pieceType;
    public int pieceCount;
    public int pieceIndex;
    public int[] pieceColors;
    public int pieceTimer;
    public byte attemptIndex;
    public int bonus;
    public int[][] combinationTable;
    public int[] bonusValues;
    public int soundSetting;
    public int animStep;
    public byte cheatLevel;
    public byte subMode;
    private int frameDelay;
    public int difficultyLevel;
    public boolean vibrateOn;
    public boolean[] stageCleared;
    public boolean dataLoaded;
    public boolean paused;
    public boolean keyLocked;
    public boolean[] keyStates;
    public boolean[] itemFlags;
    public boolean buttonPressed;
    public boolean menuVisible;
    public boolean isWon;
    public boolean actionPending;
    public boolean inGame;
    public boolean inMenu;
    public boolean running;
    public boolean ended;
    public boolean stopped;
    public boolean inBattle;
    public boolean[] unlocked;
    public boolean musicStopPending;
    public boolean confirmPending;
    public boolean actionRequested;
    public boolean soundEnabled;
    public boolean helpShown;
    public int[] iconX;
    public int[] iconY;
    public int[] flameY;
    public int[] colors;
    public int[][] offsets;
    public InputStream resourceStream;
    public byte fileState;
    public boolean hasScroll;
    public int count;
    public byte loadPhase;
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
    public boolean backgroundLoaded;
    public boolean cancelled;
    public boolean bossActive;
    public boolean headerVisible;
    public boolean headerDirty;
    public int tickCount;
    public boolean isFirstRun;
    public boolean hintShown;
    public boolean hasBuffer;
    public int comboTimer;
    public boolean hasSave;
    public Image[] logoImages;
    public int[] logoX;
    public int[] logoY;
    public int anchorX;
    public int anchorY;

    private void loadIntroImages() {
        try {
            // The array is assigned before the loop, so a failure leaves the later entries null.
            introImages = new Image[10];
            for (int i = 0; i < 10; ++i) {
                introImages[i] = Image.createImage(new StringBuffer().append("/intro").append(Integer.toString(i)).append(".png").toString());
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
                menuImages[i] = Image.createImage(new StringBuffer().append("/Menu_Img[").append(Integer.toString(i)).append("].png").toString());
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
        Runtime.getRuntime();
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
        frameIndices = new int[]{50, 38, 26, 5, 10, 11, 14, 27, 18, 26, 11, 9, 20, 25, 25, 25};
        cellValues = new int[]{0, 32, 64, 96, 128, 160};
        gridY = new int[]{84, 68, 52, 36, 20, 4};
        rowXs = new int[][]{
                {52, 66, 80, 94, 108},
                {32, 46, 60, 74, 88}
        };
        rowYs = new int[][]{
                {2, 14, 26, 38, 50},
                {12, 24, 36, 48, 60}
        };

        stats = new int[8];
        cellTypes2 = new int[]{4, 0, 0, 0, 5, 6, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        cursorCount = 0;
        menuIndex = 0;
        levelSpeeds = new int[]{8, 9, 10};
        moveCount = 0;
        bonusCount = 0;
        attackFlag = 0;
        costs = new int[]{50, 100, 150, 200, 10, 30, 50, 70, 20, 40, 60, 80, 10, 30, 50, 70, 30, 50, 80, 120};
        int[] sizes = {5, 5, 10, 5, 20};
        int[] sizes2 = {10, 20, 30, 40};
        animPhase = 0;
        dragMode = 0;
        effectX = new int[]{-1, -1, -1, -1, -1};
        effectY = new int[]{-1, -1, -1, -1, -1};
        optionA = 0;
        messageState = 0;
        costTable = new int[]{5, 10, 15, 20, 25, 30, 40};
        priceTable = new int[]{30, 60, 90, 120, 150, 200, 250};
        byteBuffer = new byte[1024];
        pageIndex = 0;
        textY = 0;
        dirty = true;
        labelOffset = 0;
        language = 1;
        attemptIndex = 0;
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
        cheatLevel = 0;
        subMode = 0;
        buttonPressed = false;
        isWon = false;
        actionPending = false;
        inGame = false;
        inMenu = false;
        running = true;
        ended = false;
        stopped = false;
        inBattle = false;
        confirmPending = false;
        actionRequested = false;
        soundEnabled = false;
        // Each entry is scaled, for example -135 * 2 = -270.
        iconX = new int[]{-135 * scale, -105 * scale, -75 * scale, -55 * scale, -35 * scale, -15 * scale, 0 * scale, 15 * scale, 164 * scale, 134 * scale, 104 * scale, 84 * scale, 64 * scale, 44 * scale, 29 * scale, 14 * scale};
        iconY = new int[]{79 * scale, 83 * scale, 81 * scale, 94 * scale};
        flameY = new int[]{47 * scale, 37 * scale, 24 * scale, 24 * scale};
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
        fileState = 0;
        hasScroll = false;
        count = 0;
        loadPhase = 0;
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
        // Proportional face. Small plain, medium plain and medium bold.
        smallFont = Font.getFont(64, 0, 8);
        mediumFont = Font.getFont(64, 0, 0);
        boldFont = Font.getFont(64, 1, 0);
        musicPlaying = false;
        inlineData = new int[68];
        optionData = new int[4];
        backgroundLoaded = true;
        cancelled = true;
        bossActive = false;
        headerDirty = false;
        isFirstRun = true;
        hintShown = false;
        hasBuffer = false;
        comboTimer = 0;
        hasSave = false;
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
        if ((cheat = ((MIDlet) midlet).getAppProperty("Cheat")) != null && cheat.toUpperCase().equals("ON")) {
            this.cheatEnabled = true;
        }
        this.appName = ((MIDlet) midlet).getAppProperty("MIDlet-Name");
        this.appVersion = ((MIDlet) midlet).getAppProperty("MIDlet-Version");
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
    private void drawTextPage(Graphics graphics, int x, int areaHeight, int areaWidth, int yOffset) {
        if (this.dirty) {
            this.layoutLines(0, 0, areaWidth, areaHeight, scaleWidth(15));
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
     * tickCount 20 or 35 fire only on that exact tick.
     */
    private void updateMusic() {
        if (gameState == 0 && !musicPlaying) {
            soundPlayer.play(0, true);
            musicPlaying = true;
        }
        if (gameState == 1 && tickCount == 20) {
            soundPlayer.stop(true);
            musicPlaying = false;
        }
        if (gameState == 4) {
            if (!musicPlaying && !inGame) {
                soundPlayer.play(1, true);
                musicPlaying = true;
            }
            if (!inMenu && !itemFlags[7] && moveCount != 10 && !stopped && stage < 7 && !musicStopPending && tickCount == 35 && inGame && !inBattle) {
                soundPlayer.stop(true);
            }
        }
        if (gameState == 14 && resultStep == 3) {
            soundPlayer.stop(true);
        }
        if (gameState == 20 && musicStopPending) {
            musicStopPending = false;
            soundPlayer.stop(true);
            musicPlaying = false;
        }
        // Tracks 3 and 2 play once, not looped, and only after saved data has been loaded.
        if (dataLoaded && !musicPlaying) {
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
            this.splashImage = Image.createImage(new StringBuffer().append("/").append(name).append(".png").toString());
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
                this.loadingImages[i] = Image.createImage(new StringBuffer().append("/load_").append(i).append(".png").toString());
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
                    this.halfImages[i] = Image.createImage(new StringBuffer().append("/half_").append(i).append(".png").toString());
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
    private void updateState() {
        if (loadTask == 1) {
            if (this.loadInlineData()) {
                this.animStep = 0;
                this.subScreen = 0;
                gameState = 3;
                dataLoaded = true;
                actionRequested = false;
                // Frame images are dropped once the save is loaded to free heap.
                this.frames = null;
                System.gc();
                loadTask = 0;
            } else {
                this.subScreen = 3;
            }
        } else if (loadTask == 2) {
            if (this.saveInlineData()) {
                this.subScreen = 0;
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
            // No saved options: difficulty 1 with a 120 ms delay, which is not the 100 ms a saved
            // difficulty 1 gives. Language keeps the constructor's value of 1.
            this.soundEnabled = false;
            this.difficultyLevel = 1;
            this.frameDelay = 120;
            this.vibrateOn = false;
        }
        return loaded;
    }
}
