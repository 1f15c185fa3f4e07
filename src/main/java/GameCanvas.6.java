import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen canvas. It implements Runnable, so a thread can drive its updates.
 */
public final class GameCanvas extends Canvas implements Runnable {
   
   public X_Inline midlet;
   public boolean ready;
   public String message;
   public GameData gameData;
   public Graphics screenGraphics;
   public Graphics offscreenGraphics;
   public Random random = new Random();
   public int frame;
   public byte frameCounter;
   public byte jumpPhase;
   public int screenWidth;
   public int screenHeight;
   public int scale;
   public int offsetX2;
   public int offsetY2;
   public int cursor;
   public int speed;
   public int[] baseX;
   public int[] baseY;
   public int[] frameIndices;
   /**
    * cellWidths[1] and cellHeights[1] hold the object's current x and y. They are passed straight
    * to drawScaledImage and compared with screenWidth.
    */
   public int[] cellWidths;
   public int[] cellHeights;
   /**
    * hitCounts[1] holds the current object type, 0..8 after the roll.
    */
   public int[] hitCounts;
   public int[] prevX;
   public int[] prevY;
   public int[][] grid;
   public int[] stats;
   public int[] equipped;
   public int row;
   public int col;
   public int savedSpeed;
   public int moveCount;
   public int variant; 
   public byte optionA; 
   public int linesPerPage;
   public static String currentLine = null;
   public static Vector lines;
   public int lineCount;
   public int pageIndex;
   public int textY;
   /**
    * Set when the dialog text must be laid out again; the drawing code clears it after layout.
    */
   public boolean dirty;
   public int labelOffset;
   public int difficulty; 
   public byte attemptIndex;
   public boolean animating;
   /**
    * unlocked[1] requests a new object type on the next call.
    */
   public boolean[] unlocked;
   /**
    * achieved[5] asks for one overlap test, achieved[6] marks that this pass already triggered,
    * and achieved[7] keeps the dialog drawing on.
    */
   public boolean[] achieved;
   public boolean[] unlocked2;
   public Image[] sprites2;
   public Image[] panelImages;
   public Image[] buttonImages;
   public boolean bossActive;
   public boolean hasBuffer;   
   
   
 // Picks a new object type when needed, draws it with its dialog box, then moves it across the screen.
 private void updateAndDraw() 
   {
      // The steps run in a fixed order: pick a type, test for overlap, set labelOffset, draw, then
      // move. The overlap test zeroes speed before the move at the end, so the object stops on the
      // same frame it triggers.
      if(unlocked[1]) 
      {         
         // The unsigned shift clears the sign bit, so the remainder is never negative and the
         // result is 0..8.
         hitCounts[1] = (random.nextInt() >>> 1) % 9;
         // While attemptIndex is nonzero, a roll of 1 is redrawn from 2..8, so type 1 cannot
         // appear. Every other roll, including 0, is kept.
         if(attemptIndex != 0 && (hitCounts[1] == 1))
         {
            // (x >>> 1) % 7 + 2 gives 2..8, so the reroll can never return 0 or 1.
            hitCounts[1]= ((random.nextInt() >>> 1) % 7) + 2;
         }
         // This switch runs once on the rolled value, so a type produced by remapping is not
         // remapped again. A 2 turned into 4 stays 4, even when unlocked2[0] would send a rolled 4
         // to 6.
         switch(hitCounts[1]) 
         {            
            case 2:
               // A rolled 2 is kept only when unlocked2[1] is set, unlocked2[2] is clear and
               // stats[0] is at least 5. Otherwise it becomes 4 when neither unlocked2[0] nor
               // unlocked2[1] is set, 3 when only unlocked2[0] is set, and 0 in every other case.
               if(!unlocked2[1] || unlocked2[2] || !(stats[0] >= 5)) 
               {                  
                  if(unlocked2[0] || unlocked2[1]) 
                  {                     
                     if(!unlocked2[0] || unlocked2[1])
                     {
                        hitCounts[1] = 0;
                     }
                     else
                     {
                        hitCounts[1] = 3;
                     }
                  }
                  else 
                  {                     
                     hitCounts[1] = 4;
                  }
               }
               break;
            case 4:
               if(unlocked2[0])
               {
                  hitCounts[1] = 6;
               }               
               break;
            case 5:
               hitCounts[1] = 7;
            default:
         }
         if(hitCounts[1] == 8)
         {
            // Type 8 takes its start point from slot 0x1b (27) instead of 8 + 0xb = 19, so baseX
            // and baseY need at least 28 entries.
            cellWidths[1] = baseX[0x1b];
            cellHeights[1] = baseY[0x1b];
         }
         else
         {
            // Types 0..7 start from slots 11..18. For example, type 3 uses baseX[14] and
            // baseY[14].
            cellWidths[1] = baseX[hitCounts[1] + 0xb];
            cellHeights[1] = baseY[hitCounts[1] + 0xb];
         }
         // Cleared so the object keeps its type and position on later calls. It is set again only
         // when the object passes the right edge at the end of this method.
         unlocked[1] = false;
      }
      // achieved[5] requests a single overlap test and is cleared afterwards whether or not the
      // test hits. Type 0 never opens a dialog, and achieved[6] blocks a second trigger in the
      // same pass.
      if(achieved[5] && hitCounts[1] != 0 && !achieved[6]) 
      {         
         // frameIndices[type + 7] acts as the width of the hit zone, so frameIndices needs indices
         // up to 15 for type 8. Example: x 100 and width 26 give a zone of 101..125, both ends
         // excluded.
         int rightEdge = cellWidths[1] + frameIndices[hitCounts[1] + 7];
         // An active boss suppresses the trigger, but the request in achieved[5] is still
         // consumed.
         if(grid[row][col] < rightEdge && grid[row][col] > cellWidths[1] && !bossActive) 
         {            
            // speed is stored before being zeroed. With speed 0 the move at the end of the method
            // adds nothing, so the object stays in place while its dialog is up. This method does
            // not restore savedSpeed.
            savedSpeed = speed;
            speed=0;
            // achieved[6] stops a retrigger until the object leaves the screen. achieved[7] turns
            // on the dialog drawing in the switch below, and this method does not clear it.
            achieved[6] = true;
            achieved[7] = true;
            // moveCount records the type that opened the dialog and is reset to 0 when the object
            // exits.
            moveCount = hitCounts[1];
            // optionA 1 selects the second dialog path of type 3. It needs unlocked2[0] set,
            // unlocked2[1] clear and stats[0] of at least 3.
            if(moveCount == 3 && unlocked2[0] && !unlocked2[1] && stats[0] >= 3) 
            {               
               optionA = 1;
            } 
            else 
            {               
               optionA = 0;
               // Same unsigned-shift roll; variant is 0..4.
               variant = (random.nextInt() >>> 1) % 5;
            }
         }
         achieved[5] = false;
      }
      // labelOffset shifts the readString(250) label horizontally, in unscaled units passed
      // through scaleWidth. For difficulty values outside 1..6 it keeps its previous value.
      if(difficulty == 1)
      {
         labelOffset = 0;
      }
      else if(difficulty == 2)
      {
         labelOffset = -20;
      }
      else if(difficulty == 3 || difficulty == 5)
      {
         labelOffset = -14;
      }
      else if(difficulty == 4 || difficulty == 6)
      {         
         labelOffset = -30;
      }
      else if(difficulty == 6)
      {
         labelOffset = 8;
      }
      
      // Draws the type left after remapping. Types 0..4 use slices of sprites2[2]; types 6..8 draw
      // whole button images.
      switch(hitCounts[1]) 
      {         
         case 0:
         if(animating)
         {
            // animating picks between two 16 by 53 frames that sit side by side in sprites2[2], at
            // source x 0 and 16.
            drawScaledImage(screenGraphics, cellWidths[1], cellHeights[1], sprites2[2], 0, 0, 16, 0x35);
         }
         else
         {
            drawScaledImage(screenGraphics, cellWidths[1], cellHeights[1], sprites2[2], 16, 0, 16, 0x35);
         }
         break;
         case 1:
            // The slices in sprites2[2] follow each other: 32 + 18 = 50 for type 2, 50 + 26 = 76
            // for type 3, and 76 + 11 = 87 for type 4.
            drawScaledImage(screenGraphics, cellWidths[1], cellHeights[1], sprites2[2], 32, 0, 18, 26);
            if(achieved[7]) 
            {               
               // The purchase check runs only while attemptIndex is 1. A successful purchase sets
               // attemptIndex to 3..8, so stats[1] is charged once even though this code runs on
               // every frame of the dialog.
               if(attemptIndex == 1) 
               {                  
                  // Bands on stats[0] and their costs from stats[1]: 8..14 costs 20, 15..21 costs
                  // 50, 22..28 costs 80, 29..35 costs 100, 36..42 costs 150, and above 42 costs
                  // 200. Example: stats[0] 18 with stats[1] 60 leaves stats[1] at 10 and sets
                  // attemptIndex to 4.
                  if(stats[0] >= 8 && stats[0] <= 14 && stats[1] >= 20) 
                  {                     
                     stats[1] -= 20;
                     attemptIndex = 3;
                  } 
                  else if(stats[0] > 14 && stats[0] <= 21 && stats[1] >= 50) 
                  {                     
                     stats[1] -= 50;
                     attemptIndex = 4;
                  } 
                  else if(stats[0] > 21 && stats[0] <= 28 && stats[1] >= 80) 
                  {                     
                     stats[1] -= 80;
                     attemptIndex = 5;
                  } 
                  else if(stats[0] > 28 && stats[0] <= 35 && stats[1] >= 100) 
                  {                     
                     stats[1] -= 100;
                     attemptIndex = 6;
                  } 
                  else if(stats[0] > 35 && stats[0] <= 42 && stats[1] >= 150) 
                  {                     
                     stats[1] -= 150;
                     attemptIndex = 7;
                  } 
                  else if(stats[0] > 42 && stats[1] >= 200) 
                  {                     
                     // The top band also needs equipped[0] equal to 0xb. Without it nothing is
                     // charged, cursor 5 is shown and attemptIndex stays at 1.
                     if(equipped[0] == 0xb) 
                     {                        
                        stats[1] -= 200;
                        attemptIndex = 8;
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
                     attemptIndex = 0;
                  }
                  // Any successful purchase leaves attemptIndex at 3 or more and shows cursor 4.
                  if(attemptIndex > 1)
                  {
                     cursor = 4;
                  }
               }
               // hasBuffer suppresses the whole dialog. When it is clear, jumpPhase and
               // frameCounter are reset on every frame the dialog stays up.
               if(!hasBuffer) 
               {                  
                  jumpPhase = 0;
                  frameCounter = 1;
                  // cursor picks the dialog page, and only one branch of this chain runs per
                  // frame.
                  if(cursor == 0) 
                  {                     
                     // Without unlocked2[3], cursor becomes 6, but the chain has already been
                     // chosen, so text 165 shows from the next frame. On this frame the
                     // readString(252) line below is still drawn, because cursor is now above 1.
                     if(unlocked2[3]) 
                     {                        
                        // dirty makes the text lay out only once per dialog; the paging loop then
                        // reads lines and lineCount from the last layout. For difficulty outside
                        // 1..6 no layout happens, but dirty is still cleared, so the previous
                        // lines stay.
                        if(dirty) 
                        {                           
                           if(difficulty == 1) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 2) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 3) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 4) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 5) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 6) 
                           {                              
                              layoutLines(146, 146, 60, screenHeight - 140, 15);
                           }
                           dirty = false;
                        }
                        // Subtraction binds tighter than >>, so this is (screenWidth -
                        // scaleWidth(140)) / 2, which centers the box. Example: screenWidth 240
                        // and a scaled width of 140 give x 50.
                        drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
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
                              drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                           }
                        }
                        // Uses the same stats[0] bands as the purchase check. The text id runs
                        // from 147 to 151, then 152 above 42.
                        if(stats[0] <= 14) 
                        {                           
                           drawText(screenGraphics, readString(147), scaleWidth(60) + offsetX2, scaleHeight(70) + offsetY2, 17);
                        } 
                        else if(stats[0] > 14 && stats[0] <= 21) 
                        {                           
                           drawText(screenGraphics, readString(148), scaleWidth(60) + offsetX2, scaleHeight(70) + offsetY2, 17);
                        } 
                        else if(stats[0] > 21 && stats[0] <= 28) 
                        {                           
                           drawText(screenGraphics, readString(149), scaleWidth(60) + offsetX2, scaleHeight(70) + offsetY2, 17);
                        } 
                        else if(stats[0] > 28 && stats[0] <= 35) 
                        {                           
                           drawText(screenGraphics, readString(150), scaleWidth(60) + offsetX2, scaleHeight(70) + offsetY2, 17);
                        } 
                        else if(stats[0] > 35 && stats[0] <= 42) 
                        {                           
                           drawText(screenGraphics, readString(151), scaleWidth(60) + offsetX2, scaleHeight(70) + offsetY2, 17);
                        } 
                        else if(stats[0] > 42) 
                        {                           
                           // On difficulty 4 the top rank is drawn as two literal lines at y 50
                           // and 65 instead of readString(152).
                           if(difficulty == 4) 
                           {                              
                              drawText(screenGraphics, "[Profesional del", scaleWidth(60) + offsetX2, scaleHeight(50) + offsetY2, 17);
                              drawText(screenGraphics, "medio tubo]", scaleWidth(60) + offsetX2, scaleHeight(65) + offsetY2, 17);
                           } 
                           else 
                           {                              
                              drawText(screenGraphics, readString(152), scaleWidth(60) + offsetX2, scaleHeight(65) + offsetY2, 17);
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
                        if(difficulty == 1) 
                        {       
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 2) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 3) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 4) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 5) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 6) 
                        {                           
                           layoutLines(153, 153, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                     // Rank text 154..159 uses the same bands, drawn at y 61.
                     if(stats[0] <= 14) 
                     {                        
                        drawText(screenGraphics, readString(154), scaleWidth(60) + offsetX2, scaleHeight(61) + offsetY2, 17);
                     } 
                     else if(stats[0] > 14 && stats[0] <= 21) 
                     {                        
                        drawText(screenGraphics, readString(155), scaleWidth(60) + offsetX2, scaleHeight(61) + offsetY2, 17);
                     } 
                     else if(stats[0] > 21 && stats[0] <= 28) 
                     {                        
                        drawText(screenGraphics, readString(156), scaleWidth(60) + offsetX2, scaleHeight(61) + offsetY2, 17);
                     } 
                     else if(stats[0] > 28 && stats[0] <= 35) 
                     {                        
                        drawText(screenGraphics, readString(157), scaleWidth(60) + offsetX2, scaleHeight(61) + offsetY2, 17);
                     } 
                     else if(stats[0] > 35 && stats[0] <= 42) 
                     {                        
                        drawText(screenGraphics, readString(158), scaleWidth(60) + offsetX2, scaleHeight(61) + offsetY2, 17);
                     } 
                     else if(stats[0] > 42) 
                     {                        
                        drawText(screenGraphics, readString(159), scaleWidth(60) + offsetX2, scaleHeight(61) + offsetY2, 17);
                     }
                     drawText(screenGraphics, readString(160), scaleWidth(60) + offsetX2, scaleHeight(76) + offsetY2, 17);
                  } 
                  else if(cursor == 2) 
                  {                        
                     if(dirty) 
                     {                           
                        if(difficulty == 1) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 2) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 3) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 4) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 5) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 6) 
                        {                           
                           layoutLines(161, 161, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                  } 
                  else if(cursor == 3) 
                  {                           
                     if(dirty) 
                     {       
                        if(difficulty == 1) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 2) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 3) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 4) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 5) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 6) 
                        {                           
                           layoutLines(162, 162, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                  } 
                  else if(cursor == 4) 
                  {                           
                     if(dirty) 
                     {                           
                        if(difficulty == 1) 
                        {                          
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 2) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 3) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 4) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 5) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 6) 
                        {                           
                           layoutLines(163, 163, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                  } 
                  else if(cursor == 5) 
                  {                        
                     if(dirty) 
                     {                           
                        if(difficulty == 1) 
                        {                           
                           layoutLines(164, 164, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 2) 
                        {                           
                           layoutLines(164, 164, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 3) 
                        {                           
                           // Difficulties 3 and 6 lay this text out with 40 and screenHeight - 120
                           // instead of 60 and screenHeight - 140.
                           layoutLines(164, 164, 40, screenHeight - 120, 15);
                        } 
                        else if(difficulty == 4) 
                        {                           
                           layoutLines(164, 164, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 5) 
                        {                           
                           layoutLines(164, 164, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 6) 
                        {                           
                           layoutLines(164, 164, 40, screenHeight - 120, 15);
                        }
                        dirty = false;
                     }
                     drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           // This page starts 5 units higher than the others (line * 15 - 30).
                           drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                        }
                     }
                     // Resetting attemptIndex to 0 stops the top-band check from repeating and
                     // lets type 1 be rolled again on the next spawn.
                     attemptIndex = 0;
                  } 
                  else if(cursor == 6) 
                  {                        
                     if(dirty) 
                     {                           
                        if(difficulty == 1) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 2) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 3) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 4) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 5) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        } 
                        else if(difficulty == 6) 
                        {                           
                           layoutLines(165, 165, 60, screenHeight - 140, 15);
                        }
                        dirty = false;
                     }
                     drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                     for(int line = 1; line < linesPerPage + 1; ++line) 
                     {                        
                        if(line + linesPerPage * pageIndex < lineCount + 1) 
                        {                           
                           currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                           drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                        }
                     }
                     // Same reset as for cursor 5: attemptIndex 0 skips the purchase check and
                     // re-allows type 1.
                     attemptIndex = 0;
                  }         
                  // cursor 0 gets the panel image and the readString(250) label shifted by
                  // labelOffset; cursor 2 and above get readString(252). The image position is the
                  // text position divided by scale.
                  if(cursor < 1) 
                  {                     
                     drawScaledImage(screenGraphics, (scaleWidth(100) + offsetX2) / scale, (scaleHeight(87) + offsetY2) / scale, panelImages[0], 65, 5, 24, 7);
                     drawText(screenGraphics, readString(250), scaleWidth(100) + offsetX2 + scaleWidth(labelOffset), scaleHeight(80) + offsetY2, 20);
                 } 
                 else if(cursor > 1) 
                 {                       
                    drawText(screenGraphics, readString(252), scaleWidth(55) + offsetX2, scaleHeight(80) + offsetY2, 17);
                 }
               }
            }
            break;
         case 2:
            drawScaledImage(screenGraphics, cellWidths[1], cellHeights[1], sprites2[2], 50, 0, 26, 31);
            // Type 2 only reaches here when unlocked2[1] is set, unlocked2[2] is clear and
            // stats[0] is at least 5, since the remapping replaces it otherwise.
            if(achieved[7] && !hasBuffer) 
            {
               jumpPhase = 0;
               frameCounter = 1;
               if(cursor == 0) 
               {                  
                  if(dirty) 
                  {                     
                     // Difficulties 1 and 5 use x 60 for this text; the others use 40.
                     if(difficulty == 1) 
                     {                        
                        layoutLines(142, 142, 60, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 2) 
                     {                        
                        layoutLines(142, 142, 40, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 3) 
                     {                        
                        layoutLines(142, 142, 40, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 4) 
                     {                        
                        layoutLines(142, 142, 40, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 5) 
                     {                        
                        layoutLines(142, 142, 60, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 6) 
                     {                        
                        layoutLines(142, 142, 40, screenHeight - 120, 15);
                     }
                     dirty = false;
                  }
                  drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                  
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                     }
                  }
               } 
               else if(cursor == 1) 
               {                  
                  if(dirty) 
                  {                     
                     if(difficulty == 1) 
                     {                        
                        // Here the first two arguments differ (143 and 145), unlike the calls that
                        // repeat one id.
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 2) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 3) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 4) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 5) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 6) 
                     {                        
                        layoutLines(143, 145, 60, screenHeight - 140, 15);
                     }
                     dirty = false;
                  }
                  drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                  
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                     }
                  }
               }
               // For type 2, only cursor 0 gets a footer.
               if(cursor < 1) 
               {                  
                  drawScaledImage(screenGraphics, (scaleWidth(100) + offsetX2) / scale, (scaleHeight(87) + offsetY2) / scale, panelImages[0], 65, 5, 24, 7);
                  drawText(screenGraphics, readString(250), scaleWidth(100) + offsetX2 + scaleWidth(labelOffset), scaleHeight(80) + offsetY2, 20);
               }
            }
            break;
         case 3:
        	 drawScaledImage(screenGraphics, cellWidths[1], cellHeights[1], sprites2[2], 0x4c, 0, 0xb, 0x22);
               if(achieved[7]) 
               {                  
                  // The optionA 0 path draws its text and the readString(252) line without
                  // checking hasBuffer and without resetting jumpPhase or frameCounter. optionA 1
                  // takes the branch below.
                  if(optionA == 0) 
                  {                     
                     variant = 4;
                        if(variant == 0) 
                        {                           
                           if(dirty) 
                           {                         
                              if(difficulty == 1) 
                              {                                 
                                 layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 2) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 3) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 4) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 5) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 6) 
                              {                                 
                            	  layoutLines(115, 115, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                              }
                           }
                        } 
                        else if(variant == 1) 
                        {                           
                           if(dirty) 
                           {                             
                              if(difficulty == 1) 
                              {                                	  
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 2) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 3) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 4) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 5) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 6) 
                              {                                	 
                            	  layoutLines(116, 116, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                              }
                           }
                        } 
                        else if(variant == 2) 
                        {                           
                           if(dirty) 
                           {                              
                              if(difficulty == 1) 
                              {                                
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 2) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 3) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 4) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 5) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 6) 
                              {                                 
                            	  layoutLines(117, 117, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                              }
                           }
                        } 
                        else if(variant == 3) 
                        {                           
                           if(dirty) 
                           {                              
                              if(difficulty == 1) 
                              {
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 2) 
                              {                                 
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 3) 
                              {                                 
                            	  layoutLines(118, 118, 40, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 4) 
                              {                                 
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 5) 
                              {                                 
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 6) 
                              {                                 
                            	  layoutLines(118, 118, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                              }
                           }
                        } 
                        else if(variant == 4) 
                        {                           
                           if(dirty) 
                           {                              
                              if(difficulty == 1) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 2) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 3) 
                              {                                 
                            	  layoutLines(119, 119, 40, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 4) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 5) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              } 
                              else if(difficulty == 6) 
                              {                                 
                            	  layoutLines(119, 119, 60, screenHeight - 120, 15);
                              }
                              dirty = false;
                           }
                           drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                           for(int line = 1; line < linesPerPage + 1; ++line) 
                           {                              
                              if(line + linesPerPage * pageIndex < lineCount + 1) 
                              {                                 
                                 currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                                 drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                              }
                           }
                        }
                        drawText(screenGraphics, readString(252), scaleWidth(55) + offsetX2, scaleHeight(80) + offsetY2, 17);
                     } 
                  else if(!hasBuffer) 
                  {                     
                     jumpPhase = 0;
                     frameCounter = 1;
                     if(cursor == 0) 
                     {                        
                        if(dirty) 
                        {                           
                           if(difficulty == 1) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(difficulty == 2) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(difficulty == 3) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(difficulty == 4) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(difficulty == 5) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           } 
                           else if(difficulty == 6) 
                           {                              
                              layoutLines(120, 120, 60, screenHeight - 120, 15);
                           }
                           dirty = false;
                        }
                        drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                        
                        for(int line = 1; line < linesPerPage + 1; ++line) 
                        {                           
                           if(line + linesPerPage * pageIndex < lineCount + 1) 
                           {                              
                              currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                              drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                           }
                        }
                     } 
                     else if(cursor == 1) 
                     {                        
                        if(dirty) 
                        {                          
                           if(difficulty == 1) 
                           {                              
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 2) 
                           {                             
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 3) 
                           {                              
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 4) 
                           {                              
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 5) 
                           {                              
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 6) 
                           {                             
                              layoutLines(121, 121, 60, screenHeight - 140, 15);
                           }
                           dirty = false;
                        }
                        drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                        
                        for(int line = 1; line < linesPerPage + 1; ++line) 
                        {                           
                           if(line + linesPerPage * pageIndex < lineCount + 1) 
                           {                              
                              currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                              drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                           }
                        }
                     } 
                     else if(cursor == 2) 
                     {                        
                        if(dirty) 
                        {                           
                           if(difficulty == 1) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 2) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 3) 
                           {                              
                              // Difficulty 3 uses screenHeight - 120 for this page instead of
                              // screenHeight - 140.
                              layoutLines(122, 124, 60, screenHeight - 120, 15);
                           } 
                           else if(difficulty == 4) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 5) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 6) 
                           {                              
                              layoutLines(122, 124, 60, screenHeight - 140, 15);
                           }
                           dirty = false;
                        }
                        drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                        
                        for(int line = 1; line < linesPerPage + 1; ++line) 
                        {                           
                           if(line + linesPerPage * pageIndex < lineCount + 1) 
                           {                              
                              currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                              drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                           }
                        }
                     } 
                     else if(cursor == 3) 
                     {                        
                        if(dirty) 
                        {                           
                           if(difficulty == 1) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 2) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 3) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 4) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 5) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           } 
                           else if(difficulty == 6) 
                           {                              
                              layoutLines(125, 125, 60, screenHeight - 140, 15);
                           }
                           dirty = false;
                        }
                        drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                        
                        for(int line = 1; line < linesPerPage + 1; ++line) 
                        {                           
                           if(line + linesPerPage * pageIndex < lineCount + 1) 
                           {                              
                              currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                              drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                           }
                        }
                     }
                     // cursor 0 and 1 get the panel and label. The break leaves the switch at
                     // once, but the move after the switch still runs.
                     if(cursor < 2) 
                     {                        
                        drawScaledImage(screenGraphics, (scaleWidth(100) + offsetX2) / scale, (scaleHeight(87) + offsetY2) / scale, panelImages[0], 65, 5, 24, 7);
                        drawText(screenGraphics, readString(250), scaleWidth(100) + offsetX2 + scaleWidth(labelOffset), scaleHeight(80) + offsetY2, 20);
                        break;
                     }
                     else if(cursor == 3)
                     {
                        // The readString(252) hint sits at y 75 here; cursor 2 has no footer.
                        drawText(screenGraphics, readString(252), scaleWidth(55) + offsetX2, scaleHeight(75) + offsetY2, 17);
                     }
               }
               }
               break;
         case 4:
            // Type 4 draws only when unlocked2[0] was clear at spawn, since a rolled 4 becomes 6
            // otherwise. It can also come from a remapped 2.
            drawScaledImage(screenGraphics, cellWidths[1], cellHeights[1], sprites2[2], 87, 0, 9, 32);
            if(achieved[7] && !hasBuffer) 
            {                  
               jumpPhase = 0;
               frameCounter = 1;
               if(cursor == 0) 
               {                  
                  if(dirty) 
                  {                     
                     if(difficulty == 1) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 2) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 3) 
                     {
                        layoutLines(109, 109, 40, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 4) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 5) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 6) 
                     {
                        layoutLines(109, 109, 60, screenHeight - 120, 15);
                     }
                     dirty = false;
                  }
                  drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                  
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                     }
                  }
               } 
               else if(cursor == 1) 
               {                  
                   if(dirty) 
                   {                     
                      if(difficulty == 1) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(difficulty == 2) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(difficulty == 3) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(difficulty == 4) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(difficulty == 5) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      } 
                      else if(difficulty == 6) 
                      {
                         layoutLines(110, 110, 60, screenHeight - 140, 15);
                      }
                      dirty = false;
                   }
                   drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                   
                   for(int line = 1; line < linesPerPage + 1; ++line) 
                   {                     
                      if(line + linesPerPage * pageIndex < lineCount + 1) 
                      {                        
                         currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                         drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 30), 17);
                      }
                   }
               } 
               else if(cursor == 2) 
               { 
                  if(dirty) 
                  {                     
                     if(difficulty == 1) 
                     {                        
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 2) 
                     {                        
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 3) 
                     {                        
                        // Difficulty 3 uses x 50 and screenHeight - 120 for this page.
                        layoutLines(111, 113, 50, screenHeight - 120, 15);
                     } 
                     else if(difficulty == 4) 
                     {                        
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 5) 
                     { 
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 6) 
                     {                        
                        layoutLines(111, 113, 60, screenHeight - 140, 15);
                     }
                     dirty = false;
                  }
                  drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                  
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                     }
                  }
               } 
               else if(cursor == 3) 
               {                      
                  if(dirty) 
                  {                     
                     if(difficulty == 1) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 2) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 3) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 4) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 5) 
                     {
                        layoutLines(114, 114, 60, screenHeight - 140, 15);
                     } 
                     else if(difficulty == 6) 
                     {
                        // 0x8c is 140, the same as the other branches.
                        layoutLines(114, 114, 60, screenHeight - 0x8c, 15);
                     }
                     dirty = false;
                  }
                  drawProgressBar(screenWidth - scaleWidth(140) >> 1, offsetY2, 140, 100);
                  for(int line = 1; line < linesPerPage + 1; ++line) 
                  {                     
                     if(line + linesPerPage * pageIndex < lineCount + 1) 
                     {                        
                        currentLine = (String)lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentLine, scaleWidth(60) + offsetX2, textY * scale + scaleHeight(line * 15 - 25), 17);
                     }
                  }
               }
               if(cursor < 2) 
               {                  
                  drawScaledImage(screenGraphics, (scaleWidth(100) + offsetX2) / scale, (scaleHeight(87) + offsetY2) / scale, panelImages[0], 65, 5, 24, 7);
                  drawText(screenGraphics, readString(250), scaleWidth(100) + offsetX2 + scaleWidth(labelOffset), scaleHeight(80) + offsetY2, 20);
               } 
               else if(cursor == 3) 
               {
                  drawText(screenGraphics, readString(252), scaleWidth(55) + offsetX2, scaleHeight(75) + offsetY2, 17);
               }
            }
            break;
         case 5:
            clipScreen(screenGraphics);
            if(achieved[7] && !hasBuffer) 
            {                  
               jumpPhase = 0;
               frameCounter = 1;
               drawProgressBar(screenWidth - scaleWidth(80) >> 1, scaleHeight(25) + offsetY2, 0x50, 42);
               drawText(screenGraphics, readString(44), scaleWidth(60) + offsetX2, scaleHeight(29) + offsetY2, 17);
               drawText(screenGraphics, readString(45), scaleWidth(60) + offsetX2, scaleHeight(45) + offsetY2, 17);
            }
            break;
         // Types 6..8 draw a whole button image at the object position, sized by getWidth and
         // getHeight, then an 80 by 42 dialog with texts 44 and 45.
         case 6:
            clipScreen(screenGraphics);
            drawScaledImage(screenGraphics, cellWidths[1], cellHeights[1], buttonImages[1], 0, 0, buttonImages[1].getWidth(), buttonImages[1].getHeight());
            if(achieved[7] && !hasBuffer) 
            {                  
               jumpPhase = 0;
               frameCounter = 1;
               // 0x50 is 80. The box is centered like the 140-wide one: with screenWidth 240 and a
               // scaled width of 80, x is 80.
               drawProgressBar(screenWidth - scaleWidth(80) >> 1, scaleHeight(25) + offsetY2, 0x50, 42);
               drawText(screenGraphics, readString(44), scaleWidth(60) + offsetX2, scaleHeight(29) + offsetY2, 17);
               drawText(screenGraphics, readString(45), scaleWidth(60) + offsetX2, scaleHeight(45) + offsetY2, 17);
            }
            break;
         case 7:
            clipScreen(screenGraphics);
            drawScaledImage(screenGraphics, cellWidths[1], cellHeights[1], buttonImages[0], 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight());
            if(achieved[7] && !hasBuffer) 
            {                  
               jumpPhase = 0;
               frameCounter = 1;
               drawProgressBar(screenWidth - scaleWidth(80) >> 1, scaleHeight(25) + offsetY2, 0x50, 42);
               drawText(screenGraphics, readString(44), scaleWidth(60) + offsetX2, scaleHeight(29) + offsetY2, 17);
               drawText(screenGraphics, readString(45), scaleWidth(60) + offsetX2, scaleHeight(45) + offsetY2, 17);
            }
            break;
         // Type 8 shares buttonImages[1] with type 6 but starts from slot 0x1b.
         case 8:
            clipScreen(screenGraphics);
            drawScaledImage(screenGraphics, cellWidths[1], cellHeights[1], buttonImages[1], 0, 0, buttonImages[1].getWidth(), buttonImages[1].getHeight());
            if(achieved[7] && !hasBuffer) 
            {                  
               jumpPhase = 0;
               frameCounter = 1;
               drawProgressBar(screenWidth - scaleWidth(80) >> 1, scaleHeight(25) + offsetY2, 0x50, 42);
               drawText(screenGraphics, readString(44), scaleWidth(60) + offsetX2, scaleHeight(29) + offsetY2, 17);
               drawText(screenGraphics, readString(45), scaleWidth(60) + offsetX2, scaleHeight(45) + offsetY2, 17);
            }
      } 
      // prevX[7] and prevY[7] keep the position from before this frame's move.
      prevX[7] = cellWidths[1];
      prevY[7] = cellHeights[1];
      // Moves 2 units right and 1 unit up per unit of speed; speed 3 changes x by +6 and y by -3.
      // While a dialog holds speed at 0, the object stays put.
      cellWidths[1] = cellWidths[1] + (2 * speed);
      cellHeights[1] = cellHeights[1] - (1 * speed);

      // Only the right edge ends a pass; y is not checked. Exiting requests a new type on the next
      // call, allows the trigger again and clears moveCount. achieved[5] is not set here.
      if(cellWidths[1] >= screenWidth) 
      {         
         unlocked[1] = true;
         achieved[6] = false;
         moveCount = 0;
      }
   }
}
