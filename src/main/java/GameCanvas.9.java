import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The methods here paint the upgrade menu and the equipment info panel, and apply purchases made
 * from them. Calls to drawScaledImage and drawNumber pass positions in unscaled units, with
 * offsets divided by scale. Calls to drawText pass pixels: the position times scale, plus the
 * offsets. Keep that split when moving anything.
 */
public final class GameCanvas extends Canvas implements Runnable {

	public	X_Inline	midlet;
	public	boolean		ready;
	public	String		text;
	public	Menu		menu;
	public	Image		background2;
	public	Graphics	screen, buffer;
	public	int			frame;
	/**
	 * tryPurchase sets this to -1, and messages stay up while it is below 5.
	 */
	public	byte		frameCounter; // frame counter for message timeout
	public	int			gameState;

	// screen constraints and params
	public	int			screenWidth, screenHeight;
	public	int			scale;
	public	int			offsetX2, offsetY2;

	// Upgrade (bonuses) menu params & sprites
	public	int			cursor;		// position of cursor
	public	int[]		hitCounts, prevX, prevY, stats;
	/**
	 * Five item IDs; -1 marks a free slot.
	 */
	public	int[]		slots;
	/**
	 * Indexed by item ID; nonzero means that item was bought.
	 */
	public	int[]		counts;
	/**
	 * Indexed by 4 * column + tier.
	 */
	public	int[]		costs;
	/**
	 * Tier 0 to 3 for each upgrade column.
	 */
	public	int[]		bonusCounts;
	public	int			pendingSlot;
	/**
	 * 0 for no message, 1 when stats[0] is short, 2 when gold is short, 3 for lines laid out
	 * beforehand.
	 */
	public	byte		messageState;
	public	int[]		costTable; // list of equipment costs
	public	int[]		priceTable; // list of equipment prices
	public	int			linesPerPage;
	public	static String currentLine = null;
	public	static Vector lines;
	public	int			lineCount;
	public	int			pageIndex;
	public	int			textY;
	public	boolean		dirty;
	public	int			labelOffset;
	public	int			difficulty;
	public	int			cursorIndex;
	public	boolean		flashing;
	public	boolean		buttonPressed;
	public	boolean		actionPending;
	public	boolean[]	unlocked2;
	public	Image[]		sprites2;
	public	Image[]		panelImages;
	public	Font		smallFont, bigFont2;


	/**
	 * Paints the five upgrade columns and, while actionPending is set, runs the buy step for the
	 * column under the cursor. Column c has a tier bonusCounts[c] from 0 to 3. Its item ID is 8 +
	 * 4*c + tier and its price is costs[4*c + tier], so column 2 at tier 1 is item 17 at costs[9].
	 * Descriptions are drawn every frame; the buy step runs only on a pending action.
	 */
	private void paintUpgradeMenu2() {
		// These blits copy regions of background2 onto the same spot. This erases the description
		// area, the column strip and the gold figure from the previous frame before they are
		// redrawn.
		drawScaledImage(screen, offsetX2/scale, 39+offsetY2/scale, background2, offsetX2/scale, 39+offsetY2/scale,
				120, 60 );
		drawScaledImage(screen, 3+offsetX2/scale, 101 + offsetY2/scale + 10, background2, 3+offsetX2/scale, 101 + offsetY2/scale + 10,
				117, 22);
		drawScaledImage(screen, 73+offsetX2/scale, 30 + offsetY2/scale + 7, background2, 73+offsetX2/scale, 30 + offsetY2/scale + 7,
				45, 7);

		// menu caption
		clipScreen(screen);
		screen.setFont(bigFont2);
		drawText(screen, readString(64), 45*scale +offsetX2, 4* scale +offsetY2+ 3*scale, Graphics.TOP|Graphics.LEFT);
		screen.setFont(smallFont);
		// sprites2[1] is a strip of 21-pixel frames, and the first column's icon is taken at x =
		// 21 * tier. No icon is drawn for a tier outside 0 to 3.
		if ( bonusCounts[ 0 ] == 0 ) {
			drawScaledImage(screen, 4+offsetX2/scale, 101 + offsetY2/scale + 10, sprites2[ 1 ], 0, 0, 21, 21);
		} else if ( bonusCounts[ 0 ] == 1 ) {
			drawScaledImage(screen,  4+offsetX2/scale, 102 + offsetY2/scale + 10, sprites2[ 1 ], 21, 0, 21, 21);
		} else if ( bonusCounts[ 0 ] == 2 ) {
			drawScaledImage(screen, 3+offsetX2/scale, 101 + offsetY2/scale + 10, sprites2[ 1 ], 42, 0, 21, 21);
		} else if ( bonusCounts[ 0 ] == 3 ) {
			drawScaledImage(screen, 3+offsetX2/scale, 101 + offsetY2/scale + 10, sprites2[ 1 ], 63, 0, 21, 21);
		}
		// player's gold
		drawNumber( screen, stats[ 1 ], 115 +offsetX2/scale ,31+offsetY2/scale+7, false, 1);

		clipScreen( screen );
		// draw cursor.

		int k = 3+offsetX2/scale + cursor * 23;

		// The cursor frame (x 147, 23 wide) is drawn only on even frameCounter values, so it
		// blinks. Its x is 3 + 23 * cursor plus the offset, so cursor 4 lands at 95.
		if ( ( frameCounter & 1 ) == 0 ) {
			drawScaledImage(screen, k, 101 + offsetY2/scale + 10, sprites2[ 1 ], 147, 0, 23, 21);
		}

		screen.setFont(smallFont);
		if ( cursor == 0 ) {
			// draw item description -- first item
			if(bonusCounts[ 0 ]==0)
			{ //0
				drawText(screen, readString(65), 60*scale +offsetX2,45*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(66), 60*scale +offsetX2,63*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);

				drawText(screen, readString(67), 35*scale +offsetX2,80*scale +offsetY2, Graphics.TOP|Graphics.LEFT);
			}
			else if(bonusCounts[ 0 ]==1)
			{ //1
				drawText(screen, readString(68), 60*scale +offsetX2,45*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(69), 60*scale +offsetX2,63*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);

				drawText(screen, readString(70), 35*scale +offsetX2,80*scale +offsetY2, Graphics.TOP|Graphics.LEFT);
			}
			else if(bonusCounts[ 0 ]==2)
			{ //2
				drawText(screen, readString(71), 60*scale +offsetX2,45*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(72), 60*scale +offsetX2,63*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(73), 35*scale +offsetX2,80*scale +offsetY2, Graphics.TOP|Graphics.LEFT);
			}
			else if(bonusCounts[ 0 ]==3)
			{ //3
				drawText(screen, readString(74), 60*scale +offsetX2,45*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(75), 60*scale +offsetX2,63*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(76), 35*scale +offsetX2,80*scale +offsetY2, Graphics.TOP|Graphics.LEFT);
			}
			if ( !actionPending ) {
				return;
			}
			// player pressed enter
			findSlot( 8 + bonusCounts[ 0 ] );


			// findSlot sets buttonPressed only when it finds a matching or free slot. If all five
			// slots hold other items, buttonPressed keeps its previous value, which every exit
			// below leaves false, so the else branch shows the message instead of buying.
			if ( buttonPressed ) {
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
					buttonPressed = false;
					return;
				}

				// give item to Layman
				stats[ 1 ] -= costs[ bonusCounts[ 0 ] ];	// take gold from player
				slots[ pendingSlot ] = 8 + bonusCounts[ 0 ];	// we take or buy the item
				// Marking the item bought makes a second press on the same tier fail the counts
				// check above.
				counts[ 8 + bonusCounts[ 0 ] ] = 1;

				actionPending = false;
				buttonPressed = false;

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
				drawText(screen, readString(77), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(78), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 1 ]==1)
			{ //1
				drawText(screen, readString(79), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(80), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 1 ]==2)
			{ //2
				drawText(screen, readString(81), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(82), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 1 ]==3)
			{ //3
				drawText(screen, readString(83), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(84), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			// player pressed ENTER?
			if ( !actionPending ) {
				return;
			}
			// Same buy step as the first column, with item base 12 and price base 4.
			findSlot( 12 + bonusCounts[ 1 ] );

			if ( buttonPressed ) {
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
					buttonPressed = false;
					return;
				}
				stats[ 1 ] -= costs[ 4 + bonusCounts[ 1 ] ];		// take gold from player
				slots[ pendingSlot ] = 12 + bonusCounts[ 1 ];	// buy the item
				counts[ 12 + bonusCounts[ 1 ] ] = 1;
				actionPending = false;
				buttonPressed = false;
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
				drawText(screen, readString(85), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(86), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 2 ]==1)
			{ //1
				drawText(screen, readString(87), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(88), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 2 ]==2)
			{ //2
				drawText(screen, readString(89), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(90), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 2 ]==3)
			{ //3
				drawText(screen, readString(91), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString(92), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}


			// player pressed ENTER?
			if ( !actionPending ) {
				return;
			}
			// Same buy step, with item base 16 and price base 8.
			findSlot( 16 + bonusCounts[ 2 ] );

			if ( buttonPressed ) {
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
					buttonPressed = false;
					return;
				}
				stats[ 1 ] -= costs[ 8 + bonusCounts[ 2 ] ];		// take gold from player
				slots[ pendingSlot ] = 16 + bonusCounts[ 2 ];	// buy the item
				counts[ 16 + bonusCounts[ 2 ] ] = 1;
				actionPending = false;
				buttonPressed = false;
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
				drawText(screen, readString( 93 ), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString( 94 ), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 3 ]==1)
			{ //1
				drawText(screen, readString( 95 ), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString( 96 ), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 3 ]==2)
			{ //2
				drawText(screen, readString( 97 ), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString( 98 ), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 3 ]==3)
			{ //3
				drawText(screen, readString( 99 ), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString( 100 ), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}

			// player pressed ENTER?
			if ( !actionPending ) {
				return;
			}
			// Same buy step, with item base 20 and price base 12.
			findSlot( 20 + bonusCounts[ 3 ] );

			if ( buttonPressed ) {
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
					buttonPressed = false;
					return;
				}
				stats[ 1 ] -= costs[ 12 + bonusCounts[ 3 ] ];		// take gold from player
				slots[ pendingSlot ] = 20 + bonusCounts[ 3 ];	// buy the item
				counts[ 20 + bonusCounts[ 3 ] ] = 1;
				actionPending = false;
				buttonPressed = false;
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
				drawText(screen, readString( 101 ), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString( 102 ), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 4 ]==1)
			{ //1
				drawText(screen, readString( 103 ), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString( 104 ), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 4 ]==2)
			{ //2
				drawText(screen, readString( 105 ), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString( 106 ), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			else if(bonusCounts[ 4 ]==3)
			{ //3
				drawText(screen, readString( 107 ), 60*scale +offsetX2,50*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
				drawText(screen, readString( 108 ), 60*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			}
			// player pressed ENTER?
			if ( !actionPending ) {
				return;
			}
			// Same buy step, with item base 24 and price base 16.
			findSlot( 24 +bonusCounts[ 4 ]);

			if ( buttonPressed ) {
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
					buttonPressed = false;
					return;
				}
				stats[ 1 ] -= costs[ 16 + bonusCounts[ 4 ] ];		// take gold from player
				slots[ pendingSlot ] = 24 + bonusCounts[ 4 ];	// buy the item
				counts[ 24 + bonusCounts[ 4 ] ] = 1;
				actionPending = false;
				buttonPressed = false;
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
		screen.setColor(0x000000 );
		drawProgressBar( ( screenWidth - scaleWidth( 112 ) ) >> 1,
										 scaleHeight( 41 ) + offsetY2 , 112, 56 );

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
			drawText(screen, currentLine, scaleWidth( 60 ) + offsetX2, scaleHeight( (i * 15)+60 ) + textY * scale, Graphics.TOP|Graphics.HCENTER);
		}

	}

	// pendingSlot -- the slot holding itemID, or else the first free one among 5
	private void findSlot( int itemID ) {
		// Checks only the first five slots and returns at the first one that already holds itemID
		// or is -1, so a free slot ahead of a matching one wins. If none qualifies, neither
		// pendingSlot nor buttonPressed changes.
		for ( int i = 0; i < 5; ++i ) {
			// the same item is already in the list?
			if ( slots[ i ] == itemID ) {
				buttonPressed = true;
				pendingSlot = i;
				return;
			}
			// free slot?
			if ( slots[ i ] == -1 ) {
				pendingSlot = i;
				buttonPressed = true;
				return;
			}
		}
	}

	/**
	 * The parameter cursor shadows the field; the field is what gets saved in cursorIndex. Both
	 * stats[0] and stats[1] must reach their table values, but only stats[1], the gold, is spent.
	 */
	private void tryPurchase(int cursor) {
		// cursor==index equipment for purchase
		// sufficient funds
		if ( stats[ 0 ] >= costTable[ cursor] && stats[ 1 ] >= priceTable[ cursor ] ) {
			loadHalfImages();
			// purchase
			stats[ 1 ] -= priceTable[ cursor ];
			// save current position
			cursorIndex = this.cursor;
			// Switches to gameState 10 with flashing on, after loading images and saving the
			// cursor.
			gameState = 10;
			flashing = true;
			// insufficient funds
		} else {

			// When both values are short, messageState 1 wins. frameCounter is set to -1 so the
			// message timeout starts over.
			if ( stats[ 0 ] < costTable[ cursor ] ) {
				messageState=(byte)1;
				frameCounter=(byte)-1;
				// not enough gold
			} else if ( stats[ 1 ] < priceTable[ cursor ] ) {
				messageState=(byte)2;
				frameCounter=(byte)-1;
			}
		}
	}

	/**
	 * Paints the info panel for cursor 0 to 6. It reads costTable[cursor], priceTable[cursor],
	 * text 200 + cursor and unlocked2[cursor + 3], so unlocked2 needs at least 10 entries.
	 * messageState 1 and 2 show a refusal from tryPurchase; state 3 shows lines already laid out.
	 */
	private void paintInfoPanel() {
		drawScaledImage(screen, 0, 0, background2, 0, 0, screenWidth, screenHeight);

		drawScaledImage(screen, 10+offsetX2/scale, 70+offsetY2/scale, background2, 10+offsetX2/scale, 70+offsetY2/scale,
						90, 30);
		clipScreen(screen);
		screen.setFont(bigFont2);
		screen.setColor(0xFFFFFF);
		drawText(screen, readString(207), 43*scale+offsetX2, 4* scale +offsetY2+ 3*scale, Graphics.TOP|Graphics.LEFT);

		screen.setFont(smallFont);
		// draw Layman's gold amount
		drawNumber( screen, stats[ 1 ], 115 +offsetX2/scale ,31+offsetY2/scale+ 7, false, 1);

		clipScreen(screen);

		// show description depending on item
		if ( messageState == 1 ) {
			if (frameCounter< 5 ) {
				screen.setColor( 0xFF0000 );
				// The message is laid out once, when dirty is set, and then stays in lines for the
				// following frames.
				if ( dirty ) {
					if ( difficulty == 1 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( difficulty == 2 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( difficulty == 3 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( difficulty == 4 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( difficulty == 5 ) {
						layoutLines( 208, 208, 50, screenHeight - 36, 15);
					} else if ( difficulty == 6 ) {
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
					drawText(screen, currentLine, scaleWidth( 60 )+offsetX2, scaleHeight( (i * 12)+58 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
				}
			} else {
				// When the timeout ends, text 211 is laid out again and messageState goes back to
				// 0. Only difficulty 4 passes 20 instead of 50. For a difficulty outside 1 to 6
				// nothing is laid out, but the state is still reset.
				if ( difficulty == 1 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 2 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 3 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 4 ) {
					layoutLines( 211, 211, 20, screenHeight - 36, 15);
				} else if ( difficulty == 5 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 6 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				}

				messageState = 0;
			}
		} else if ( messageState == 2 ) {
			if (frameCounter< 5 ) {
				screen.setColor( 0xFF0000 );
				if ( dirty ) {
					if ( difficulty == 1 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( difficulty == 2 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( difficulty == 3 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( difficulty == 4 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( difficulty == 5 ) {
						layoutLines( 209, 209, 50, screenHeight - 36, 15);
					} else if ( difficulty == 6 ) {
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
					drawText(screen, currentLine, scaleWidth( 60 )+offsetX2, scaleHeight( (i * 12)+58 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
				}
			} else {
				if ( difficulty == 1 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 2 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 3 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 4 ) {
					layoutLines( 211, 211, 20, screenHeight - 36, 15);
				} else if ( difficulty == 5 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 6 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				}
				messageState = 0;
			}
		} else if ( messageState == 3 ) {
			if (frameCounter< 5 ) {
				screen.setColor( 0xFF0000 );
				// State 3 draws whatever lines already holds without laying it out. Difficulties 2
				// to 4 use 9-pixel rows instead of 12.
				if ( difficulty == 2 || difficulty == 3 || difficulty == 4 ) {
					for ( int i = 1; i < (linesPerPage + 1); i++ ) {
						if ( (i + (linesPerPage * pageIndex)) >= (lineCount + 1) ) {
							continue;
						}
						currentLine = (String)lines.elementAt( (i + (linesPerPage * pageIndex) - 1) );
						drawText(screen, currentLine, scaleWidth( 60 )+offsetX2, scaleHeight( (i * 9)+58 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
					}
				} else {
					for ( int i = 1; i < (linesPerPage + 1); i++ ) {
						if ( (i + (linesPerPage * pageIndex)) >= (lineCount + 1) ) {
							continue;
						}
						currentLine = (String)lines.elementAt( (i + (linesPerPage * pageIndex) - 1) );
						drawText(screen, currentLine, scaleWidth( 60 )+offsetX2, scaleHeight( (i * 12)+58 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
					}
				}
			} else {
				// Here difficulty 3 passes 30 and difficulty 4 passes 20; the rest pass 50.
				if ( difficulty == 1 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 2 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 3 ) {
					layoutLines( 211, 211, 30, screenHeight - 36, 15);
				} else if ( difficulty == 4 ) {
					layoutLines( 211, 211, 20, screenHeight - 36, 15);
				} else if ( difficulty == 5 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				} else if ( difficulty == 6 ) {
					layoutLines( 211, 211, 50, screenHeight - 36, 15);
				}
				messageState = 0;
			}
		} else {
			screen.setColor( 0xFFFFFF );
			// draw description
			// draw message column on current page
			for ( int i = 1; i < (linesPerPage + 1); i++ ) {
				if ( (i + (linesPerPage * pageIndex)) >= (lineCount + 1) ) {
					continue;
				}
				currentLine = (String)lines.elementAt( (i + (linesPerPage * pageIndex) - 1) );
				drawText(screen, currentLine, scaleWidth( 60 )+offsetX2, scaleHeight( (i * 12)+60 )+textY*scale , Graphics.TOP|Graphics.HCENTER);
			}
		}

		screen.setColor( 0xFFFFFF );

		// show item description
		if ( !unlocked2[ cursor + 3] ) {
			drawText(screen, readString(212),10*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.LEFT);
			drawText(screen, readString(213), 10*scale +offsetX2,85*scale +offsetY2, Graphics.TOP|Graphics.LEFT);
			drawText(screen, ""+costTable[ cursor ], 85*scale +offsetX2,70*scale +offsetY2, Graphics.TOP|Graphics.LEFT);
			drawText(screen, ""+priceTable[ cursor ], 85*scale +offsetX2,85*scale +offsetY2, Graphics.TOP|Graphics.LEFT);
			drawText(screen, readString(200 + cursor), 60*scale +offsetX2,105*scale +offsetY2+5*scale, Graphics.TOP|Graphics.HCENTER);
			// One purchase attempt per press: actionPending is cleared right after tryPurchase,
			// whatever the outcome.
			if (actionPending ) {
				tryPurchase(cursor);
				actionPending = false;
			}

		} else { // purchased, information that the item is purchased
			screen.setColor(0xFF0000);

			drawText(screen, readString(214), 60*scale +offsetX2,72*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			drawText(screen, readString(215), 60*scale +offsetX2,87*scale +offsetY2, Graphics.TOP|Graphics.HCENTER);
			screen.setColor(0xFFFFFF);

			drawText(screen, readString(200 + cursor), 60*scale +offsetX2,105*scale +offsetY2+5*scale, Graphics.TOP|Graphics.HCENTER);

			// For an item already unlocked, a press is consumed with no effect.
			if ( actionPending ) {
				actionPending = false;
			}
		}

		// label offset depends on difficulty
		if ( difficulty == 1 ) {
			// labelOffset goes through scaleWidth, so it is in unscaled units; negative values
			// shift the labels left. For a difficulty outside 1 to 6 it keeps its last value.
			labelOffset = 0;
		} else if ( difficulty == 2 ) {
			labelOffset = -18;
		} else if ( difficulty == 3 || difficulty == 5 ) {
			labelOffset = -14;
		} else if ( difficulty == 4 || difficulty == 6 ) {
			labelOffset = -30;
		} else if ( difficulty == 6 ) {
			labelOffset = 4;
		}

		// Text 250 shows for cursor below 6, and text 251 for cursor above 0. At cursor 6, text
		// 251 moves to the right edge, where text 250 would otherwise be.
		if ( cursor < 6 ) {
			drawScaledImage(screen, screenWidth/scale - 24, screenHeight /scale - 7,  panelImages[0], 65, 5, 24, 7);
			drawText(screen, readString( 250 ), screenWidth - 28 + scaleWidth( labelOffset ) - (7 * scale) -5 , screenHeight - 26, Graphics.TOP|Graphics.LEFT);
		}
		if ( cursor > 0 ) {
			if ( cursor == 6 ) {
				drawScaledImage(screen, screenWidth/scale - 21/scale - 7-1,  screenHeight/scale - 7,  panelImages[0], 0, 27, 20, 7);
				drawText(screen, readString( 251 ), screenWidth - 21 - 2 , screenHeight - 26, Graphics.TOP|Graphics.LEFT);
			} else {
				drawScaledImage(screen, (screenWidth + scaleWidth( labelOffset ) - 49 - (7 * scale) - 5)/ scale - 7, screenHeight/scale - 7, panelImages[0], 0, 27, 20, 7);
				drawText(screen, readString( 251 ), screenWidth + scaleWidth( labelOffset ) - 49 - (7 * scale) - 10, screenHeight - 26, Graphics.TOP|Graphics.LEFT);
			}
		}

	}
}
