import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas. The methods shown draw shop and equipment panels onto screenGraphics and apply item
 * upgrades to stats and counts.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public Menu menu;
    public Thread thread;
    public boolean ready;
    public Graphics screenGraphics;
    /**
     * scale divides offsetX2 and offsetY2 in every image position below, so it must not be 0.
     */
    public int screenWidth, screenHeight, scale;
    public Image background2;
    /**
     * Items left per slot. drawSlot shows counts[slot] and applyUpgrade lowers counts[item].
     */
    public int[] counts;
    public Graphics bufferGraphics;
    public String message2;
    public Font bigFont, smallFont;
    public int[] cellValues;
    public Image[] sprites2;
    public int[] cellTypes2;
    public Image[] panelImages;
    public int offsetX2, offsetY2;
    /**
     * Item numbers for five equipment entries, read by drawShop. A value of -1 in entry 0 shows a
     * placeholder dash.
     */
    public int[] equipped;
    /**
     * applyUpgrade adds to entries 1 to 3 and caps entries 2 and 3 at the values held in entries 4
     * and 5.
     */
    public int[] stats;
    public X_Inline midlet;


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
     * along the top and bottom. value is the width and maxValue the height. Passing exactly
     * screenWidth or screenHeight uses it as is; any other value goes through scaleWidth or
     * scaleHeight.
     */
    private void drawProgressBar(int x, int y, int value, int maxValue) {
        int w = (value == this.screenWidth) ? this.screenWidth : scaleWidth(value);
        int h = (maxValue == this.screenHeight) ? this.screenHeight : scaleHeight(maxValue);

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
     * rows. At tier 2, the first row adds 10, 20, 30 or 40 to stats[2] and the second row adds the
     * same amounts to stats[3]. Any other tier adds 1, 2, 3 or 5 to stats[1] in both rows. The
     * tier-2 amounts are the numbers drawPrices shows for slots 0 to 7, so change both together.
     */
    private void applyUpgrade(int item, byte tier) {
        switch (item) {
            case 0:
                if (tier == 2) {
                    stats[2] += 10;
                    break;
                }
                stats[1]++;
                break;
            case 1:
                if (tier == 2) {
                    stats[2] += 20;
                    break;
                }
                stats[1] += 2;
                break;
            case 2:
                if (tier == 2) {
                    stats[2] += 30;
                    break;
                }
                stats[1] += 3;
                break;
            case 3:
                if (tier == 2) {
                    stats[2] += 40;
                    break;
                }
                stats[1] += 5;
                break;
            case 4:
                if (tier == 2) {
                    stats[3] += 10;
                    break;
                }
                stats[1]++;
                break;
            case 5:
                if (tier == 2) {
                    stats[3] += 20;
                    break;
                }
                stats[1] += 2;
                break;
            case 6:
                if (tier == 2) {
                    stats[3] += 30;
                    break;
                }
                stats[1] += 3;
                break;
            case 7:
                if (tier == 2) {
                    stats[3] += 40;
                    break;
                }
                stats[1] += 5;
                break;
            // An item outside 0 to 7 changes no stat but still reaches the decrement below.
            default:
                break;
        }

        // Runs on every call, whatever the tier and whether the switch matched. item must be a
        // valid index into counts.
        counts[item]--;

        // clamp to the maxima held in stats[4] and stats[5]
        if (stats[2] >= stats[4]) {
            // Example: stats[2] = 95 with stats[4] = 100, and item 1 at tier 2, gives 115, which
            // is stored as 100. Only stats[2] and stats[3] are capped; stats[1] is not limited
            // here.
            stats[2] = stats[4];
        }
        if(stats[3] >= stats[5]){
            stats[3] = stats[5];
        }
    }

    /**
     * Draws one shop slot: its icon from sprites2[1] and, beside it, counts[slot]. slot must index
     * both cellTypes2 and counts, because both are read whatever the switch does. xOffset moves
     * the slot along in steps of 23.
     */
    private void drawSlot(int slot, int xOffset) {
        final int BASE_X = 23;
        // Image positions add offsetX2 / scale, while drawText positions add offsetX2 unchanged to
        // a base multiplied by scale, so image positions count in scale steps. The division
        // truncates: offsetX2 = 7 with scale = 2 adds 3. With xOffset = 2, cellTypes2[slot] = 5
        // and offsetX2 = 0, x = 46 + 5 + 3 + 4 = 58.
        int x = xOffset * BASE_X + this.cellTypes2[slot] + 3 + (this.offsetX2 / this.scale) + 4;
        // Despite its name, this is the horizontal position of the count. It is built from
        // offsetX2 and passed to drawNumber ahead of the value made from offsetY2. It leaves out
        // cellTypes2[slot], so the count does not shift with the icon. xOffset = 2 with offsetX2 =
        // 0 gives 69, and the count starts at 75.
        int y = xOffset * BASE_X + 23 + (this.offsetX2 / this.scale);

        // item icon, then its count beside it
        switch (slot) {
            // Slots 0 to 11 each take their own region. Among 0 to 7 the widths are not all 21:
            // widths of 14, 9, 8 and 15 occur.
            case 0:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 105, 21, 14, 21);
                break;
            case 1:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 63, 21, 21, 21);
                break;
            case 2:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 84, 21, 21, 21);
                break;
            case 3:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 42, 21, 21, 21);
                break;

            case 4:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 122, 21, 9, 21);
                break;
            case 5:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 134, 21, 8, 21);
                break;
            case 6:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 145, 21, 15, 21);
                break;
            case 7:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 21, 21, 21, 21);
                break;

            case 8:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 0, 0, 21, 21);
                break;
            case 9:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 21, 0, 21, 21);
                break;
            case 10:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 42, 0, 21, 21);
                break;
            case 11:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 63, 0, 21, 21);
                break;
            
                
            // Slots 12 to 27 come in blocks of four, and each block shares one icon, so only the
            // count tells those slots apart here.
            case 12:
            case 13:
            case 14:
            case 15:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2  / this.scale, this.sprites2[1], 0, 21, 21, 21);
                break;
            
            case 16:
            case 17:
            case 18:
            case 19:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2  / this.scale, this.sprites2[1], 127, 0, 21, 21);
                break;
         
            case 20:
            case 21:
            case 22:
            case 23:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 84, 0, 21, 21);
                break;
            
            case 24:
            case 25:
            case 26:
            case 27:
                drawScaledImage(this.screenGraphics, x, -15 + 103 + this.offsetY2 / this.scale, this.sprites2[1], 105, 0, 21, 21);
                break;
            
            // Any other slot draws no icon, but its count is still drawn below.
            default:
                break;
        }

        drawNumber(this.screenGraphics, this.counts[slot], y + 6, -15 + 119 + this.offsetY2 / this.scale, false, 0);
    }

    /**
     * Draws the price or prices for a shop slot as white text plus a 19 by 5 marker from
     * panelImages[0], taken at x 54 or 73. For item numbers 8 to 27 the strings must match what
     * drawShop shows.
     */
    private void drawPrices(int slot) {
        clipScreen(this.screenGraphics);
        // setColor ignores the top byte, so this is plain white.
        this.screenGraphics.setColor(0x00ffffff);

        switch (slot) {
            case 0:
            	// The text y is 98 * scale + offsetY2 - 7 * scale, which is 91 base units down.
            	// The marker sits at 98, 7 units below the text. Anchor 20 is Graphics.TOP |
            	// Graphics.LEFT.
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale + 79, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 54, 0, 19, 5);
                break;
            case 1:
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale + 79, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 54, 0, 19, 5);
                break;
            case 2:
            	drawText(this.screenGraphics, "30", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale + 79, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 54, 0, 19, 5);
                break;
            case 3:
            	drawText(this.screenGraphics, "40", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale + 79, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 54, 0, 19, 5);
                break;
            // Slots 4 to 7 repeat the prices of slots 0 to 3, with the marker taken at 73 instead
            // of 54.
            case 4:
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 73, 0, 19, 5);
                break;
            case 5:
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 73, 0, 19, 5);
                break;
            case 6:
            	drawText(this.screenGraphics, "30", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 73, 0, 19, 5);
                break;
            case 7:
            	drawText(this.screenGraphics, "40", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 73, 0, 19, 5);
                break;

            // two prices, one above the other
            case 8:
            	// The second price is half the first: 10/5, 20/10, 30/15 and 40/20. The text lines
            	// start at 85 and 94 base units, and each marker sits 6 units under its line,
            	// using 54 for the first line and 73 for the second.
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.offsetX2, 92 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
            	drawText(this.screenGraphics, "5", 100 * this.scale + this.offsetX2, 108 * this.scale
                        + this.offsetY2 - 14 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 98 - 7,
                        this.panelImages[0], 54, 0, 19, 5);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 114 - 14,
                        this.panelImages[0], 73, 0, 19, 5);
                break;
            case 9:
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.offsetX2, 92 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.offsetX2, 108 * this.scale
                        + this.offsetY2 - 14 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 98 - 7,
                        this.panelImages[0], 54, 0, 19, 5);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 114 - 14,
                        this.panelImages[0], 73, 0, 19, 5);
                break;
            case 10:
            	drawText(this.screenGraphics, "30", 100 * this.scale + this.offsetX2, 92 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
            	drawText(this.screenGraphics, "15", 100 * this.scale + this.offsetX2, 108 * this.scale
                        + this.offsetY2 - 14 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 98 - 7,
                        this.panelImages[0], 54, 0, 19, 5);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 114 - 14,
                        this.panelImages[0], 73, 0, 19, 5);
                break;
            case 11:
            	drawText(this.screenGraphics, "40", 100 * this.scale + this.offsetX2, 92 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.offsetX2, 108 * this.scale
                        + this.offsetY2 - 14 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 98 - 7,
                        this.panelImages[0], 54, 0, 19, 5);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 114 - 14,
                        this.panelImages[0], 73, 0, 19, 5);
                break;

            // Each block of four rises in steps of 5. Slots 12 to 15 and 20 to 23 show 5 to 20, 16
            // to 19 show 10 to 25, and 24 to 27 show 20 to 35.
            case 12:
            	drawText(this.screenGraphics, "5", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 73, 0, 19, 5);
                break;
            case 13:
            	drawText(this.screenGraphics, "10", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 73, 0, 19, 5);
                break;
            case 14:
            	drawText(this.screenGraphics, "15", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 73, 0, 19, 5);
                break;
            case 15:
            	drawText(this.screenGraphics, "20", 100 * this.scale + this.offsetX2, 98 * this.scale
                        + this.offsetY2 - 7 * this.scale, 20);
                drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                        this.panelImages[0], 73, 0, 19, 5);
                break;

                case 16:
                	drawText(this.screenGraphics, "10", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 17:
                	drawText(this.screenGraphics, "15", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 18:
                	drawText(this.screenGraphics, "20", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 19:
                	drawText(this.screenGraphics, "25", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 20:
                	drawText(this.screenGraphics, "5", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 21:
                	drawText(this.screenGraphics, "10", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 22:
                	drawText(this.screenGraphics, "15", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 23:
                	drawText(this.screenGraphics, "20", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;

                case 24:
                	drawText(this.screenGraphics, "20", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 25:
                	drawText(this.screenGraphics, "25", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 26:
                	drawText(this.screenGraphics, "30", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
                    break;
                case 27:
                	drawText(this.screenGraphics, "35", 100 * this.scale + this.offsetX2, 98 * this.scale
                            + this.offsetY2 - 7 * this.scale, 20);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale, this.offsetY2 / this.scale + 105 - 7,
                            this.panelImages[0], 73, 0, 19, 5);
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
    private void drawShop() {
        // restore the background under the five equipment slots
        drawScaledImage(this.screenGraphics, 76 + this.offsetX2 / this.scale - 2, 67 + this.offsetY2 / this.scale - 5, this.background2, 76 + this.offsetX2 / this.scale - 2, 67 + this.offsetY2 / this.scale - 5, 44, 23);
        drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale - 1, 58 + this.offsetY2 / this.scale + 2, this.background2, this.offsetX2 / this.scale - 1, 58 + this.offsetY2 / this.scale + 2, 44, 23);
        drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale - 1, 34 + this.offsetY2 / this.scale - 6, this.background2, this.offsetX2 / this.scale - 1, 34 + this.offsetY2 / this.scale - 6, 44, 23);
        drawScaledImage(this.screenGraphics, 76 + this.offsetX2 / this.scale, 19 + this.offsetY2 / this.scale + 5, this.background2, 76 + this.offsetX2 / this.scale, 19 + this.offsetY2 / this.scale + 5, 44, 23);
        drawScaledImage(this.screenGraphics, 76 + this.offsetX2 / this.scale - 3, 43 + this.offsetY2 / this.scale - 4, this.background2, 76 + this.offsetX2 / this.scale - 3, 43 + this.offsetY2 / this.scale - 4, 44, 23);

        clipScreen(this.screenGraphics);
        this.screenGraphics.setColor(0x00ffffff);
        // A value of -1 in equipped[0] draws a dash and the same icon region (0, 0) that item 8
        // uses. The loop below still runs and draws nothing for -1.
        if (this.equipped[0] == -1) {
            this.screenGraphics.setFont(this.smallFont);
            drawText(this.screenGraphics, "-", 105 * this.scale + this.offsetX2, 70 * this.scale + this.offsetY2, 20);
            drawScaledImage(this.screenGraphics, 78 + this.offsetX2 / this.scale - 2, 68 + this.offsetY2 / this.scale - 5, this.sprites2[1], 0, 0, 21, 21);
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
                    // Items 8 to 11 show two values in bigFont and switch back to smallFont before
                    // the images. Only the left 6 columns of each 19-wide marker are drawn here.
                    this.screenGraphics.setFont(this.bigFont);
                    drawText(this.screenGraphics, "10", 107 * this.scale + this.offsetX2 - 1 * this.scale, 65 * this.scale + this.offsetY2 - 6 * this.scale, 20);
                    // This single-digit 5 starts 3 base units further right than the lower values
                    // of items 9 to 11: 110 against 107.
                    drawText(this.screenGraphics, "5", 110 * this.scale + this.offsetX2 - 1 * this.scale, 77 * this.scale + this.offsetY2 - 6 * this.scale, 20);
                    this.screenGraphics.setFont(this.smallFont);
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 70 + this.offsetY2 / this.scale - 5, this.panelImages[0], 54, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 82 + this.offsetY2 / this.scale - 5, this.panelImages[0], 73, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 78 + this.offsetX2 / this.scale - 2, 68 + this.offsetY2 / this.scale - 5, this.sprites2[1], 0, 0, 21, 21);
                    break;
                case 9:
                    this.screenGraphics.setFont(this.bigFont);
                    drawText(this.screenGraphics, "20", 107 * this.scale + this.offsetX2 - 1 * this.scale, 65 * this.scale + this.offsetY2 - 6 * this.scale, 20);
                    drawText(this.screenGraphics, "10", 107 * this.scale + this.offsetX2 - 1 * this.scale, 77 * this.scale + this.offsetY2 - 6 * this.scale, 20);
                    this.screenGraphics.setFont(this.smallFont);
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 70 + this.offsetY2 / this.scale - 5, this.panelImages[0], 54, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 82 + this.offsetY2 / this.scale - 5, this.panelImages[0], 73, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 78 + this.offsetX2 / this.scale - 2, 69 + this.offsetY2 / this.scale - 5, this.sprites2[1], 21, 0, 21, 21);
                    break;
                case 10:
                    this.screenGraphics.setFont(this.bigFont);
                    drawText(this.screenGraphics, "30", 107 * this.scale + this.offsetX2 - 1 * this.scale, 65 * this.scale + this.offsetY2 - 6 * this.scale, 20);
                    drawText(this.screenGraphics, "15", 107 * this.scale + this.offsetX2 - 1 * this.scale, 77 * this.scale + this.offsetY2 - 6 * this.scale, 20);
                    this.screenGraphics.setFont(this.smallFont);
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 70 + this.offsetY2 / this.scale - 5, this.panelImages[0], 54, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 82 + this.offsetY2 / this.scale - 5, this.panelImages[0], 73, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 77 + this.offsetX2 / this.scale - 2, 68 + this.offsetY2 / this.scale - 5, this.sprites2[1], 42, 0, 21, 21);
                    break;
                case 11:
                    this.screenGraphics.setFont(this.bigFont);
                    drawText(this.screenGraphics, "40", 107 * this.scale + this.offsetX2 - 1 * this.scale, 65 * this.scale + this.offsetY2 - 6 * this.scale, 20);
                    drawText(this.screenGraphics, "20", 107 * this.scale + this.offsetX2 - 1 * this.scale, 77 * this.scale + this.offsetY2 - 6 * this.scale, 20);
                    this.screenGraphics.setFont(this.smallFont);
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 70 + this.offsetY2 / this.scale - 5, this.panelImages[0], 54, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 82 + this.offsetY2 / this.scale - 5, this.panelImages[0], 73, 0, 6, 5);
                    drawScaledImage(this.screenGraphics, 77 + this.offsetX2 / this.scale - 2, 68 + this.offsetY2 / this.scale - 5, this.sprites2[1], 63, 0, 21, 21);
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    // The four items in a block share one icon and one marker; only the number
                    // differs. The text x is offsetX2 alone, so the text starts at the left edge
                    // of the area.
                    if (this.equipped[slot] == 12) {
                        drawText(this.screenGraphics, "5", this.offsetX2, 65 * this.scale + this.offsetY2 + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 13) {
                        drawText(this.screenGraphics, "10", this.offsetX2, 65 * this.scale + this.offsetY2 + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 14) {
                        drawText(this.screenGraphics, "15", this.offsetX2, 65 * this.scale + this.offsetY2 + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 15) {
                        drawText(this.screenGraphics, "20", this.offsetX2, 65 * this.scale + this.offsetY2 + 5 * this.scale, 20);
                    }
                    drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale + 1, 60 + this.offsetY2 / this.scale + 5, this.panelImages[0], 73, 0, 19, 5);
                    drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale + 23 - 1, this.offsetY2 / this.scale + 62 + 2, this.sprites2[1], 0, 21, 21, 21);
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                    if (this.equipped[slot] == 16) {
                        drawText(this.screenGraphics, "10", 99 * this.scale + this.offsetX2 - 1, 26 * this.scale + this.offsetY2 - 3 * this.scale, 20);
                    } else if (this.equipped[slot] == 17) {
                        drawText(this.screenGraphics, "15", 99 * this.scale + this.offsetX2 - 1, 26 * this.scale + this.offsetY2 - 3 * this.scale, 20);
                    } else if (this.equipped[slot] == 18) {
                        drawText(this.screenGraphics, "20", 99 * this.scale + this.offsetX2 - 1, 26 * this.scale + this.offsetY2 - 3 * this.scale, 20);
                    } else if (this.equipped[slot] == 19) {
                        drawText(this.screenGraphics, "25", 99 * this.scale + this.offsetX2 - 1, 26 * this.scale + this.offsetY2 - 3 * this.scale, 20);
                    }
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 21 + this.offsetY2 / this.scale - 3, this.panelImages[0], 73, 0, 19, 5);
                    drawScaledImage(this.screenGraphics, 77 + this.offsetX2 / this.scale - 1, 22 + this.offsetY2 / this.scale - 6, this.sprites2[1], 127, 0, 21, 21);
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                    if (this.equipped[slot] == 20) {
                        drawText(this.screenGraphics, "5", this.offsetX2, 41 * this.scale + this.offsetY2 + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 21) {
                        drawText(this.screenGraphics, "10", this.offsetX2, 41 * this.scale + this.offsetY2 + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 22) {
                        drawText(this.screenGraphics, "15", this.offsetX2, 41 * this.scale + this.offsetY2 + 5 * this.scale, 20);
                    } else if (this.equipped[slot] == 23) {
                        drawText(this.screenGraphics, "20", this.offsetX2, 41 * this.scale + this.offsetY2 + 5 * this.scale, 20);
                    }
                    drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale + 1, 36 + this.offsetY2 / this.scale + 5, this.panelImages[0], 73, 0, 19, 5);
                    drawScaledImage(this.screenGraphics, this.offsetX2 / this.scale + 22, 35 + this.offsetY2 / this.scale + 5, this.sprites2[1], 84, 0, 21, 21);
                    break;
                case 24:
                case 25:
                case 26:
                case 27:
                    if (this.equipped[slot] == 24) {
                        drawText(this.screenGraphics, "20", 99 * this.scale + this.offsetX2 - 1 * this.scale, 50 * this.scale + this.offsetY2 - 4 * this.scale, 20);
                    } else if (this.equipped[slot] == 25) {
                        drawText(this.screenGraphics, "25", 99 * this.scale + this.offsetX2 - 1 * this.scale, 50 * this.scale + this.offsetY2 - 4 * this.scale, 20);
                    } else if (this.equipped[slot] == 26) {
                        drawText(this.screenGraphics, "30", 99 * this.scale + this.offsetX2 - 1 * this.scale, 50 * this.scale + this.offsetY2 - 4 * this.scale, 20);
                    } else if (this.equipped[slot] == 27) {
                        drawText(this.screenGraphics, "35", 99 * this.scale + this.offsetX2 - 1 * this.scale, 50 * this.scale + this.offsetY2 - 4 * this.scale, 20);
                    }
                    drawScaledImage(this.screenGraphics, 100 + this.offsetX2 / this.scale - 1, 45 + this.offsetY2 / this.scale - 4, this.panelImages[0], 73, 0, 19, 5);
                    drawScaledImage(this.screenGraphics, 79 + this.offsetX2 / this.scale - 3, 44 + this.offsetY2 / this.scale - 4, this.sprites2[1], 105, 0, 21, 21);
                    break;
                // -1 and any number outside 8 to 27, including items 0 to 7, draw nothing here.
                default:
                    break;
            }
        }
    }

}
