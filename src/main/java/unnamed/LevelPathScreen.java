/*
 * Level-select map: 15 nodes, placed by offsets from a scrolling origin, are drawn over a base
 * image, and nodes below levelCount are unlocked. Choosing an unlocked node pushes a CreditsScreen
 * that then starts state 24 with the level number. Choosing the node at levelCount opens a prompt
 * that sends an activation SMS. ActivateCallback then raises levelCount and sets promptLines and
 * messageTimer for update and paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelPathScreen extends Core.Panel {

	/**
	 * Nodes 0 to levelCount-1 are playable; node levelCount is the one offered for SMS activation.
	 */
	int levelCount; // Tiến trình level của Player

	private int currentIndex; // index vị trí level đang chọn
	private int offsetX; // Toạ độ x của image base
	private int centerY; // toạ độ y của image base
	private int targetX;
	/**
	 * Positions of the 15 nodes relative to (offsetX, centerY); currentIndex indexes these, so it
	 * must stay below 15.
	 */
	private int[] xOffsets = new int[15];
	private int[] yOffsets = new int[15]; // Mảng toạ độ x,y cho các level
	private Image normalLevelImage; // Level 1,2,3,4...
	private Image baseImage; // image nền
	private Image lockedLevelImage; // cứ 3 level lại dùng image này
	private Image selectedImage; // image level đang được chọn
	private Image cancelImage, checkImage;

	String[] promptLines;
	/**
	 * Updates left to show promptLines after returning to mode 0; it counts down only in mode 0.
	 */
	int messageTimer = 0;

	private int mode; // 0: chọn level, 1: hỏi gửi SMS kích hoạt level

	public final void load() {

		levelCount = HighScores.level;
		currentIndex = 0;
		offsetX = Core.GameCore.screenWidth / 2;
		centerY = (Core.GameCore.screenHeight / 2);
		xOffsets[0] = -118;
		xOffsets[1] = -97;
		xOffsets[2] = -25;
		xOffsets[3] = -127;
		xOffsets[4] = -146;
		xOffsets[5] = -95;
		xOffsets[6] = -17;
		xOffsets[7] = 59;
		xOffsets[8] = 141;
		xOffsets[9] = 123;
		xOffsets[10] = 55;
		xOffsets[11] = 56;
		xOffsets[12] = 126;
		xOffsets[13] = 107;
		xOffsets[14] = -14; // Hiển thị 15 default

		yOffsets[0] = 100;
		yOffsets[1] = 47;
		yOffsets[2] = 12;
		yOffsets[3] = 13;
		yOffsets[4] = -50;
		yOffsets[5] = -83;
		yOffsets[6] = -75;
		yOffsets[7] = -95;
		yOffsets[8] = -70;
		yOffsets[9] = -18;
		yOffsets[10] = 8;
		yOffsets[11] = 58;
		yOffsets[12] = 65;
		yOffsets[13] = 107;
		yOffsets[14] = 69;

		try {
			// Level images survive unload and load only when null; unload clears the base and
			// button images, so they are reloaded here.
			if (normalLevelImage == null) {
				normalLevelImage = Image.createImage("/finish.png");
			}

			if (lockedLevelImage == null) {
				lockedLevelImage = Image.createImage("/delete.png");
			}

			if (baseImage == null) {
				baseImage = Image.createImage("/round.png");
			}

			if (selectedImage == null) {
				selectedImage = Image.createImage("/go.png");
			}

			if (cancelImage == null) {
				cancelImage = Image.createImage("/bt_cancel.png");
			}

			if (checkImage == null) {
				checkImage = Image.createImage("/bt_check.png");
			}

		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public final void unload() {

		cancelImage = null;
		checkImage = null;
		baseImage = null;
	}

	public final void handleAction(int key) {

		if (mode == 0) { // Level selection mode
			if (key == 14 && currentIndex > 0) {
				currentIndex--;
			}

			// Moving right is capped at levelCount, so the selection can reach the first locked
			// node but no further, and also at GameScreen.maxLevel-1.
			if (key == 15 && currentIndex < levelCount
					&& currentIndex < GameScreen.maxLevel - 1) {
				currentIndex++;
			}

			if (key == 18) {
				if (currentIndex < levelCount) {
					// The cast requires state 14 to make a CreditsScreen current; it then switches
					// to state 24 with the 1-based level, e.g. index 2 starts level 3.
					pushScreen((short) 14);
					CreditsScreen scr = (CreditsScreen) Core.GameCore.instance.currentState;
					scr.scheduleActionWithParam((short) 24, currentIndex + 1);
				} else if (currentIndex == levelCount) {
					// Prompt send sms to active level
					mode = 1;
					promptLines = Core.GameCore.instance.bigFont.wrapText(
									"Bạn muốn gửi SMS để kích hoạt level không?",
									220);
				}
			}
		} else if (mode == 1) { // SMS activation prompt
			if (key == 19)
				mode = 0;
			if (key == 20) {
				String text = ResultScreen.gameTitle + " KH "
						+ ResultScreen.gameCode;
				String tag = SplashScreen.activationNumber;
				// The SMS text is the game title, " KH " and the game code, sent to the activation
				// number; mode returns to 0 without waiting for the send.
				Core.SmsSender.send(text, tag, new ActivateCallback(this),
						new LevelFailAction(this));
				mode = 0;
			}
		}

	}

	public final void pointerAction(int actionId, int x, int y) {

		// A tap on another node selects it; a tap on the already selected node acts like key 18.
		// The negative button ids skip this branch.
		if (actionId != currentIndex && actionId >= 0) {
			currentIndex = actionId;
		} else {
			if (actionId >= 0) {
				if (currentIndex < levelCount) {
					pushScreen((short) 14);
					CreditsScreen scr = (CreditsScreen) Core.GameCore.instance.currentState;
					scr.scheduleActionWithParam((short) 24, currentIndex + 1);
				} else if (currentIndex == levelCount) {
					// Prompt send sms to active level
					mode = 1;
					promptLines = Core.GameCore.instance.bigFont.wrapText("Bạn muốn gửi SMS để kích hoạt level không?", 220);
				}
			}
		}

		// In the prompt, the bottom-left area -10 maps to cancel key 19 and the bottom-right area
		// -11 to confirm key 20.
		if (mode == 1) {
			if (actionId == -10) {
				handleAction(19);
			} else if (actionId == -11) {
				handleAction(20);
			}
		}
	}

	public final void update() {

		if (messageTimer > 0 && mode == 0) {
			messageTimer--;
		}

		centerY = Core.GameCore.screenHeight / 2;
		// Scroll so that the selected level stays on screen
		targetX = offsetX + xOffsets[currentIndex];
		// Scrolls 2 px per update while the selected node is within 15 px of an edge; e.g. width
		// 240, offsetX 120 and node 4 (-146) give targetX -26, so offsetX rises until it reaches
		// 161.
		if (targetX < 15) {
			offsetX += 2;
		}

		if (targetX > Core.GameCore.screenWidth - (15)) {
			offsetX -= 2;
		}

		if (Core.GameCore.hasPointerEvents) {
			// Touch areas are rebuilt every update so they follow the scroll; nodes up to
			// levelCount get a 30x30 area, capped at index 14.
			Core.TouchInput.clear();
			Core.TouchInput.addArea(-10, 0, Core.GameCore.screenHeight - 40, 70, 40);
			Core.TouchInput.addArea(-11, Core.GameCore.screenWidth - 70, Core.GameCore.screenHeight - 40, 70, 40);
			for (int i = 0; i <= ((levelCount < 15) ? levelCount : 14); i++) {
				Core.TouchInput.addArea(i, xOffsets[i] + offsetX - 15, yOffsets[i] + centerY - 15, 30, 30);
			}
		}
	}

	public final void paint(Graphics g) {

		g.setColor(0);
		g.fillRect(0, 0, Core.GameCore.screenWidth, Core.GameCore.screenHeight);

		g.drawImage(baseImage, offsetX, centerY, 3);

		for (int i = 0; i < levelCount; i++) {
			// Every third node (indices 2, 5, 8, ...) uses the other image; normal nodes are drawn
			// 2 px to the right.
			if ((i + 1) % 3 == 0) { // cứ 3 level một lần
				g.drawImage(lockedLevelImage, offsetX + xOffsets[i], centerY
						+ yOffsets[i], 3);
			} else {
				g.drawImage(normalLevelImage, offsetX + 2 + xOffsets[i], centerY
						+ yOffsets[i], 3); // normal level
			}
		}

		g.drawImage(selectedImage, offsetX + xOffsets[currentIndex], centerY
				+ yOffsets[currentIndex], 3);

		int num;
		// After activation the result text stays for messageTimer updates; lines are stacked 22 px
		// apart from mid-screen.
		if (mode == 0 && messageTimer > 0) {
			for (int i = 0; i < promptLines.length; i++) {
				num = Core.GameCore.screenHeight / 2;
				Core.GameCore.instance.bigFont.drawString(g, promptLines[i],
								Core.GameCore.screenWidth / 2, num + i * 22, 2,
								0);
			}
		}

		if (mode == 1) {
			for (int i = 0; i < promptLines.length; i++) {
				num = Core.GameCore.screenHeight / 2;
				Core.GameCore.instance.bigFont.drawString(g, promptLines[i],
								Core.GameCore.screenWidth / 2, num + i * 22, 2,
								0);
			}
			g.drawImage(cancelImage, 10, Core.GameCore.screenHeight - 30,
					Graphics.TOP | Graphics.LEFT);
			g.drawImage(checkImage, Core.GameCore.screenWidth - 10,
					Core.GameCore.screenHeight - 30, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
