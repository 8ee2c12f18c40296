/*
 * Holds an image taken from an ImageData, together with a position and a size within it; the id
 * argument is not stored.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Frame {

    public Image image;
    public int xPos;
    public int yPos;
    public int width;
    public int height;

    public Frame(String id, ImageData data, int xPos, int yPos, int width, int height) {
        this.image = data.image;
        this.xPos = xPos;
        this.yPos = yPos;
        this.width = width;
        this.height = height;
    }
}
