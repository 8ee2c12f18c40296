package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Core.Emulator;
import Core.GameCore;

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

	@Test
	public void splashReadsCodeFileThenAsksForSound() throws Exception {
		GameCore core = Emulator.start(saves);
		assertTrue(core.currentState instanceof SplashScreen);
		assertEquals("KUNGFU", ResultScreen.gameTitle);
		assertEquals("8779", ResultScreen.playerName);
		assertEquals("kungfu01", SplashScreen.clientTag);
		assertFalse("no server: the store item is hidden", MenuScreen.extraUnlocked);
		Emulator.until(MenuScreen.class);
		assertEquals(0, MenuScreen.screenState);
	}
}
