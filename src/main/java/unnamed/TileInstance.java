/*
 * Placed tile: copies a Frame's image and source rectangle at construction and adds a position and
 * layer, so later changes to the Frame's fields do not reach it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TileInstance {
	public Image image;
	public int posX;
	public int posY;
	public int regionWidth;
	public int regionHeight;
	public int regionX;
	public int regionY;
	public int layer;

	public TileInstance(Frame frame, int posX, int posY, int layer) {
		this.posX = posX;
		this.posY = posY;
		this.layer = layer;
		this.image = frame.image;
		this.regionWidth = frame.width;
		this.regionHeight = frame.height;
		this.regionX = frame.xPos;
		this.regionY = frame.yPos;
	}

}
