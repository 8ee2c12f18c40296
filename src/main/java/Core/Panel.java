/*
 * Base screen for the game: subclasses override the empty hooks, and the static helpers forward to
 * the shared GameCore.instance for screen changes and text drawing. Each instance starts with a
 * region of ScreenConfig.size at offset 0, and layout() fits that region to the current GameCore
 * screen size.
 */
package Core;

import javax.microedition.lcdui.Graphics;

import unnamed.ScreenConfig;

public class Panel {
	protected SoundManager sound = SoundManager.instance;

	protected static void pushScreen(short id) {
		// Passes false as the second argument, where openPauseMenu passes true.
		GameCore.instance.changeState(id, false);
	}

	// Opens the in-game menu (state 3) over the current screen
	protected static void openPauseMenu() {
		GameCore.instance.changeState((short) 3, true);
	}

	protected static void drawText(Graphics g, String text, int x, int y, int align, int color) {
		// Both text helpers use BitmapFont.drawString, so align 1 right-aligns and 2 centers at x.
		GameCore.instance.mediumFont.drawString(g, text, x, y, align, color);
	}

	protected static void drawBigText(Graphics g, String text, int x, int y, int align, int color) {
		GameCore.instance.bigFont.drawString(g, text, x, y, align, color);
	}

	public void paint(Graphics g) {
	}

	public void update() {
	}

	public void load() {
	}

	public void unload() {
	}

	public void initButtons() {
	}

	public void layout() {
	}

	public void handleAction(int key) {
	}

	public void pointerAction(int area, int x, int y) {
	}

	public void onPointerPressed(int area, int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerDrag(int x, int y, int delta) {
	}

	public void onPointerUp(int x, int y) {
	}

	public void onSwipe(int area, int x, int y, int duration, int pressX, int pressY) {
	}

	public void onPause() {
	}

	public void onExit() {
	}

	public short mode = 0;
	private int regionWidth;
	private int regionHeight;
	public int offsetX;
	public int offsetY;
	public int visibleWidth;
	public int visibleHeight;
	public Panel parentPanel;
	public Panel childPanel;
	private int topMargin;

	{
		visibleWidth = 0;
		visibleHeight = 0;
		parentPanel = null;
		childPanel = null;
		topMargin = 0;
		// visibleWidth and visibleHeight stay 0 until layout() runs.
		regionWidth = ScreenConfig.size[0];
		regionHeight = ScreenConfig.size[1];
		offsetX = 0;
		offsetY = 0;
	}

	// Centers a region of the given size on the screen below the top margin
	public final void layout(int regionWidth, int regionHeight, int topMargin) {
		this.topMargin = topMargin;
		this.regionWidth = regionWidth;
		this.regionHeight = regionHeight;
		// The shift applies to the difference: screen 240 and region 176 give offsetX (240-176)>>1
		// = 32. A region as wide as the screen or wider is cut to the screen with offset 0.
		if (GameCore.screenWidth > regionWidth) {
			visibleWidth = regionWidth;
			offsetX = GameCore.screenWidth - regionWidth >> 1;
		} else {
			visibleWidth = GameCore.screenWidth;
			offsetX = 0;
		}
		if (GameCore.screenHeight - topMargin > regionHeight) {
			visibleHeight = regionHeight;
			// The offset is measured inside the space below topMargin and does not include it:
			// screen 320, margin 20 and region 200 give offsetY 50.
			offsetY = (GameCore.screenHeight - topMargin - regionHeight) / 2;
		} else {
			visibleHeight = GameCore.screenHeight - topMargin;
			offsetY = 0;
		}
	}

	protected final void relayout() {
		// Reapplies the last layout arguments against the current screen size; before any layout()
		// call these are the initial region and a margin of 0.
		layout(regionWidth, regionHeight, topMargin);
	}

	protected static void clipToScreen(Graphics g) {
		g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
	}
}
