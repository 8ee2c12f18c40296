package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Random row of 13 buildings along the street. generate() builds the order and paint() draws it,
 * loading house images only while they are near the camera.
 */
public final class StreetScene {

    //--------------------------------------------------------------------------
    // Street Scene Arrays
    //--------------------------------------------------------------------------

    /**
     * Building types of the 13 positions along the map (index = position, value = type).
     * Type 12 is placed at a random position 2-9, with type 0 or 1 before it and
     * type 2 or 3 after it; the other one of each pair goes to positions 12 and 0.
     */
    private static int[] segmentTypes = new int[13];

    /** Array tracking whether each building type has been used in the current generation. */
    private static boolean[] segmentUsed = new boolean[13];

    //--------------------------------------------------------------------------
    // Street Scene Width Arrays
    //--------------------------------------------------------------------------

    /** Pixel width of each building type; indexed by building type. */
    private static int[] segmentWidths = new int[] {255, 267, 203, 280, 168, 110, 115, 106, 83, 102, 122, 58, 211};

    /** X coordinate (+20) of building type 12, set while painting. */
    public static int markerX = 0;

    //--------------------------------------------------------------------------
    // Scene Generation
    //--------------------------------------------------------------------------

    /**
     * Generates a new random street scene layout.
     * Places building type 12 at a random position between index 2 and 9,
     * with type 0 or 1 on the left and type 2 or 3 on the right.
     * The remaining slots are filled with unused building types at random.
     * Safe to call multiple times (resets arrays at the start).
     */
    public static void generate() {
        // Reset the segment arrays.
        for (int i = 0; i < segmentTypes.length; ++i) {
            segmentTypes[i] = -1;
            segmentUsed[i] = false;
        }

        // Random position for building type 12 between index 2 and 9.
        int position = GameScreen.random.nextInt(8) + 2;
        int random = GameScreen.random.nextInt(2);
        int k = GameScreen.random.nextInt(2) + 2;
        segmentTypes[position] = 12;
        segmentUsed[12] = true;

        // Example: random = 0 puts type 0 left of type 12 and type 1 at slot 12.
        segmentTypes[position - 1] = random;
        segmentTypes[position + 1] = k;
        // The other type of each pair goes to the ends.
        if (random == 0) {
            segmentTypes[12] = 1;
        }
        else {
            segmentTypes[12] = 0;
        }

        if (k == 2) {
            segmentTypes[0] = 3;
        }
        else {
            segmentTypes[0] = 2;
        }

        // Types 0-3 are already placed.
        for (int i = 0; i < 4; ++i) {
            // Types 0-3 and 12 fill five slots, leaving exactly eight slots for the eight types
            // 4-11. The search below therefore always finds an unused type.
            segmentUsed[i] = true;
        }

        // Fill all empty slots with unused building types in a random order.
        for (int i = 0; i < segmentTypes.length; ++i) {
            if (segmentTypes[i] == -1) {
                // Keep searching until an unused type is found.
                do {
                    // Draws again until it hits an unused type.
                    k = GameScreen.random.nextInt(13);
                } while (segmentUsed[k]);

                segmentUsed[k] = true;
                segmentTypes[i] = k;
            }
        }
    }

    //--------------------------------------------------------------------------
    // Rendering
    //--------------------------------------------------------------------------

    /**
     * Renders the street scene.
     * Layer 1: draws each building left-to-right.
     * Layer 2: draws the extra parts of building types 0-3 again on top.
     * Also registers the X coordinate of building type 12.
     */
    public static void paint(Graphics g) {
        int x = 0;
        int k = 0;

        // Any exception ends drawing for this frame without being reported.
        try {
            // Draw the street.
            g.drawImage(ImageCache.streetImage, -GameScreen.cameraX, GameScreen.screenHeight, Graphics.LEFT|Graphics.BOTTOM);

            // Draw buildings left-to-right.
            for (int i = 0; i < 13; ++i) {
                // Skip rendering when off-screen; free the image reference.
                if (k - GameScreen.cameraX > -300 && k - GameScreen.cameraX < GameScreen.screenWidth) {
                    // Load the building image if it is not cached yet.
                    if (ImageCache.houseImages[segmentTypes[i]] == null) {
                        ImageCache.houseImages[segmentTypes[i]] = Image.createImage(new StringBuffer().append("/house/h").append(segmentTypes[i] + 1).append(".png").toString());
                    }

                    // Draw the building; type 12 is drawn 24px lower.
                    if (segmentTypes[i] == 12) {
                        // Type 12 sits 24 px lower than the other buildings.
                        g.drawImage(ImageCache.houseImages[segmentTypes[i]], -GameScreen.cameraX + k, GameScreen.screenHeight - 75 + 24, Graphics.LEFT|Graphics.BOTTOM);
                    }
                    else {
                        g.drawImage(ImageCache.houseImages[segmentTypes[i]], -GameScreen.cameraX + k, GameScreen.screenHeight - 75, Graphics.LEFT|Graphics.BOTTOM);
                    }

                    // Types 0 and 1: extra part drawn to the right of the building.
                    if (segmentTypes[i] == 0 || segmentTypes[i] == 1) {
                        g.drawImage(ImageCache.houseBackImages[segmentTypes[i]], -GameScreen.cameraX + k + ImageCache.houseImages[segmentTypes[i]].getWidth(), GameScreen.screenHeight - 75,
                                Graphics.LEFT|Graphics.BOTTOM);
                    }

                    // Types 2 and 3: extra part drawn to the left of the building.
                    if (segmentTypes[i] == 2 || segmentTypes[i] == 3) {
                        g.drawImage(ImageCache.houseBackImages[segmentTypes[i]], -GameScreen.cameraX + k, GameScreen.screenHeight - 75, Graphics.RIGHT|Graphics.BOTTOM);
                    }
                }
                else {
                    ImageCache.houseImages[segmentTypes[i]] = null;
                }

                // Register the position of building type 12 (x + 20).
                if (segmentTypes[i] == 12) {
                    // Stored in world coordinates, without the camera offset.
                    markerX = k + 20;
                }

                // Advances by the table width, not the image width. For example, types 12 then 0
                // put the second building at x = 211.
                k += segmentWidths[segmentTypes[i]];
            }

            // Type 0: extra part drawn to the right, 76px higher than type 1.
            for (int i = 0; i < 13; ++i) {
                // The second pass draws the extra parts again over all buildings. Type 0's extra
                // part is repeated 76 px higher and is drawn only while its house image is loaded.
                if (segmentTypes[i] == 0 && ImageCache.houseImages[0] != null) {
                    g.drawImage(ImageCache.houseBackImages[segmentTypes[i]], -GameScreen.cameraX + x + ImageCache.houseImages[segmentTypes[i]].getWidth(),
                            GameScreen.screenHeight - 75 - 76, Graphics.LEFT|Graphics.BOTTOM);
                }

                // Type 1: extra part drawn to the right.
                if (segmentTypes[i] == 1 && ImageCache.houseImages[1] != null) {
                    g.drawImage(ImageCache.houseBackImages[segmentTypes[i]], -GameScreen.cameraX + x + ImageCache.houseImages[segmentTypes[i]].getWidth(),
                            GameScreen.screenHeight - 75, Graphics.LEFT|Graphics.BOTTOM);
                }

                // Types 2 and 3: extra part drawn to the left.
                if (segmentTypes[i] == 2 || segmentTypes[i] == 3) {
                    g.drawImage(ImageCache.houseBackImages[segmentTypes[i]], -GameScreen.cameraX + x, GameScreen.screenHeight - 75, Graphics.RIGHT|Graphics.BOTTOM);
                }

                x += segmentWidths[segmentTypes[i]];
            }
        }
        catch (Exception e) {
        }
    }
}
