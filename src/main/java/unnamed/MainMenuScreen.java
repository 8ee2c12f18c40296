/*
 * Pause menu with three items (continue, sound toggle and exit), each drawn from a normal and a
 * highlighted image, with the selected one highlighted. Keys and taps change selectedIndex and
 * call activateSelected. Toggling sound sets confirming, so paint shows the on/off icon instead
 * until the next input.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends Core.Panel {
	private String[] menuItems = { "con", "set_", "exit" }; // 0:choi tiep 1:am thanh
															// 2:thoat
	private Image onIcon, offIcon; // icon bat/tat am thanh
	private Image scrollImage; // anh nen
	/**
	 * Row 0 holds the normal images and row 1 the highlighted ones, loaded from "/<name>0.png" and
	 * "/<name>1.png".
	 */
	private Image[][] itemImages = new Image[2][menuItems.length]; // array menu
	private int selectedIndex = 0; // index chon menu
	private int animFrame; // animation index
	private boolean confirming;

	public MainMenuScreen() {
		menuOffset = 40;
	}

	private int menuOffset;

	// Load anh
	public final void load() {
		try {
			scrollImage = Image.createImage("/scroll.png");
			onIcon = Image.createImage("/on.png");
			offIcon = Image.createImage("/off.png");

			itemImages = new Image[2][menuItems.length];
			for (int i = 0; i < menuItems.length; i++) {
				itemImages[0][i] = Image.createImage("/" + menuItems[i] + "0.png");
				itemImages[1][i] = Image.createImage("/" + menuItems[i] + "1.png");
			}

			selectedIndex = 0;
			sound.releaseAll();
			layout();
			initButtons();
		} catch (IOException localException) {
			localException.printStackTrace();
		}
	}

	public final void initButtons() {

		if (!Core.GameCore.hasPointerEvents) {
			return;
		}
		Core.TouchInput.clear();
		for (int idx = 0; idx < menuItems.length; idx++) {
			// Each 50x50 area is centered on the item drawn at screenHeight/2 - 45 + idx*55,
			// matching paint.
			Core.TouchInput.addArea(idx, Core.GameCore.screenWidth / 2 - 25, Core.GameCore.screenHeight / 2	- 45 + idx * 55 - 25, 50, 50);
		}
	}

	// Giai phong images
	public final void unload() {
		onIcon = null;
		itemImages = null;
		offIcon = null;
	}

	public final void pointerAction(int actionId, int x, int y) {
		if (actionId >= 0 && actionId < menuItems.length) {
			// A tap on a new item only selects it; a tap on the selected item activates it as key
			// 18 does.
			confirming = false;
			if (actionId != selectedIndex) {
				this.selectedIndex = actionId;
			} else {
				handleAction(18);
			}
		}
	}

	public final void layout() {
	}

	public final void paint(Graphics g) {
		g.drawImage(scrollImage, Core.GameCore.screenWidth / 2, Core.GameCore.screenHeight / 2 + 12, 3);

		for (int i = 0; i < menuItems.length; i++) {
			if (selectedIndex != i) {
				g.drawImage(itemImages[0][i], Core.GameCore.screenWidth / 2, Core.GameCore.screenHeight / 2 - 45 + i * 55, 3);
			}
		}

		// While confirming on the sound item, the icon for the current sound state replaces its
		// highlight.
		if (selectedIndex != 1 || (selectedIndex == 1 && !confirming)) {
			g.drawImage(itemImages[1][selectedIndex], Core.GameCore.screenWidth / 2, Core.GameCore.screenHeight / 2 - 45 + selectedIndex * 55, 3);
		} else {
			final Image ic = sound.isEnabled() ? onIcon : offIcon;
			g.drawImage(ic, Core.GameCore.screenWidth / 2, Core.GameCore.screenHeight / 2 - 45 + selectedIndex * 55, 3);
		}
	}

	public final void update() {
		if (++animFrame > 2) {
			animFrame = 0;
		}
	}

	public final void handleAction(int key) {
		confirming = false;
		switch (key) {
		// Key 17 jumps straight to continue; 12 and 13 move up and down, wrapping at both ends.
		case 17:
			this.selectedIndex = 0;
			activateSelected();
			return;
		case 12:
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = menuItems.length - 1;
			}
			break;
		case 13:
			selectedIndex++;
			if (selectedIndex > menuItems.length - 1) {
				selectedIndex = 0;
			}
			break;
		case 18:
			// Only the sound item sets confirming, so its new state shows after the toggle.
			if (selectedIndex == 1) {
				confirming = true;
			}
			if (selectedIndex >= 0) {
				activateSelected();
			}
			break;
		}
	}

	private void activateSelected() {
		switch (selectedIndex) {
		case 0:
			// Returns to the panel this menu was opened from, if any, and resumes sound.
			if (parentPanel != null) {
				Core.GameCore.instance.setState(parentPanel, false);
			}
			sound.resume();
			break;
		case 1:
			sound.setEnabled(!sound.isEnabled());
			if (sound.isEnabled()) {
				sound.startPlayer(1);
			}
			break;
		case 2:
			ImageCache.releaseAll();
			// The reached level replaces the saved one only if higher, then is saved; the cast
			// requires state 1 to make a MenuScreen current.
			if (GameScreen.level > HighScores.level) {
				HighScores.level = GameScreen.level;
			}
			HighScores.save();

			pushScreen((short) 1);
			MenuScreen menu = (MenuScreen) Core.GameCore.instance.currentState;
			menu.openSettings();
			MenuScreen.screenState = 4;
			break;
		}
	}
}
