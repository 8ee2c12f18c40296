package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Static image holders. Each loader fills only null fields, so repeated calls are cheap, and
 * nulled fields are loaded again on the next call.
 */
public final class ImageCache {

    //--------------------------------------------------------------------------
    // Image Arrays
    //--------------------------------------------------------------------------

    /** Hit-effect animation frames (hit00.png, hit01.png). */
    public static Image[] hitImages = null;

    /** Tile images (t00.png - t09.png). */
    public static Image[] tileImages = null;

    /** House building images (indexed by building type; 13 slots). */
    public static Image[] houseImages = null;

    /** Extra house parts for building types 0-3. */
    public static Image[] houseBackImages = null;

    //--------------------------------------------------------------------------
    // Background & Common Images
    //--------------------------------------------------------------------------

    /** Sky background image. */
    public static Image skyImage;

    /** Street/road image. */
    public static Image streetImage;

    /** Gym interior background image. */
    public static Image gymBackground;

    /** Night-time overlay effect image. */
    public static Image nightEffect;

    /** Training board image. */
    public static Image trainingBoard;

    /** Focus image. */
    public static Image focusImage;

    //--------------------------------------------------------------------------
    // UI Images
    //--------------------------------------------------------------------------

    /** Bar image. */
    public static Image barImage;

    /** SP gauge image. */
    public static Image spImage;

    /** HP gauge image. */
    public static Image hpImage;

    /** Icon image (ongnoi_icon.png). */
    public static Image ongnoiIcon;

    /** Enemy (mob) image. */
    public static Image mobImage;

    /** Enemy HP bar image. */
    public static Image hpMobImage;

    /** Streetlight image. */
    public static Image streetLight;

    /** Light overlay image. */
    public static Image lightImage;

    /** Sunset background image. */
    public static Image sunsetBackground;

    //--------------------------------------------------------------------------
    // Effect Images
    //--------------------------------------------------------------------------

    /** Character shadow image. */
    public static Image shadowImage;

    /** Images 0.png - 4.png. */
    public static Image[] numberImages = new Image[5];

    /** Delete icon image (del.png). */
    public static Image deleteImage;

    //--------------------------------------------------------------------------
    // Loading
    //--------------------------------------------------------------------------

    /**
     * Loads hit-effect images, house building images, and other images common to
     * multiple scenes.
     */
    public static void loadImages(int mode) {
        try {
            // Hit-effect frames.
            if (hitImages == null) {
                hitImages = new Image[2];
                hitImages[0] = Image.createImage("/hit00.png");
                hitImages[1] = Image.createImage("/hit01.png");
            }

            // House building slots (13 building types), loaded lazily.
            if (houseImages == null) {
                // Only the array is created here. StreetScene loads each slot when its building
                // comes into view and nulls it when it leaves.
                houseImages = new Image[13];
            }

            // Extra parts for building types 0-3.
            if (houseBackImages == null) {
                houseBackImages = new Image[4];
                for (int i = 0; i < 4; ++i) {
                    // The index is the building type and the file number is one higher: i = 0
                    // loads /house/h1b.png.
                    houseBackImages[i] = Image.createImage(new StringBuffer().append("/house/h").append(i + 1).append("b.png").toString());
                }
            }

            // Street/road image.
            if (streetImage == null) {
                streetImage = Image.createImage("/street.png");
            }

            // Gym background (only loaded in mode 3).
            if (gymBackground == null && mode == 3) {
                // Only mode 3 loads the gym images; in other modes they stay null unless loaded
                // earlier.
                gymBackground = Image.createImage("/Kungfu_BG-Gym.png");
            }

            // Night-time overlay effect.
            if (nightEffect == null) {
                nightEffect = Image.createImage("/nighteffect.png");
            }

            // Training board (only loaded in mode 3).
            if (trainingBoard == null && mode == 3) {
                trainingBoard = Image.createImage("/training-board.png");
            }

            // Focus image (only loaded in mode 3).
            if (focusImage == null && mode == 3) {
                focusImage = Image.createImage("/focus.png");
            }

            // UI gauge images.
            if (barImage == null) {
                barImage = Image.createImage("/bar.png");
            }
            if (spImage == null) {
                spImage = Image.createImage("/sp.png");
            }
            if (hpImage == null) {
                hpImage = Image.createImage("/hp.png");
            }
            if (ongnoiIcon == null) {
                ongnoiIcon = Image.createImage("/ongnoi_icon.png");
            }
            if (mobImage == null) {
                mobImage = Image.createImage("/mob.png");
            }
            if (hpMobImage == null) {
                hpMobImage = Image.createImage("/hp_mob.png");
            }
            if (skyImage == null) {
                skyImage = Image.createImage("/sky.png");
            }

            // Streetlight and light overlay.
            if (streetLight == null) {
                streetLight = Image.createImage("/streetlight.png");
            }
            if (lightImage == null) {
                lightImage = Image.createImage("/light.png");
            }

            // Sunset background.
            if (sunsetBackground == null) {
                sunsetBackground = Image.createImage("/BG_sunset.png");
            }

            // Character shadow.
            if (shadowImage == null) {
                shadowImage = Image.createImage("/shadow.png");
            }

            // Images 0.png - 4.png (always reloaded).
            for (int i = 0; i < 5; ++i) {
                // These and the delete icon are created again on every call, even when already
                // loaded.
                numberImages[i] = Image.createImage(new StringBuffer().append("/").append(i).append(".png").toString());
            }

            // Delete icon.
            deleteImage = Image.createImage("/del.png");
        }
        catch (Exception e) {
            // A failed image ends the block. Fields set before it keep their images, and later
            // ones stay null until the next call.
            e.printStackTrace();
        }
    }

    /**
     * Loads tile images (t00.png - t09.png).
     */
    public static void loadTiles() {
        try {
            if (tileImages == null) {
                tileImages = new Image[10];
                for (int i = 0; i < 10; ++i) {
                    // Names are "/loc/t0" plus one digit, giving t00.png to t09.png.
                    tileImages[i] = Image.createImage(new StringBuffer().append("/loc/t0").append(i).append(".png").toString());
                }
            }
        }
        catch (Exception e) {
        }
    }

    //--------------------------------------------------------------------------
    // Release
    //--------------------------------------------------------------------------

    /**
     * Releases tile images.
     */
    public static void releaseTiles() {
        // Must follow a successful loadTiles(); with tileImages null this loop throws.
        for (int i = 0; i < 10; ++i) {
            tileImages[i] = null;
        }

        tileImages = null;
    }

    /**
     * Releases most cached images. The sunset background, shadow, number and delete images are kept.
     */
    public static void releaseAll() {
        // The sunset background, shadow, number and delete images stay loaded.
        streetImage = null;
        gymBackground = null;
        trainingBoard = null;
        focusImage = null;
        hitImages = null;
        houseImages = null;
        houseBackImages = null;
        hpImage = null;
        hpMobImage = null;
        tileImages = null;
        mobImage = null;
        nightEffect = null;
        ongnoiIcon = null;
        ongnoiIcon = null;
        skyImage = null;
        spImage = null;
        barImage = null;
        lightImage = null;
        streetLight = null;
    }
}
