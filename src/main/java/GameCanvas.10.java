import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	
	public X_Inline midlet;
	
	public boolean ready;
	
	public String message2;
	
	public Menu menu;
	
    public int frame, cursor;
    
    public int gameState, screenWidth, screenHeight, scale, animX, animY, offsetX2, offsetY2;

	public int[] enemyTypes, cellTypes, cellFlags, cellStates, stats;
	
	public int labelOffset, difficulty;
	
	public byte[] actions;
	
	public byte activeSlot, animPhase;
	
	public int[] buttonX, buttonY;
	
	public Image background2;
	
	public byte subState, inputIndex, frameCounter;
	
	public int countdown, cursorIndex;
	
	public Graphics screenGraphics;
	
	public byte aimDir;
	
	public int hitCount2;
	
	public int[] ballX, ballY, ballSpeed;
	
	public int ballCount;
	
	public Random random = new Random();

	public int roundState, enemyCount, bonus;
	
	public int[] scores;
	
	public byte attemptIndex;
	
	public int[] bonusValues;
	
	public boolean[] collected, unlocked2;

	public Graphics bufferGraphics;
	public Image[] sprites, backgrounds, panelImages;
	public Font smallFont;
	
	public boolean headerDirty, hintShown, hasBuffer;
	
	private void drawFrame() {
		// The full background and header are drawn only when headerDirty is set; the flag is
		// cleared after one pass.
		if (headerDirty) {
		// Anchor 20 is TOP|LEFT in the MIDP Graphics API.
		this.screenGraphics.drawImage(backgrounds[1], 0, 0, 20);
		this.screenGraphics.drawImage(backgrounds[0], 0, screenHeight - 67 * scale, 20);
		if (gameState == 15) {

		clipScreen(screenGraphics);
		this.screenGraphics.setColor(8947848);
		this.screenGraphics.fillRect(0, 0, screenWidth, 20 * scale);
		this.screenGraphics.setColor(10865398);
		this.screenGraphics.drawLine(0, 0, screenWidth, 0);
		this.screenGraphics.drawLine(0, 0, 0, 19 * scale);
		this.screenGraphics.setColor(4473924);
		this.screenGraphics.drawLine(0, 19 * scale, screenWidth, 19 * scale);
		this.screenGraphics.drawLine(screenWidth - 1, 1, screenWidth - 1, 19 * scale);
		this.screenGraphics.setColor(0);
		this.screenGraphics.fillRect(3 * scale, 3 * scale, 46 * scale, 13 * scale);
		this.screenGraphics.fillRect(52 * scale, 3 * scale, 70 * scale, 13 * scale);

		}
		headerDirty = false;
		}
		// The previous sprite rectangle is restored from background2 before the switch below draws
		// the new frame and moves buttonX/buttonY, so this must stay ahead of it.
		drawScaledImage(this.screenGraphics, buttonX[0], buttonY[0], this.background2, buttonX[0], buttonY[0], 30, 24);
		drawScaledImage(this.screenGraphics, buttonX[0] - 10, buttonY[0], this.background2, buttonX[0] - 10, buttonY[0], 9, 9);
		drawScaledImage(this.screenGraphics, buttonX[0] + 24, buttonY[0], this.background2, buttonX[0] + 24, buttonY[0], 9, 9);
		if (gameState == 15) {
		// In gameState 15 the three header boxes filled at the top of the method and in the
		// countdown block are restored each frame.
		drawScaledImage(this.screenGraphics, 3, 3, this.background2, 3, 3, 46, 13);
		drawScaledImage(this.screenGraphics, 52, 3, this.background2, 52, 3, 70, 13);
		drawScaledImage(this.screenGraphics, 127, 3, this.background2, 127, 3, 46, 13);
		} else {
		drawScaledImage(this.screenGraphics, 0, screenHeight / scale-7, this.panelImages[0], 65, 19, 21, 7);
		drawText(this.screenGraphics, readString(249), screenWidth-169 * scale, screenHeight-26, 20);
		}
		// While the sequence is shown, both symbol rows and the countdown box are restored every
		// frame; 89 = 16 + 4 * 18 + 17 - 16 and 81 = 20 + 4 * 18 + 9 - 20.
		if (ballSpeed[5] == 2) {
			// offsetX2 and offsetY2 are in screen pixels and are divided into unscaled units, e.g.
			// scale 2 and offsetX2 10 give x = 16 + 5 = 21.
			drawScaledImage(this.screenGraphics,  16+offsetX2 / scale, 15+offsetY2 / scale, this.background2, 16+offsetX2 / scale, 15+offsetY2 / scale, 89, 13);
			drawScaledImage(this.screenGraphics, 20+offsetX2 / scale, 30 + offsetY2 / scale, this.background2, 20+offsetX2 / scale, 30+offsetY2 / scale, 81, 9);
			drawScaledImage(this.screenGraphics, 124, 0, this.background2, 124, 0, 52, 20);
		}

		// animPhase requests a one-off restore of a screen area and is reset to 0 after one frame.
		if (animPhase == 1) {
			drawScaledImage(this.screenGraphics,  16+offsetX2 / scale, 15+offsetY2 / scale, this.background2, 16+offsetX2 / scale, 15+offsetY2 / scale, 89, 13);
			drawScaledImage(this.screenGraphics, 20+offsetX2 / scale, 30 + offsetY2 / scale, this.background2, 20+offsetX2 / scale, 30+offsetY2 / scale, 81, 9);
			drawScaledImage(this.screenGraphics, 124, 0, this.background2, 124, 0, 52, 20);
			animPhase = 0;
		} else if (animPhase == 2) {
			drawScaledImage(this.screenGraphics, 10, 10, this.background2, 10, 10, screenWidth / scale - 20, screenHeight / scale - 20);
			animPhase = 0;
		} else if (animPhase == 3) {
			drawScaledImage(this.screenGraphics, 0, 0, this.background2, 0, 0, screenWidth / scale, 68);
			animPhase = 0;
		} else if (animPhase == 5) {
			drawScaledImage(this.screenGraphics, 90+animX / scale, 127+animY / scale, this.background2, 90+animX / scale, 127+animY / scale, 30, 6);
			animPhase = 0;
		} else if (animPhase == 6) {
			drawScaledImage(this.screenGraphics, 0, 0, this.background2, 0, 0, screenWidth / scale, 43);
			animPhase = 0;
		}
		if (cursorIndex == 6) {
			drawScaledImage(this.screenGraphics, 55+offsetX2 / scale, 75+animY / scale, this.background2, 55+offsetX2 / scale, 75+animY / scale, 9, 9);
		}
		if (activeSlot == 0) {
			// actions[0] is the frame index 0..13 of the left swing; each case records the drawn
			// position so the next frame can erase it.
			switch (actions[0]) {
				case 0:
					drawScaledImage(this.screenGraphics, 9+offsetX2 / scale, 65+animY / scale, this.sprites[0], 68, 0, 20, 17);
					this.buttonX[0] = 9+offsetX2 / scale;
					this.buttonY[0] = 65+animY / scale;
				break;
				case 1:
					drawScaledImage(this.screenGraphics, 9+offsetX2 / scale, 79+animY / scale, this.sprites[0], 68, 0, 20, 17);
					this.buttonX[0] = 9+offsetX2 / scale;
					this.buttonY[0] = 79+animY / scale;
				break;
				case 2:
					drawScaledImage(this.screenGraphics, 12+offsetX2 / scale, 89+animY / scale, this.sprites[0], 94, 19, 18, 18);
					this.buttonX[0] = 12+offsetX2 / scale;
					this.buttonY[0] = 89+animY / scale;
				break;
				case 3:
					drawScaledImage(this.screenGraphics, 20+offsetX2 / scale, 96+animY / scale, this.sprites[0], 94, 19, 18, 18);
					this.buttonX[0] = 20+offsetX2 / scale;
					this.buttonY[0] = 96+animY / scale;
				break;
				case 4:
					drawScaledImage(this.screenGraphics, 31+offsetX2 / scale, 93+animY / scale, this.sprites[1], 17, 0, 15, 24);
					this.buttonX[0] = 31+offsetX2 / scale;
					this.buttonY[0] = 93+animY / scale;
				break;
				case 5:
					drawScaledImage(this.screenGraphics, 42+offsetX2 / scale, 93+animY / scale, this.sprites[1], 17, 0, 15, 24);
					this.buttonX[0] = 42+offsetX2 / scale;
					this.buttonY[0] = 93+animY / scale;
				break;
				case 6:
					drawScaledImage(this.screenGraphics, 54+offsetX2 / scale, 94+animY / scale, this.sprites[1], 32, 0, 14, 24);
					this.buttonX[0] = 54+offsetX2 / scale;
					this.buttonY[0] = 94+animY / scale;
				break;
				case 7:
					drawScaledImage(this.screenGraphics, 63+offsetX2 / scale, 94+animY / scale, this.sprites[1], 32, 0, 14, 24);
					this.buttonX[0] = 63+offsetX2 / scale;
					this.buttonY[0] = 94+animY / scale;
				break;
				case 8:
					drawScaledImage(this.screenGraphics, 74+offsetX2 / scale, 94+animY / scale, this.sprites[1], 0, 0, 17, 24);
					this.buttonX[0] = 74+offsetX2 / scale;
					this.buttonY[0] = 94+animY / scale;
				break;
				case 9:
					drawScaledImage(this.screenGraphics, 84+offsetX2 / scale, 93+animY / scale, this.sprites[1], 0, 0, 17, 24);
					this.buttonX[0] = 84+offsetX2 / scale;
					this.buttonY[0] = 93+animY / scale;
				break;
				case 10:
					drawScaledImage(this.screenGraphics, 88+offsetX2 / scale, 94+animY / scale, this.sprites[0], 59, 17, 17, 20);
					this.buttonX[0] = 88+offsetX2 / scale;
					this.buttonY[0] = 94+animY / scale;
				break;
				case 11:
					drawScaledImage(this.screenGraphics, 93+offsetX2 / scale, 86+animY / scale, this.sprites[0], 59, 17, 17, 20);
					this.buttonX[0] = 93+offsetX2 / scale;
					this.buttonY[0] = 86+animY / scale;
				break;
				case 12:
					drawScaledImage(this.screenGraphics, 87+offsetX2 / scale, 80+animY / scale, this.sprites[0], 0, 2, 24, 15);
					this.buttonX[0] = 87+offsetX2 / scale;
					this.buttonY[0] = 80+animY / scale;
				break;
				case 13:
					drawScaledImage(this.screenGraphics, 87+offsetX2 / scale, 70+animY / scale, this.sprites[0], 0, 2, 24, 15);
					this.buttonX[0] = 87+offsetX2 / scale;
					this.buttonY[0] = 70+animY / scale;
				// The combination check runs only on the last frame of the swing.
				checkEvenHits();
				break;
			}
		} else if (activeSlot == 1) {
			// Mirror of slot 0 for the right swing, ending in checkOddHits.
			switch (actions[1]) {
				case 0:
					drawScaledImage(this.screenGraphics, 91+offsetX2 / scale, 65+animY / scale, this.sprites[0], 48, 0, 20, 17);
					this.buttonX[0] = 91+offsetX2 / scale;
					this.buttonY[0] = 65+animY / scale;
				break;
				case 1:
					drawScaledImage(this.screenGraphics, 91+offsetX2 / scale, 79+animY / scale, this.sprites[0], 48, 0, 20, 17);
					this.buttonX[0] = 91+offsetX2 / scale;
					this.buttonY[0] = 79+animY / scale;
				break;
				case 2:
					drawScaledImage(this.screenGraphics, 90+offsetX2 / scale, 89+animY / scale, this.sprites[0], 76, 19, 18, 18);
					this.buttonX[0] = 90+offsetX2 / scale;
					this.buttonY[0] = 89+animY / scale;
				break;
				case 3:
					drawScaledImage(this.screenGraphics, 82+offsetX2 / scale, 96+animY / scale, this.sprites[0], 76, 19, 18, 18);
					this.buttonX[0] = 82+offsetX2 / scale;
					this.buttonY[0] = 96+animY / scale;
				break;
				case 4:
					drawScaledImage(this.screenGraphics, 74+offsetX2 / scale, 93+animY / scale, this.sprites[1], 60, 0, 15, 24);
					this.buttonX[0] = 74+offsetX2 / scale;
					this.buttonY[0] = 93+animY / scale;
				break;
				case 5:
					drawScaledImage(this.screenGraphics, 63+offsetX2 / scale, 93+animY / scale, this.sprites[1], 60, 0, 15, 24);
					this.buttonX[0] = 63+offsetX2 / scale;
					this.buttonY[0] = 93+animY / scale;
				break;
				case 6:
					drawScaledImage(this.screenGraphics, 52+offsetX2 / scale, 94+animY / scale, this.sprites[1], 46, 0, 14, 24);
					this.buttonX[0] = 52+offsetX2 / scale;
					this.buttonY[0] = 94+animY / scale;
				break;
				case 7:
					drawScaledImage(this.screenGraphics, 43+offsetX2 / scale, 94+animY / scale, this.sprites[1], 46, 0, 14, 24);
					this.buttonX[0] = 43+offsetX2 / scale;
					this.buttonY[0] = 94+animY / scale;
				break;
				case 8:
					drawScaledImage(this.screenGraphics, 29+offsetX2 / scale, 94+animY / scale, this.sprites[1], 75, 0, 17, 24);
					this.buttonX[0] = 29+offsetX2 / scale;
					this.buttonY[0] = 94+animY / scale;
				break;
				case 9:
					drawScaledImage(this.screenGraphics, 19+offsetX2 / scale, 93+animY / scale, this.sprites[1], 75, 0, 17, 24);
					this.buttonX[0] = 19+offsetX2 / scale;
					this.buttonY[0] = 93+animY / scale;
				break;
				case 10:
					drawScaledImage(this.screenGraphics, 15+offsetX2 / scale, 94+animY / scale, this.sprites[0], 42, 17, 17, 20);
					this.buttonX[0] = 15+offsetX2 / scale;
					this.buttonY[0] = 94+animY / scale;
				break;
				case 11:
					drawScaledImage(this.screenGraphics, 10+offsetX2 / scale, 86+animY / scale, this.sprites[0], 42, 17, 17, 20);
					this.buttonX[0] = 10+offsetX2 / scale;
					this.buttonY[0] = 86+animY / scale;
				break;
				case 12:
					drawScaledImage(this.screenGraphics, 9+offsetX2 / scale, 80+animY / scale, this.sprites[0], 24, 2, 24, 15);
					this.buttonX[0] = 9+offsetX2 / scale;
					this.buttonY[0] = 80+animY / scale;
				break;
				case 13:
					drawScaledImage(this.screenGraphics, 9+offsetX2 / scale, 70+animY / scale, this.sprites[0], 24, 2, 24, 15);
					this.buttonX[0] = 9+offsetX2 / scale;
					this.buttonY[0] = 70+animY / scale;
					checkOddHits();
				break;
			}
		}
		clipScreen(this.screenGraphics);
		if (gameState == 15) {
					if(roundState == 1){
						this.screenGraphics.setColor(16777215);
						drawText(this.screenGraphics, new StringBuffer(String.valueOf(readString(216))).append(enemyCount).toString(), 7, -5, 20);
						drawText(this.screenGraphics, new StringBuffer(String.valueOf(readString(217))).append(scores[3]).toString(), 104, -5, 20);

						if (subState == 0) {
							if (! hintShown)
								drawTextPage(this.screenGraphics, screenWidth - scaleWidth(100) >> 1, screenHeight >> 2, 20, 10);
						} else if (enemyCount > 0) {
							// enemyCount drops by one on every fifth frame once subState is no
							// longer 0.
							if (frameCounter % 5 == 0)
								if (! hasBuffer)
								enemyCount--;
							
						} else {
							// scores[0], scores[1] and scores[2] are tested in that order and the
							// first one beaten decides roundState 3, 4 or 5; beating none gives 2.
							if(scores[3] > scores[0]){
								if(stats[0] > 42 && attemptIndex == 8){
									roundState = 6;
									stats[1] += bonusValues[attemptIndex-3];
								} else {
									roundState = 3;
									stats[1] += bonusValues[attemptIndex-3];
								}
							} else if(scores[3] > scores[1]){
								roundState = 4;
							} else if(scores[3] > scores[2]){
								roundState = 5;
							} else {
								roundState = 2;
							}
							cursor = 0;
							subState = 0;
							// A slot of -1 matches neither swing branch, so no swing sprite is
							// drawn until a slot is set again.
							this.activeSlot = -1;
						}
					}
		} else {
			if (subState == 0)
				if (! hintShown)
			if (ballCount<3)
					drawTextPage(this.screenGraphics, screenWidth - scaleWidth(100) >> 1, screenHeight >> 2, 20, 10);
		}
		// sequence round: roll five symbols, then count down while the player repeats them
		if (ballSpeed[5] == 1) {
			
			for (int i = 0; i < 5; i++) {
				// The unsigned shift keeps the value non-negative, so each symbol is 1 to 4; e.g.
				// 10 >>> 1 = 5, 5 % 4 = 1, + 1 = 2.
				this.ballSpeed[i] = ((this.random.nextInt() >>> 1) % 4 + 1);
			}
			this.ballSpeed[5] = 2;
			this.frameCounter = 0;
		} else if (ballSpeed[5] == 2) {
			clipScreen(this.screenGraphics);
					if (gameState == 15) {
						this.screenGraphics.setColor(0);
						this.screenGraphics.fillRect(127*scale, 3*scale, 46*scale, 13*scale);
						this.screenGraphics.setColor(16711680);
						drawText(this.screenGraphics, new StringBuffer(String.valueOf(readString(218))).append(countdown).toString(), screenWidth-47*scale, 0, 20);

					} else {
						this.screenGraphics.setColor(8947848);
						this.screenGraphics.fillRect(124*scale, 0, 52*scale, 20*scale);
						this.screenGraphics.setColor(10865398);
						this.screenGraphics.drawLine(124*scale, 0, screenWidth, 0);
						this.screenGraphics.drawLine(124*scale, 0, 124*scale, 19*scale);
						this.screenGraphics.setColor(4473924);
						this.screenGraphics.drawLine(124*scale, 19*scale, screenWidth, 19*scale);
						this.screenGraphics.drawLine(screenWidth - 1, 1, screenWidth - 1, 19*scale);
						this.screenGraphics.setColor(0);
						this.screenGraphics.fillRect(127*scale, 3*scale, 46*scale, 13*scale);
						this.screenGraphics.setColor(16711680);
						drawText(this.screenGraphics, new StringBuffer(String.valueOf(readString(218))).append(countdown).toString(), screenWidth-47*scale, 0, 20);
					}
				this.screenGraphics.setFont(this.smallFont);
					// The countdown moves only on every fifth frame.
					if (this.frameCounter % 5 == 0) {

				if (countdown <= 0) {
					for (int i = 0; i < 5; i++) {
						this.ballY[i] = 0;
					}
					// Running out of time counts as a failed sequence (4), and animPhase 1 erases
					// the symbol rows on the next frame.
					this.ballSpeed[5] = 4;
					countdown = 5;
					this.inputIndex = 0;
									this.animPhase = 1;
				} else {
					countdown--;
				}
					}
			for (int i = 0; i < 5; i++) {
				int _d = 16+offsetX2 / scale + i * 18;
				drawScaledImage(this.screenGraphics, _d, 15+offsetY2 / scale, this.sprites[3], 45, 33, 17, 13);
				// Symbol s uses source column (s - 1) * 9 in sprites[3], e.g. symbol 3 reads from
				// x = 18.
				drawScaledImage(this.screenGraphics, _d + 4, 17+offsetY2 / scale, this.sprites[3], (this.ballSpeed[i] - 1) * 9, 33, 9, 9);
				if (this.ballY[i] > 0) {
					drawScaledImage(this.screenGraphics, _d + 4, 30+offsetY2 / scale, this.sprites[3], (this.ballY[i] - 1) * 9, 33, 9, 9);
				}
			}
			// The fifth entry being set means all five are entered; all must equal the rolled
			// symbols for success (3), otherwise the state is 4.
			if (this.ballY[4] > 0) {
				if ((this.ballSpeed[0] == this.ballY[0]) && (this.ballSpeed[1] == this.ballY[1]) && (this.ballSpeed[2] == this.ballY[2]) && (this.ballSpeed[3] == this.ballY[3]) && (this.ballSpeed[4] == this.ballY[4])) {
					this.ballSpeed[5] = 3;
				} else {
					this.ballSpeed[5] = 4;
				}
				for (int i = 0; i < 5; i++) {
					this.ballY[i] = 0;
				}
				countdown = 5;
				this.inputIndex = 0;
							this.animPhase = 1;
			}
		}

		if (this.collected[0]) {

			if (gameState == 15) {
				if (roundState == 1)
				drawPose(this.hitCount2);
			} else {
				drawPose(this.hitCount2);
			}

		} else { 
			// subState 1 to 6 play a fixed alternating sequence of swings; subState 7 and 8 then
			// alternate forever.
			if (this.subState > 6) {
				if (gameState != 15)
				drawButtons();
			}
			if (this.subState == 1) {
				// Each branch advances its slot one frame and, at the limit, hands over to the
				// other slot at a given start frame.
				if (this.actions[0] < 10) {
					this.actions[0] = ((byte)(this.actions[0] + 1));
				} else {
					this.subState = 2;
					this.activeSlot = 1;
					this.actions[1] = 3;
				}
			} else if (this.subState == 2) {
				if (this.actions[1] < 11) {
					this.actions[1] = ((byte)(this.actions[1] + 1));
				} else {
					this.subState = 3;
					this.activeSlot = 0;
					this.actions[0] = 2;
				}
			} else if (this.subState == 3) {
				if (this.actions[0] < 11) {
					this.actions[0] = ((byte)(this.actions[0] + 1));
				} else {
					this.subState = 4;
					this.activeSlot = 1;
					this.actions[1] = 2;
				}
			} else if (this.subState == 4) {
				if (this.actions[1] < 12) {
					this.actions[1] = ((byte)(this.actions[1] + 1));
				} else {
					this.subState = 5;
					this.activeSlot = 0;
					this.actions[0] = 1;
				}
			} else if (this.subState == 5) {
				if (this.actions[0] < 13) {
					this.actions[0] = ((byte)(this.actions[0] + 1));
				} else {
					this.subState = 6;
					this.activeSlot = 1;
					this.actions[1] = 0;
				}
			} else if (this.subState == 6) {
				if (this.actions[1] < 13) {
					this.actions[1] = ((byte)(this.actions[1] + 1));
				} else {
					this.subState = 7;
					this.activeSlot = 0;
					this.actions[0] = 1;
				}
			} else if (this.subState == 7) {
				if (this.actions[0] < 13) {
					// Stepping by 2 from 1 still lands on 13 (1, 3, … 13), so the hit check in
					// case 13 runs on every pass of this endless 7/8 loop.
					this.actions[0] = ((byte)(this.actions[0] + 2));
				} else {
					this.subState = 8;
					this.activeSlot = 1;
					this.actions[1] = 1;
				}
			} else if (this.subState == 8) {
				if (this.actions[1] < 13) {
					this.actions[1] = ((byte)(this.actions[1] + 2));
				} else {
					this.subState = 7;
					this.activeSlot = 0;
					this.actions[0] = 1;
				}
			}
		}
		if (this.collected[1]) {

			// The two poses of cursorIndex c are 2c and 2c+1, e.g. c = 2 accepts hitCount2 4 or 5,
			// which checkEvenHits and checkOddHits grant through unlocked2[5].
			int k = this.cursorIndex*2;
			int l = this.cursorIndex*2+1;
			if ((this.hitCount2 == k) || (this.hitCount2 == l)) {
			if (! unlocked2[cursorIndex+3]) {
				if (this.ballCount < 3) {
					this.ballCount++;
				}
				// The unlock happens exactly when the count reaches 3; later hits leave ballCount
				// at 3 and the flag set.
				if (this.ballCount == 3) {
					this.unlocked2[cursorIndex+3] = true;
				}
			}
			}
			// Cleared here so the same collected pose is counted only once.
			this.collected[1] = false;
		}
				
			if(difficulty ==1){
				labelOffset = 0;
			} else if(difficulty ==2){
				labelOffset = -18;
			} else if(difficulty ==3 || difficulty == 5){
				labelOffset = -14;
			} else if(difficulty ==4 || difficulty == 6){
				labelOffset = -30;
			} else if(difficulty ==6){
				labelOffset = 4;
			}
				
				if (ballCount == 3) {
					
				drawProgressBar(0, 0, screenWidth, 43);
				
				this.screenGraphics.setColor(16777215);
					if (this.actions[3] == 0) {
				// Anchor 17 is TOP|HCENTER in the MIDP Graphics API.
				drawText(this.screenGraphics, readString(219), scaleWidth(40) + offsetX2, scaleHeight(5), 17);
				drawText(this.screenGraphics, readString(200+cursorIndex), scaleWidth(60) + offsetX2, scaleHeight(15), 20);

				drawScaledImage(this.screenGraphics, screenWidth/scale-24, 34, this.panelImages[0], 65, 5, 24, 7);
				// labelOffset shifts this label; e.g. -18 gives screenWidth - scaleWidth(49).
				drawText(this.screenGraphics, readString(250), screenWidth - scaleWidth(31-labelOffset), scaleHeight(29), 20);
					} else {
				drawText(this.screenGraphics, readString(220), scaleWidth(60) + offsetX2, scaleHeight(7), 17);
				drawText(this.screenGraphics, readString(221), scaleWidth(60) + offsetX2, scaleHeight(22), 17);
					}
					// Reaching frame 5 of the active slot ends the banner: subState returns to 0
					// and animPhase 5 restores the area under it.
					if (this.actions[this.activeSlot] == 5) {
						this.subState = 0;
						this.animPhase = 5;
					}
				}
		
		this.frame = 2;
				
		updateState();
	}
	
	private void checkEvenHits() {
		// When the sequence round has ended (3 or 4), only pose 12 can be granted, and the keys in
		// ballX are left as they are.
		if ((this.ballSpeed[5] == 3) || (this.ballSpeed[5] == 4)) {
			if ((this.cursorIndex == 6) || (unlocked2[9])) {
				this.collected[0] = true;
				this.hitCount2 = 12;
				this.activeSlot = 2;
			}
			drawScaledImage(this.screenGraphics,buttonX[0], buttonY[0], this.background2, buttonX[0], buttonY[0], 30, 24);
			return;
		}
		// match the two entered keys (game action or key code) against each combination
		if (((this.ballX[0] == -4) || (this.ballX[0] == 54)) && (this.ballX[1] == 0)) {
			// A combination counts only for the current cursorIndex n or once unlocked2[n+3] is
			// set; the pose granted is 2n here and 2n+1 in checkOddHits.
			if ((this.cursorIndex == 0) || (unlocked2[3])) {
				this.collected[0] = true;
				this.hitCount2 = 0;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -3) || (this.ballX[0] == 52)) && (this.ballX[1] == 0)) {
			if ((this.cursorIndex == 1) || (unlocked2[4])) {
				this.collected[0] = true;
				this.hitCount2 = 2;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -1) || (this.ballX[0] == 50)) && ((this.ballX[1] == -3) || (this.ballX[1] == 52))) {
			if ((this.cursorIndex == 2) || (unlocked2[5])) {
				this.collected[0] = true;
				this.hitCount2 = 4;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -1) || (this.ballX[0] == 50)) && ((this.ballX[1] == -4) || (this.ballX[1] == 54))) {
			if ((this.cursorIndex == 3) || (unlocked2[6])) {
				this.collected[0] = true;
				this.hitCount2 = 6;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -1) || (this.ballX[0] == 50)) && ((this.ballX[1] == -1) || (this.ballX[1] == 50))) {
			if ((this.cursorIndex == 4) || (unlocked2[7])) {
				this.collected[0] = true;
				this.hitCount2 = 8;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -1) || (this.ballX[0] == 50)) && ((this.ballX[1] == -2) || (this.ballX[1] == 56))) {
			if ((this.cursorIndex == 5) || (unlocked2[8])) {
				this.collected[0] = true;
				this.hitCount2 = 10;
				this.activeSlot = 2;
			}
		} else {
			// No match also drops the bonus.
			this.ballX[0] = 0;
			this.ballX[1] = 0;
			this.bonus = 0;
			this.aimDir = 0;
		}
		if (this.collected[0]) {
			drawScaledImage(this.screenGraphics, buttonX[0], buttonY[0], this.background2, buttonX[0], buttonY[0], 30, 24);
		}
		// aimDir and both keys are cleared on every path that gets past the early return, matched
		// or not.
		this.aimDir = 0;
		this.ballX[0] = 0;
		this.ballX[1] = 0;
	}
	
	private void checkOddHits() {
		// When the sequence round has ended (3 or 4), only pose 13 can be granted, and the keys in
		// ballX are left as they are.
		if ((this.ballSpeed[5] == 3) || (this.ballSpeed[5] == 4)) {
			if ((this.cursorIndex == 6) || (unlocked2[9])) {
				this.collected[0] = true;
				this.hitCount2 = 13;
				this.activeSlot = 2;
			}
			drawScaledImage(this.screenGraphics,buttonX[0], buttonY[0], this.background2, buttonX[0], buttonY[0], 30, 24);
			return;
		}
		// match the two entered keys (game action or key code) against each combination
		if (((this.ballX[0] == -3) || (this.ballX[0] == 52)) && (this.ballX[1] == 0)) {
			if ((this.cursorIndex == 0) || (unlocked2[3])) {
				this.collected[0] = true;
				this.hitCount2 = 1;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -4) || (this.ballX[0] == 54)) && (this.ballX[1] == 0)) {
			if ((this.cursorIndex == 1) || (unlocked2[4])) {
				this.collected[0] = true;
				this.hitCount2 = 3;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -1) || (this.ballX[0] == 50)) && ((this.ballX[1] == -3) || (this.ballX[1] == 52))) {
			if ((this.cursorIndex == 2) || (unlocked2[5])) {
				this.collected[0] = true;
				this.hitCount2 = 5;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -1) || (this.ballX[0] == 50)) && ((this.ballX[1] == -4) || (this.ballX[1] == 54))) {
			if ((this.cursorIndex == 3) || (unlocked2[6])) {
				this.collected[0] = true;
				this.hitCount2 = 7;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -1) || (this.ballX[0] == 50)) && ((this.ballX[1] == -1) || (this.ballX[1] == 50))) {
			if ((this.cursorIndex == 4) || (unlocked2[7])) {
				this.collected[0] = true;
				this.hitCount2 = 9;
				this.activeSlot = 2;
			}
		} else if (((this.ballX[0] == -1) || (this.ballX[0] == 50)) && ((this.ballX[1] == -2) || (this.ballX[1] == 56))) {
			if ((this.cursorIndex == 5) || (unlocked2[8])) {
				this.collected[0] = true;
				this.hitCount2 = 11;
				this.activeSlot = 2;
			}
		} else {
			this.ballX[0] = 0;
			this.ballX[1] = 0;
			this.bonus = 0;
			this.aimDir = 0;
		}
		if (this.collected[0]) {
			drawScaledImage(this.screenGraphics, buttonX[0], buttonY[0], this.background2, buttonX[0], buttonY[0], 30, 24);
		}
		this.aimDir = 0;
		this.ballX[0] = 0;
		this.ballX[1] = 0;
	}
	
}
