/*
 * Keeps eight name and score slots, the level, maxHealth, five boss flags and storySeen as static
 * state shared by the game. load reads them from GameCore's record store, and save writes them
 * back in the same field order. When there is no store, load fills in defaults instead. Both
 * methods run sortScores, so a new entry placed in slot 7 moves up before it is saved.
 */
package unnamed;

import Core.GameCore;
import Core.RecordStore;

public final class HighScores {

    public static String[] names = new String[8];
    public static int[] scores = new int[8];
    public static int level;
    public static int maxHealth;
    public static int[] bossesBeaten = new int[5];

    public static void load() {
        RecordStore stream = null;
        if (GameCore.instance.recordStore != null)
            stream = GameCore.instance.recordStore;

        // The no-store defaults reset names, scores, boss flags, level and storySeen; maxHealth
        // keeps its current value.
        if (stream == null) {
            for (int i = 0; i < 8; i++) {
                names[i] = "";
                scores[i] = 0;
            }
            for (int i = 0; i < 5; i++)
                bossesBeaten[i] = 0;
            level = 1;
            storySeen = 0;
        } else {
            // The read order must match save exactly: 8 strings, 8 ints, level, maxHealth, 5 boss
            // flags, then storySeen.
            stream.open(false);
            for (int i = 0; i < 8; i++)
                names[i] = stream.readString();
            for (int i = 0; i < 8; i++)
                scores[i] = stream.readInt();
            level = stream.readInt();
            maxHealth = stream.readInt();
            for (int i = 0; i < 5; i++) {
                bossesBeaten[i] = stream.readInt();
                // Any stored flag other than 0 or 1 is read as 0.
                if (bossesBeaten[i] != 0 && bossesBeaten[i] != 1)
                    bossesBeaten[i] = 0;
            }
            storySeen = stream.readInt();
            if (storySeen != 0 && storySeen != 1) {
                storySeen = 0;
            }
        }

        // Forces the level to be at least 1, whichever branch ran.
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
            stream.writeInt(maxHealth);
            for (int i = 0; i < 5; i++)
                stream.writeInt(bossesBeaten[i]);
            stream.writeInt(storySeen);
            stream.close();
        }
    }

    // Swaps the entry in the last slot with every earlier entry that has a lower score.
    private static void sortScores() {
        // For example, scores {5,9,0,0,0,0,0,8} become {8,9,5,0,0,0,0,0}: 8 swaps with 5 at i=0,
        // then 5 swaps with 0 at i=2.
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

    /**
     * After load this is always 0 or 1.
     */
    public static int storySeen;
}
