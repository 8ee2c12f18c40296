package unnamed;

import Core.GameCore;
import Core.RecordStore;

public final class HighScores {

    public static String[] names = new String[8];
    public static int[] scores = new int[8];
    public static int level;
    public static int coins;
    public static int[] toggles = new int[5];

    public static void load() {
        RecordStore stream = null;
        if (GameCore.instance.recordStore != null)
            stream = GameCore.instance.recordStore;

        if (stream == null) {
            for (int i = 0; i < 8; i++) {
                names[i] = "";
                scores[i] = 0;
            }
            for (int i = 0; i < 5; i++)
                toggles[i] = 0;
            level = 1;
            vibrateOn = 0;
        } else {
            stream.open(false);
            for (int i = 0; i < 8; i++)
                names[i] = stream.readString();
            for (int i = 0; i < 8; i++)
                scores[i] = stream.readInt();
            level = stream.readInt();
            coins = stream.readInt();
            for (int i = 0; i < 5; i++) {
                toggles[i] = stream.readInt();
                if (toggles[i] != 0 && toggles[i] != 1)
                    toggles[i] = 0;
            }
            vibrateOn = stream.readInt();
            if (vibrateOn != 0 && vibrateOn != 1) {
                vibrateOn = 0;
            }
        }

        if (level <= 0) {
            level = 1;
        }

        sortScores();
    }

    public static void save() {
        RecordStore stream = null;

        sortScores();
        if (GameCore.instance.recordStore != null)
            stream = GameCore.instance.recordStore;

        if (stream != null) {
            stream.open(false);
            for (int i = 0; i < 8; i++)
                stream.writeString(names[i]);
            for (int i = 0; i < 8; i++)
                stream.writeInt(scores[i]);
            stream.writeInt(level);
            stream.writeInt(coins);
            for (int i = 0; i < 5; i++)
                stream.writeInt(toggles[i]);
            stream.writeInt(vibrateOn);
            stream.close();
        }
    }

    // Swaps the entry in the last slot with every earlier entry that has a lower score.
    private static void sortScores() {
        for (int i = 0; i < 7; i++) {
            if (scores[7] > scores[i]) {
                String tmpString = names[7];
                names[7] = names[i];
                names[i] = tmpString;
                int tmpInt = scores[7];
                scores[7] = scores[i];
                scores[i] = tmpInt;
            }
        }
    }

    public static int vibrateOn;
}
