/*
 * Draws non-negative integers from a strip image of 13 equal glyph cells, splits strings on a
 * delimiter and builds a keyed token from timing and level data. loadResources must run before
 * drawNumber, which reads the image and cell sizes it sets.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontUtil {

	private static Image numberImage = null;
	private static byte digitHeight = 0;
	private static byte digitWidth = 0;

	// Load the number font image and decode the game code
	public static void loadResources() {
		try {
			numberImage = Image.createImage("/numbers.png");
			digitHeight = (byte) numberImage.getHeight();
			// Cells are width/13 wide; digits 0–9 use cells 0–9 and cell 10 is the "$" suffix
			// glyph, so an image 130 wide gives digitWidth 10.
			digitWidth = (byte) (numberImage.getWidth() / 13);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			ResultScreen.gameCode = new String(new Core.Base64Decoder()
					.decode("AAAABnmZ+thB5aES".getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// Release the number font image
	public static void releaseFont() {
		numberImage = null;
	}

	// Draw a number using the font image
	public static void drawNumber(Graphics g, int score, int x, int y, int align, boolean isSub) {

		if (score < 0) {
			score = 0; // Not allow smaller 0
		}

		String str = String.valueOf(score) + (isSub ? "$" : "");
		int drawX = x;
		int drawY = y;

		// default is left and top
		if (align == 0) {
			align = Graphics.TOP | Graphics.LEFT;
		}

		// horizontal align
		if ((align & Graphics.LEFT) == Graphics.LEFT) {
			drawX = x;
		}
		if ((align & Graphics.RIGHT) == Graphics.RIGHT) {
			// Shifts left by the full string length, suffix included; e.g. "42$" with digitWidth
			// 10 starts 30 px left of x.
			drawX = x - (str.length() * digitWidth);
		}

		// vertical align
		if ((align & Graphics.TOP) == Graphics.TOP) {
			drawY = y;
		}
		if ((align & Graphics.BOTTOM) == Graphics.BOTTOM) {
			drawY = y - digitHeight;
		}

		if ((align & Graphics.HCENTER) == Graphics.HCENTER) {
			drawX = x - (str.length() * digitWidth) / 2;
		}

		if ((align & Graphics.VCENTER) == Graphics.VCENTER) {
			drawY = y - digitHeight / 2;
		}

		if (score < 0) {
			g.drawRegion(numberImage, 12 * digitWidth, 0, digitWidth,
							digitHeight, 0, drawX, drawY, Graphics.TOP
									| Graphics.LEFT);
		}

		// The loop stops before the trailing "$" so only digit characters index cells; digit i is
		// drawn at drawX + i*digitWidth.
		for (int i = score < 0 ? 1 : 0, size = str.length() - (isSub ? 1 : 0); i < size; i++) {
			g.drawRegion(numberImage,
							(str.charAt(i) - '0') * digitWidth, 0, digitWidth,
							digitHeight, 0, drawX + digitWidth * (i), drawY,
							Graphics.TOP | Graphics.LEFT);
		}

		if (isSub) {
			g.drawRegion(numberImage, 10 * digitWidth, 0, digitWidth,
							digitHeight, 0,
							drawX
									+ digitWidth
									* (str.length() - 1), drawY, Graphics.TOP
									| Graphics.LEFT);
		}
	}

	/**
	 * Returns every piece between delimiters, empty ones included; e.g. "a,,b" on "," gives
	 * ["a","","b"], and a string without the delimiter gives a one-element array.
	 */
	public static String[] split(String value, String delimiter) {

		Vector vector = new Vector();

		int nextIndex = value.indexOf(delimiter);

		while (nextIndex >= 0) {
			vector.addElement(value.substring(0, nextIndex));
			value = value.substring(nextIndex + delimiter.length());
			nextIndex = value.indexOf(delimiter);
		}

		vector.addElement(value);

		String[] result = new String[vector.size()];
		if (vector.size() > 0) {
			for (int i = 0; i < vector.size(); i++) {
				result[i] = (String) vector.elementAt(i);
			}

		}

		return result;
	}

	public static String buildToken(String currentLevelTitle, int startTimeStamp) {

		// The token text is the current time, ResultScreen.startTime, startTimeStamp and the level
		// joined by commas, then "|title|startTimeStamp".
		String temp = System.currentTimeMillis() //
						+ "," + ResultScreen.startTime //
						+ "," + startTimeStamp //
						+ "," + GameScreen.level;

		temp += "|" + currentLevelTitle + "|" + startTimeStamp;
		// Transforms the bytes with a Core.Base64Decoder keyed by Dialog's decoded text; the
		// result becomes a String in the platform default charset.
		byte[] encryptToken = new Core.Base64Decoder(Dialog.getDecodedText()
						.getBytes()).transform(temp.getBytes());
		temp = new String(encryptToken);

		return temp;

	}

}
