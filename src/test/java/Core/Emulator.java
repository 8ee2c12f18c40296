package Core;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the game's MIDlet in MicroEmulator inside the test's JVM, without a window, on a 240x320
 * touch screen. The game loop does not run by itself: the test sends keys and taps to GameCore and
 * steps its frames.
 */
public final class Emulator {

	public static GameCore core;
	private static Image screen;

	/**
	 * Starts the game as a phone does, with its record stores kept in the given folder.
	 */
	public static GameCore start(final File saves) {
		unnamed.MenuScreen.screenState = 0;
		System.setProperty("java.awt.headless", "true");
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent display = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay device = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return display; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return device; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return GMain.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		Common common = new Common(context);
		common.setRecordStoreManager(new FileRecordStoreManager() {
			protected File getSuiteFolder() { return saves; }
		});
		common.initParams(new Vector(Arrays.asList(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "Core.GMain"})),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		common.initMIDlet(true);
		// The display shows the canvas after startApp() returns, which starts the canvas's own loop: stop it.
		final Object shown = new Object();
		synchronized (shown) {
			javax.microedition.lcdui.Display.getDisplay(GMain.gMidlet).callSerially(new Runnable() {
				public void run() { synchronized (shown) { shown.notify(); } }
			});
			try { shown.wait(2000); } catch (InterruptedException e) {}
		}
		try {
			Thread thread = loop();
			GMain.gMidlet.m_canvas.hideNotify();
			if (thread != null) thread.join(2000);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		core = GameCore.instance;
		screen = Image.createImage(240, 320);
		return core;
	}

	/** Starts the game, answers the sound question with the given soft key and lets the intro play into the main menu. */
	public static GameCore mainMenu(File saves, int soundKey) throws InterruptedException {
		start(saves);
		until(unnamed.MenuScreen.class);
		key(soundKey);
		for (int i = 0; i < 500 && unnamed.MenuScreen.screenState != 2; i++) {
			frames(1);
		}
		return core;
	}

	public static void stop() {
		Common.dispose();
		MIDletBridge.clear();
	}

	/** Steps the game loop one frame at a time, painting each frame. */
	public static void frames(int count) {
		Graphics g = screen.getGraphics();
		for (int i = 0; i < count; i++) {
			core.update();
			core.paint(g);
		}
	}

	/** Steps frames until the current screen is of the given class, for at most five seconds. */
	public static Panel until(Class screenClass) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!screenClass.isInstance(core.currentState) && System.currentTimeMillis() < end) {
			frames(1);
			Thread.sleep(10);
		}
		return core.currentState;
	}

	/** Presses and releases a key, as the phone's key codes. */
	public static void key(int keyCode) {
		core.keyPressed(keyCode);
		core.keyReleased(keyCode);
	}

	/** Holds a key down for some frames, then releases it. */
	public static void hold(int keyCode, int count) {
		core.keyPressed(keyCode);
		frames(count);
		core.keyReleased(keyCode);
	}

	/** Touches the screen and lifts the finger at the same place. */
	public static void tap(int x, int y) {
		core.pointerPressed(x, y);
		core.pointerReleased(x, y);
	}

	public static void press(int x, int y) {
		core.pointerPressed(x, y);
	}

	public static void drag(int x, int y) {
		core.pointerDragged(x, y);
	}

	public static void release(int x, int y) {
		core.pointerReleased(x, y);
	}

	public static void hide() {
		GMain.gMidlet.m_canvas.hideNotify();
	}

	/** Shows the canvas again, which starts its own game loop: the test stops it with hide(). */
	public static Thread show() throws Exception {
		GMain.gMidlet.m_canvas.showNotify();
		return loop();
	}

	private static Thread loop() throws Exception {
		java.lang.reflect.Field loop = MainCanvas.class.getDeclaredField("gameThread");
		loop.setAccessible(true);
		return (Thread) loop.get(GMain.gMidlet.m_canvas);
	}

	public static void exit() {
		GMain.gMidlet.destroyApp(true);
	}
}
