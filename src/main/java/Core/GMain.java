/*
 * MIDlet entry point: it publishes itself through a static field, builds the main canvas, shows it
 * on start and shuts its engine down on destroy.
 */
package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GMain extends MIDlet {
    public MainCanvas m_canvas;
    public static GMain gMidlet = null;

    public GMain() {
        gMidlet = this;
        m_canvas = new MainCanvas(this);
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(m_canvas);
    }

    protected void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
        try {
    	MainCanvas.getEngine(m_canvas).shutdown();
        notifyDestroyed();
        } catch (Exception e) {}
    }
}
