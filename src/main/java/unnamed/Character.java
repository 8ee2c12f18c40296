package unnamed;

import javax.microedition.lcdui.Image;

final class Character {

    String name;
    private int counter;
    private int delay;
    private int ammo;
    String hint;
    String version;
    String caption;
    String detail;
    private String[] frames;
    int width;
    int height;
    Image sprite;
    private String label;

    Character(GameStoreScreen canvas) {
        sprite = null;
        ammo = 10;
    }

    static int getDelay(Character character) {
        return character.delay;
    }

    static int getAmmo(Character character) {
        return character.ammo;
    }

    static int takeAmmo(Character character) {
        return character.ammo--;
    }

    static int resetCounter(Character character, int i) {
        character.counter = 0;
        return 0;
    }

    static int getCounter(Character character) {
        return character.counter;
    }

    static int decrementCounter(Character character) {
        return character.counter--;
    }

    static int resetAmmo(Character character, int i) {
        character.ammo = 24;
        return 24;
    }

    static String[] getFrames(Character character) {
        return character.frames;
    }

    static String[] setFrames(Character character, String[] frames) {
        character.frames = frames;
        return frames;
    }

    static String getLabel(Character character) {
        return character.label;
    }

    static int setDelay(Character character, int delay) {
        character.delay = delay;
        return delay;
    }

    static String setLabel(Character character, String label) {
        character.label = label;
        return label;
    }
}
