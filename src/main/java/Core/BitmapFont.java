package Core;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * Custom bitmap font read from a resource file.
 * <p>
 * The glyphs in the file are sorted by character code, so that the glyph
 * is found by binary search.
 */
public final class BitmapFont {

	/**
	 * Height of the glyphs in pixels.
	 */
	public int glyphSize = 0;

	/**
	 * Color of the glyph pixels, with full alpha.
	 */
	private int fillColor = 0xff000000;

	/**
	 * Color of the outline pixels.
	 */
	private int outlineColor = 0xffeeeeee;

	/**
	 * If the outline pixels of the glyphs are drawn.
	 */
	public boolean hasOutline = false;

	/**
	 * Number of glyphs in this font.
	 */
	private int glyphCount = 0;

	/**
	 * List of character codes that has a glyph representation in this font.
	 */
	private char[] glyphChars = null;

	/**
	 * ARGB pixels of a glyph, filled before drawing.
	 */
	private int[] pixelBuffer = null;

	/**
	 * Width of each glyph in pixels.
	 */
	private byte[] glyphWidths = null;

	/**
	 * One packed bitmap per glyph. Pixels run row by row, and the lowest bits of each byte come
	 * first.
	 */
	private byte[][] glyphBitmaps = null;

	/**
	 * These are unpacking parameters set in load(). rowShift is log2 of pixels per byte, pixelMask
	 * picks the pixel slot inside a byte, and bitShift turns that slot into a bit offset.
	 */
	private int bitDepth = 1;
	private int rowShift = 0;
	private int pixelMask = 0;
	private int valueMask = 0;
	private int bitShift = 0;

	/**
	 * Loads the font from a resource file.
	 * @param file  Resource path, a leading '/' is added if missing.
	 */
	public BitmapFont(String file) {
		load(file);
	}

	/**
	 * Reads the font from a resource file.
	 * @param file  Resource path, a leading '/' is added if missing.
	 * @return If the font was read.
	 */
	private boolean load(String file) {
		// Resource path correction if necessary
		if (file.charAt(0) != '/') file = "/" + file;

		try {
			InputStream is;
			// Stream to the font data
			if ((is = "".getClass().getResourceAsStream(file)) == null) {
				return false;
			}
			// DataInputStream does not buffer, so reads through data and through is stay at the
			// same position in the stream.
			DataInputStream data = new DataInputStream(is);
			int b0, b1;

			// Read number of glyphs
			glyphCount = is.read();
			if (glyphCount == -1) return false;
			if ((b1 = is.read()) == -1) return false;
			// The glyph count is 16-bit little-endian, low byte first. For example, bytes 0x2C
			// 0x01 give 300.
			glyphCount |= b1 << 8;

			glyphChars = new char[glyphCount];
			glyphWidths = new byte[glyphCount];
			glyphBitmaps = new byte[glyphCount][];

			// Read glyph size
			glyphSize = is.read();
			if (glyphSize == -1) return false;
			// This holds one glyph up to twice as wide as it is tall. For example, glyphSize 12
			// gives 288 ints.
			pixelBuffer = new int[glyphSize * glyphSize * 2];

			bitDepth = is.read();
			// 1 bit per pixel gives rowShift 3 (8 pixels per byte), and 2 bits give 2 (4 pixels
			// per byte).
			rowShift = 4 - bitDepth;	// Depending on bit depth, this variable controls row width
			if (bitDepth == 1) {
				// Pixel position & pixelMask gives the bit order of the pixel
				pixelMask = 7;
				// valueMask extracts the value of the pixel
				valueMask = 1;
				// Bits per pixel as a shift
				bitShift = 0;
			} else {
				pixelMask = 3;	// Pixel position & pixelMask gives the bit order of the pixel
				valueMask = 3;		// valueMask extracts the value of the pixel
				bitShift = 1; 	// Bits per pixel as a shift
			}

			byte[] temp = new byte[2];

			// For each glyph
			for (int i = 0; i < glyphCount; i++) {
				// Read character code as 16-bit unicode
				data.readFully(temp, 0, 2);
				glyphChars[i] = (char) ((temp[0] & 0xFF) | ((temp[1] & 0xFF) << 8));

				// Read character width
				if ((b0 = is.read()) == -1) return false;
				// The width is kept as a signed byte, so only values 0 to 127 read back unchanged.
				glyphWidths[i] = (byte) b0;

				// Now read the glyph bitmap, first calculate the number of bytes that will have to be read
				b0 = 1 + ((glyphWidths[i] * glyphSize) >> rowShift);
				// The byte count is pixels >> rowShift plus one spare byte. For example, width 6,
				// size 10, 1 bit: 60 >> 3 = 7, so 8 bytes.
				glyphBitmaps[i] = new byte[b0];

				// Read the bitmap
				data.readFully(glyphBitmaps[i], 0, b0);
			}
			is.close();
		} catch (Exception ioException) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the width of a single character.
	 *
	 * @param c
	 *        Character to fetch width for
	 * @return Width of the character, 0 if the font has no glyph for it.
	 */
	private int charWidth(char c) {
		int index = findGlyph(c);
		if (index == -1) {
			return 0;
		}
		return glyphWidths[index];
	}

	/**
	 * We use binary search since glyphlist is sorted by
	 * unicode value of the glyphs.
	 *
	 * @param c
	 *            Character to be found
	 * @return index of the glyph, -1 if not found
	 */
	private int findGlyph(char c) {
		// glyphChars must be in ascending order. char compares as unsigned 0 to 65535, so the
		// midpoint cannot overflow.
		int end = glyphCount - 1;
		int start = 0;
		int halfway;

		while (start <= end) {
			halfway = (start + end) >> 1;
			if (glyphChars[halfway] == c) {
				return halfway;
			} else if (glyphChars[halfway] < c) {
				start = halfway + 1;
			} else {
				end = halfway - 1;
			}
		}
		return -1;
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor, int color) {
		if (text == null || text.length() == 0) return;

		// Anchor 1 puts the right edge at x and 2 centers the text on x. Any other value keeps x
		// as the left edge.
		if (anchor == 1) x = x - stringWidth(text);
		else if (anchor == 2) x = x - (stringWidth(text) >> 1);

		fillColor = 0xff000000 | color;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			drawCharacter(g, c, x, y);
			x += charWidth(c);
			// The 3 extra pixels per space must match stringWidth and fittingLength, or measured
			// and drawn widths differ.
			if (c == ' ') x += 3;
		}
	}

	public final int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			width = width + charWidth(c);
			if (c == ' ') width += 3;
		}
		return width;
	}

	public final String truncate(String str, int width) {
		int sInd;
		if ((sInd = fittingLength(str, width)) == 0) return "";
		// The count can include one character that passes width. When it stops short and more than
		// 3 characters fit, the last 3 become "...". For example, 10 fitting gives 7 characters
		// plus "...".
		if (sInd < str.length()) {
			if (sInd > 3) str = str.substring(0, sInd - 3) + "...";
			else str = str.substring(0, sInd);
		}
		return str;
	}

	public final int fittingLength(String text, int width) {
		int i = 0;
		int len = 0;
		// This stops after the character that reaches or passes width, and that character is
		// counted. For example, widths 5, 5, 5 and width 8 give 2. A width of 0 or less gives 0.
		while (i < text.length() && len < width) {
			char c = text.charAt(i);
			len += charWidth(c);
			if (c == ' ') len += 3;
			i++;
		}
		return i;
	}

	public final String[] wrapText(String text, int wrapWidth) {
		// If string is empty, return null
		if (text == null || text.length() == 0) return null;

		// Storing every line in a Vector data structure
		Vector splitList = new Vector();
		// Cache strLen in order to avoid heavy API calls
		int strLen = text.length();
		// Actual line, initially empty
		String line = "";
		// Start and end index of the actual line
		int startIndex = 0;
		int endIndex = 0;
		while (true) {
			// While actual line is less than width and no \n is reached, add new char to the line
			if (stringWidth(line) < wrapWidth && text.charAt(endIndex) != '\n') {
				// The width is tested before the character is added, so a line can pass wrapWidth
				// by one character.
				line += text.charAt(endIndex);
				// At the end of the text the loop falls through, so the last line is still stored.
				if (++endIndex != strLen) continue;
			}

			// If this line has not ended at a space or \n we have to cut last word
			if (endIndex < strLen && text.charAt(endIndex) != ' ' && text.charAt(endIndex) != '\n') {
				// Save the certain end
				int fullEnd = endIndex;
				// Move the end back to a space that follows a non-space
				while (endIndex != startIndex && (text.charAt(endIndex - 1) == ' ' || text.charAt(endIndex) != ' ')) {
					endIndex--;
				}
				if (endIndex == startIndex) {
					endIndex = fullEnd;    // no space in the line, break on the last fitting char
				}
			}

			// Add the new line to the split text
			splitList.addElement(text.substring(startIndex, endIndex));
			// If end of the string has been reached, stop
			if (endIndex == strLen) break;

			// Skip the breaking space or \n, a word cut in the middle keeps its next char
			startIndex = endIndex;
			if (text.charAt(endIndex) == ' ' || text.charAt(endIndex) == '\n') startIndex++;
			// Skip the spaces at the start of the next line
			for (; startIndex < strLen && text.charAt(startIndex) == ' '; startIndex++) {}
			// Text that ends in spaces adds no empty last line.
			if (startIndex == strLen) break;
			// Arrange new end for next iteration
			endIndex = startIndex;
			// Erase actual line
			line = "";
		}

		// Make the Vector to be pushed into a String[] array
		String[] splitText = new String[splitList.size()];
		for (int i = 0; i < splitList.size(); i++) {
			splitText[i] = (String) splitList.elementAt(i);
		}
		return splitText;
	}

	/**
	 * Draws a glyph at the specified coordinates. The pixels are colored into an int[],
	 * then the glyph is drawn with one drawRGB() call.
	 *
	 * @param g
	 *        Graphics object used for drawing.
	 * @param c
	 *        Character to be drawn.
	 * @param x
	 *        Absolute X position of the top left corner of the glyph.
	 * @param y
	 *        Absolute Y position of the top left corner of the glyph.
	 */
	private void drawCharacter(Graphics g, char c, int x, int y) {
		int glyph;
		// Characters without a glyph draw nothing. charWidth is 0 for them, so callers do not
		// advance.
		if ((glyph = findGlyph(c)) == -1) return;

		int[] buf;
		int buf_w;
		buf = pixelBuffer;
		// Number of pixels of the glyph
		buf_w = glyphWidths[glyph] * glyphSize;

		if (buf == null) buf = new int[buf_w];

		byte glyphPixel = 0;
		for (int i = 0; i < buf_w; i++) {
			// The byte is i >> rowShift and the bit offset is (i & pixelMask) << bitShift. For
			// example, with 2 bits per pixel, pixel 6 is in byte 1 at shift 4, masked by 3. Value
			// 1 is fill, 2 is outline (only when hasOutline), and anything else is transparent.
			glyphPixel = (byte) (glyphBitmaps[glyph][i >> rowShift] >> ((i & pixelMask) << bitShift) & valueMask);
			if (glyphPixel == 1) {
				buf[i] = 0xf000000 | fillColor;
			} else if (hasOutline && (glyphBitmaps[glyph][i >> rowShift] >> ((i & pixelMask) << bitShift) & valueMask) == 2) {
				buf[i] = 0xf000000 | outlineColor;
			} else {
				buf[i] = 0;
			}
		}

		// Only whole glyphs inside the clip are drawn: drawRGB of MicroEmulator does not clip
		if (x < g.getClipX() || y < g.getClipY() || x + glyphWidths[glyph] > g.getClipX() + g.getClipWidth() || y + glyphSize > g.getClipY() + g.getClipHeight()) return;
		// The scan length equals the glyph width, and processAlpha true makes the zero entries
		// transparent.
		g.drawRGB(pixelBuffer, 0, glyphWidths[glyph], x, y, glyphWidths[glyph], glyphSize, true);
	}
}
