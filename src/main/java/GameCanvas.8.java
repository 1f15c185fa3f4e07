import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public X_Inline midlet;
    public boolean ready;
    public String message2;
    public Menu menu;
    public Thread thread;
    public Image background2;
    public Graphics screenGraphics;
    public Graphics offscreenGraphics;
    public int frame;
    public byte frameCounter;
    public int screenWidth;
    public int screenHeight;
    public int scale;
    public int offsetX2;
    public int offsetY2;
    public int cursor;
    public int[] cellValues;
    public int[] heights;
    public int[] widths;
    public int[] positions;
    public int[] extraValues;
    public int[] stats;
    public int[] slots;
    public int[] counts;
    public int[] equipped;
    public int cursorCount;
    public int cursorX;
    public int[] costs;
    public int pendingSlot;
    public byte dragMode;
    public byte messageState;
    public boolean dirty;
    public int difficulty;
    public boolean buttonPressed;
    public boolean actionPending;
    public Image[] sprites2;
    public Image[] panelImages;
    public Font smallFont;
    public Font bigFont2;

    // Mode 2 equips the item in its group's slot; any other mode sells it.
    private void equipItem(int id, int mode) {
        // Ids outside 8 to 27 fall through and change nothing. Each group of four ids owns one
        // entry in equipped, where -1 means that group has nothing equipped.
        switch (id) {
            case 8:
            case 9:
            case 10:
            case 11:
                // The group 8 to 11 costs 10 per step. For example, id 9 gives a cost of 20 and 10
                // points in stats[5].
                int cost = 10 * (id - 7);
                if (mode == 2) {
                    if (equipped[0] == -1) {
                        // stats[0] is only compared against the cost and is never reduced. The
                        // cost accumulates in stats[4] instead.
                        if (stats[0] >= cost) {
                            equipped[0] = id;
                            stats[4] += cost;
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
                        if (stats[0] >= cost) {
                            // The displaced item goes back into the slot the new one came from,
                            // with a count of 1.
                            slots[cursor] = equipped[0];
                            counts[equipped[0]] = 1;
                            // Swapping removes the old item's figures before adding the new ones.
                            // For example, with id 8 equipped, equipping 10 takes 10 from stats[4]
                            // and 5 from stats[5], then adds 30 and 15.
                            int oldCost = 10 * (equipped[0] + (-7));
                            int oldPoints = 5 * (equipped[0] + (-7));
                            stats[4] -= oldCost;
                            stats[5] -= oldPoints;
                            equipped[0] = id;
                            stats[4] += cost;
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
                    int cost2 = costs[id - 8];
                    stats[1] += cost2;
                    counts[id] = 0;
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                // Groups 12 to 27 have no price check and no stats[4] charge. Points are 5 per
                // step within each group, from 5 to 20.
                if (mode == 2) {
                    if (equipped[1] == -1) {
                        equipped[1] = id;
                        stats[5] += 5 * (id - 11);
                        counts[id] = 0;
                    } else if (equipped[1] != id) {
                        slots[cursor] = equipped[1];
                        counts[equipped[1]] = 1;
                        int oldPoints2 = 5 * (equipped[1] + (-11));
                        stats[5] -= oldPoints2;
                        equipped[1] = id;
                        stats[5] += 5 * (id - 11);
                        counts[id] = 0;
                    } else {
                        messageState = 2;
                        frameCounter = -1;
                    }
                } else {
                    int cost3 = costs[id - 8];
                    stats[1] += cost3;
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
                        int oldPoints3 = 5 * (equipped[2] + (-15));
                        stats[5] -= oldPoints3;
                        equipped[2] = id;
                        stats[5] += 5 * (id - 15);
                        counts[id] = 0;
                    } else {
                        messageState = 2;
                        frameCounter = -1;
                    }
                } else {
                    int cost4 = costs[id - 8];
                    stats[1] += cost4;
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
                        int oldPoints4 = 5 * (equipped[3] + (-19));
                        stats[5] -= oldPoints4;
                        equipped[3] = id;
                        stats[5] += 5 * (id - 19);
                        counts[id] = 0;
                    } else {
                        messageState = 2;
                        frameCounter = -1;
                    }
                } else {
                    int cost5 = costs[id - 8];
                    stats[1] += cost5;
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
                        int oldPoints5 = 5 * (equipped[4] + (-23));
                        stats[5] -= oldPoints5;
                        equipped[4] = id;
                        stats[5] += 5 * (id - 23);
                        counts[id] = 0;
                    } else {
                        messageState = 2;
                        frameCounter = -1;
                    }
                } else {
                    int cost6 = costs[id - 8];
                    stats[1] += cost6;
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
        drawScaledImage(screenGraphics, 0, 0, background2, 0, 0, screenWidth, screenHeight);
        // drawNumber and drawScaledImage take logical units, hence screenHeight / scale and offset
        // / scale. The raw Graphics calls below take device pixels: the logical value times scale,
        // plus offsetX2 or offsetY2.
        drawNumber(screenGraphics, stats[2], 64, (screenHeight / scale) - 167, false, 1);
        drawNumber(screenGraphics, stats[4], 88, (screenHeight / scale) - 167, false, 1);
        drawNumber(screenGraphics, stats[3], 124, (screenHeight / scale) - 167, false, 1);
        drawNumber(screenGraphics, stats[5], 149, (screenHeight / scale) - 167, false, 1);
        drawNumber(screenGraphics, stats[6], 88, (screenHeight / scale) - 158, false, 1);
        drawNumber(screenGraphics, stats[1], 80, (screenHeight / scale) - 149, false, 1);
        drawScaledImage(screenGraphics, 0, (screenHeight / scale) - 7, panelImages[0], 21, 5, 23, 7);
        drawShop();
        for (int slot = 0; slot < 3; slot++) {
            // Only three slots are visible at a time. cursorCount picks the first one shown, from
            // 0 to 2, so slots[0] to slots[4] can appear. Any other cursorCount draws no slots.
            if (cursorCount == 0) {
                if (slots[slot] != -1) {
                    drawSlot(slots[slot], slot);
                }
            } else if (cursorCount == 1) {
                if (slots[slot + 1] != -1) {
                    drawSlot(slots[slot + 1], slot);
                }
            } else if (cursorCount == 2) {
                int index = slot + 2;
                if (slots[index] != -1) {
                    drawSlot(slots[slot + 2], slot);
                }
            }
        }
        drawPrices(slots[cursor]);
        clipScreen(screenGraphics);
        // The cursor blinks by drawing on even frames only, and it is hidden over an empty slot.
        if (slots[cursor] != -1 && frameCounter % 2 == 0) {
            drawScaledImage(screenGraphics, cursorX + 3, (102 + (offsetY2 / scale)) - 15, sprites2[1], 147, 0, 23, 21);
        }
        if (messageState == 1) {
            if (frameCounter < 5) {
                screenGraphics.setColor(7152640);
                screenGraphics.fillRect((2 * scale) + offsetX2, (40 * scale) + offsetY2, (112 * scale) + (0 * scale), 20 * scale);
                screenGraphics.setColor(14389845);
                // drawRect covers width + 1 by height + 1 pixels, so a height of 19 outlines the
                // 20-high fill.
                screenGraphics.drawRect((2 * scale) + offsetX2, (40 * scale) + offsetY2, 112 * scale, 19 * scale);
                screenGraphics.setColor(16777215);
                // Anchor 17 is HCENTER | TOP, so the text is centred on logical x = 60.
                drawText(screenGraphics, readString(160), (60 * scale) + offsetX2, (43 * scale) + offsetY2, 17);
            } else {
                messageState = 0;
            }
        } else if (messageState == 2) {
            if (frameCounter < 5) {
                screenGraphics.setColor(7152640);
                screenGraphics.fillRect(((12 * scale) + offsetX2) - (7 * scale), (40 * scale) + offsetY2, (95 * scale) + (18 * scale), 20 * scale);
                screenGraphics.setColor(14389845);
                screenGraphics.drawRect(((12 * scale) + offsetX2) - (7 * scale), (40 * scale) + offsetY2, (94 * scale) + (18 * scale), 19 * scale);
                screenGraphics.setColor(16777215);
                drawText(screenGraphics, readString(170), (60 * scale) + offsetX2, (43 * scale) + offsetY2, 17);
            } else {
                messageState = 0;
            }
        }
        // dragMode 1 only shows the three-line prompt. Modes 2 and 3 act once and reset dragMode
        // to 0 on every path, so each action runs on a single paint.
        if (dragMode == 1) {
            drawProgressBar(((screenWidth - scaleWidth(80)) >> 1) + 0, scaleHeight(26) + offsetY2, 80, 69);
            screenGraphics.setColor(16777215);
            drawText(screenGraphics, readString(175), scaleWidth(32) + offsetX2, scaleHeight(36) + offsetY2, 17);
            drawText(screenGraphics, readString(176), scaleWidth(32) + offsetX2, scaleHeight(54) + offsetY2, 17);
            drawText(screenGraphics, readString(177), scaleWidth(32) + offsetX2, scaleHeight(72) + offsetY2, 17);
        } else if (dragMode == 2) {
            if (slots[cursor] > 7) {
                // dragMode is passed on as the mode, so 2 equips and 3 sells. Ids 0 to 7 go to
                // applyUpgrade instead.
                equipItem(slots[cursor], dragMode);
            } else {
                applyUpgrade(slots[cursor], dragMode);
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
                // it, unless the cursor already sits at the leftmost position, 3 + offsetX2 /
                // scale. This reads slots[cursor + 1].
                if (cursorX > 3 + offsetX2 / scale && slots[cursor + 1] == -1) {
                    cursorX -= 23;
                    cursor--;
                }
            }
            // close the gaps left in the slot list
            for (int slot2 = 0; slot2 < 4; slot2++) {
                if (slots[slot2] != -1) {
                    if (slots[slot2 + 1] == -1) {
                        int next = slot2 + 1;
                        int afterNext = slot2 + 2;
                        slots[next] = slots[afterNext];
                        slots[afterNext] = -1;
                    }
                } else {
                    slots[slot2] = slots[slot2 + 1];
                    slots[slot2 + 1] = -1;
                }
            }
        } else if (dragMode == 3) {
            if (slots[cursor] > 7) {
                equipItem(slots[cursor], dragMode);
            } else {
                applyUpgrade(slots[cursor], dragMode);
            }
            if (counts[slots[cursor]] != 0) {
                dragMode = 0;
            } else {
                slots[cursor] = -1;
                dragMode = 0;
                if (cursorX > 3 + offsetX2 / scale && slots[cursor + 1] == -1) {
                    cursorX -= 23;
                    cursor--;
                }
            }
            // close the gaps left in the slot list
            for (int slot3 = 0; slot3 < 4; slot3++) {
                if (slots[slot3] != -1) {
                    if (slots[slot3 + 1] == -1) {
                        int next = slot3 + 1;
                        int afterNext = slot3 + 2;
                        slots[next] = slots[afterNext];
                        slots[afterNext] = -1;
                    }
                } else {
                    slots[slot3] = slots[slot3 + 1];
                    slots[slot3 + 1] = -1;
                }
            }
        }
    }

    /**
     * Upgrade shop. Cursor 0 to 3 buys ids 4 to 7 for 1, 2, 3 and 5 from stats[1], and each count
     * is capped at 99. The three background2 regions are repainted first so the previous frame's
     * text, marker and total are erased.
     */
    private void paintUpgradeMenu() {
        drawScaledImage(screenGraphics, offsetX2 / scale, 39 + (offsetY2 / scale), background2, offsetX2 / scale, 39 + (offsetY2 / scale), 120, 60);
        drawScaledImage(screenGraphics, 13 + (offsetX2 / scale), 101 + (offsetY2 / scale) + 10, background2, 13 + (offsetX2 / scale), 101 + (offsetY2 / scale) + 10, 97, 22);
        drawScaledImage(screenGraphics, 73 + (offsetX2 / scale), 30 + (offsetY2 / scale) + 7, background2, 73 + (offsetX2 / scale), 30 + (offsetY2 / scale) + 7, 45, 7);
        clipScreen(screenGraphics);
        screenGraphics.setFont(bigFont2);
        screenGraphics.setColor(16777215);
        // Anchor 20 is LEFT | TOP.
        drawText(screenGraphics, readString(46), (45 * scale) + offsetX2, (4 * scale) + offsetY2 + (3 * scale), 20);
        screenGraphics.setFont(smallFont);
        drawNumber(screenGraphics, stats[1], 115 + (offsetX2 / scale), 31 + (offsetY2 / scale) + 7, false, 1);
        clipScreen(screenGraphics);
        // The marker moves 24 units per cursor step, starting at 13 + offsetX2 / scale.
        int markerX = (13 + (offsetX2 / scale)) + (cursor * 24);
        if (frameCounter % 2 == 0) {
            drawScaledImage(screenGraphics, markerX, 101 + (offsetY2 / scale) + 10, sprites2[1], 147, 0, 23, 21);
        }
        if (cursor == 0) {
            drawText(screenGraphics, readString(47), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
            drawText(screenGraphics, readString(48), (60 * scale) + offsetX2, (70 * scale) + offsetY2, 17);
            if (actionPending) {
                // findSlot runs before the purchase, and the bought item is written to
                // slots[pendingSlot].
                findSlot(4);
                if (buttonPressed) {
                    // Funds are tested before the cap. A refused purchase keeps actionPending and
                    // calls paintList while frameCounter is below 5. After that, both flags clear
                    // without buying.
                    if (stats[1] >= 1 && counts[4] < 99) {
                        slots[pendingSlot] = 4;
                        stats[1]--;
                        counts[4] = counts[4] + 1;
                        actionPending = false;
                        buttonPressed = false;
                        return;
                    } else if (stats[1] < 1 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[4] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        buttonPressed = false;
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
            // Difficulty 6 adds a middle line, so the lines move to 50, 65 and 80.
            if (difficulty == 6) {
                drawText(screenGraphics, readString(49), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
                drawText(screenGraphics, readString(256), (60 * scale) + offsetX2, (65 * scale) + offsetY2, 17);
                drawText(screenGraphics, readString(50), (60 * scale) + offsetX2, (80 * scale) + offsetY2, 17);
            } else {
                drawText(screenGraphics, readString(49), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
                drawText(screenGraphics, readString(50), (60 * scale) + offsetX2, (70 * scale) + offsetY2, 17);
            }
            if (actionPending) {
                findSlot(5);
                if (buttonPressed) {
                    if (stats[1] >= 2 && counts[5] < 99) {
                        slots[pendingSlot] = 5;
                        stats[1] -= 2;
                        counts[5] = counts[5] + 1;
                        actionPending = false;
                        buttonPressed = false;
                        return;
                    } else if (stats[1] < 2 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[5] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        buttonPressed = false;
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
            // Difficulties 3 to 6 insert an extra line between the two.
            if (difficulty != 3 && difficulty != 4 && difficulty != 5 && difficulty != 6) {
                drawText(screenGraphics, readString(51), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
                drawText(screenGraphics, readString(52), (60 * scale) + offsetX2, (70 * scale) + offsetY2, 17);
            } else {
                drawText(screenGraphics, readString(51), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
                drawText(screenGraphics, readString(255), (60 * scale) + offsetX2, (65 * scale) + offsetY2, 17);
                drawText(screenGraphics, readString(52), (60 * scale) + offsetX2, (80 * scale) + offsetY2, 17);
            }
            if (actionPending) {
                findSlot(6);
                // Unlike the other cursor branches, this one never returns early. Every outcome
                // falls through to set dirty before returning.
                if (buttonPressed) {
                    if (stats[1] >= 3 && counts[6] < 99) {
                        slots[pendingSlot] = 6;
                        stats[1] -= 3;
                        counts[6] = counts[6] + 1;
                        actionPending = false;
                        buttonPressed = false;
                    } else if (stats[1] < 3 && frameCounter < 5) {
                        dirty = true;
                        paintList();
                    } else if (counts[6] >= 99 && frameCounter < 5) {
                        dirty = true;
                        paintList();
                    } else {
                        actionPending = false;
                        buttonPressed = false;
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
            drawText(screenGraphics, readString(53), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
            drawText(screenGraphics, readString(54), (60 * scale) + offsetX2, (70 * scale) + offsetY2, 17);
            if (actionPending) {
                findSlot(7);
                if (buttonPressed) {
                    if (stats[1] >= 5 && counts[7] < 99) {
                        slots[pendingSlot] = 7;
                        stats[1] -= 5;
                        counts[7] = counts[7] + 1;
                        actionPending = false;
                        buttonPressed = false;
                        return;
                    } else if (stats[1] < 5 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[7] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        buttonPressed = false;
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
     * Same layout and rules as paintUpgradeMenu, but cursor 0 to 3 buys ids 0 to 3 for 1, 2, 3 and
     * 5 from stats[1], each capped at 99.
     */
    private void paintPurchaseMenu() {
        drawScaledImage(screenGraphics, offsetX2 / scale, 39 + (offsetY2 / scale), background2, offsetX2 / scale, 39 + (offsetY2 / scale), 120, 60);
        drawScaledImage(screenGraphics, 13 + (offsetX2 / scale), 101 + (offsetY2 / scale) + 10, background2, 13 + (offsetX2 / scale), 101 + (offsetY2 / scale) + 10, 97, 22);
        drawScaledImage(screenGraphics, 73 + (offsetX2 / scale), 30 + (offsetY2 / scale) + 7, background2, 73 + (offsetX2 / scale), 30 + (offsetY2 / scale) + 7, 45, 7);
        clipScreen(screenGraphics);
        screenGraphics.setFont(bigFont2);
        screenGraphics.setColor(16777215);
        drawText(screenGraphics, readString(55), (45 * scale) + offsetX2, (4 * scale) + offsetY2 + (3 * scale), 20);
        screenGraphics.setFont(smallFont);
        drawNumber(screenGraphics, stats[1], 115 + (offsetX2 / scale), 31 + (offsetY2 / scale) + 7, false, 1);
        clipScreen(screenGraphics);
        int markerX = (13 + (offsetX2 / scale)) + (cursor * 24);
        if (frameCounter % 2 == 0) {
            drawScaledImage(screenGraphics, markerX, 101 + (offsetY2 / scale) + 10, sprites2[1], 147, 0, 23, 21);
        }
        if (cursor == 0) {
            drawText(screenGraphics, readString(56), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
            drawText(screenGraphics, readString(57), (60 * scale) + offsetX2, (70 * scale) + offsetY2, 17);
            if (actionPending) {
                findSlot(0);
                if (buttonPressed) {
                    // Funds are tested before the cap. A refused purchase stays pending while
                    // frameCounter is below 5, then both flags clear.
                    if (stats[1] >= 1 && counts[0] < 99) {
                        slots[pendingSlot] = 0;
                        stats[1]--;
                        counts[0] = counts[0] + 1;
                        actionPending = false;
                        buttonPressed = false;
                        return;
                    } else if (stats[1] < 1 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[0] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        buttonPressed = false;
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
            drawText(screenGraphics, readString(58), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
            drawText(screenGraphics, readString(59), (60 * scale) + offsetX2, (70 * scale) + offsetY2, 17);
            if (actionPending) {
                findSlot(1);
                if (buttonPressed) {
                    if (stats[1] >= 2 && counts[1] < 99) {
                        slots[pendingSlot] = 1;
                        stats[1] -= 2;
                        counts[1] = counts[1] + 1;
                        actionPending = false;
                        buttonPressed = false;
                        return;
                    } else if (stats[1] < 2 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[1] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        buttonPressed = false;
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
            drawText(screenGraphics, readString(60), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
            drawText(screenGraphics, readString(61), (60 * scale) + offsetX2, (70 * scale) + offsetY2, 17);
            if (actionPending) {
                findSlot(2);
                if (buttonPressed) {
                    if (stats[1] >= 3 && counts[2] < 99) {
                        slots[pendingSlot] = 2;
                        stats[1] -= 3;
                        counts[2] = counts[2] + 1;
                        actionPending = false;
                        buttonPressed = false;
                        return;
                    } else if (stats[1] < 3 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[2] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        buttonPressed = false;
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
            drawText(screenGraphics, readString(62), (60 * scale) + offsetX2, (50 * scale) + offsetY2, 17);
            drawText(screenGraphics, readString(63), (60 * scale) + offsetX2, (70 * scale) + offsetY2, 17);
            if (actionPending) {
                findSlot(3);
                if (buttonPressed) {
                    if (stats[1] >= 5 && counts[3] < 99) {
                        slots[pendingSlot] = 3;
                        stats[1] -= 5;
                        counts[3] = counts[3] + 1;
                        actionPending = false;
                        buttonPressed = false;
                        return;
                    } else if (stats[1] < 5 && frameCounter < 5) {
                        paintList();
                        return;
                    } else if (counts[3] >= 99 && frameCounter < 5) {
                        paintList();
                        return;
                    } else {
                        actionPending = false;
                        buttonPressed = false;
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
}
