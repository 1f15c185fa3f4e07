import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
extends Canvas
implements Runnable {
    public boolean ready;
    public Graphics screenGraphics;
    public int scale;
    public int animY;
    public int offsetX2;
    public int[] cellStates;
    public byte[] actions;
    public byte activeSlot;
    public int[] buttonX;
    public int[] buttonY;
    public int cursorIndex;
    public int[] ballSpeed;
    public Image[] sprites;

    // Draws the 9x9 marker from sprite sheet 3 beside the active slot; the frame depends
    // on the cursor index and the action stored for that slot.
    private void drawButtons() {
        // Indexes 0 and 1 mark only action 11, and they swap frames 27 and 18 between the two
        // slots. An activeSlot other than 0 or 1 draws nothing at any index.
        if (this.cursorIndex == 0) {
            if (this.activeSlot == 0) {
                if (this.actions[0] == 11) {
                    // Slot 0's marker sits 10 px left of button 0 and slot 1's sits 24 px to its
                    // right. Both anchor on buttonX[0] and buttonY[0]. Every frame is taken from
                    // row y=33 of sheet 3, with x in steps of 9.
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 27, 33, 9, 9);
                }
            } else if (this.activeSlot == 1 && this.actions[1] == 11) {
                this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 18, 33, 9, 9);
            }
        } else if (this.cursorIndex == 1) {
            if (this.activeSlot == 0) {
                if (this.actions[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 18, 33, 9, 9);
                }
            } else if (this.activeSlot == 1 && this.actions[1] == 11) {
                this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 27, 33, 9, 9);
            }
        } else if (this.cursorIndex == 2) {
            // From index 2 to 5, action 11 always uses frame 0. Action 13 picks its frame by
            // index: 2 uses x=18, 3 uses 27, 4 uses 0 and 5 uses 9.
            if (this.activeSlot == 0) {
                if (this.actions[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                } else if (this.actions[0] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 18, 33, 9, 9);
                }
            } else if (this.activeSlot == 1) {
                if (this.actions[1] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                } else if (this.actions[1] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 18, 33, 9, 9);
                }
            }
        } else if (this.cursorIndex == 3) {
            if (this.activeSlot == 0) {
                if (this.actions[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                } else if (this.actions[0] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 27, 33, 9, 9);
                }
            } else if (this.activeSlot == 1) {
                if (this.actions[1] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                } else if (this.actions[1] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 27, 33, 9, 9);
                }
            }
        } else if (this.cursorIndex == 4) {
            if (this.activeSlot == 0) {
                if (this.actions[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                } else if (this.actions[0] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                }
            } else if (this.activeSlot == 1) {
                if (this.actions[1] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                } else if (this.actions[1] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                }
            }
        } else if (this.cursorIndex == 5) {
            if (this.activeSlot == 0) {
                if (this.actions[0] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                } else if (this.actions[0] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] - 10, this.buttonY[0], this.sprites[3], 9, 33, 9, 9);
                }
            } else if (this.activeSlot == 1) {
                if (this.actions[1] == 11) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 0, 33, 9, 9);
                } else if (this.actions[1] == 13) {
                    this.drawScaledImage(this.screenGraphics, this.buttonX[0] + 24, this.buttonY[0], this.sprites[3], 9, 33, 9, 9);
                }
            }
        } else if (this.cursorIndex == 6 && this.ballSpeed[5] == 0) {
            if (this.activeSlot == 0) {
                if (this.actions[0] == 5 || this.actions[0] == 7) {
                    // This marker follows the animation offsets, divided by scale with integer
                    // division. For example, offsetX2 300, animY 150 and scale 100 give (58, 76).
                    // A scale of zero throws ArithmeticException.
                    this.drawScaledImage(this.screenGraphics, 55 + this.offsetX2 / this.scale, 75 + this.animY / this.scale, this.sprites[3], 36, 33, 9, 9);
                }
            } else if (this.activeSlot == 1 && (this.actions[1] == 5 || this.actions[1] == 7)) {
                this.drawScaledImage(this.screenGraphics, 55 + this.offsetX2 / this.scale, 75 + this.animY / this.scale, this.sprites[3], 36, 33, 9, 9);
            }
        }
    }
}
