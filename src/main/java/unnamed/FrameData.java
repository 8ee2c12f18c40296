/*
 * Wraps an array of image regions; the string argument is not stored.
 */
package unnamed;

public final class FrameData {

    public TileInstance[] frames;

    public FrameData(String string, TileInstance[] parts) {
        frames = parts;
    }
}
