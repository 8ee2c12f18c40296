package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * On-screen keyboard for touch devices, at the bottom of the screen.
 * <p/>
 * Its keys type into the active TextInput the way a keyboard of the device does; the bottom row holds
 * two commands with space between them. Layout 3 has digit keys only, the others letters in the case
 * mode of the input.
 */
public final class CommandMenu {

	public static CommandMenu instance = null;

	private static final String[][] ROWS = {
		{"qwertyuiop", "asdfghjkl", "zxcvbnm.-"},
		{"QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM.-"},
		{"1234567890", ".,?!@/:()", "*+=;_$%&'"},
	};
	private static final String[] DIGITS = {"123", "456", "789", "0"};

	private int x = -1;
	private int y = -1;
	private int width = -1;
	private int height = 185;
	private byte layout = 0;
	private boolean opened = false;
	private int caseMode = 0;
	// Row and column of the pressed key, -1 when none
	private int pressedRow = -1;
	private int pressedColumn = -1;

	private String[] labels = {"", "", ""};
	private Image[] images = {null, null, null};
	private Callback[] actions = {null, null};

	public CommandMenu() {
		instance = this;
	}

	public final void setLabels(String left, String middle, String right) {
		labels = new String[] {left, middle, right};
	}

	public final void setImages(Image left, Image middle, Image right) {
		images = new Image[] {left, middle, right};
	}

	public final void setActions(Callback left, Callback right) {
		actions = new Callback[] {left, right};
	}

	/**
	 * Sets the place of the keyboard; -1 keeps the left edge, the bottom edge and the screen width,
	 * a negative y raises it above the bottom.
	 */
	public final void setBounds(int x, int y, int width, int height, byte layout) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.layout = layout;
	}

	public final void open(int x, int y, boolean open) {
		this.x = x;
		this.y = y;
		opened = open;
		pressedRow = -1;
	}

	public final void close() {
		opened = false;
		pressedRow = -1;
	}

	public final boolean isOpen() {
		return opened;
	}

	public final int getHeight() {
		return height;
	}

	public final void setCaseMode(int mode) {
		caseMode = mode;
	}

	private String[] rows() {
		return layout == 3 ? DIGITS : ROWS[caseMode < 0 || caseMode > 2 ? 0 : caseMode];
	}

	private int left() {
		return x < 0 ? 0 : x;
	}

	private int keysWidth() {
		return width < 0 ? GameCore.screenWidth : width;
	}

	private int top() {
		return GameCore.screenHeight - height + (y < -1 ? y : 0);
	}

	private int rowHeight() {
		return height / (rows().length + 1);
	}

	private int columns(int row) {
		return row < rows().length ? rows()[row].length() : 3;
	}

	/**
	 * Presses the key under the point.
	 *
	 * @return If the point is on the keyboard.
	 */
	public final boolean press(int px, int py) {
		pressedRow = -1;
		if (!opened || px < left() || px >= left() + keysWidth() || py < top() || py >= top() + height) {
			return false;
		}
		pressedRow = (py - top()) / rowHeight();
		if (pressedRow > rows().length) {
			pressedRow = rows().length;
		}
		pressedColumn = (px - left()) * columns(pressedRow) / keysWidth();
		return true;
	}

	/**
	 * Releases the pressed key: a character or space is typed into the active input, a command is run.
	 */
	public final void release() {
		int row = pressedRow;
		pressedRow = -1;
		if (row < 0) {
			return;
		}
		if (row < rows().length) {
			type(rows()[row].charAt(pressedColumn));
		} else if (pressedColumn == 1) {
			type(' ');
		} else if (actions[pressedColumn >> 1] != null) {
			actions[pressedColumn >> 1].run();
		}
	}

	private static void type(char c) {
		if (TextInput.current != null) {
			KeyState.lastChar = c;
			TextInput.current.handleKey(-1);
		}
	}

	public final void draw(Graphics g) {
		if (!opened) {
			return;
		}
		BitmapFont font = GameCore.instance.mediumFont;
		int rowHeight = rowHeight();
		g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		g.setColor(0x2e3c45);
		g.fillRect(left(), top(), keysWidth(), height);
		for (int row = 0; row <= rows().length; row++) {
			int columns = columns(row);
			for (int column = 0; column < columns; column++) {
				int keyX = left() + column * keysWidth() / columns;
				int keyY = top() + row * rowHeight;
				int keyWidth = left() + (column + 1) * keysWidth() / columns - keyX;
				g.setColor(row == pressedRow && column == pressedColumn ? 0x6a869e : 0xffffff);
				g.fillRect(keyX + 1, keyY + 1, keyWidth - 2, rowHeight - 2);
				if (row < rows().length) {
					font.drawString(g, rows()[row].substring(column, column + 1), keyX + keyWidth / 2, keyY + (rowHeight - font.glyphSize) / 2, 2, 0);
				} else if (images[column] != null) {
					g.drawImage(images[column], keyX + keyWidth / 2, keyY + rowHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					font.drawString(g, labels[column], keyX + keyWidth / 2, keyY + (rowHeight - font.glyphSize) / 2, 2, 0x404c58);
				}
			}
		}
	}
}
