/*
 * Holds an image loaded from a resource path with "/" prepended; on an IOException the stack trace
 * is printed and image stays null. Also provides a string splitter.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ImageData {
	public Image image;

	public ImageData(int param, String imagePath, int id) {
		try {
			this.image = Image.createImage("/" + imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public ImageData() {
	}
	
	/**
	 * Splits on every occurrence of the delimiter and keeps empty pieces: "a,,b" gives a, empty,
	 * b; a string with no delimiter gives one element, and a trailing delimiter adds an empty last
	 * element.
	 */
	public static String[] Split(String s, String delimiter) {
		Vector<String> parts = new Vector<>();
		int pos = s.indexOf(delimiter);

		while (pos >= 0) {
			parts.addElement(s.substring(0, pos));
			s = s.substring(pos + delimiter.length());
			pos = s.indexOf(delimiter);
		}

		parts.addElement(s);

		String[] result = new String[parts.size()];

		if (parts.size() > 0) {
			for (int i = 0; i < parts.size(); i++) {
				result[i] = parts.elementAt(i).toString();
			}
		}

		return result;
	}
}
