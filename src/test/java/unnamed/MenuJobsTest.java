package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Core.Emulator;
import Core.GameCore;
import Core.SoundManager;
import Core.TouchInput;

public class MenuJobsTest {

	private File saves;

	@Before
	public void boot() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		saves = Files.createTempDirectory("saves").toFile();
	}

	@After
	public void shutdown() {
		Emulator.stop();
	}

	/** Boots and answers the sound question with the given soft key, then lets the intro play. */
	private GameCore toMainMenu(int softKey) throws Exception {
		GameCore core = Emulator.mainMenu(saves, softKey);
		assertEquals("the intro ends in the main menu", 2, MenuScreen.screenState);
		return core;
	}

	@Test
	public void splashReadsCodeFileThenAsksForSound() throws Exception {
		GameCore core = Emulator.start(saves);
		assertTrue(core.currentState instanceof SplashScreen);
		assertEquals("KUNGFU", ResultScreen.gameTitle);
		assertEquals("8779", ResultScreen.scoreNumber);
		assertEquals("8779", SplashScreen.activationNumber);
		assertEquals("kungfu01", SplashScreen.clientTag);
		assertEquals("8679", SplashScreen.itemNumbers[1]);
		assertEquals("15000d", SplashScreen.itemFees[2]);
		assertFalse("no server: the store item is hidden", MenuScreen.storeAvailable);
		Emulator.until(MenuScreen.class);
		assertEquals(0, MenuScreen.screenState);
	}

	@Test
	public void soundAnswerThenIntroIntoMainMenu() throws Exception {
		toMainMenu(-7);
		assertTrue("yes turns sound on", SoundManager.instance.isEnabled());
		assertEquals("play", 0, TouchInput.findArea(120, 160 - 95));
		assertEquals("no store item: exit takes its place", 3, TouchInput.findArea(120 - 92, 160 + 47));
		Emulator.stop();
		toMainMenu(-6);
		assertFalse("no leaves it off", SoundManager.instance.isEnabled());
	}

	@Test
	public void mainMenuMovesByKeysAndOpensByTaps() throws Exception {
		GameCore core = toMainMenu(-6);
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue("down skips continue at level 1: high scores", core.currentState instanceof HighScoreScreen);
		Emulator.key(-7);
		Emulator.tap(120 - 92, 160 - 37);
		assertTrue("a first tap selects", core.currentState instanceof MenuScreen);
		Emulator.tap(120 - 92, 160 - 37);
		assertTrue("a second tap opens about", core.currentState instanceof AboutScreen);
	}

	@Test
	public void storyShowsOnceThenModeChoice() throws Exception {
		toMainMenu(-6);
		Emulator.key(-5);
		assertEquals("the story scrolls", 5, MenuScreen.screenState);
		Emulator.frames(20);
		Emulator.key(-7);
		assertEquals("skipped into the mode choice", 4, MenuScreen.screenState);
		Emulator.stop();
		toMainMenu(-6);
		Emulator.key(-5);
		assertEquals("seen once, kept in the save", 4, MenuScreen.screenState);
	}

	@Test
	public void aboutScrollsStopsOnFireAndGoesBack() throws Exception {
		GameCore core = toMainMenu(-6);
		Emulator.key(-1);
		Emulator.key(-5);
		AboutScreen about = (AboutScreen) core.currentState;
		int start = scrollY(about);
		Emulator.frames(10);
		assertEquals("scrolls", start - 10, scrollY(about));
		Emulator.key(-5);
		Emulator.frames(10);
		assertEquals("fire stops it", start - 10, scrollY(about));
		Emulator.key(-7);
		assertTrue(core.currentState instanceof MenuScreen);
		assertEquals(2, MenuScreen.screenState);
	}

	@Test
	public void exitShutsTheGameDown() throws Exception {
		GameCore core = toMainMenu(-6);
		Emulator.key(-1);
		Emulator.key(-1);
		Emulator.key(-5);
		assertNull("sound released", SoundManager.instance);
		assertNull("save closed", core.recordStore);
	}

	private static int scrollY(AboutScreen about) throws Exception {
		java.lang.reflect.Field field = AboutScreen.class.getDeclaredField("scrollY");
		field.setAccessible(true);
		return field.getInt(about);
	}
}
