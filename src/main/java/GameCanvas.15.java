import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas: reacts to the screen being shown or hidden, animates the logo screen, and lays
 * out and draws text from ".ptf" string resources with a bitmap font.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public X_Inline midlet;
    public boolean running;
    public String message;
    public String message2;
    public Menu menu;
    public Graphics g;
    public Graphics g1;
    public Random random = new Random();
    public int speed;
    public byte frame;
    public int gameState;
    public int screenWidth;
    public int screenHeight;
    public int scale;
    public int phase;
    public int cursorY;
    public int[] counts;
    public int[] cellTypes2;
    public int[] values;
    public int lastY;
    public byte stepState;
    public int cursorCount;
    public int savedSpeed;
    public byte menuState;
    public int lastPage;
    public int linesPerPage;
    public static String currentLine = null;
    public static Vector lines;
    public int lineCount;
    private byte[] byteBuffer;
    public int textY;
    public Image fontImage;
    public byte[] cellTypes;
    public byte cellIndex;
    public byte resumeState;
    public byte roundState;
    public int selectedItem;
    public int resumeMode;
    public int speedCount;
    public int volume;
    public int ballCount;
    public boolean flag;
    public boolean timer2;
    public boolean subState;
    public boolean hasBuffer;
    public boolean needsRedraw;
    public InputStream resourceStream;
    public Image logoImage;
    public boolean hiddenInGame;
    public boolean interrupted;
    public int savedPhase;
    public boolean cancelled;
    public Image[] logoImages;
    public int[] logoX;
    public int[] logoY;
    public int anchorX;
    public int anchorY;

    @Override
    public final void showNotify() {
        if (this.gameState == 0) {
            // State 0 is only left here: stage images are freed and the game moves to state 1 with
            // the menu active.
            this.freeStageImages();
            this.gameState = 1;
            this.frame = 0;
            this.flag = true;
            this.menu.setActive(true);
        } else if (this.gameState == 4) {
            if (this.cursorCount == 18 && this.stepState == 0) {
                this.cursorCount = 18;
                this.stepState = (byte) 5;
                this.subState = false;
                this.timer2 = false;
            }
        } else if (this.gameState == 10 || this.gameState == 13) {
            if (this.interrupted && this.selectedItem == 3) {
                this.interrupted = false;
                this.cancelled = false;
                if (this.cellTypes[this.cellIndex] == 5) {
                    this.resumeState = -1;
                }
            }
            this.loadImages(0);
        } else if (this.gameState == 15) {
            this.loadImages(0);
            // With resumeMode 1 the interruption stays pending; any other mode cancels it and
            // clears resumeState.
            if (this.resumeMode != 1) {
                this.resumeState = -1;
                this.interrupted = false;
                this.cancelled = false;
            } else {
                this.interrupted = true;
            }
        } else if (this.volume > 0 && this.menu.current != -1 && !this.hasBuffer) {
            this.menu.play(this.menu.current, true);
        }
        this.needsRedraw = true;
    }

    @Override
    public final void hideNotify() {
        if (this.gameState == 4) {
            // The saved phase and cursorY are taken only on the first hide; phase and cursorY are
            // zeroed just below, so a second hide before resuming would otherwise overwrite the
            // saved values with zeros.
            if (!this.hasBuffer) {
                this.savedPhase = this.phase;
                this.savedSpeed = this.cursorY;
            }
            this.hasBuffer = true;
            this.phase = 0;
            this.ballCount = 0;
            this.cursorY = 0;
            this.roundState = 0;
            this.menuState = (byte) 12;
            this.interrupted = true;
            this.hiddenInGame = true;
        } else if (this.gameState == 10 || this.gameState == 13 || this.gameState == 15) {
            this.interrupted = true;
            this.resumeState = -1;
            this.cancelled = true;
        }
        this.menu.setActive(false);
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
     * Each logoType is one animation step that moves only the slots it names; the others keep
     * their last position.
     */
    private void placeLogos(int logoType) {
        switch (logoType) {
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
        this.g.setColor(255, 255, 255);
        this.g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        this.g.setClip(0, 0, this.screenWidth, this.screenHeight);
        for (int i = 0; i < 13; i++) {
            this.g.drawImage(this.logoImages[i], this.logoX[i], this.logoY[i], 20);
        }
    }

    /**
     * The first line clears the shared lines vector and later lines append to it. Wrap width is
     * screenWidth / scale minus clipHeight.
     */
    private void layoutLines(int firstLine, int lastLine, int clipHeight, int alignMode, int moveSpeed) {
        for (int i = firstLine; i <= lastLine; ++i) {
            if (i == firstLine) {
                this.wrapText(this.lines, this.readString(i),
                        this.screenWidth / this.scale - clipHeight, true);
                continue;
            }
            this.wrapText(this.lines, this.readString(i),
                    this.screenWidth / this.scale - clipHeight, false);
        }
        this.lineCount = this.lines.size();
        // Example: 20 wrapped lines, alignMode 120, moveSpeed 15 give lastPage 300 / 120 = 2 and
        // linesPerPage 8. With screenHeight 208, textY = (208 - 15 - 120) / 2 - 2 = 34.
        this.lastPage = (this.lineCount * moveSpeed) / alignMode;
        this.linesPerPage = alignMode / moveSpeed;
        this.textY = (this.screenHeight - moveSpeed - (this.linesPerPage * moveSpeed)) / 2 - 2;
    }

    private void layoutVersionLines(int drawStart, int drawEnd, int xCoo, int blockHeight, int itemHeight) {
        // The message line and the "ver" line always come first, ahead of the resource lines
        // drawStart..drawEnd.
        this.wrapText(this.lines, this.message, this.screenWidth - 10, true);
        this.wrapText(this.lines, new StringBuffer("ver ").append(this.message2).toString(), this.screenWidth - 10, false);
        int i = drawStart;
        while (i <= drawEnd) {
            currentLine = this.readString(i);
            this.wrapText(this.lines, currentLine, this.screenWidth - xCoo, false);
            ++i;
        }
        this.lineCount = this.lines.size();
        this.lastPage = this.lineCount * itemHeight / blockHeight;
        this.linesPerPage = blockHeight / itemHeight;
        this.textY = (this.screenHeight - itemHeight - (this.linesPerPage * itemHeight)) / 2 - 2;
    }

    private void loadResource(String file) {
        try {
            this.resourceStream = this.getClass().getResourceAsStream(new StringBuffer(String.valueOf(file)).append(".ptf").toString());
            // available() is used as the full resource size and a single read is made. On any
            // failure the buffer becomes one byte of value 10.
            this.byteBuffer = new byte[this.resourceStream.available()];
            this.resourceStream.read(this.byteBuffer);
            this.resourceStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            this.byteBuffer = new byte[1];
            this.byteBuffer[0] = (byte) 10;
        }
    }

    /**
     * The offset table starts at byte 2 with one little-endian 16-bit start offset per entry. An
     * entry ends where the next one starts, so entry i needs table slot i + 1. Example: lineIndex
     * 3 reads its start from bytes 8..9 and its end from bytes 10..11.
     */
    private String readString(int lineIndex) {
        int n1 = 2 + lineIndex * 2;
        int line = (int) ((this.byteBuffer[n1] & 0xFF) | ((this.byteBuffer[n1 + 1] & 0xFF) << 8));
        int lineEnd = (int) ((this.byteBuffer[n1 + 2] & 0xFF) | ((this.byteBuffer[n1 + 3] & 0xFF) << 8));
        String string = null;
        try {
            // Prefix the entry with its big-endian length so readUTF can decode it
            byte[] byteArr = new byte[(lineEnd - line) + 2];
            byteArr[0] = (byte) (((lineEnd - line) >> 8) & 0xFF);
            byteArr[1] = (byte) ((lineEnd - line) & 0xFF);
            System.arraycopy(this.byteBuffer, line, byteArr, 2,
                    lineEnd - line);
            ByteArrayInputStream bIS = new ByteArrayInputStream(byteArr, 0, byteArr.length);
            DataInputStream dIS = new DataInputStream(bIS);
            // The result is null if decoding fails.
            string = dIS.readUTF();
        } catch (Exception e) {
        }
        return string;
    }

    // Maps a character to its font cell: row in the high byte, column in the low byte
    private static int glyphIndex(char ch) {
        int cp = 0;
        int n2 = 0;
        if (ch >= ' ' && ch <= '?') {
            cp = ch - 32;
        } else if (ch >= '@' && ch <= '_') {
            cp = ch - 64;
            n2 = 1;
        } else if (ch >= '`' && ch <= '\u007f') {
            cp = ch - 96;
            n2 = 2;
        } else if (ch >= '\u00a0' && ch <= '\u00bf') {
            cp = ch - 160;
            n2 = 3;
        } else if (ch >= '\u00c0' && ch <= '\u00df') {
            cp = ch - 192;
            n2 = 4;
        } else if (ch >= '\u00e0' && ch <= '\u00ff') {
            cp = ch - 224;
            n2 = 5;
        } else if (ch >= '\u20a0' && ch <= '\u20bf') {
            cp = ch - 8352;
            n2 = 6;
        }
        return cp + (n2 << 8);
    }

    /**
     * Measure the pixel width of a string.
     *
     * @param string the string to measure
     * @return the total width in pixels
     */
    private int textWidth(String string) {
        int strLen = string.length();
        char[] sAR = new char[strLen];
        string.getChars(0, strLen, sAR, 0);
        int totalWidth = 0;
        int idx = 0;
        int n2 = 0;
        for (int i = 0; i < strLen; ++i) {
            idx = glyphIndex(sAR[i]) & 0xFF;
            n2 = glyphIndex(sAR[i]) >> 8;
            if (idx == 0 && n2 == 1) {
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
     *              removelastLine is true)
     * @param text the text to wrap
     * @param wrapWidth maximum line width in pixels
     * @param removelastLine true = clear all previous lines before wrapping
     */
    private void wrapText(Vector lines, String text, int wrapWidth, boolean removelastLine) {
        if (removelastLine) {
            lines.removeAllElements();
        }
        int lastLineIdx = 0;
        int lastIdx = 0;
        int cIP = 0;
        String cIPS = null;
        while (lastLineIdx <= text.length()) {
            // The search starts after lastIdx, so the space a line begins with is not found again
            // as a break.
            cIP = text.indexOf(" ", lastIdx + 1);
            if (cIP < 0) {
                // length + 1 is used as an end-of-text marker. It fails the cIP <= length test,
                // which forces the final segment to be emitted.
                cIP = text.length() + 1;
                cIPS = text.substring(lastLineIdx);
            } else {
                cIPS = text.substring(lastLineIdx, cIP);
            }
            // While the text up to the next space still fits, the break point moves forward and
            // nothing is emitted yet.
            if (this.textWidth(cIPS) < wrapWidth && cIP <= text.length()) {
                lastIdx = cIP;
                continue;
            }
            if (this.textWidth(cIPS) < wrapWidth) {
                lastIdx = cIP;
            }
            // Once the break point is past the end of the text, the rest of the text is emitted.
            // lastLineIdx then goes past length and the loop ends.
            if (lastIdx > text.length()) {
                lines.addElement(text.substring(lastLineIdx));
            } else {
                lines.addElement(text.substring(lastLineIdx, lastIdx));
            }
            lastLineIdx = lastIdx;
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
            this.drawClippedImage(graphics, actualX + (i * 8), actualY + 13 - 1,
                    this.fontImage, (glyphData & 0xFF) * 7, (glyphData >> 8) * 13, 7, 13);
        }
        // Restores the clip that was narrowed for each glyph.
        this.clipScreen(graphics);
    }
}
