package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that runs the game loop.
 * <p/>
 * Methods of this class are quite simple, they are just forwarded to GameCore, which in turn contains application code.
 */
final class MainCanvas extends Canvas implements Runnable {

	private GameCore engine = new GameCore();
	private Thread gameThread = null;
	private boolean running = false;
	private long lastFrameTime;

	/**
	 * Creates the canvas in full screen mode and passes the device properties and screen size to GameCore.
	 *
	 * @param mainMidlet The MIDlet, not used.
	 */
	public MainCanvas(final GMain mainMidlet) {
		// Full screen is set first, so the getWidth and getHeight passed to start already report
		// the full-screen size.
		setFullScreenMode(true);
		engine.detectPlatform(hasPointerEvents(), System.getProperty("microedition.platform"), getKeyCode(Canvas.FIRE), hasLetterKeys());

		engine.start(getWidth(), getHeight());
	}

	// Find if the device has letter keys.
	private boolean hasLetterKeys() {
		try {
			// getKeyName throws for key codes the device does not have
			for (int i = 'A'; i <= 'Z'; i++) getKeyName(i);
			return true;
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * Forwards this event to GameCore, game uses own events.
	 *
	 * @param w New width of the Canvas.
	 * @param h New height of the Canvas.
	 */
	protected final void sizeChanged(final int w, final int h) {
		engine.sizeChanged(w, h);
	}

	/**
	 * Forwards this event to GameCore, game uses own events.
	 *
	 * @param g Graphics context to draw on.
	 */
	protected final void paint(final Graphics g) {
		engine.paint(g);
	}

	/**
	 * Forwards this event to GameCore, game uses own events.
	 *
	 * @param keyCode Key code of the pressed key, which is not interpreted.
	 */
	public final void keyPressed(final int keyCode) {
		engine.keyPressed(keyCode);
	}

	/**
	 * Forwards this event to GameCore, game uses own events.
	 *
	 * @param keyCode Key code of the released key, which is not interpreted.
	 */
	public final void keyReleased(final int keyCode) {
		engine.keyReleased(keyCode);
	}

	/**
	 * Forwards this event to GameCore, game uses own events.
	 *
	 * @param x Absolute X coordinate of the pointer. X goes from left to right.
	 * @param y Absolute Y coordinate of the pointer. Y goes from top to down.
	 */
	protected final void pointerDragged(final int x, final int y) {
		engine.pointerDragged(x, y);
	}

	/**
	 * Forwards this event to GameCore, game uses own events.
	 *
	 * @param x Absolute X coordinate of the pointer pressed. X goes from left to right.
	 * @param y Absolute Y coordinate of the pointer pressed. From top to down.
	 */
	protected final void pointerPressed(final int x, final int y) {
		engine.pointerPressed(x, y);
	}

	/**
	 * Forwards this event to GameCore, game uses own events.
	 *
	 * @param x Absolute X coordinate of the pointer released. X goes from left to right.
	 * @param y Absolute Y coordinate of the pointer released. From top to down.
	 */
	protected final void pointerReleased(final int x, final int y) {
		engine.pointerReleased(x, y);
	}

	/**
	 * Forwards this event to GameCore, game uses own events.
	 * <p/>
	 * Stops the thread, garbage collects.
	 */
	protected final void hideNotify() {
		// Stop everything
		engine.hideNotify();

		// Stop the game thread
		gameThread = null;
		// With gameThread cleared, the running loop exits after its current frame. showNotify then
		// starts a new thread.
		running = false;

		// Clear unused memory
		System.gc();
	}

	/**
	 * Forwards this event to GameCore, game uses own events.
	 * <p/>
	 * Starts the game thread.
	 */
	protected final void showNotify() {
		// Start the game thread
		if (gameThread == null) {
			// running is set before the thread starts, so the loop condition holds on its first
			// check.
			running = true;
			gameThread = new Thread(this);
			gameThread.start();
		}

		engine.showNotify();
	}

	/**
	 * Game loop. Calls update() of GameCore, then repaints and
	 * calls serviceRepaints() to finish the painting. Finally sleeps for the rest of the frame.
	 */
	public final void run() {
		// The identity check stops an old thread even if showNotify set running back to true
		// before that thread exited, so only one loop runs.
		while (running && gameThread == Thread.currentThread()) {
			// Save the start time
			lastFrameTime = System.currentTimeMillis();

			engine.update();
			repaint();
			// serviceRepaints waits for paint, so the next update starts only after this frame is
			// painted.
			serviceRepaints();

			// Sleep for the rest of the 43 ms frame
			if (43L - (System.currentTimeMillis() - lastFrameTime) > 0L) {
				// 43 ms per frame is about 23 frames a second. The time is read again here, so the
				// value can be negative if the frame ends between the check and the call. sleep
				// then throws, and the catch skips the wait.
				try { Thread.sleep(43L - (System.currentTimeMillis() - lastFrameTime)); } catch (Exception ignored) {}
			}
		}
	}

	// Accessor methods
	static GameCore getEngine(MainCanvas ins) {
		return ins.engine;
	}
}
