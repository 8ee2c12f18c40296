/*
 * Holds a default size of {240, 320}; ready is set during class initialisation by prepare, which
 * returns true.
 */
package unnamed;

import java.util.Random;

public abstract class ScreenConfig {
    public static int[] size = new int[]{240, 320};
    static boolean ready = prepare();

    static boolean prepare() {
        new Random();
        return true;
    }


}
