/*
 * Base game object with a screen position and empty update, render and hit hooks that subclasses
 * override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Entity {

    public int posX;
    public int posY;

    public void update() {
    }

    public void render(Graphics graphics) {
    }

    public void hit() {
    }
}
