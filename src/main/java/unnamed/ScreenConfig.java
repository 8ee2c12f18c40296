package unnamed;

import java.util.Random;

public interface ScreenConfig {
    static int[] size = new int[]{240, 320};
    static boolean ready = prepare();

    static boolean prepare() {
        new Random();
        return true;
    }


}
