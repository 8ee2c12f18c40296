/*
 * Holds a list's titles, names, icon strings, count and loaded images, along with the selected
 * index (-1 for none) and a linked Character. The private arrays are reached through static
 * accessors that return the value they set. release blanks text and, if images exist, clears each
 * image and icon entry, drops the images array and calls System.gc.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageSet {

    Character info;
    int selected = -1;
    private String[] titles;
    private int count;
    String title;
    String subtitle;
    String text;
    private String[] names;
    Image[] images = null;
    private String[] icons;

    ImageSet(GameStoreScreen canvas) {
    }

    public final void release() {
        text = "";
        if (images == null) {
            return;
        }
        // Walks by the images length, so icons must be at least as long or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
            icons[i] = "";
        }
        images = null;
        System.gc();
    }

    static String[] getNames(ImageSet imageSet) {
        return imageSet.names;
    }

    static int getCount(ImageSet imageSet) {
        return imageSet.count;
    }

    static String[] getTitles(ImageSet imageSet) {
        return imageSet.titles;
    }

    static String[] setNames(ImageSet imageSet, String[] names) {
        imageSet.names = names;
        return names;
    }

    static String[] setTitles(ImageSet imageSet, String[] titles) {
        imageSet.titles = titles;
        return titles;
    }

    static int setCount(ImageSet imageSet, int count) {
        imageSet.count = count;
        return count;
    }

    static String[] getIcons(ImageSet imageSet) {
        return imageSet.icons;
    }

    static String[] setIcons(ImageSet imageSet, String[] icons) {
        imageSet.icons = icons;
        return icons;
    }
}
