import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
  implements Runnable
{
  public X_Inline midlet;
  public boolean running;
  public String statusText;
  public GameModule module;
  public Thread thread;
  public Graphics screenGraphics;
  public Graphics offscreenGraphics;
  public int gameState;
  public int screenWidth;
  public int screenHeight;
  /**
   * Multiplier from base units to pixels, applied by the drawing helpers and by most coordinates
   * here.
   */
  public int scale;
  /**
   * Horizontal shift in pixels, added to most x positions after scaling.
   */
  public int offsetX2;
  public int cursor;
  public int[][] grid;
  public int[][] auxGrid;
  public int[] values;
  public int[] auxValues;
  public int lastPage;
  public int linesPerPage;
  /**
   * Shared by every paint method, and overwritten with the line being drawn on each loop pass.
   */
  public static String currentLine = null;
  /**
   * Holds the wrapped text of the current screen. All paged screens index it through linesPerPage,
   * pageIndex and lineCount.
   */
  public static Vector lines;
  public int lineCount;
  public int pageIndex;
  public int textY;
  public boolean dirty;
  public int labelOffset;
  public int difficulty;
  public int roundState;
  public int[] scores;
  public byte attemptIndex;
  public int[] bonusValues;
  public int saveSlot;
  public int difficultyLevel;
  public Image[] icons;
  public Image[] panelImages;
  public Font smallFont;
  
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
	          if (difficulty == 1) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (difficulty == 2) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (difficulty == 3) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (difficulty == 4) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (difficulty == 5) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          } else if (difficulty == 6) {
	            layoutLines(224, 224, 10, screenHeight - 160, 15);
	          }
	          dirty = false;
	        }
	        drawProgressBar(0, 0, screenWidth, 68);
	        // attemptIndex must be at least 3 here, or bonusValues is indexed below zero and an
	        // ArrayIndexOutOfBoundsException is thrown.
	        drawText(screenGraphics, new StringBuffer().append(readString(222)).append(bonusValues[(attemptIndex - 3)]).append(readString(223)).toString(), 60 * scale + offsetX2, 6 * scale, 17);
	        // Line i of page pageIndex is element i + linesPerPage * pageIndex - 1 of lines; the
	        // test stops at lineCount. With 4 lines per page, page 1 and lineCount 6, only i = 1
	        // and 2 pass, drawing elements 4 and 5.
	        for (int i = 1; i < linesPerPage + 1; i++) {
	          if (i + linesPerPage * pageIndex < lineCount + 1)
	          {
	            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
	            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(i * 15 - 60), 17);
	          }
	        }
	        // This call already scales its coordinates, so the values are divided by scale first.
	        // Integer division rounds down, so odd results lose a pixel.
	        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, panelImages[0], 65, 5, 24, 7);
	        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
	        return;
	      }
	      if (cursor == 1)
	      {
	        if (dirty)
	        {
	          if (difficulty == 1) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (difficulty == 2) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (difficulty == 3) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (difficulty == 4) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (difficulty == 5) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          } else if (difficulty == 6) {
	            layoutLines(225, 225, 10, screenHeight - 160, 15);
	          }
	          dirty = false;
	        }
	        drawProgressBar(0, 0, screenWidth, 68);
	        for (int i = 1; i < linesPerPage + 1; i++) {
	          if (i + linesPerPage * pageIndex < lineCount + 1)
	          {
	            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
	            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(i * 15 - 80), 17);
	          }
	        }
	        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, panelImages[0], 65, 5, 24, 7);
	        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
	        return;
	      }
	      if (cursor == 2)
	      {
	        drawProgressBar(0, 0, screenWidth, 68);
	        drawText(screenGraphics, readString(226), 60 * scale + offsetX2, 6 * scale, 17);
	        drawText(screenGraphics, "1.", 36 * scale + offsetX2, 21 * scale, 20);
	        drawText(screenGraphics, new StringBuffer().append(scores[0]).toString(), 50 * scale + offsetX2, 21 * scale, 20);
	        drawText(screenGraphics, "2.", 36 * scale + offsetX2, 36 * scale, 20);
	        drawText(screenGraphics, new StringBuffer().append(scores[1]).toString(), 50 * scale + offsetX2, 36 * scale, 20);
	        drawText(screenGraphics, "3.", 36 * scale + offsetX2, 51 * scale, 20);

	        drawText(screenGraphics, new StringBuffer().append(scores[2]).toString(), 50 * scale + offsetX2, 51 * scale, 20);
	        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, panelImages[0], 65, 5, 24, 7);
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
          if (difficulty == 1) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (difficulty == 2) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (difficulty == 3) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (difficulty == 4) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (difficulty == 5) {
            layoutLines(228, 229, 10, screenHeight - 160, 15);
          } else if (difficulty == 6) {
            layoutLines(228, 229, 10, screenHeight - 140, 15);
          }
          dirty = false;
        }
        // j moves the bar height and the bottom panel down, and n moves the text lines down. With
        // n = 5 the first line is at scaleHeight(14 - 60) instead of scaleHeight(14 - 65).
        int n = 0;
        int j = 0;
        if (difficulty == 2) {
          j = 10;
        } else if (difficulty == 6) {
          j = 15;
          n = 5;
        }
        drawProgressBar(0, 0, screenWidth, 68 + 10 + j);
        drawText(screenGraphics, readString(227), 6 + offsetX2 - 5, 6, 20);
        drawText(screenGraphics, new StringBuffer().append(scores[3]).toString(), 50 + offsetX2 - 5, 6, 20);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(i * 14 - (65 - n)), 17);
          }
        }
        // The "+ 5 + j" keeps the panel image and its label below the taller bar drawn above.
        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149 + 5 + j) / scale, panelImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156 + 5 + j), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (difficulty == 1) {
            layoutLines(230, 230, 10, screenHeight - 160, 15);
          } else if (difficulty == 2) {
            layoutLines(230, 230, 10, screenHeight - 160, 15);
          } else if (difficulty == 3) {
            layoutLines(230, 230, 10, screenHeight - 140, 15);
          } else if (difficulty == 4) {
            layoutLines(230, 230, 10, screenHeight - 160, 15);
          } else if (difficulty == 5) {
            layoutLines(230, 230, 10, screenHeight - 140, 15);
          } else if (difficulty == 6) {
            layoutLines(230, 230, 10, screenHeight - 140, 15);
          }
          dirty = false;
        }
        // k enlarges the bar and moves the closing label down by the same amount. For difficulty
        // 6, n = 5 moves each line 5 units down.
        int n = 0;
        int k = 0;
        if ((difficulty == 2) || (difficulty == 3) || (difficulty == 5)) {
          k = 10;
        } else if (difficulty == 6) {
          k = 15;
          n = 5;
        }
        drawProgressBar(0, 0, screenWidth, 68 + 10 + k);
        int ys;
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            ys = textY * scale + scaleHeight(i * 15 - (80 - n));
            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, ys, 17);
          }
        }
        drawText(screenGraphics, readString(252), scaleWidth(55) + offsetX2, scaleHeight(59 + k), 17);
        return;
      }
    }
    else if (roundState == 3)
    {
      if (cursor == 0)
      {
        drawProgressBar(0, 0, screenWidth, 68);
        drawText(screenGraphics, readString(226), 60 * scale + offsetX2, 6 * scale, 17);
        drawText(screenGraphics, "1.", 36 * scale + offsetX2, 21 * scale, 20);
        // 0xFFFF00 (yellow) marks scores[3] at rank 1; the colour goes back to 0xFFFFFF (white)
        // before the next row. scores[0] and scores[1] move down one rank and scores[2] is not
        // shown.
        screenGraphics.setColor(16776960);
        drawText(screenGraphics, new StringBuffer().append(scores[3]).toString(), 50 * scale + offsetX2, 21 * scale, 20);
        screenGraphics.setColor(16777215);
        drawText(screenGraphics, "2.", 36 * scale + offsetX2, 36 * scale, 20);
        drawText(screenGraphics, new StringBuffer().append(scores[0]).toString(), 50 * scale + offsetX2, 36 * scale, 20);
        drawText(screenGraphics, "3.", 36 * scale + offsetX2, 51 * scale, 20);

        drawText(screenGraphics, new StringBuffer().append(scores[1]).toString(), 50 * scale + offsetX2, 51 * scale, 20);

        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, panelImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (difficulty == 1) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (difficulty == 2) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (difficulty == 3) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (difficulty == 4) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (difficulty == 5) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          } else if (difficulty == 6) {
            layoutLines(231, 232, 10, screenHeight - 160, 15);
          }
          dirty = false;
        }
        drawProgressBar(0, 0, screenWidth, 68 + 10);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(i * 15 - 80), 17);
          }
        }
        drawText(screenGraphics, readString(252), scaleWidth(55) + offsetX2, scaleHeight(54), 17);
        return;
      }
    }
    else if (roundState == 4)
    {
      if (cursor == 0)
      {
        drawProgressBar(0, 0, screenWidth, 68);
        drawText(screenGraphics, readString(226), 60 * scale + offsetX2, 6 * scale, 17);
        drawText(screenGraphics, "1.", 36 * scale + offsetX2, 21 * scale, 20);
        drawText(screenGraphics, new StringBuffer().append(scores[0]).toString(), 50 * scale + offsetX2, 21 * scale, 20);
        drawText(screenGraphics, "2.", 36 * scale + offsetX2, 36 * scale, 20);
        // Here scores[3] is shown in yellow at rank 2, between scores[0] and scores[1].
        screenGraphics.setColor(16776960);
        drawText(screenGraphics, new StringBuffer().append(scores[3]).toString(), 50 * scale + offsetX2, 36 * scale, 20);
        screenGraphics.setColor(16777215);
        drawText(screenGraphics, "3.", 36 * scale + offsetX2, 51 * scale, 20);

        drawText(screenGraphics, new StringBuffer().append(scores[1]).toString(), 50 * scale + offsetX2, 51 * scale, 20);

        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, panelImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (difficulty == 1) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (difficulty == 2) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (difficulty == 3) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (difficulty == 4) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (difficulty == 5) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          } else if (difficulty == 6) {
            layoutLines(233, 233, 10, screenHeight - 160, 15);
          }
          dirty = false;
        }
        drawProgressBar(0, 0, screenWidth, 68 + 10);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(i * 15 - 80), 17);
          }
        }
        drawText(screenGraphics, readString(252), scaleWidth(55) + offsetX2, scaleHeight(54), 17);
        return;
      }
    }
    else if (roundState == 5)
    {
      if (cursor == 0)
      {
        drawProgressBar(0, 0, screenWidth, 68);
        drawText(screenGraphics, readString(226), 60 * scale + offsetX2, 6 * scale, 17);
        drawText(screenGraphics, "1.", 36 * scale + offsetX2, 21 * scale, 20);
        drawText(screenGraphics, new StringBuffer().append(scores[0]).toString(), 50 * scale + offsetX2, 21 * scale, 20);
        drawText(screenGraphics, "2.", 36 * scale + offsetX2, 36 * scale, 20);

        drawText(screenGraphics, new StringBuffer().append(scores[1]).toString(), 50 * scale + offsetX2, 36 * scale, 20);
        drawText(screenGraphics, "3.", 36 * scale + offsetX2, 51 * scale, 20);
        // Here scores[3] is shown in yellow at rank 3, below scores[0] and scores[1].
        screenGraphics.setColor(16776960);
        drawText(screenGraphics, new StringBuffer().append(scores[3]).toString(), 50 * scale + offsetX2, 51 * scale, 20);

        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, panelImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (difficulty == 1) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (difficulty == 2) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (difficulty == 3) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (difficulty == 4) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (difficulty == 5) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          } else if (difficulty == 6) {
            layoutLines(234, 235, 10, screenHeight - 160, 15);
          }
          dirty = false;
        }
        drawProgressBar(0, 0, screenWidth, 68 + 10);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(i * 15 - 80), 17);
          }
        }
        drawText(screenGraphics, readString(252), scaleWidth(55) + offsetX2, scaleHeight(54), 17);
        return;
      }
    }
    else if (roundState == 6)
    {
      if (cursor == 0)
      {
        drawProgressBar(0, 0, screenWidth, 68);
        drawText(screenGraphics, readString(226), 60 * scale + offsetX2, 6 * scale, 17);
        drawText(screenGraphics, "1.", 36 * scale + offsetX2, 21 * scale, 20);
        screenGraphics.setColor(16776960);
        drawText(screenGraphics, new StringBuffer().append(scores[3]).toString(), 50 * scale + offsetX2, 21 * scale, 20);
        screenGraphics.setColor(16777215);
        drawText(screenGraphics, "2.", 36 * scale + offsetX2, 36 * scale, 20);

        drawText(screenGraphics, new StringBuffer().append(scores[0]).toString(), 50 * scale + offsetX2, 36 * scale, 20);
        drawText(screenGraphics, "3.", 36 * scale + offsetX2, 51 * scale, 20);

        drawText(screenGraphics, new StringBuffer().append(scores[1]).toString(), 50 * scale + offsetX2, 51 * scale, 20);

        drawScaledImage(screenGraphics, screenWidth / scale - 25, scaleHeight(screenHeight / scale - 149) / scale, panelImages[0], 65, 5, 24, 7);
        drawText(screenGraphics, readString(250), screenWidth - 3 - 7 * scale - 28 + scaleWidth(labelOffset), scaleHeight(screenHeight / scale - 156), 20);
        return;
      }
      if (cursor == 1)
      {
        if (dirty)
        {
          if (difficulty == 1) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (difficulty == 2) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (difficulty == 3) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (difficulty == 4) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (difficulty == 5) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          } else if (difficulty == 6) {
            layoutLines(236, 237, 10, screenHeight - 160, 15);
          }
          dirty = false;
        }
        drawProgressBar(0, 0, screenWidth, 68 + 10);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + linesPerPage * pageIndex < lineCount + 1)
          {
            currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
            drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(i * 15 - 80), 17);
          }
        }

        // Unlike the other branches, these coordinates are mostly in base units, because
        // drawScaledImage multiplies them by scale.
        drawScaledImage(screenGraphics, 55 + offsetX2 / scale, 59, panelImages[0], 0, 5, 10, 5);

        drawText(screenGraphics, readString(252), 55 * scale + offsetX2, 54 * scale, 17);
      }
    }
  }
  
  /**
   * Draws a paged list with navigation labels along the bottom edge. The "next" label appears only
   * while pageIndex < lastPage, and the "previous" label only when pageIndex > 0.
   */
  private void paintItemList()
  {
    clipScreen(screenGraphics);

    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the background is placed by its top-left
    // corner at the origin.
    screenGraphics.drawImage(icons[0], 0, 0, 20);
    screenGraphics.setFont(smallFont);
    for (int i = 1; i < linesPerPage + 1; i++) {
      if (i + linesPerPage * pageIndex < lineCount + 1)
      {
        currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
        drawText(screenGraphics, currentLine, 60 + offsetX2, textY + i * 15, 17);
      }
    }
    // labelOffset is kept in the field after this frame, and paintDialog positions its label with
    // the last value set here. For a difficulty outside 1..6 the previous value stays.
    if (difficulty == 1) {
      labelOffset = 0;
    } else if (difficulty == 2) {
      labelOffset = -18;
    } else if ((difficulty == 3) || (difficulty == 5)) {
      labelOffset = -14;
    } else if ((difficulty == 4) || (difficulty == 6)) {
      labelOffset = -30;
    } else if (difficulty == 6) {
      labelOffset = 4;
    }
    drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, panelImages[0], 21, 5, 23, 7);
    drawText(screenGraphics, readString(249), screenWidth - 169 * scale, screenHeight - 26, 20);
    if (pageIndex < lastPage) {
     drawScaledImage(screenGraphics, screenWidth / scale - 24, screenHeight / scale - 7, panelImages[0], 65, 5, 24, 7);
      drawText(screenGraphics, readString(250), screenWidth - 28 + scaleWidth(labelOffset) - 7 * scale - 5, screenHeight - 26, 20);
    }
    if (pageIndex > 0) {
      // On the last page there is no "next" label, so the "previous" label takes the right-hand
      // corner. On other pages it sits left of the "next" label.
      if (pageIndex == lastPage) {
        drawScaledImage(screenGraphics, screenWidth / scale - 21 / scale - 7 - 1, screenHeight / scale - 7, panelImages[0], 0, 27, 20, 7);

        drawText(screenGraphics, readString(251), screenWidth - 21 - 2, screenHeight - 26, 20);
      } else {
        drawScaledImage(screenGraphics, (screenWidth + scaleWidth(labelOffset) - 49 - 7 * scale - 5) / scale - 7, screenHeight / scale - 7, panelImages[0], 0, 27, 20, 7);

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
    screenGraphics.drawImage(icons[0], 0, 0, 20);
    for (int i = 0; i < 6; i++) {
      screenGraphics.drawImage(icons[1], 0, 26 * scale + i * (icons[1].getHeight() + 5), 0);
      if (i == cursor * 2) {
        screenGraphics.drawImage(icons[2], 1, 31 * scale + i * (icons[1].getHeight() + 5), 0);
      }
    }
    for (int i = 1; i < linesPerPage + 1; i++) {
      if (i + linesPerPage * pageIndex < lineCount + 1)
      {
        currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
        // Lines are spaced two rows apart (i * 2), leaving the odd rows free for the values drawn
        // below.
        drawText(screenGraphics, currentLine, icons[2].getWidth() + 5, 8 + i * 2 * (icons[1].getHeight() + 5) - 25 * scale, 20);
      }
    }
    // saveSlot 0 selects string 12. Any other value selects string 11.
    if (saveSlot == 0) {
      drawText(screenGraphics, readString(12), icons[2].getWidth() + 16, 8 + 3 * (icons[1].getHeight() + 5) - 26 * scale, 0);
    } else {
      drawText(screenGraphics, readString(11), icons[2].getWidth() + 16, 8 + 3 * (icons[1].getHeight() + 5) - 26 * scale, 0);
    }
    // difficultyLevel is stored from 0 and shown from 1.
    drawText(screenGraphics, new StringBuffer().append(difficultyLevel + 1).toString(), icons[2].getWidth() + 16, 8 + 5 * (icons[1].getHeight() + 5) - 26 * scale, 0);
    drawText(screenGraphics, readString(13), icons[2].getWidth() + 16, 8 + 7 * (icons[1].getHeight() + 5) - 26 * scale, 0);
    drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, panelImages[0], 21, 5, 23, 7);
    drawText(screenGraphics, readString(249), 7 * scale, screenHeight - 26, 20);
  }
  
  /**
   * Same paging layout as paintItemList, but without the font change or the collection request,
   * and with a different bottom-left label.
   */
  private void paintItemListSimple()
  {
    clipScreen(screenGraphics);
    screenGraphics.drawImage(icons[0], 0, 0, 20);
    for (int i = 1; i < linesPerPage + 1; i++) {
      if (i + linesPerPage * pageIndex < lineCount + 1)
      {
        currentLine = ((String)lines.elementAt(i + linesPerPage * pageIndex - 1));
        drawText(screenGraphics, currentLine, 60 + offsetX2, textY + i * 15, 17);
      }
    }
    // Sets the same shared labelOffset as paintItemList, so whichever screen draws last decides
    // where paintDialog puts its label.
    if (difficulty == 1) {
      labelOffset = 0;
    } else if (difficulty == 2) {
      labelOffset = -18;
    } else if ((difficulty == 3) || (difficulty == 5)) {
      labelOffset = -14;
    } else if ((difficulty == 4) || (difficulty == 6)) {
      labelOffset = -30;
    } else if (difficulty == 6) {
      labelOffset = 4;
    }
    drawScaledImage(screenGraphics, 0, screenHeight / scale - 7, panelImages[0], 21, 5, 23, 7);
    drawText(screenGraphics, readString(34), 7 * scale, screenHeight - 26, 20);
    if (pageIndex < lastPage)
    {
     drawScaledImage(screenGraphics, screenWidth / scale - 24, screenHeight / scale - 7, panelImages[0], 65, 5, 24, 7);
      drawText(screenGraphics, readString(250), screenWidth - 28 + scaleWidth(labelOffset) - 7 * scale - 5, screenHeight - 26, 20);
    }
    if (pageIndex > 0)
    {
      if (pageIndex == lastPage)
      {

        drawScaledImage(screenGraphics, screenWidth / scale - 21 / scale - 7 - 1, screenHeight / scale - 7, panelImages[0], 0, 27, 20, 7);

        drawText(screenGraphics, readString(251), screenWidth - 21 - 2, screenHeight - 26, 20);
      }
      else
      {

        drawScaledImage(screenGraphics, (screenWidth + scaleWidth(labelOffset) - 49 - 7 * scale - 5) / scale - 7, screenHeight / scale - 7, panelImages[0], 0, 27, 20, 7);

        drawText(screenGraphics, readString(251), screenWidth + scaleWidth(labelOffset) - 49 - 7 * scale - 10, screenHeight - 26, 20);
      }
    }
  }
  
  private void clipScreen(Graphics g)
  {
    g.setClip(0, 0, screenWidth, screenHeight);
  }
  
  // Draws the part of an image that starts at (x2, y2) into a clip rectangle at (x1, y1).
  private static void drawClippedImage(Graphics g, int x1, int y1, Image img, int x2, int y2, int imageH, int imageW)
  {
    g.setClip(x1, y1, imageH, imageW);
    g.drawImage(img, x1 - x2, y1 - y2, 20);
  }
  
  // Same as drawClippedImage, with all coordinates multiplied by the screen scale.
  private void drawScaledImage(Graphics g, int x1, int y1, Image img, int x2, int y2, int imageH, int imageW)
  {
    g.setClip(x1 * scale, y1 * scale, imageH * scale, imageW * scale);
    g.drawImage(img, (x1 - x2) * scale, (y1 - y2) * scale, 20);
  }
  
  // Maps a game action and raw key code to the game's own key value; soft keys become 21 and 22.
  private static int mapKeyAction(int l, int keyAction)
  {
    int i = 0;	
    if (l == 1) {
      i = 1;
    } else if (l == 6) {
      i = 6;
    } else if (l == 2) {
      i = 2;
    } else if (l == 5) {
      i = 5;
    } else if (l == 8) {
      i = 20;
    } else if ((keyAction == 6) || (keyAction == -6)) {
      i = 21;
    } else if ((keyAction == 7) || (keyAction == -7)) {
      i = 22;
    } else {
      i = keyAction;
    }
    return i;
  }
}
