package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Pooled pickup item. spawn() reuses the first inactive slot, and update() returns the item to the
 * pool after its lifetime ends.
 */
public final class FallingItem extends Entity {

    //--------------------------------------------------------------------------
    // Instance Fields
    //--------------------------------------------------------------------------

    /** Item type, also the index of its sprite (0-5). */
    public int spriteIndex;

    //--------------------------------------------------------------------------
    // Pool Constants
    //--------------------------------------------------------------------------

    /** Maximum number of items in the pool. */
    public static int poolSize = 10;

    //--------------------------------------------------------------------------
    // Pool / Instance Fields
    //--------------------------------------------------------------------------

    /** Item object pool. */
    public static FallingItem[] pool = new FallingItem[poolSize];

    /** Active flag. false = idle (available), true = shown. */
    public boolean active;

    /** Frame counter until the item disappears (150 frames). */
    private int lifeFrames;

    /** Depth value for render sorting (based on vertical position). */
    public int depth;

    //--------------------------------------------------------------------------
    // Static Fields
    //--------------------------------------------------------------------------

    /** Shared sprite data for all items (loaded once from /item.sprite). */
    private static SpriteLoader sprite;

    //--------------------------------------------------------------------------
    // Static Methods
    //--------------------------------------------------------------------------

    /**
     * Initializes the item object pool and loads the item sprite data.
     */
    public static void initPool() {
        // Replaces every pool object on each call, dropping items that were active. The shared
        // sprite is loaded only once.
        for (int i = 0; i < poolSize; ++i) {
            pool[i] = new FallingItem();
        }

        if (sprite == null) {
            // Load sprite data from the item sprite file.
            sprite = new SpriteLoader();
            sprite.load("/item.sprite");
        }
    }

    /**
     * Spawns an item at the specified position.
     * Uses the first idle slot in the pool and picks a random type (0-5).
     * Activation rules:
     *   - Type 2 to 5: always activated
     *   - Type 0 or 1: only activated while GameFlags.pickedUpMoney is below 4000
     * @param x X coordinate where the item should appear
     * @param y Y coordinate where the item should appear
     * @return true if an idle slot was used, false if the pool has no idle slot or is not initialized
     */
    public static boolean spawn(int x, int y) {
        try {
            for (int i = 0; i < poolSize; ++i) {
                // A pool that was never initialized yields false.
                if (pool[i] == null) {
                    return false;
                }

                if (!pool[i].active) {
                    FallingItem item = pool[i];
                    item.spriteIndex = GameScreen.random.nextInt(6);
                    // Types 0 and 1 activate only while pickedUpMoney is below 4000. Otherwise the
                    // slot is filled in but stays inactive, and spawn() still returns true.
                    if (item.spriteIndex > 1 || item.spriteIndex <= 1 && GameFlags.pickedUpMoney < 4000) {
                        item.active = true;
                    }
                    // 150 update() calls until the item deactivates.
                    item.lifeFrames = 150;
                    item.posX = x;
                    item.posY = y;
                    return true;
                }
            }

            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    /**
     * Per-frame item update.
     * Recalculates the depth value and counts down the lifetime.
     * Marks the item as inactive when the lifetime runs out and advances the sprite animation.
     */
    public final void update() {
        // Update the depth based on vertical position.
        this.depth = (this.posY - GameScreen.groundY) / 10;

        // Count down the lifetime.
        if (this.lifeFrames > 0) {
            // Stops at 0; an expired item is marked inactive again on every later update.
            --this.lifeFrames;
        }

        // Return to the pool when the lifetime expires.
        if (this.lifeFrames <= 0) {
            this.active = false;
        }

        // Advance the sprite animation while active.
        if (this.active) {
            // Sprite state is shared per type, so each active item of a type advances that type's
            // animation once per frame.
            sprite.sprites[spriteIndex].advance();
        }
    }

    /**
     * Draws the item on screen using its current sprite frame.
     * Positioned with a 10px horizontal offset and a 20px vertical offset.
     * Nothing is drawn if the item is not active.
     */
    public final void render(Graphics g) {
        if (this.active) {
            // Only x is shifted by the camera; y is drawn as stored, lifted 20 px.
            sprite.sprites[this.spriteIndex].paint(this.posX - GameScreen.cameraX - 10, this.posY - 20, g);
        }
    }
}
