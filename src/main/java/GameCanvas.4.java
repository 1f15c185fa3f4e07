import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	public X_Inline midlet;

	public Image[] sprites2;
	public Image[] panelImages;

	public byte frameCounter, jumpPhase;
	public int variant, cursor;
	public byte[] animStates;
	public boolean ready, ended, inBattle, bossActive, confirmPending;
	public int[] stats;

	public int score, bestTime;
	public String message;

	public Graphics screenGraphics;
	public int screenWidth;

	public int row, col, stage;

	public int moveCount, speed, savedSpeed, fadeAlpha, hitCount, activeIndex;
	public int[] carryA, carryB;
	public int[] effectX, effectY;

	public int[] frameIndices;
	public int[] prevX, prevY, enemyTypes, cellTypes, cellFlags;
	public int[][] rowBoxX, rowBoxY;
	public int[] directions;

	public byte[] animIndex;
	public Random random = new Random();
	public  boolean[] achieved;
	public  boolean[] unlocked;
	public boolean flagB;

	public boolean[] unlocked2;

	private void updateEnemy(int slot, int enemy) {
		// —— 1) エリア計算
		int marioLeft = prevX[5];
		// Each slot sits 20 px lower than the previous one, e.g. enemy 2 draws at cellFlags[2] +
		// 40.
		int eyLeft = enemy * 20;
		int curX, curY;
		curX = cellTypes[enemy];
		curY = cellFlags[enemy] + eyLeft;
		int areaEnemyLeft = curX;
		int areaEnemyRight = curX + frameIndices[enemyTypes[enemy]];
		int areaEnemyY = curY;
		// —— 2) 当たり判定分岐
		if (rowBoxX[row][col] >= areaEnemyRight-15
				&& rowBoxX[row][col] <= areaEnemyRight
				&& enemy == col && stage == 6) {
			if (enemyTypes[enemy] == 0 || enemyTypes[enemy] == 1 || enemyTypes[enemy] == 2) {
				if (!this.achieved[enemy]) {
					this.achieved[enemy] = true;
					if (this.unlocked2[0]) {
						// The unsigned shift clears the sign bit so % 2 yields only 0 or 1, never
						// -1; adding 1 gives a bonus of 1 or 2.
						this.fadeAlpha = (this.random.nextInt() >>> 1) % 2 + 1;
						this.animIndex[enemy] = 0;
						this.effectX[enemy] = this.rowBoxX[this.row][this.col] - 3;
						this.effectY[enemy] = this.rowBoxY[this.row][this.col] - 5;
						this.animStates[enemy] = 1;
						// The first hit (hitCount 0) scores 5 and 10; later hits score 10 and 20.
						if (this.hitCount == 0) {
							stats[6] += 5;
							score += 10;
						} else {
							stats[6] += 10;
							score += 20;
						}
					}
				}
			}
			// ended is cleared on any frame spent in the window, even when nothing is scored.
			this.ended = false;
		}
		// The type 6 test has no stage check of its own, so outside stage 6, or without
		// unlocked2[1], being in this 5 px window sets stage 7 on every call until achieved is
		// set.
		if (rowBoxX[row][col] >= areaEnemyRight-5
				&& rowBoxX[row][col] <= areaEnemyRight
				&& enemy == col ) {
			if (enemyTypes[enemy] == 6 && !achieved[enemy]) {
				if (stage == 6 && unlocked2[1]) {
					achieved[enemy] = true;
					jumpPhase = 0;
					stage = 8;
					variant = (random.nextInt() >>> 1) % 2;
				}else {
					stage = 7;
				}
			}			
		}
		// prevX[5] is read before this call overwrites prevX[enemy], so when enemy is 5 it holds
		// the position stored on that slot's previous call.
		if (marioLeft >= areaEnemyLeft
				&& marioLeft <= areaEnemyRight
				&& enemy == col) {
			if (enemyTypes[enemy] == 3 && !achieved[enemy]) {
				confirmPending = true;
				this.unlocked[slot + 2] = true;
				// Setting the type to -1 stops this pickup from firing again and makes the switch
				// below draw nothing for the slot.
				enemyTypes[enemy] = -1;
				bestTime = (random.nextInt() >>> 1) % 2 + 1;
				stats[1] += bestTime;
				animStates[enemy] = 1;
				effectX[enemy] = this.rowBoxX[this.row][col];
				effectY[enemy] = this.rowBoxY[this.row][col] - 5;
				carryA[enemy] = effectX[enemy];
				carryB[enemy] = effectY[enemy];
				animIndex[enemy] = 3;
				score += bestTime * 5;
			} else if (enemyTypes[enemy] == 4 && !achieved[enemy]) {
				confirmPending = true;
				flagB = true;
				achieved[enemy] = true;
				activeIndex = enemy;
				stage = -1;
				frameCounter = -1;
				// The current speed is kept in savedSpeed and scrolling stops; case 4 below puts
				// it back.
				savedSpeed = this.speed;
				speed = 0;
				effectX[enemy] = this.rowBoxX[this.row][this.col] - 3;
				effectY[enemy] = this.rowBoxY[this.row][this.col] - 5;
				animStates[enemy] = 1;
				animIndex[enemy] = 4;
				stats[2] -= 3;
				stats[3] -= 5;
			} else if (enemyTypes[enemy] == 5 && !achieved[enemy]) {
				confirmPending = true;
				achieved[enemy] = true;
				activeIndex = enemy;
				directions[enemy] = (random.nextInt() >>> 1) % 2;
				effectX[enemy] = this.rowBoxX[this.row][this.col] - 3;
				effectY[enemy] = this.rowBoxY[this.row][this.col] - 5;
				animStates[enemy] = 1;
				animIndex[enemy] = 5;
				stats[2] -= 3;
				stats[3] -= 5;
			} else if (enemyTypes[enemy] == 7 && !achieved[enemy]) {
				confirmPending = true;
				bossActive = true;
				achieved[enemy] = true;
				flagB = true;
				activeIndex = enemy;
				savedSpeed = this.speed;
				this.speed = 0;
				this.cursor = 1;
				this.moveCount = 10;
				variant = (random.nextInt() >>> 1) % 2;
			}
		}
		switch (enemyTypes[enemy]) {
		case 0:
			// Once the box is 3 px or more left of the enemy, achieved is cleared so the enemy can
			// be scored again.
			if (achieved[enemy] && rowBoxX[row][col] + 3 <= areaEnemyLeft) {
				fadeAlpha = hitCount;
				stage = 0;
				flagB = false;				
				this.achieved[enemy] = false;
			}
			if (inBattle) {
				clipScreen(screenGraphics);
				screenGraphics.setColor(0xFF0000);
				screenGraphics.drawRect(areaEnemyRight - 6, areaEnemyY + 3, 14, 9);
			}
			drawScaledImage(screenGraphics,
					areaEnemyLeft, areaEnemyY,
					sprites2[3], 0, 0, 50, 33);

			break;
		case 1:
			if (achieved[enemy] && rowBoxX[row][col] + 3 <= areaEnemyLeft) {
				fadeAlpha = hitCount;
				stage = 0;
				flagB = false;	
				this.achieved[enemy] = false;
			}
			drawScaledImage(screenGraphics, areaEnemyLeft,
					areaEnemyY, sprites2[3], 51, 0, 38, 26);
			break;
		case 2:
			if (achieved[enemy] && rowBoxX[row][col] + 3 <= areaEnemyLeft) {
				fadeAlpha = hitCount;
				stage = 0;
				flagB = false;	
				this.achieved[enemy] = false;
			}
			drawScaledImage(screenGraphics, areaEnemyLeft,
					areaEnemyY, sprites2[3], 90, 0, 26, 21);

			break;
		case 3:
			if(!achieved[enemy]) {
				
				// Even and odd frames alternate between two sprite cells, the odd one shifted 3
				// px, to animate the pickup.
				if (frameCounter % 2 == 0) {
					drawScaledImage(screenGraphics,
							areaEnemyLeft, areaEnemyY, sprites2[2],
							32, 45, 9, 9);
				} else {
					drawScaledImage(screenGraphics,
							areaEnemyLeft + 3, areaEnemyY, sprites2[2],
							41, 45, 9, 9);
				}
			}
			break;
		case 4:
			if (achieved[enemy] && this.activeIndex == enemy) {
				drawScaledImage(screenGraphics,
						areaEnemyLeft, areaEnemyY, sprites2[3],
						0, 33, 24, 15);
				// frameCounter was set to -1 at pickup, so the speed restore waits until it passes
				// 5.
				if (frameCounter > 5) {
					drawScaledImage(screenGraphics,
							areaEnemyLeft, areaEnemyY, sprites2[3],
							24, 33, 23, 15);
					speed = savedSpeed;
					activeIndex = -1;
					stage = 0;
					flagB = false;
				}
			} else {
				drawScaledImage(screenGraphics,
						areaEnemyLeft, areaEnemyY, sprites2[3],
						24, 33, 23, 15);
			}
			break;
		case 5:
			if (achieved[enemy]) {
				if (directions[enemy] == 0) {
					drawScaledImage(screenGraphics,
							areaEnemyLeft, areaEnemyY + 7, sprites2[2],
							53, 43, 15, 11);
				} else {
					drawScaledImage(screenGraphics,
							areaEnemyLeft - 3, areaEnemyY + 7, sprites2[2],
							68, 43, 14, 11);
				}
			} else {
				drawScaledImage(screenGraphics,
						areaEnemyLeft, areaEnemyY, sprites2[2],
						85, 36, 11, 18);
			}
			break;
		case 6:
			drawScaledImage(screenGraphics,
					areaEnemyLeft, areaEnemyY, sprites2[3],
					107, 43, 24, 11);
			break;
		case 7:
			if(achieved[enemy]) {
				drawScaledImage(screenGraphics,
						areaEnemyLeft, areaEnemyY, sprites2[3],
						47, 26, 32, 29);				
			}
			else {
				if (frameCounter % 2 == 0) {
					drawScaledImage(screenGraphics,
							areaEnemyLeft, areaEnemyY, sprites2[3],
							80, 22, 27, 32);
				} else {
					drawScaledImage(screenGraphics,
							areaEnemyLeft + 1, areaEnemyY + 1, sprites2[3],
							80, 22, 27, 32);
				}
			}
			break;
		}
		// The position is recorded before moving, so prevX and prevY hold where the sprite was
		// drawn this frame.
		prevX[enemy] = areaEnemyLeft;
		prevY[enemy] = areaEnemyY;
		// —— 3) 動的スピードで x,y を進める
		if (enemyTypes[enemy] == 7) {
			if (speed > 0) {
				cellTypes[enemy] = areaEnemyLeft + (2 * (speed + 2));
				cellFlags[enemy] -= (1 * (speed + 2));
			}
		} else {
			cellTypes[enemy] = areaEnemyLeft + (2 * speed);
			cellFlags[enemy] -= (1 * speed);
		}
		// Past the right edge the slot is flagged in unlocked[slot + 2] and its hit state is
		// cleared.
		if (cellTypes[enemy] >= this.screenWidth) {
			this.unlocked[slot + 2] = true;
			if(achieved[enemy]) {
				achieved[enemy] = false;
			}
			if(enemyTypes[enemy]==5) {
				directions[enemy] = -1;
			}
		}
	}



	/**
	 * Draws the popup for one slot from panelImages[0]; the layout depends on type, hitCount and
	 * bestTime.
	 */
	private void drawEffect(int index, int type) {
		clipScreen(screenGraphics);
		if (type == 0) {
			if (hitCount == 4) {
				drawScaledImage(screenGraphics, effectX[index], effectY[index],
						panelImages[0],	20, 20, 7, 7);
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						panelImages[0], 6, 20,	3, 7);
				drawScaledImage(screenGraphics, effectX[index] + 11, effectY[index],
						panelImages[0], 0, 20, 5, 7);
			} else {
				drawScaledImage(screenGraphics, effectX[index], effectY[index],
						panelImages[0], 20, 20, 7, 7);
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						panelImages[0], 15, 20,	5, 7);
			}
		} else if (type == 3) {
			drawScaledImage(screenGraphics, effectX[index], effectY[index],
					panelImages[0],	20, 20, 7, 7);
			// bestTime is only ever 1 or 2 when set by the type 3 pickup, so the else branch
			// covers 2.
			if(bestTime==1) {
			drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
					panelImages[0],	5, 20, 5, 7);
			}
			else {
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						panelImages[0],	10, 20, 5, 7);
			}			
		} else if (type == 4) {
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 5,
					panelImages[0],	51, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 13,
					panelImages[0],	37, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 5,
					panelImages[0],	27, 20, 5, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 13,
					panelImages[0],	32, 20, 5, 7);
		} else if (type == 5) {
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 5,
					panelImages[0],51, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 13,
					panelImages[0],	37, 20,14, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 5,
					panelImages[0],	27, 20, 5, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 13,
					panelImages[0],	32, 20, 5, 7);
		} else if (type == 6) {
			if (hitCount == 4) {
				drawScaledImage(screenGraphics, effectX[index], effectY[index],
						panelImages[0],	20, 20, 7, 7);
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						panelImages[0], 10, 20,	5, 7);
				drawScaledImage(screenGraphics, effectX[index] + 13, effectY[index],
						panelImages[0], 0, 20, 5, 7);
			} else {
				drawScaledImage(screenGraphics, effectX[index], effectY[index],
						panelImages[0], 20, 20, 7, 7);
				drawScaledImage(screenGraphics, effectX[index] + 8, effectY[index],
						panelImages[0], 6, 20,	3, 7);
				drawScaledImage(screenGraphics, effectX[index] + 11, effectY[index],
						panelImages[0], 0, 20, 5, 7);
			}
		} else if (type == 7) {			
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 5,
					panelImages[0],	51, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 13,
					panelImages[0],	37, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 5,
					panelImages[0],	27, 20, 5, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 13,
					panelImages[0],	32, 20, 5, 7);
		} else if (type == 8) {
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 5,
					panelImages[0], 51, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index], effectY[index] + 13,
					panelImages[0], 37, 20, 14, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 5,
					panelImages[0], 27, 20, 5, 7);
			drawScaledImage(screenGraphics, effectX[index] + 15, effectY[index] + 13,
					panelImages[0], 32, 20, 5, 7);
		}
		// The drawn position is saved before the popup rises 2 px, so each call lifts it and
		// advances its animation step.
		carryA[index] = effectX[index];
		carryB[index] = effectY[index];
		effectY[index] -= 2;
		animStates[index]++;
	}

}
