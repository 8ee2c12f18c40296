package Core;

import java.util.Vector;

/**
 * Touch areas of the current screen and the state of the pointer.
 * <p/>
 * Each area is a rectangle with an id; GameCore finds the area under the pointer when it is
 * pressed and released and hands its id to the screen.
 */
public final class TouchInput {

	// If the pointer is down
	public static boolean active = false;
	// Where the pointer was pressed
	public static int pressX = 0;
	public static int pressY = 0;
	// Area under the pointer when pressed and when released, -1 when none
	public static int pressedArea = -1;
	public static int currentArea = -1;
	// Milliseconds between the press and the release
	public static int pressDuration = 0;

	// Areas as {id, x, y, width, height}
	private static Vector areas = new Vector();

	/**
	 * Sets the area of the given id, replacing the one it had.
	 */
	public static void addArea(int id, int x, int y, int width, int height) {
		int[] area = {id, x, y, width, height};
		for (int i = 0; i < areas.size(); i++) {
			if (((int[]) areas.elementAt(i))[0] == id) {
				areas.setElementAt(area, i);
				return;
			}
		}
		areas.addElement(area);
	}

	/**
	 * @return Id of the first area that holds the point, -1 if none.
	 */
	public static int findArea(int x, int y) {
		for (int i = 0; i < areas.size(); i++) {
			int[] area = (int[]) areas.elementAt(i);
			if (x >= area[1] && x < area[1] + area[3] && y >= area[2] && y < area[2] + area[4]) {
				return area[0];
			}
		}
		return -1;
	}

	public static void clear() {
		areas.removeAllElements();
	}

	/**
	 * Forgets the areas and the pointer, for a new screen.
	 */
	public static void resetPress() {
		clear();
		active = false;
		pressedArea = -1;
		currentArea = -1;
	}
}
