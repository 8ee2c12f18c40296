/*
 * Holds one store entry: its name, three paths, detail text, rating, download count and sprite.
 * The private marquee state (scrollOffset, nameWidth, pauseTimer), the detail lines and the icon
 * URL are reached through static accessors that take the instance. The constructor ignores its
 * canvas argument and starts pauseTimer at 10.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class Character {

    String name;
    private int scrollOffset;
    private int nameWidth;
    private int pauseTimer;
    String detailPath;
    String downloadPath;
    String scoresPath;
    String detail;
    private String[] detailLines;
    int rating;
    int downloads;
    Image sprite;
    private String iconUrl;

    Character(GameStoreScreen canvas) {
        sprite = null;
        pauseTimer = 10;
    }

    static int getNameWidth(Character character) {
        return character.nameWidth;
    }

    static int getPauseTimer(Character character) {
        return character.pauseTimer;
    }

    static int decrementPauseTimer(Character character) {
        // Post-decrement returns the old value: a timer of 10 returns 10 and leaves 9.
        return character.pauseTimer--;
    }

    /**
     * The int argument is ignored; the offset is always set to 0 and 0 is returned.
     */
    static int resetScrollOffset(Character character, int i) {
        character.scrollOffset = 0;
        return 0;
    }

    static int getScrollOffset(Character character) {
        return character.scrollOffset;
    }

    static int decrementScrollOffset(Character character) {
        return character.scrollOffset--;
    }

    /**
     * The int argument is ignored; the timer is always set to 24 and 24 is returned.
     */
    static int resetPauseTimer(Character character, int i) {
        character.pauseTimer = 24;
        return 24;
    }

    static String[] getDetailLines(Character character) {
        return character.detailLines;
    }

    static String[] setDetailLines(Character character, String[] detailLines) {
        character.detailLines = detailLines;
        return detailLines;
    }

    static String getIconUrl(Character character) {
        return character.iconUrl;
    }

    static int setNameWidth(Character character, int nameWidth) {
        character.nameWidth = nameWidth;
        return nameWidth;
    }

    static String setIconUrl(Character character, String iconUrl) {
        character.iconUrl = iconUrl;
        return iconUrl;
    }
}
