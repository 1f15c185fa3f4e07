import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Game screen and key dispatcher. Its state lives in public fields, and gameState picks the screen
 * that handles a key. cursor, page and subMenu are shared by every screen and are usually reset on
 * each change of screen.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public X_Inline midlet;
    public boolean running;
    public Menu menu;
    public Image screenImage;
    public Random random = new Random();
    public int storeMode;
    public byte messageLine;
    public byte animFrame;
    public int gameState;
    public int frameCount;
    public int screenHeight;
    public int scale;
    public int screenWidth;
    public int listOffsetY;
    public int cursor;
    public int cursorY2;
    public int speed;
    public int[] stats;
    public int[] slotItems;
    public int[] itemCounts;
    public int cursorCount;
    public int cursorX;
    public int stance;
    public int lane;
    public int action;
    /**
     * Speed to restore when a pause, popup or inventory screen closes; those screens set speed to
     * 0.
     */
    public int savedSpeed;
    public int attackType;
    public int attackFrame;
    public int eventType;
    public byte eventStep;
    public int variant;
    public int boost;
    public int[] prices;
    public int[] selectedOptions;
    public byte repaintMode;
    public byte dragMode;
    public byte eventVariant;
    public byte snapshotFirst;
    public byte snapshotSecond;
    public byte exitState;
    public int[] statSnapshot;
    public byte lockState;
    public int pageCount;
    public int page;
    public boolean dirty;
    /**
     * Values 1..6 pick the language resource and small layout differences. The language list sets
     * it to the row index plus 1.
     */
    public int difficulty;
    public byte[] phaseValues;
    public byte phase;
    public byte introStep;
    /**
     * Also serves as the write index, 0..4, into sequence during input entry.
     */
    public byte subMenu;
    public int selectedLevel;
    public byte inputIndex;
    public int[] inputBuffer;
    public int[] sequence;
    public int[] sequenceState;
    public int roundCount;
    public int resultStage;
    public byte attemptIndex;
    public int bonus;
    public int soundSetting;
    public int helpScroll;
    public byte menuStage;
    /**
     * Derived from speedLevel: 200, 100 or 50 for levels 0, 1 and 2.
     */
    private int frameDelay;
    public int speedLevel;
    public boolean stateChanged;
    public boolean keyReady;
    public boolean quitRequested;
    public boolean[] eventFlags;
    public boolean[] popupFlags;
    public boolean hasBought;
    public boolean inputLocked;
    public boolean showMessage;
    public boolean paused;
    public boolean messageOpen;
    public boolean actionUsed;
    public boolean animating;
    public boolean eventActive;
    /**
     * Index 2 enables key 49 in play; indices 3..9 gate the rows of state 5 and the level list.
     */
    public boolean[] unlocked;
    public boolean finished;
    public boolean redrawAll;
    public boolean soundOn;
    public byte loadingStep;
    public boolean exitConfirm;
    public int endingFrame;
    public Image[] menuImages;
    public Image[] shopImages;
    public Image[] endingImages;
    public Image overlayImage;
    public boolean tipVisible;
    public int[] savedSettings;
    public boolean refreshHud;
    public boolean pauseRequested;
    public boolean edgeWarned;
    public boolean pauseBlocked;
    public boolean skipRequested;
    public int lastKey;
    public boolean playedOnce;
    public boolean skipped;
    public boolean interrupted;
    public int savedCursor;
    public boolean promptActive;

    // Dispatches a key press according to the current game state and the open menu.
    public final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        // lastKey is recorded before any guard, so it holds the latest press even when that press
        // is then ignored.
        int mapped = mapKeyAction(gameAction, keyCode);
        lastKey = mapped;
        // In state 0, keys are ignored until loadingStep reaches 14.
        if (gameState == 0 && loadingStep != 14) {
            return;
        }
        // inputLocked drops every key; starting a stage from state 11 sets it.
        if (inputLocked) {
            return;
        }
        // With pauseBlocked set, only code 35 is dropped; other keys still pass.
        if (pauseBlocked && mapped == 35) {
            return;
        }
        // While interrupted, states 10 and 13 drop codes -6 and -1, and state 15 drops only -1.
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
                if (subMenu == 0) {
                    // Pause list rows 0..4 wrap at both ends. 0 resumes, 1 opens subMenu 1, 2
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
                    } else if (mapped == 20 || mapped == 53) {
                        if (cursor == 0) {
                            // menuImages is released and System.gc() is requested before play
                            // resumes. The same pairing follows every image drop in this method.
                            menuImages = null;
                            System.gc();
                            subMenu = 0;
                            repaintMode = 11;
                            paused = false;
                            // Speed comes back from savedSpeed. An interrupted session also gets
                            // back the cursor held in savedCursor.
                            speed = savedSpeed;
                            tipVisible = false;
                            if (interrupted) {
                                cursor = savedCursor;
                                savedCursor = 0;
                                interrupted = false;
                            }
                        } else if (cursor == 1) {
                            subMenu = 1;
                            redrawAll = true;
                            helpScroll = 0;
                        } else if (cursor == 2) {
                            subMenu = 2;
                            showMessage = true;
                            cursor = 0;
                            // All six languages share this layout, except setting 3, which uses 10
                            // instead of 20 for the third argument.
                            if (difficulty == 1) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (difficulty == 2) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (difficulty == 3) {
                                layoutLines(240, 248, 10, screenHeight - 60, 15);
                            } else if (difficulty == 4) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (difficulty == 5) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (difficulty == 6) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            }
                        } else if (cursor == 3) {
                            // Settings open only when readRecord("tool") returns true.
                            if (readRecord("tool")) {
                                subMenu = 3;
                                cursor = 0;
                                if (difficulty == 1) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 2) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 3) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 4) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 5) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 6) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                }
                            }
                        } else if (cursor == 4) {
                            // The release and the reload must both succeed; if either returns
                            // false, the pause list stays open unchanged. paused is cleared so the
                            // main menu branch receives the next key.
                            if (releaseGameImages() && loadMenuImages()) {
                                page = 0;
                                cursor = 0;
                                gameState = 1;
                                stateChanged = true;
                                paused = false;
                                if (difficulty == 1) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 2) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 3) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 4) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 5) {
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 6) {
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
                } else if (subMenu == 2) {
                    // In page view, 5/54 goes forward up to pageCount and 2/52 goes back down to
                    // 0. Key 21 drops the overlay and returns to the pause list.
                    if (mapped != 5 && mapped != 54) {
                        if (mapped != 2 && mapped != 52) {
                            if (mapped == 21) {
                                overlayImage = null;
                                System.gc();
                                repaintMode = 12;
                                cursor = 0;
                                page = 0;
                                subMenu = 0;
                            }
                        } else if (page > 0) {
                            page--;
                        }
                    } else if (page < pageCount) {
                        page++;
                    }
                } else if (subMenu == 3) {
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
                            // Leaving saves options, returns subMenu to 0, and sets gameState 4.
                            if (mapped == 21) {
                                overlayImage = null;
                                System.gc();
                                repaintMode = 12;
                                cursor = 0;
                                saveOptions();
                                subMenu = 0;
                                gameState = 4;
                            }
                        } else if (cursor == 0) {
                            soundOn = !soundOn;
                            if (soundOn) {
                                soundSetting = 1;
                            } else {
                                soundSetting = 0;
                            }
                        } else if (cursor == 1) {
                            if (speedLevel > 0) {
                                speedLevel--;
                            } else if (speedLevel == 0) {
                                speedLevel = 2;
                            }
                            if (speedLevel == 0) {
                                // speedLevel 0, 1 and 2 map to frameDelay 200, 100 and 50, so a
                                // higher level gives a shorter delay. Stepping down from 0 wraps
                                // to 2, jumping from 200 straight to 50.
                                frameDelay = 200;
                            } else if (speedLevel == 1) {
                                frameDelay = 100;
                            } else if (speedLevel == 2) {
                                frameDelay = 50;
                            }
                        } else if (cursor == 2) {
                            // The language list runs with subMenu 5. Because paused stays true,
                            // the pause branch still receives its keys.
                            loadResource("language");
                            layoutLines(0, 5, 10, screenHeight - 36, 15);
                            subMenu = 5;
                            cursor = 0;
                            gameState = 31;
                        }
                    } else if (cursor == 0) {
                        soundOn = !soundOn;
                        if (soundOn) {
                            soundSetting = 1;
                        } else {
                            soundSetting = 0;
                        }
                    } else if (cursor == 1) {
                        // Stepping up from 2 wraps to 0, jumping from 50 back to 200.
                        if (speedLevel < 2) {
                            speedLevel++;
                        } else if (speedLevel == 2) {
                            speedLevel = 0;
                        }
                        if (speedLevel == 0) {
                            frameDelay = 200;
                        } else if (speedLevel == 1) {
                            frameDelay = 100;
                        } else if (speedLevel == 2) {
                            frameDelay = 50;
                        }
                    } else if (cursor == 2) {
                        loadResource("language");
                        layoutLines(0, 5, 10, screenHeight - 36, 15);
                        subMenu = 5;
                        cursor = 0;
                        gameState = 31;
                    }
                } else if (subMenu == 5) {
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
                        // difficulty becomes cursor + 1, in 1..6, and picks the resource to load.
                        // For example, cursor 2 gives 3 and loads Inline_de.
                        difficulty = cursor + 1;
                        cursor = 0;
                        if (difficulty == 1) {
                            loadResource("Inline_en");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (difficulty == 2) {
                            loadResource("Inline_fr");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (difficulty == 3) {
                            loadResource("Inline_de");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (difficulty == 4) {
                            loadResource("Inline_es");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (difficulty == 5) {
                            loadResource("Inline_it");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        } else if (difficulty == 6) {
                            loadResource("Inline_nl");
                            layoutLines(8, 10, 10, screenHeight - 36, 15);
                        }
                        subMenu = 3;
                        gameState = 26;
                    }
                }
            } else if (gameState == 0) {
                dirty = true;
                // If the menu images fail to load, gameState stays 0 and the next key tries again.
                // When syncRecordStore(false, "option") returns true, the main menu opens;
                // otherwise the language list, state 31, comes first.
                if (loadMenuImages()) {
                    gameState = 1;
                    this.animFrame = 0;
                    stateChanged = true;
                    menu.setActive(true);
                    if (syncRecordStore(false, "option")) {
                        if (difficulty == 1) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 2) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 3) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 4) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 5) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 6) {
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
                    // Intro pages advance with 5/54. Once page passes pageCount, play moves to
                    // state 14 with the animation restarted, and key 35 skips ahead at once.
                    if (cursor < 3 && (mapped == 5 || mapped == 54)) {
                        page++;
                        if (page > pageCount) {
                            gameState = 14;
                            this.animFrame = 0;
                            page = 0;
                        }
                    } else if (mapped == 35) {
                        gameState = 14;
                        this.animFrame = 0;
                        cursor = 0;
                        page = 0;
                    }
                } else if (gameState == 3) {
                    // While below 3, each 5/54 advances cursor. Reaching 2 with attemptIndex under
                    // 2 jumps to state 11, so only attemptIndex 2 or more reaches row 3.
                    if (cursor < 3 && (mapped == 5 || mapped == 54)) {
                        dirty = true;
                        cursor++;
                        if (cursor == 2 && attemptIndex < 2) {
                            if (difficulty == 1) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 2) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 3) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 4) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 5) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 6) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            }
                            repaintMode = 12;
                            gameState = 11;
                            cursor = 0;
                        }
                    } else if (mapped == 35) {
                        // Key 35 jumps to state 11 on attemptIndex 0; later attempts only skip to
                        // row 2.
                        if (attemptIndex == 0) {
                            if (difficulty == 1) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 2) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 3) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 4) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 5) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            } else if (difficulty == 6) {
                                layoutLines(41, 43, 10, screenHeight - 160, 15);
                            }
                            dirty = true;
                            repaintMode = 12;
                            gameState = 11;
                            cursor = 0;
                            page = 0;
                            menuStage = 0;
                        } else {
                            dirty = true;
                            cursor = 2;
                            page = 0;
                        }
                    } else if (cursor == 3 && mapped == 49) {
                        dirty = true;
                        gameState = 15;
                        cursor = 0;
                        stateChanged = true;
                        overlayImage = null;
                        System.gc();
                    } else if (cursor == 3 && keyCode == 50) {
                        dirty = true;
                        repaintMode = 12;
                        gameState = 11;
                        cursor = 0;
                        attemptIndex = 0;
                        menuStage = 0;
                        if (difficulty == 1) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 2) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 3) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 4) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 5) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 6) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        }
                        overlayImage = null;
                        System.gc();
                    }
                } else if (gameState == 11) {
                    // Keys are read only while menuStage is 0, and rows 0..2 wrap at both ends.
                    if (menuStage == 0) {
                        if (mapped != 6 && mapped != 56) {
                            if (mapped != 1 && mapped != 50) {
                                if (mapped == 20 || mapped == 53) {
                                    tipVisible = false;
                                    // Row 0 starts the stage, and from now on inputLocked makes
                                    // this method ignore every key until it is cleared.
                                    if (cursor == 0) {
                                        redrawAll = true;
                                        menuStage = 1;
                                        inputLocked = true;
                                        refreshHud = true;
                                        if (!playedOnce) {
                                            playedOnce = true;
                                        }
                                    } else if (cursor == 1) {
                                        gameState = 12;
                                        cursor = 0;
                                        stateChanged = true;
                                        helpScroll = 0;
                                    } else if (cursor == 2) {
                                        if (difficulty == 1) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (difficulty == 2) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (difficulty == 3) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (difficulty == 4) {
                                            layoutLines(211, 211, 30, screenHeight - 36, 15);
                                        } else if (difficulty == 5) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (difficulty == 6) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        }
                                        cursor = 0;
                                        repaintMode = 15;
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
                    // With helpScroll at 0 or below, every key skips the three navigation tests
                    // and only 21 (back) has an effect. Moving and choosing a level both need
                    // helpScroll above 0.
                    if (mapped != 1 && mapped != 50 || helpScroll <= 0) {
                        if (mapped != 6 && mapped != 56 || helpScroll <= 0) {
                            if (mapped != 20 && mapped != 53 && mapped != 22 || helpScroll <= 0) {
                                if (mapped == 21) {
                                    releaseGameImages();
                                    repaintMode = 15;
                                    gameState = 11;
                                    cursor = 0;
                                }
                            } else if (unlocked[cursor + 3]) {
                                gameState = 13;
                                selectedLevel = cursor;
                                stateChanged = true;
                            }
                        } else if (cursor < 6 && unlocked[cursor + 4]) {
                            // cursorY2 keeps the pixel row of the entry being left, so it is
                            // computed before the cursor changes. For example, cursor 2 with
                            // listOffsetY 0 gives 2 * 14 + 25 = 53.
                            cursorY2 = cursor * 14 + 25 + listOffsetY;
                            cursor++;
                        }
                    } else if (cursor > 0) {
                        cursorY2 = cursor * 14 + 25 + listOffsetY;
                        cursor--;
                    }
                } else if (gameState == 4) {
                    // Playing: popups first, then movement and actions
                    if (!paused && mapped == 35) {
                        pauseRequested = true;
                    }
                    // Handling order is: an open message, then popup 7, then the event 10 prompt,
                    // then normal controls. Only the first that applies sees the key.
                    if (messageOpen) {
                        if (mapped == 20 || mapped == 53) {
                            messageOpen = false;
                            repaintMode = 10;
                        }
                    } else if (popupFlags[7]) {
                        // Event type 1 has rows 0..1 stepped with 5/54. Key 49 on row 1 sets
                        // attemptIndex 1 without closing. Raw 50 on row 1 closes the popup, and
                        // 20/53 closes it from rows 2 to 6.
                        if (eventType == 1) {
                            if (mapped != 5 && mapped != 54) {
                                if (mapped == 49 && cursor == 1) {
                                    dirty = true;
                                    attemptIndex = 1;
                                } else if (keyCode == 50 && cursor == 1) {
                                    dirty = true;
                                    cursor = 0;
                                    // Closing a popup restores savedSpeed. A saved speed of 0 or
                                    // below would leave the player stopped, so speed is forced to
                                    // 1 and the animation restarts from action 0. Every popup exit
                                    // below repeats this step.
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.animFrame = 0;
                                        action = 0;
                                    }
                                    popupFlags[7] = false;
                                } else if (mapped != 20 && mapped != 53 || cursor != 2 && cursor != 3 && cursor != 5 && cursor != 6) {
                                    if ((mapped == 20 || mapped == 53) && cursor == 4) {
                                        dirty = true;
                                        cursor = 0;
                                        speed = savedSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            this.animFrame = 0;
                                            action = 0;
                                        }
                                        popupFlags[7] = false;
                                    }
                                } else {
                                    dirty = true;
                                    cursor = 0;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.animFrame = 0;
                                        action = 0;
                                    }
                                    popupFlags[7] = false;
                                }
                            } else if (cursor < 1) {
                                dirty = true;
                                cursor++;
                            }
                        } else if (eventType == 2) {
                            if (mapped != 5 && mapped != 54) {
                                // Accepting on row 1 starts the event, and sets unlocked[2], which
                                // later enables key 49 in play. Language setting 3 lays the text
                                // out at screenHeight - 145; the others use screenHeight - 165.
                                if (mapped == 49 && cursor == 1) {
                                    cursor = 0;
                                    page = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.animFrame = 0;
                                        action = 0;
                                    }
                                    repaintMode = 3;
                                    eventActive = true;
                                    popupFlags[7] = false;
                                    unlocked[2] = true;
                                    if (difficulty == 1) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(126, 127, 10, screenHeight - 145, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(126, 127, 10, screenHeight - 165, 15);
                                    }
                                } else if (keyCode == 50 && cursor == 1) {
                                    cursor = 0;
                                    page = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.animFrame = 0;
                                        action = 0;
                                    }
                                    popupFlags[7] = false;
                                }
                            } else if (cursor < 1) {
                                dirty = true;
                                cursor++;
                            }
                        } else if (eventType == 3) {
                            // Variant 0 is a plain notice that 20/53 dismisses. Other variants
                            // offer rows 0..2.
                            if (eventVariant == 0) {
                                if (mapped == 20 || mapped == 53) {
                                    cursor = 0;
                                    page = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.animFrame = 0;
                                        action = 0;
                                    }
                                    popupFlags[7] = false;
                                }
                            } else if (mapped != 5 && mapped != 54) {
                                if (mapped == 49 && cursor == 2) {
                                    // This option costs 3 from stats[1]. Below that the popup
                                    // stays open and moves to row 3. For example, 5 becomes 2 and
                                    // the event starts, while 2 stays 2 and shows row 3.
                                    if (stats[1] < 3) {
                                        cursor = 3;
                                        dirty = true;
                                    } else if (stats[1] >= 3) {
                                        stats[1] -= 3;
                                        eventStep = 0;
                                        page = 0;
                                        cursor = 0;
                                        dirty = true;
                                        speed = savedSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            this.animFrame = 0;
                                            action = 0;
                                        }
                                        repaintMode = 3;
                                        eventActive = true;
                                        eventFlags[5] = true;
                                        popupFlags[7] = false;
                                    }
                                } else if (keyCode == 50 && cursor == 2 || keyCode == 53 && cursor == 3 || keyCode == -20 && cursor == 3) {
                                    cursor = 0;
                                    page = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.animFrame = 0;
                                        action = 0;
                                    }
                                    popupFlags[7] = false;
                                }
                            } else if (cursor < 2) {
                                dirty = true;
                                cursor++;
                            }
                        } else if (eventType == 4) {
                            if (mapped != 5 && mapped != 54) {
                                if (mapped == 49 && cursor == 2) {
                                    // Same flow as event type 3, but the cost is 1 from stats[1].
                                    if (stats[1] < 1) {
                                        cursor = 3;
                                        dirty = true;
                                    } else if (stats[1] >= 1) {
                                        stats[1]--;
                                        eventStep = 0;
                                        cursor = 0;
                                        page = 0;
                                        dirty = true;
                                        speed = savedSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            this.animFrame = 0;
                                            action = 0;
                                        }
                                        repaintMode = 3;
                                        eventActive = true;
                                        eventFlags[5] = true;
                                        popupFlags[7] = false;
                                    }
                                } else if (keyCode == 50 && cursor == 2 || keyCode == 53 && cursor == 3 || keyCode == -20 && cursor == 3) {
                                    cursor = 0;
                                    page = 0;
                                    dirty = true;
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.animFrame = 0;
                                        action = 0;
                                    }
                                    popupFlags[7] = false;
                                }
                            } else if (cursor < 2) {
                                dirty = true;
                                cursor++;
                            }
                        } else if (eventType == 5 || eventType == 6 || eventType == 7 || eventType == 8) {
                            if (mapped == 49) {
                                cursor = 0;
                                repaintMode = 15;
                                popupFlags[7] = false;
                                // gameState takes the event type directly, so event types 5 to 8
                                // open the screens of states 5 to 8. The two number ranges must
                                // stay aligned.
                                gameState = eventType;
                            } else if (keyCode == 50) {
                                // Declining with raw keyCode 50 clears eventType as well as the
                                // popup.
                                eventType = 0;
                                speed = savedSpeed;
                                if (speed <= 0) {
                                    speed = 1;
                                    this.animFrame = 0;
                                    action = 0;
                                }
                                popupFlags[7] = false;
                            }
                        }
                    } else if (eventType == 10) {
                        if (mapped != 5 && mapped != 54) {
                            if (mapped == 49 && cursor == 3) {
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
                            } else if (keyCode == 50 && cursor == 3) {
                                dirty = true;
                                cursor = 5;
                                stats[2] -= 3;
                                stats[3] -= 2;
                            } else if (mapped != 20 && mapped != 53 || cursor != 4) {
                                if ((mapped == 20 || mapped == 53) && cursor == 5) {
                                    speed = savedSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        this.animFrame = 0;
                                        action = 0;
                                    }
                                    dirty = true;
                                    cursor = 0;
                                    animating = false;
                                    repaintMode = 7;
                                    eventType = 0;
                                    edgeWarned = false;
                                }
                            } else {
                                speed = savedSpeed;
                                if (speed <= 0) {
                                    speed = 1;
                                    this.animFrame = 0;
                                    action = 0;
                                }
                                dirty = true;
                                cursor = 0;
                                animating = false;
                                repaintMode = 7;
                                eventType = 0;
                                edgeWarned = false;
                            }
                        } else if (cursor < 3) {
                            dirty = true;
                            cursor++;
                        }
                    } else if (!animating && action < 7 && !finished) {
                        // 20/53 starts action 6 only while actionUsed is false. It is set here and
                        // never cleared in this method, so later 20/53 presses fall through the
                        // movement tests and match nothing.
                        if (mapped != 20 && mapped != 53 || actionUsed) {
                            if (mapped != 2 && mapped != 52) {
                                if (mapped != 5 && mapped != 54) {
                                    if (mapped != 1 && mapped != 50) {
                                        if (mapped != 6 && mapped != 56) {
                                            // Key 49 works only after accepting event type 2 has
                                            // set unlocked[2].
                                            if (mapped == 49 && unlocked[2]) {
                                                attackType = 4;
                                                action = 0;
                                            } else if (mapped == 35 && !eventActive) {
                                                paused = true;
                                                cursor = 0;
                                                helpScroll = 0;
                                                savedSpeed = speed;
                                                speed = 0;
                                                repaintMode = 12;
                                            } else if (mapped == 42 && !eventActive) {
                                                // Stats are copied into statSnapshot only where the
                                                // matching snapshot flag is 1. This happens before
                                                // speed is stored and zeroed for the inventory
                                                // screen, state 9.
                                                if (snapshotFirst == 1) {
                                                    statSnapshot[0] = stats[2];
                                                }
                                                if (snapshotSecond == 1) {
                                                    statSnapshot[1] = stats[3];
                                                }
                                                savedSpeed = speed;
                                                speed = 0;
                                                cursorX = 3 + screenWidth / scale;
                                                cursorCount = 0;
                                                eventType = 9;
                                                gameState = 9;
                                                repaintMode = 15;
                                            } else if (eventActive && eventStep >= 3 && mapped == 21) {
                                                if (interrupted) {
                                                    interrupted = false;
                                                }
                                                eventStep = 0;
                                                eventType = 0;
                                                repaintMode = 2;
                                                popupFlags[2] = false;
                                                eventActive = false;
                                            } else if (eventActive && eventType == 2 && mapped == 21) {
                                                eventType = 0;
                                                repaintMode = 2;
                                                eventActive = false;
                                            } else if (mapped == 48 && exitState == 1) {
                                                dirty = true;
                                                storeMode = 2;
                                                prepareStore();
                                                releaseGameImages();
                                                exitState = 3;
                                                this.animFrame = 0;
                                                gameState = 14;
                                                quitRequested = true;
                                            }
                                        } else if (lane < 4) {
                                            lane++;
                                            this.animFrame = 0;
                                            action = 5;
                                            animating = true;
                                        } else if (lane == 4 && !popupFlags[5] && !edgeWarned) {
                                            popupFlags[5] = true;
                                        }
                                    } else if (lane > 0) {
                                        lane--;
                                        this.animFrame = 0;
                                        action = 4;
                                        animating = true;
                                    }
                                } else {
                                    // 5/54 leaves stance 1 with the action 3 animation, and always
                                    // drops speed to 1, even when already in stance 0.
                                    if (stance == 1) {
                                        stance = 0;
                                        this.animFrame = 0;
                                        action = 3;
                                    }
                                    speed = 1;
                                }
                            } else {
                                // 2/52 enters stance 1, or triggers action 2 when already in it.
                                // Either way attack state resets and speed becomes 3 with boost 1.
                                if (stance == 0 && action == 0) {
                                    stance = 1;
                                    action = 1;
                                } else if (stance == 1 && action == 0) {
                                    action = 2;
                                }
                                attackType = 0;
                                attackFrame = 0;
                                speed = 3;
                                boost = 1;
                                if (attackType == 4) {
                                    attackType = 0;
                                }
                            }
                        } else {
                            action = 6;
                            this.animFrame = 0;
                            actionUsed = true;
                            animating = true;
                            page = 0;
                            if (eventType == 4) {
                                dirty = true;
                            }
                        }
                    } else if (action == 8 && !finished && (mapped == 6 || mapped == 56)) {
                        popupFlags[8] = true;
                        page = 0;
                        dirty = true;
                    }
                } else if (gameState == 5) {
                    if (mapped == 21) {
                        if (difficulty == 1) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 2) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 3) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 4) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 5) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        } else if (difficulty == 6) {
                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                        }
                        gameState = 11;
                        cursor = 0;
                        repaintMode = 15;
                    } else if (mapped != 5 && mapped != 54) {
                        if (mapped != 2 && mapped != 52) {
                            if (mapped == 20 || mapped == 53) {
                                dirty = true;
                                // Rows 0..6 form an unlock chain over unlocked[3..9]. Row n shows
                                // its message only when unlocked[3] through unlocked[n + 2] are
                                // set and unlocked[n + 3] is not. Row n sets lockState 3 when
                                // unlocked[n + 2] is clear. Row 0 checks only unlocked[3]. For
                                // example, row 2 with unlocked[3] set and unlocked[4] clear gives
                                // lockState 3. For a row already unlocked, neither happens.
                                if (cursor == 0 && !unlocked[3]) {
                                    showMessage = true;
                                } else if (cursor == 1) {
                                    if (unlocked[3] && !unlocked[4]) {
                                        showMessage = true;
                                    } else if (!unlocked[3]) {
                                        lockState = 3;
                                    }
                                } else if (cursor == 2) {
                                    if (unlocked[3] && unlocked[4] && !unlocked[5]) {
                                        showMessage = true;
                                    } else if (!unlocked[4]) {
                                        lockState = 3;
                                    }
                                } else if (cursor == 3) {
                                    if (unlocked[3] && unlocked[4] && unlocked[5] && !unlocked[6]) {
                                        showMessage = true;
                                    } else if (!unlocked[5]) {
                                        lockState = 3;
                                    }
                                } else if (cursor == 4) {
                                    if (unlocked[3] && unlocked[4] && unlocked[5] && unlocked[6] && !unlocked[7]) {
                                        showMessage = true;
                                    } else if (!unlocked[6]) {
                                        lockState = 3;
                                    }
                                } else if (cursor == 5) {
                                    if (unlocked[3] && unlocked[4] && unlocked[5] && unlocked[6] && unlocked[7] && !unlocked[8]) {
                                        showMessage = true;
                                    } else if (!unlocked[7]) {
                                        lockState = 3;
                                    }
                                } else if (cursor == 6) {
                                    if (unlocked[3] && unlocked[4] && unlocked[5] && unlocked[6] && unlocked[7] && unlocked[8] && !unlocked[9]) {
                                        showMessage = true;
                                    } else if (!unlocked[8]) {
                                        lockState = 3;
                                    }
                                }
                                if (lockState == 3) {
                                    if (difficulty == 1) {
                                        // Text 210 uses 20 for the third argument under settings 1
                                        // and 4, and 10 under the others.
                                        layoutLines(210, 210, 20, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(210, 210, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(210, 210, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(210, 210, 20, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(210, 210, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(210, 210, 10, screenHeight - 36, 15);
                                    }
                                }
                                messageLine = -1;
                            }
                        } else if (cursor > 0) {
                            cursor--;
                        }
                    } else if (cursor < 6) {
                        cursor++;
                    }
                } else if (gameState == 6) {
                    // Leaving restores savedSpeed, returns to play, and drops shopImages so the
                    // collector can reclaim them.
                    if (mapped == 21) {
                        speed = savedSpeed;
                        dirty = true;
                        gameState = 4;
                        eventType = 0;
                        cursor = 0;
                        repaintMode = 15;
                        if (shopImages != null) {
                            shopImages = null;
                            System.gc();
                        }
                        refreshHud = true;
                    } else if (mapped != 5 && mapped != 54) {
                        if (mapped != 2 && mapped != 52) {
                            if (mapped == 20 || mapped == 53) {
                                // The checks run in order. No currency in stats[1] gives text 166.
                                // A full stack, itemCounts[0] at 99 or more, gives 167. Otherwise
                                // 168 shows, unless hasBought is set. The message is shown in
                                // every case, keeping the earlier layout when no check applies.
                                if (stats[1] < 1) {
                                    if (difficulty == 1) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    }
                                } else if (itemCounts[0] >= 99) {
                                    if (difficulty == 1) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    }
                                } else if (!hasBought) {
                                    if (difficulty == 1) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    }
                                }
                                showMessage = true;
                                messageLine = -1;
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
                        repaintMode = 15;
                        if (shopImages != null) {
                            shopImages = null;
                            System.gc();
                        }
                        refreshHud = true;
                    } else if (mapped != 5 && mapped != 54) {
                        if (mapped != 2 && mapped != 52) {
                            if (mapped == 20 || mapped == 53) {
                                if (stats[1] < 1) {
                                    if (difficulty == 1) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(166, 166, 70, screenHeight - 36, 15);
                                    }
                                } else if (itemCounts[0] >= 99) {
                                    if (difficulty == 1) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(167, 167, 70, screenHeight - 36, 15);
                                    }
                                } else if (!hasBought) {
                                    if (difficulty == 1) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(168, 168, 70, screenHeight - 36, 15);
                                    }
                                }
                                showMessage = true;
                                messageLine = -1;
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
                        repaintMode = 15;
                        if (shopImages != null) {
                            shopImages = null;
                            System.gc();
                        }
                        refreshHud = true;
                    } else if (mapped != 5 && mapped != 54) {
                        if (mapped != 2 && mapped != 52) {
                            if (mapped == 20 || mapped == 53) {
                                // Prices come in five groups of four, and group g uses prices[4 *
                                // g + selectedOptions[g]]. Each chosen price is compared with
                                // stats[1] on its own, not as a sum. For example, stats[1] 10
                                // passes prices 4, 6, 8, 2 and 5. Every selectedOptions entry must
                                // stay in 0..3 to keep its index inside its group.
                                if (stats[1] >= prices[selectedOptions[0]] && stats[1] >= prices[4 + selectedOptions[1]] && stats[1] >= prices[8 + selectedOptions[2]]
                                        && stats[1] >= prices[12 + selectedOptions[3]] && stats[1] >= prices[16 + selectedOptions[4]]) {
                                    // Held counts for group g sit at itemCounts[8 + 4 * g +
                                    // selectedOptions[g]]. Text 170 shows when any chosen item is
                                    // already held. Text 171 shows only when none is held and
                                    // hasBought is false. Nothing is deducted in this method.
                                    if (itemCounts[8 + selectedOptions[0]] <= 0 && itemCounts[12 + selectedOptions[1]] <= 0 && itemCounts[16 + selectedOptions[2]] <= 0
                                            && itemCounts[20 + selectedOptions[3]] <= 0 && itemCounts[24 + selectedOptions[4]] <= 0) {
                                        if (!hasBought) {
                                            if (difficulty == 1) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (difficulty == 2) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (difficulty == 3) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (difficulty == 4) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (difficulty == 5) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            } else if (difficulty == 6) {
                                                layoutLines(171, 171, 70, screenHeight - 36, 15);
                                            }
                                        }
                                    } else if (difficulty == 1) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(170, 170, 70, screenHeight - 36, 15);
                                    }
                                } else if (difficulty == 1) {
                                    // Text 169 shows when any single chosen price exceeds
                                    // stats[1].
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (difficulty == 2) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (difficulty == 3) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (difficulty == 4) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (difficulty == 5) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                } else if (difficulty == 6) {
                                    layoutLines(169, 169, 70, screenHeight - 36, 15);
                                }
                                showMessage = true;
                                messageLine = -1;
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
                            repaintMode = 15;
                            if (shopImages != null) {
                                shopImages = null;
                                System.gc();
                            }
                            refreshHud = true;
                        } else if (mapped != 5 && mapped != 54) {
                            if (mapped != 2 && mapped != 52) {
                                // Picking up needs a filled slot under the cursor; messageLine is
                                // reset so no message shows.
                                if ((mapped == 20 || mapped == 53) && slotItems[cursor] != -1) {
                                    dragMode = 1;
                                    messageLine = -1;
                                }
                            } else if (cursor > 0) {
                                cursor--;
                                // cursorX moves on a 23 pixel grid with three stops, at 3, 26 and
                                // 49 past screenWidth / scale. The equality tests hold only while
                                // it stays on that grid, whose start is set when the inventory
                                // opens from play. Past the last stop, cursorCount scrolls the row
                                // instead, from 0 up to 2. For example, with screenWidth 240 and
                                // scale 2 the stops are 123, 146 and 169.
                                if (cursorX > 3 + screenWidth / scale) {
                                    cursorX -= 23;
                                } else if (cursorX == 3 + screenWidth / scale && cursorCount > 0) {
                                    cursorCount--;
                                }
                            }
                        } else if (cursor < 4 && slotItems[cursor + 1] != -1) {
                            cursor++;
                            if (cursorX < 49 + screenWidth / scale) {
                                cursorX += 23;
                            } else if (cursorX == 49 + screenWidth / scale && cursorCount < 2) {
                                cursorCount++;
                            }
                        }
                    } else if (dragMode == 1) {
                        // While an item is held, 49 sets dragMode 2, raw keyCode 50 sets 3, and 51
                        // drops back to 0.
                        if (mapped == 49) {
                            dragMode = 2;
                        } else if (keyCode == 50) {
                            dragMode = 3;
                        } else if (mapped == 51) {
                            dragMode = 0;
                        }
                    }
                } else if (gameState != 10 && gameState != 13) {
                    if (gameState == 15) {
                        // skipped is cleared first, so a restart in this same press sets it again
                        // on its own.
                        if (skipped && resultStage == 1) {
                            skipped = false;
                        }
                        // At resultStage 1 with introStep -1, key 49 returns to state 11, but only
                        // if the image release and menu image reload both succeed. Mapped or raw
                        // 50 restarts the intro at step 0.
                        if (resultStage == 1 && introStep == -1 && mapped == 49) {
                            if (releaseGameImages() && loadMenuImages()) {
                                cursor = 0;
                                gameState = 11;
                                stateChanged = true;
                                paused = false;
                                promptActive = false;
                                interrupted = false;
                            }
                        } else if (resultStage == 1 && introStep == -1 && (mapped == 50 || keyCode == 50)) {
                            interrupted = false;
                            skipRequested = true;
                            promptActive = false;
                            introStep = 0;
                            if (resultStage == 1) {
                                skipped = true;
                            }
                        }
                        // Stage 0 steps through rows with 5/54, and the third step opens stage 1
                        // with skipped cleared. Each such press also resets introStep to 0 and
                        // clears interrupted.
                        if (resultStage == 0) {
                            if (mapped == 5 || mapped == 54) {
                                dirty = true;
                                cursor++;
                                if (cursor == 3) {
                                    resultStage = 1;
                                    repaintMode = 3;
                                    messageLine = 0;
                                    if (skipped) {
                                        skipped = false;
                                    }
                                }
                                interrupted = false;
                                promptActive = false;
                                introStep = 0;
                            }
                        } else if (resultStage == 1) {
                            if (phase != 0 && phase != 1) {
                                // In phase 2, 6/56 turns inputBuffer[2] from 1 to 2. Any other
                                // value is left alone.
                                if (phase == 2 && (mapped == 6 || mapped == 56) && inputBuffer[2] == 1) {
                                    inputBuffer[2] = 2;
                                }
                            } else if (sequenceState[5] == 0) {
                                // Once introStep is past 6 and phaseValues[phase] is at least 7,
                                // direction keys are stored in inputBuffer. Keys 1, 6, 2 and 5 are
                                // rewritten as -1 to -4, while 50, 56, 52 and 54 are stored
                                // unchanged. inputIndex stops at 1, so every press after the
                                // second overwrites slot 1.
                                if (introStep > 6) {
                                    if (mapped != 1 && mapped != 6 && mapped != 2 && mapped != 5 && mapped != 50 && mapped != 56 && mapped != 52
                                            && mapped != 54) {
                                        // Key 49 starts sequence entry (sequenceState[5] = 1) only
                                        // when unlocked[9] is set. In states 10 and 13 the same
                                        // step needs selectedLevel 6 instead.
                                        if (mapped == 49 && unlocked[9]) {
                                            sequenceState[5] = 1;
                                        }
                                    } else if (phaseValues[phase] >= 7) {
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
                                } else if (introStep == 0) {
                                    // Before the intro begins, the first key starts it. Between
                                    // steps 1 and 6, keys do nothing here.
                                    introStep = 1;
                                    repaintMode = 2;
                                }
                            } else if (sequenceState[5] == 2) {
                                // With sequenceState[5] at 2, the four directions write 1 to 4
                                // into sequence, with subMenu as the write index. The index wraps
                                // after 4, so a sixth press overwrites sequence[0].
                                if (mapped != 1 && mapped != 50) {
                                    if (mapped != 6 && mapped != 56) {
                                        if (mapped != 2 && mapped != 52) {
                                            if (mapped == 5 || mapped == 54) {
                                                sequence[subMenu] = 4;
                                                if (subMenu < 4) {
                                                    subMenu++;
                                                } else {
                                                    subMenu = 0;
                                                }
                                            }
                                        } else {
                                            sequence[subMenu] = 3;
                                            if (subMenu < 4) {
                                                subMenu++;
                                            } else {
                                                subMenu = 0;
                                            }
                                        }
                                    } else {
                                        sequence[subMenu] = 2;
                                        if (subMenu < 4) {
                                            subMenu++;
                                        } else {
                                            subMenu = 0;
                                        }
                                    }
                                } else {
                                    sequence[subMenu] = 1;
                                    if (subMenu < 4) {
                                        subMenu++;
                                    } else {
                                        subMenu = 0;
                                    }
                                }
                            }
                        } else if (resultStage != 2 && resultStage != 4 && resultStage != 5) {
                            if (resultStage == 3) {
                                // Stages 3 and 6 first need one 5/54 to reach row 1; after that,
                                // 20/53 leaves.
                                if (mapped != 5 && mapped != 54 || cursor >= 1) {
                                    // Stage 3 leaves to state 11 only when attemptIndex is not 8.
                                    if ((mapped == 20 || mapped == 53) && cursor == 1 && freeHalfImages() && attemptIndex != 8) {
                                        dirty = true;
                                        if (difficulty == 1) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 2) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 3) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 4) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 5) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 6) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        }
                                        attemptIndex = 0;
                                        repaintMode = 12;
                                        gameState = 11;
                                        cursor = 0;
                                    }
                                } else {
                                    dirty = true;
                                    cursor++;
                                }
                            } else if (resultStage == 6) {
                                if (mapped != 5 && mapped != 54 || cursor >= 1) {
                                    // Stage 6 leaves only when attemptIndex is 8, and it goes to
                                    // state 21 instead.
                                    if ((mapped == 20 || mapped == 53) && cursor == 1 && freeHalfImages() && attemptIndex == 8) {
                                        dirty = true;
                                        if (difficulty == 1) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 2) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 3) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 4) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 5) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        } else if (difficulty == 6) {
                                            layoutLines(41, 43, 10, screenHeight - 160, 15);
                                        }
                                        attemptIndex = 0;
                                        gameState = 21;
                                        stateChanged = true;
                                        cursor = 0;
                                        tipVisible = false;
                                    }
                                } else {
                                    dirty = true;
                                    cursor++;
                                }
                            }
                        } else if (mapped != 5 && mapped != 54) {
                            // Stages 2, 4 and 5 share one exit, which also clears bonus. Every
                            // exit needs freeHalfImages() to return true.
                            if ((mapped == 20 || mapped == 53) && cursor == 1 && freeHalfImages()) {
                                dirty = true;
                                if (difficulty == 1) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 2) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 3) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 4) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 5) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 6) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                }
                                repaintMode = 12;
                                gameState = 11;
                                cursor = 0;
                                attemptIndex = 0;
                                bonus = 0;
                                tipVisible = false;
                            }
                        } else if (cursor < 1) {
                            dirty = true;
                            cursor++;
                        }
                    } else if (gameState == 20 && endingFrame >= 5) {
                        if (loadMenuImages()) {
                            endingImages = null;
                            System.gc();
                            if (difficulty == 1) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 2) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 3) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 4) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 5) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 6) {
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            }
                            finished = false;
                            gameState = 1;
                            cursor = 0;
                        }
                    } else if (gameState == 21) {
                        // Any key in state 21 only redraws and lays out the menu text; gameState
                        // is not changed here.
                        redrawAll = true;
                        if (difficulty == 1) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 2) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 3) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 4) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 5) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 6) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        }
                    } else if (gameState == 25) {
                        // Paged text: key 21 reloads the language resource for the current setting
                        // before going back to the main menu.
                        if (mapped != 5 && mapped != 54) {
                            if (mapped != 2 && mapped != 52) {
                                if (mapped == 21) {
                                    if (difficulty == 1) {
                                        loadResource("Inline_en");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        loadResource("Inline_fr");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        loadResource("Inline_de");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        loadResource("Inline_es");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        loadResource("Inline_it");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        loadResource("Inline_nl");
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    }
                                    gameState = 1;
                                    page = 0;
                                }
                            } else if (page > 0) {
                                page--;
                            }
                        } else if (page < pageCount) {
                            page++;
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
                                    if (difficulty == 1) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 2) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 3) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 4) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 5) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (difficulty == 6) {
                                        layoutLines(1, 5, 10, screenHeight - 36, 15);
                                    }
                                    overlayImage = null;
                                    System.gc();
                                    gameState = 1;
                                    cursor = 0;
                                    saveOptions();
                                }
                            } else if (cursor == 0) {
                                soundOn = !soundOn;
                                if (soundOn) {
                                    soundSetting = 1;
                                } else {
                                    soundSetting = 0;
                                }
                            } else if (cursor == 1) {
                                if (speedLevel > 0) {
                                    speedLevel--;
                                } else {
                                    speedLevel = 2;
                                }
                                if (speedLevel == 0) {
                                    frameDelay = 200;
                                } else if (speedLevel == 1) {
                                    frameDelay = 100;
                                } else if (speedLevel == 2) {
                                    frameDelay = 50;
                                }
                            } else if (cursor == 2) {
                                loadResource("language");
                                layoutLines(0, 5, 10, screenHeight - 36, 15);
                                cursor = 0;
                                gameState = 31;
                            }
                        } else if (cursor == 0) {
                            soundOn = !soundOn;
                            if (soundOn) {
                                soundSetting = 1;
                            } else {
                                soundSetting = 0;
                            }
                        } else if (cursor == 1) {
                            if (speedLevel < 2) {
                                speedLevel++;
                            } else {
                                speedLevel = 0;
                            }
                            if (speedLevel == 0) {
                                frameDelay = 200;
                            } else if (speedLevel == 1) {
                                frameDelay = 100;
                            } else if (speedLevel == 2) {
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
                            if (difficulty == 1) {
                                loadResource("Inline_en");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 2) {
                                loadResource("Inline_fr");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 3) {
                                loadResource("Inline_de");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 4) {
                                loadResource("Inline_es");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 5) {
                                loadResource("Inline_it");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (difficulty == 6) {
                                loadResource("Inline_nl");
                                layoutLines(1, 5, 10, screenHeight - 36, 15);
                            }
                            gameState = 1;
                            cursor = 0;
                            page = 0;
                        } else if (mapped != 54 && mapped != 5) {
                            if ((mapped == 52 || mapped == 2) && page > 0) {
                                page--;
                            }
                        } else if (page < pageCount) {
                            page++;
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
                            difficulty = cursor + 1;
                            cursor = 0;
                            // A non-zero savedSettings[3] leads to the settings rows in state 26,
                            // while zero goes straight to the main menu. Both paths save the
                            // choice.
                            if (savedSettings[3] != 0) {
                                if (difficulty == 1) {
                                    loadResource("Inline_en");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 2) {
                                    loadResource("Inline_fr");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 3) {
                                    loadResource("Inline_de");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 4) {
                                    loadResource("Inline_es");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 5) {
                                    loadResource("Inline_it");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 6) {
                                    loadResource("Inline_nl");
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                }
                                saveOptions();
                                gameState = 26;
                            } else {
                                if (difficulty == 1) {
                                    loadResource("Inline_en");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 2) {
                                    loadResource("Inline_fr");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 3) {
                                    loadResource("Inline_de");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 4) {
                                    loadResource("Inline_es");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 5) {
                                    loadResource("Inline_it");
                                    layoutLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (difficulty == 6) {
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
                    if (skipped) {
                        skipped = false;
                    }
                    // Key 49 leaves only when introStep is -1 or promptActive is set. Any other
                    // key, or 49 while the intro is still running, reaches the inner test instead.
                    // There, mapped or raw 50 restarts the intro at step 0 and marks it skipped.
                    if (introStep != -1 && !promptActive || mapped != 49) {
                        if ((introStep == -1 || promptActive) && (mapped == 50 || keyCode == 50)) {
                            interrupted = false;
                            promptActive = false;
                            skipRequested = true;
                            introStep = 0;
                            skipped = true;
                        }
                    } else {
                        promptActive = false;
                        interrupted = false;
                        if (gameState == 10) {
                            if (freeHalfImages()) {
                                gameState = 5;
                                repaintMode = 15;
                            }
                        } else if (gameState == 13 && freeHalfImages()) {
                            repaintMode = 12;
                            gameState = 11;
                            cursor = 0;
                        }
                    }
                    if (phase != 0 && phase != 1 || roundCount >= 3) {
                        if (phase == 2 && roundCount < 3) {
                            if ((mapped == 6 || mapped == 56) && inputBuffer[2] == 1) {
                                inputBuffer[2] = 2;
                            }
                        } else if (roundCount >= 3) {
                            // After three rounds, key 5 first moves phaseValues[3] from 0 to 1.
                            // Only from 1 does raw 50 restart with roundCount 0, phase 0 and
                            // phaseValues[0] set to 5.
                            if (phaseValues[3] == 0 && mapped == 5) {
                                phaseValues[3] = 1;
                            } else if (phaseValues[3] == 1 && mapped == 49 || keyCode == -6) {
                                if (gameState == 10) {
                                    if (freeHalfImages()) {
                                        if (difficulty == 1) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (difficulty == 2) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (difficulty == 3) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (difficulty == 4) {
                                            layoutLines(211, 211, 20, screenHeight - 36, 15);
                                        } else if (difficulty == 5) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        } else if (difficulty == 6) {
                                            layoutLines(211, 211, 50, screenHeight - 36, 15);
                                        }
                                        gameState = 5;
                                        repaintMode = 15;
                                    }
                                } else if (gameState == 13 && freeHalfImages()) {
                                    repaintMode = 12;
                                    gameState = 11;
                                    cursor = 0;
                                }
                            } else if (phaseValues[3] == 1 && keyCode == 50) {
                                roundCount = 0;
                                phaseValues[3] = 2;
                                repaintMode = 6;
                                sequenceState[5] = 0;
                                phase = 0;
                                phaseValues[0] = 5;
                            }
                        }
                    } else if (sequenceState[5] == 0) {
                        if (introStep > 6) {
                            if (mapped != 1 && mapped != 6 && mapped != 2 && mapped != 5 && mapped != 50 && mapped != 56 && mapped != 52 && mapped != 54) {
                                // In states 10 and 13, key 49 starts sequence entry only on
                                // selectedLevel 6.
                                if (mapped == 49 && selectedLevel == 6) {
                                    sequenceState[5] = 1;
                                }
                            } else if (phaseValues[phase] >= 7) {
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
                        } else if (introStep == 0) {
                            introStep = 1;
                            repaintMode = 2;
                        }
                        // Key 21 leaves once the intro has started and the session is not
                        // interrupted. State 13 also lays out text 41 to 43 again for state 11.
                        if (introStep != 0 && mapped == 21 && !interrupted) {
                            if (difficulty == 1) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            } else if (difficulty == 2) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            } else if (difficulty == 3) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            } else if (difficulty == 4) {
                                layoutLines(211, 211, 20, screenHeight - 36, 15);
                            } else if (difficulty == 5) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            } else if (difficulty == 6) {
                                layoutLines(211, 211, 50, screenHeight - 36, 15);
                            }
                            if (gameState == 10) {
                                if (freeHalfImages()) {
                                    gameState = 5;
                                    repaintMode = 15;
                                }
                            } else if (gameState == 13 && freeHalfImages()) {
                                if (difficulty == 1) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 2) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 3) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 4) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 5) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                } else if (difficulty == 6) {
                                    layoutLines(41, 43, 10, screenHeight - 160, 15);
                                }
                                repaintMode = 12;
                                gameState = 11;
                                cursor = 0;
                            }
                        }
                    } else if (sequenceState[5] == 2) {
                        if (mapped != 1 && mapped != 50) {
                            if (mapped != 6 && mapped != 56) {
                                if (mapped != 2 && mapped != 52) {
                                    if (mapped != 5 && mapped != 54) {
                                        if (mapped == 21) {
                                            // During sequence entry, only 21 leaves; all four
                                            // directions are recorded as in state 15.
                                            if (gameState == 10) {
                                                if (freeHalfImages()) {
                                                    gameState = 5;
                                                    repaintMode = 15;
                                                }
                                            } else if (gameState == 13 && freeHalfImages()) {
                                                repaintMode = 12;
                                                gameState = 11;
                                                cursor = 0;
                                            }
                                        }
                                    } else {
                                        sequence[subMenu] = 4;
                                        if (subMenu < 4) {
                                            subMenu++;
                                        } else {
                                            subMenu = 0;
                                        }
                                    }
                                } else {
                                    sequence[subMenu] = 3;
                                    if (subMenu < 4) {
                                        subMenu++;
                                    } else {
                                        subMenu = 0;
                                    }
                                }
                            } else {
                                sequence[subMenu] = 2;
                                if (subMenu < 4) {
                                    subMenu++;
                                } else {
                                    subMenu = 0;
                                }
                            }
                        } else {
                            sequence[subMenu] = 1;
                            if (subMenu < 4) {
                                subMenu++;
                            } else {
                                subMenu = 0;
                            }
                        }
                    }
                }
            } else {
                // Main menu (states 1 and 30)
                System.out.println("gameState:" + gameState + ",keyCode:" + mapped);
                // Main menu rows 0..4 wrap at both ends. Only code 20 selects here, unlike most
                // other lists, which also take 53.
                if (subMenu == 0) {
                    // While the exit question shows, 49 ends the MIDlet and 1 or 50 cancels it.
                    // Other keys do nothing.
                    if (exitConfirm) {
                        if (mapped == 49) {
                            midlet.notifyDestroyed();
                        } else if (mapped == 1 || mapped == 50) {
                            exitConfirm = false;
                            repaintMode = 15;
                        }
                    } else if (mapped == 1) {
                        // In the main menu cursorY2 keeps the previous index, not a pixel row as
                        // in the level list.
                        cursorY2 = cursor;
                        if (cursor > 0) {
                            cursor--;
                        } else {
                            cursor = 4;
                        }
                    } else if (mapped == 6) {
                        cursorY2 = cursor;
                        if (cursor < 4) {
                            cursor++;
                        } else {
                            cursor = 0;
                        }
                    } else if (mapped == 20) {
                        if (cursor == 0) {
                            if (difficulty == 1) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (difficulty == 2) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (difficulty == 3) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (difficulty == 4) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (difficulty == 5) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (difficulty == 6) {
                                layoutLines(6, 7, 10, screenHeight - 36, 15);
                            }
                            subMenu = 1;
                        } else if (cursor == 1) {
                            if (difficulty == 1) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (difficulty == 2) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (difficulty == 3) {
                                layoutLines(240, 248, 10, screenHeight - 60, 15);
                            } else if (difficulty == 4) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (difficulty == 5) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (difficulty == 6) {
                                layoutLines(240, 248, 20, screenHeight - 60, 15);
                            }
                            cursor = 0;
                            gameState = 25;
                        } else if (cursor == 2) {
                            // The settings screen opens only when readRecord("tool") returns true;
                            // otherwise the press is ignored.
                            if (readRecord("tool")) {
                                if (difficulty == 1) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 2) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 3) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 4) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 5) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (difficulty == 6) {
                                    layoutLines(8, 10, 10, screenHeight - 36, 15);
                                }
                                cursor = 0;
                                gameState = 26;
                            }
                        } else if (cursor == 3) {
                            if (difficulty == 1) {
                                // The about text uses layoutTextLines with the about_* resource
                                // for the current language.
                                loadResource("about_en");
                                layoutTextLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (difficulty == 2) {
                                loadResource("about_fr");
                                layoutTextLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (difficulty == 3) {
                                loadResource("about_de");
                                layoutTextLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (difficulty == 4) {
                                loadResource("about_es");
                                layoutTextLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (difficulty == 5) {
                                loadResource("about_it");
                                layoutTextLines(0, 32, 10, screenHeight - 60, 15);
                            } else if (difficulty == 6) {
                                loadResource("about_nl");
                                layoutTextLines(0, 32, 10, screenHeight - 60, 15);
                            }
                            cursor = 0;
                            gameState = 28;
                        } else if (cursor == 4) {
                            exitConfirm = true;
                        }
                    }
                } else if (subMenu == 1) {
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
                            // Starting with a save already present asks first, through subMenu 4.
                            // Otherwise the game is reset, the store is prepared in mode 2, and
                            // the menu images are dropped.
                            if (hasSavedGame()) {
                                if (difficulty == 1) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (difficulty == 2) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (difficulty == 3) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (difficulty == 4) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (difficulty == 5) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                } else if (difficulty == 6) {
                                    layoutLines(18, 19, 40, screenHeight - 110, 15);
                                }
                                subMenu = 4;
                            } else {
                                resetGame();
                                gameState = 2;
                                stateChanged = true;
                                subMenu = 0;
                                storeMode = 2;
                                prepareStore();
                                if (difficulty == 1) {
                                    // This layout height divides screenHeight by scale, unlike the
                                    // other layouts.
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (difficulty == 2) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (difficulty == 3) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (difficulty == 4) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (difficulty == 5) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                } else if (difficulty == 6) {
                                    layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                                }
                                menuImages = null;
                                System.gc();
                            }
                        } else if (cursor == 1) {
                            // Row 1 prepares the store in mode 1, and marks a redraw only when
                            // syncRecordStore(false, "inline") returns true.
                            storeMode = 1;
                            prepareStore();
                            if (syncRecordStore(false, "inline")) {
                                dirty = true;
                            }
                        }
                    } else if (mapped == 21) {
                        if (difficulty == 1) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 2) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 3) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 4) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 5) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (difficulty == 6) {
                            layoutLines(1, 5, 10, screenHeight - 36, 15);
                        }
                        subMenu = 0;
                        cursor = 0;
                    }
                } else if (subMenu == 3) {
                    // Key 20 returns from subMenu 3 to subMenu 1 with helpScroll reset.
                    if (mapped == 20) {
                        subMenu = 1;
                        helpScroll = 0;
                    }
                } else if (subMenu == 4) {
                    // Confirm overwriting the saved game
                    if (mapped == 49) {
                        // Key 49 starts exactly like a new game without a save. Raw keyCode 50
                        // returns to subMenu 1.
                        if (difficulty == 1) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (difficulty == 2) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (difficulty == 3) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (difficulty == 4) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (difficulty == 5) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        } else if (difficulty == 6) {
                            layoutLines(20, 23, 10, screenHeight / scale - 160, 15);
                        }
                        resetGame();
                        gameState = 2;
                        stateChanged = true;
                        subMenu = 0;
                        storeMode = 2;
                        prepareStore();
                        menuImages = null;
                        System.gc();
                    } else if (keyCode == 50) {
                        if (difficulty == 1) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (difficulty == 2) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (difficulty == 3) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (difficulty == 4) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (difficulty == 5) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (difficulty == 6) {
                            layoutLines(6, 7, 10, screenHeight - 36, 15);
                        }
                        subMenu = 1;
                    }
                }
            }
            // keyReady is cleared after every handled press, whichever branch ran, so at most one
            // press is processed per keyReady.
            keyReady = false;
        }
    }
}
