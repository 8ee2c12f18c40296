package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A simple text input.
 * <p/>
 * Handles multi-tap and full keyboard input. Supports caret. Touch screen friendly. Can be in uppercase,
 * lowercase or numeric mode.
 * <p/>
 * Has a password mode that displays asterisks instead of the text.
 * <p/>
 * Can be activated/deactivated.
 */
public final class TextInput {

	public static TextInput current = null;

	/**
	 * These values mean different things per field. As mode, 0 is multi-tap letters and 1 is
	 * digits only. As caseMode, 0 is lower, 1 upper, 2 numeric. As a constructor argument, 2 means
	 * password.
	 */
	private static final byte MODE_LOWER = 0;
	private static final byte MODE_UPPER = 1;
	private static final byte MODE_NUMBER = 2;

	// Characters of each digit key in the current case
	private String[] keyMap = null;

	// String constants for different key mappings
	private String[] lowerKeyMap = {" 0", ".,?!\"1-()@/:*+<=>;_$%&", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
	private String[] upperKeyMap = {" 0", ".,?!\"1-()@/:*+<=>;_$%&", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
	// Names of the case modes shown in the input
	private String[] modeNames = {"abc", "ABC", "123"};
	// Case mode is either upper, lower or numeric
	private int caseMode = MODE_LOWER;
	private int defaultMode = MODE_LOWER;

	private String text = "";
	private boolean passwordMode = false;
	private String maskedText = "";
	// Text to be displayed, text or **** when password mode
	private String displayText = "";
	// Current caret position
	private int cursor = 0;
	private int frameCounter = 0;
	private int maxLength = 255;
	// Pixel offset of scrolling
	private int scrollOffset = 0;
	// Last key pressed, to compare with on the next key press, used by double tap mechanism
	private int lastKey = -1983;
	private int flashTimer = 0;
	// Index of the character reached by repeated presses of the same key
	private int repeatCount = 0;
	private int idleTimer = 10;

	// Input mode: MODE_LOWER for multi-tap letters, MODE_UPPER (1) for digits only
	private int mode = MODE_LOWER;
	public boolean numericOnly = false;
	// Bounds of the component, the height is always 25
	public int height = 0;
	public int width = 0;
	public int x = 0;
	public int y = 0;
	private int textColor = 0;
	public boolean active = false;
	// Set once a typed character arrives with the -1 key code
	public boolean fullKeyboard = false;

	/**
	 * Sets location, width and text color of the component. The height argument is ignored, the height is always 25.
	 */
	public final void setBoundsAndColor(int xLoc, int yLoc, int wide, int high, int color) {
		x = xLoc;
		y = yLoc;
		width = wide;
		height = 25;
		textColor = color;
	}

	/**
	 * Activate the TextComponent.
	 */
	public final void activate() {
		active = true;
		TextInput.current = this;
		if (CommandMenu.instance != null) CommandMenu.instance.setCaseMode(caseMode);
	}

	public TextInput(String text, int length, int mode) {
		// A mode 1 input keeps keyMap null. The digit path never reads it, and numericOnly blocks
		// key 10, which would set one.
		if (mode != MODE_UPPER) {
			keyMap = lowerKeyMap;
		} else {
			caseMode = MODE_NUMBER;
		}
		numericOnly = caseMode == MODE_NUMBER;

		// Get parameters and initialize the variables
		this.text = text;
		maxLength = length;
		defaultMode = mode;
		this.mode = mode;
		// updateDisplayText runs while cursor is still 0, so every character is masked. text must
		// not be null.
		if (mode == MODE_NUMBER) {
			// Mode 2 is password entry with multi-tap letters
			defaultMode = MODE_LOWER;
			this.mode = MODE_LOWER;
			passwordMode = true;
			updateDisplayText();
			displayText = maskedText;
		}
		cursor = text.length();
	}

	/**
	 * Updates the scroll offset in pixels, so that the caret is always visible.
	 * <p/>
	 * When we have enough space to show all text, first letter is at the left edge.
	 */
	public final void updateScroll() {
		// In passwordMode, display the masked version of the text
		if (passwordMode) {
			displayText = maskedText;
		}
		// Otherwise display the text itself
		else {
			displayText = text;
		}
		// Width available for the text
		int availableWidth = width - 7 - GameCore.instance.mediumFont.stringWidth(modeNames[caseMode]) - 7;
		int textWidth = GameCore.instance.mediumFont.stringWidth(displayText);

		// Current caret position as pixel offset
		int caretX = GameCore.instance.mediumFont.stringWidth(displayText.substring(0, cursor));
		// If there is empty space at right ...
		if (scrollOffset < 0 && textWidth + scrollOffset < availableWidth) {
			// ... eliminate it
			scrollOffset = availableWidth - textWidth;
		}
		// If caret is at the left edge ...
		if (scrollOffset + caretX <= 0) {
			// ... scroll or move it where it is just visible
			scrollOffset = -caretX;
		}
		// If caret is at the right edge ...
		else if (scrollOffset + caretX >= availableWidth) {
			// ... scroll or move it where it is just visible
			scrollOffset = availableWidth - caretX;
		}

		// Never scroll past the first letter
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
	}

	/**
	 * Inserts character to the current offset of the cursor.
	 */
	private void insertChar(int letter) {
		try {
			// Prevent overflow of maximum string
			if (text.length() < maxLength) {
				// Insert char into the current caret index
				String temp = text.substring(0, cursor) + (char) letter;
				if (cursor < text.length()) {
					temp += text.substring(cursor, text.length());
				}
				text = temp;

				// Advance caret
				cursor++;
				updateDisplayText();
				updateScroll();
			}
		} catch (Exception ex) { }
	}

	/**
	 * Switch the case mode
	 */
	public final void setCaseMode(int mode) {
		// Return to text input
		if (mode == MODE_LOWER) {
			this.mode = defaultMode;
			keyMap = lowerKeyMap;
		} else if (mode == MODE_UPPER) {
			this.mode = defaultMode;
			keyMap = upperKeyMap;
		} else if (mode == MODE_NUMBER) {
			// Switch to digit input
			if (this.mode == MODE_LOWER || passwordMode) {
				// The current mode is saved in defaultMode, so a later lower or upper switch
				// returns to it.
				defaultMode = this.mode;
				this.mode = MODE_UPPER;
			}
		}
		this.caseMode = mode;
	}

	/**
	 * Sets the caret at the place the component is touched.
	 *
	 * @param x Absolute X.
	 * @param y Absolute Y
	 */
	public final void setCursorAt(final int x, final int y) {
		if (this.displayText == null) return;

		// If the touch is outside of the TextComponent
		if (x < this.x || x > this.x + this.width || y < this.y || y > this.y + this.height) return;

		// Relative position in the TextComponent
		int relX = x - this.x;
		// Relative position in the text box
		relX -= 7;
		// The text possibly is scrolled
		relX -= scrollOffset;

		// Index caret has to take (The last one it can fit on)
		int fittingChars = GameCore.instance.mediumFont.fittingLength(displayText, relX);

		// On the leftmost position ...
		if (fittingChars < 0) {
			// .. set it to zero.
			cursor = 0;
		}
		// On the rightmost position
		else if (fittingChars >= displayText.length()) {
			// .. set it to max.
			cursor = displayText.length();
		} else {
			cursor = fittingChars;
		}

		// Moving the caret ends the multi-tap cycle
		repeatCount = 0;
		lastKey = -43;
		updateScroll();
	}

	/**
	 * Handles a key code or a character typed on a full keyboard.
	 *
	 * @param key Key code to be handled.
	 * @return If key has been handled (used).
	 */
	public final boolean handleKey(final int key) {
		// Key 10 cycles through the case modes
		if (key == 10) {
			// Numeric-only inputs keep their mode
			if (numericOnly) {
				return true;
			}
			// Avance al siguiente modo. En nuestro caso, agregar 1.
			caseMode++;
			if (caseMode >= modeNames.length) {    // Si era el último modo, vuela al primero.
				caseMode = 0;
			}
			setCaseMode(caseMode);
			CommandMenu.instance.setCaseMode(caseMode);
			KeyState.lastChar = 0;
			return true;
		}
		// Key 11 discards the pending typed character
		if (key == 11) {
			KeyState.lastChar = 0;
			return true;
		}
		// A character typed on a full keyboard arrives with key code -1
		if (key == -1 && KeyState.lastChar != 0) {
			// Once set, fullKeyboard stays true for this input.
			fullKeyboard = true;
		}
		// Handle characters typed on a full keyboard
		if (fullKeyboard) {
			// Two quick '-' presses turn into '_'
			if (KeyState.lastChar == '-') {
				// Only a second '-' 1 to 13 ticks after the first one combines. Without a tick
				// flashTimer is still 14, and at 0 tick() resets lastKey. cursor > 0 holds because
				// the first '-' was inserted before the caret.
				if (KeyState.lastChar == lastKey && flashTimer < 14) {
					// Replace the last '-' with '_'
					text = text.substring(0, cursor - 1) + '_' + text.substring(cursor);
					displayText = text;
					updateDisplayText();
					updateScroll();
					lastKey = -1984;
					return true;
				}
				lastKey = '-';
				flashTimer = 14;
			} else if (KeyState.lastChar >= ' ') {
				lastKey = -43;
			}
			// If it is a printable character:
			if (KeyState.lastChar >= ' ') {
				// Show the typed character briefly in password mode
				if (passwordMode) {
					flashTimer = 14;
				}
				// If we are not in numeric mode
				if (mode != MODE_UPPER) {
					// Convert the character to the current case
					if (caseMode == MODE_LOWER) {
						// Use toLower()
						KeyState.lastChar = ("" + KeyState.lastChar).toLowerCase().charAt(0);
					} else if (caseMode == MODE_UPPER) {
						// Use toUpper()
						KeyState.lastChar = ("" + KeyState.lastChar).toUpperCase().charAt(0);
					}
					// Insert the character
					insertChar(KeyState.lastChar);
					KeyState.lastChar = 0;
					return true;
				} else if (mode == MODE_UPPER) {
					// Numeric mode accepts only digits
					if (KeyState.lastChar >= '0' && KeyState.lastChar <= '9') {
						// Insert the character
						insertChar(KeyState.lastChar);
					}
					KeyState.lastChar = 0;
					return true;
				}
			}
		}

		// Do not process after this if text not editable
		if (!active) return false;

		// If it is a key of 0-9
		if (key >= 0 && key <= 9) {
			// In text input mode
			if (mode == MODE_LOWER) {
				// A full input with the caret at 0 has no character before the caret to overwrite,
				// so the key is ignored.
				if (cursor == 0 && text.length() == maxLength) {
					lastKey = -43;
				}
				// If the same key as before was pressed, cycle the last character
				else if (key == lastKey) {
					// Advance character and return to the first one after the last
					repeatCount = (repeatCount + 1) % keyMap[key].length();

					String temp = text.substring(0, cursor - 1) + keyMap[key].charAt(repeatCount);
					if (cursor < text.length()) {
						temp += text.substring(cursor, text.length());
					}
					text = temp;

					flashTimer = 14;
					updateDisplayText();
				} else if (text.length() <= maxLength) {
					// Adds the first character of the key
					repeatCount = 0;
					// If input is full, overwrite the character before the cursor
					String temp = text.substring(0, cursor - (text.length() == maxLength ? 1 : 0)) + keyMap[key].charAt(this.repeatCount);
					if (cursor < text.length()) {
						temp += text.substring(cursor, text.length());
					}
					text = temp;

					flashTimer = 14;

					// Advance the cursor unless the input is full
					if ((cursor < text.length() && text.length() < maxLength) ||
							(text.length() == maxLength && cursor == text.length() - 1)) {
						cursor++;
					}

					updateDisplayText();
					updateScroll();
				}

				lastKey = key;
			} else if (mode == MODE_UPPER) {
				if (text.length() <= maxLength) {
					String temp = text.substring(
							0, cursor - (text.length() == maxLength ? 1 : 0)) + String.valueOf(key);
					if (cursor < text.length()) {
						temp += text.substring(cursor, text.length());
					}
					text = temp;

					flashTimer = 14;

					// Advance the cursor unless the input is full
					if ((cursor < text.length() && text.length() < maxLength) ||
							(text.length() == maxLength && cursor == text.length() - 1)) {
						cursor++;
					}

					updateDisplayText();
					updateScroll();
				}
			}
			return true;
		}
		// Keys 18 and 19 are not handled here
		else if (key == 18 || key == 19) {
			return false;
		}
		// Keys 12 and 13 leave editing
		else if (key == 12 || key == 13) {
			// This deactivates the input and still returns false, so the caller also acts on the
			// key.
			active = false;
			return false;
		}

		// Any other key ends the multi-tap cycle
		repeatCount = 0;
		lastKey = -43;
		// Key 14 moves the cursor left
		if (key == 14) {
			if (cursor > 0) {
				cursor--;
				updateScroll();
				idleTimer = 10;
			}
			return true;
		}
		// Key 15 moves the cursor right
		else if (key == 15) {
			if (cursor < text.length()) {
				cursor++;
				updateScroll();
				idleTimer = 10;
			}
			return true;
		}
		// Keys 16 and 20 delete the character left of the cursor
		else if (key == 16 || key == 20) {
			if (cursor > 0 && text.length() > 0) {
				// Delete the character before the current index
				text = text.substring(0, cursor - 1) + text.substring(cursor, text.length());
				if (passwordMode) {
					// maskedText is cut in step so it keeps the same length as text for
					// updateScroll.
					maskedText = maskedText.substring(0, cursor - 1) + maskedText.substring(cursor, maskedText.length());
				}

				// Bring caret one to the left
				cursor--;

				updateScroll();
			}
			return true;
		}
		// Other keys
		else {
			// Save the last key pressed
			lastKey = key;
			return true;
		}
	}

	/**
	 * Draw the component
	 */
	public final void draw(Graphics g) {
		// In password mode, display the masked version of the text
		if (passwordMode) {
			displayText = maskedText;
		} else {
			displayText = text;
		}

		g.setColor(0xffffff);
		g.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 10, 10);

		// Draw the mode name
		GameCore.instance.mediumFont.drawString(
				g, modeNames[caseMode],
				x + width - 5 -
						GameCore.instance.mediumFont.stringWidth(modeNames[caseMode]),
				y + (height - GameCore.instance.mediumFont.glyphSize) / 2, 0, 0x999999
		);

		// The clip keeps scrolled text out of the padding and the mode name. It is reset to the
		// full screen afterwards, not to the previous clip.
		g.setClip(x + 7, y + 2,
				width - 15 - GameCore.instance.mediumFont.stringWidth(modeNames[caseMode]),
				height - 2);

		GameCore.instance.mediumFont.drawString(g, displayText, x + 7 + scrollOffset,
				y + (height - GameCore.instance.mediumFont.glyphSize) / 2, 0, textColor);
		// Draw caret
		if (active && (flashTimer > 0 || idleTimer > 0 || frameCounter / 5 % 2 == 0)) {
			g.setColor(0xff);
			// The caret is a 6 by 2 bar just below the text, inside the text clip.
			g.fillRect(7 + scrollOffset + x + GameCore.instance.mediumFont.stringWidth(displayText.substring(0, cursor)),
					y + (height + GameCore.instance.mediumFont.glyphSize) / 2, 6, 2);
		}
		// Reset clip
		g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
	}

	/**
	 * Rebuilds the masked text in password mode, the last typed character stays visible while flashTimer runs.
	 */
	private void updateDisplayText() {
		if (passwordMode) {
			maskedText = "";
			for (int i = 0; i < text.length(); i++) {
				maskedText += "*";
			}
			if (flashTimer > 0 && cursor > 0) {
				// For example, text "abc" with caret 2 and the flash running gives "*b*".
				maskedText = maskedText.substring(0, cursor - 1) + text.charAt(cursor - 1) + maskedText.substring(cursor, maskedText.length());
			}
		}
	}

	/**
	 * Update the timers.
	 */
	public final void tick() {
		frameCounter++;
		if (flashTimer > 0) {
			flashTimer--;
			if (flashTimer == 0) {
				// When the flash ends, the next press of the same key starts a new character, and
				// the typed character is masked again.
				repeatCount = 0;
				lastKey = -43;
				updateDisplayText();
			}
		}
		if (idleTimer > 0) {
			idleTimer--;
		}
	}

	/**
	 * Get the text of the input.
	 *
	 * @return Text of the input
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Sets the text of the input.
	 *
	 * @param newText Text of the input
	 */
	public final void setText(String newText) {
		text = newText;

		if (passwordMode) {
			updateDisplayText();
			displayText = maskedText;
		}
		// Outside password mode, displayText is refreshed only by updateScroll or draw.
		cursor = text.length();
	}

}
