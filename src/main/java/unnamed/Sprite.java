/*
 * Plays a looping sequence of Animation frames. advance() moves the current frame's timer and
 * steps to the next frame when that frame's time is up. It reports true when the sequence wraps to
 * the start. copy() duplicates every frame so that copies keep their own timing and mirroring.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite {
    private String name;
    
    public Animation[] frames;
    public Animation currentFrame;
    public int frameIndex;
    
    private int startFrame;
    private int endFrame;
    
    public Sprite(String name, Animation[] animations) {
        frames              = animations;
        this.name           = name;
        frameIndex          = 0;
        currentFrame        = animations[frameIndex];
     }
    
      /**
       * Resets every frame's timer, not just the current one, so the next loop starts from
       * scratch.
       */
      public final void reset() {
        frameIndex = 0;
        // reset all animations
        for (int i = frames.length - 1; i >= 0; i--) {
            frames[i].reset();
        }
        currentFrame = frames[frameIndex];
    }
    
     /**
     * @return If loop is done. true if one full loop has been executed.
     */
    public final boolean advance() {
        // Returns true only on the wrap. With 3 frames of duration 0, the first two calls return
        // false and the third returns to frame 0 and returns true.
        if (currentFrame.advance()) {
            frameIndex++;
            if (frameIndex >= frames.length) {
                frameIndex = 0;
                currentFrame = frames[frameIndex];
                return true;
            }
            currentFrame = frames[frameIndex];
        }
        return false;
    }
    
    public final void paint(final int x, final int y, final Graphics graphics) {
        // Paint current animation
        currentFrame.paint(x, y, graphics);
    }
    
     /**
      * Mirrors only the current frame; frames reached later keep their own mirror until this is
      * called again.
      */
     public final void setFacing(boolean toRight) {
        if (toRight) {
            currentFrame.mirror = 0;
        } else {
            currentFrame.mirror = 1;
        }
    }
     
      /**
       * Each Animation is copied, so the new sprite's timers and mirror flags are its own.
       * currentFrame points into the new array at the same index.
       */
      public final Sprite copy() {
        Animation[] animations = new Animation[frames.length];

        for (int i = 0; i < animations.length; i++) {
            animations[i] = frames[i].copy();
        }

        Sprite copy = new Sprite(name, animations);
        copy.startFrame = startFrame;
        copy.endFrame = endFrame;
        copy.frameIndex = frameIndex;
        copy.currentFrame = animations[frameIndex];
        return copy;
    }
}
