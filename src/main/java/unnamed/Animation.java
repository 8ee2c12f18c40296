/*
 * Holds one timed frame of a sprite, made of several image regions that are drawn together at
 * offsets from a given point. advance() counts ticks until the frame's duration is used up.
 * paint() draws every region, mirrored or not. copy() gives a twin with its own timer and mirror
 * flag but the same region array.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation {
    
    public TileInstance[] regions;
    public int mirror; // 0 draws as is, 1 mirrors horizontally
    private int offsetX;
    private int offsetY;
    
    private int regionCount;
    /**
     * Ticks counted since the last reset; advance() sets it back to 0 each time it passes
     * duration.
     */
    private int elapsed = 0;
    private int duration;
        
    public Animation(FrameData frameData, int duration, int offsetX, int offsetY, int mirror){
        this.duration   = duration;
        this.offsetX    = offsetX;
        this.offsetY    = offsetY;
        this.mirror     = mirror;
        regions         = frameData.frames;
        regionCount     = regions.length;
    }
    
    /**
     * Returns true once every duration+1 calls and restarts the count. With duration 2, calls one
     * and two return false, and call three makes elapsed 3 > 2 and returns true.
     */
    public final boolean advance() {
        if (++elapsed > duration) {
            elapsed = 0;
            return true;
        }
        return false;
    }
    
    public final void paint(int x, int y, Graphics graphics) {
        TileInstance current;
        for (int i = 0; i < regionCount; i++) {
            current = regions[i];
            int dx = 0, dy = 0;

            switch (mirror) {
            // no mirror, we calculate the start drawing position manually
                case 0:
                    // Unmirrored: the region's own offset is added, so it sits right of and below
                    // the anchor.
                    dx = x + current.posX + offsetX;
                    dy = y + current.posY + offsetY;
                    break;
            // mirror, we have to let the engine draw the image in the mirrored
            // situation and reposition it
                case 1:
                    // Mirrored: the x offset is negated and the width subtracted, so the region's
                    // right edge lands where its left edge would be unmirrored.
                    dx = x - current.posX + offsetX - current.regionWidth;//Trừ chiều rộng image
                    dy = y + current.posY + offsetY;
                    break;
            }
            // drawing part
            switch (mirror^current.layer) {
            
                // XOR with the region's layer lets a region stored flipped be drawn unflipped when
                // the whole frame is mirrored. mirror 1 with layer 1 gives case 0.
                case 1:
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so dx, dy is the region's
                    // top-left corner.
                    graphics.drawRegion(current.image, current.regionX,
                            current.regionY, current.regionWidth,
                            current.regionHeight, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, dx,
                            dy, 20);
                    break;
                case 0:
                    graphics.drawRegion(current.image, current.regionX,
                            current.regionY, current.regionWidth,
                            current.regionHeight, javax.microedition.lcdui.game.Sprite.TRANS_NONE, dx,
                            dy, 20);
                    break;
            }
        }
    }
    
    public final void reset() {
        elapsed = 0;
    }
    
 public Animation() {
    }
    
 public final Animation copy() {
        // regions is shared by reference; elapsed and mirror are per copy, so mirroring one copy
        // leaves the others unchanged.
        Animation copy = new Animation();
        copy.mirror = mirror;
        copy.regions = regions;
        copy.regionCount = regionCount;
        copy.offsetX = offsetX;
        copy.offsetY = offsetY;
        copy.elapsed = elapsed;
        copy.duration = duration;
        return copy;
    }
}
