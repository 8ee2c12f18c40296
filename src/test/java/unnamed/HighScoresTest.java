package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Core.Emulator;
import Core.GameCore;

public class HighScoresTest {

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

	/** Saves the entries one by one, as the result screen does: into the last slot, then save. */
	private static void save(Object... entries) {
		for (int i = 0; i < entries.length; i += 2) {
			HighScores.names[7] = (String) entries[i];
			HighScores.scores[7] = (Integer) entries[i + 1];
			HighScores.save();
		}
	}

	private static String table() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 8; i++) s.append(HighScores.names[i]).append(' ').append(HighScores.scores[i]).append(',');
		return s.toString();
	}

	@Test
	public void highScoreScreenShowsTheStoredScoresBestFirstAndGoesBack() throws Exception {
		ResultJobsTest.startToMenu(saves);
		save("an", 300, "chi", 500);
		Emulator.stop();

		GameCore core = ResultJobsTest.startToMenu(saves);
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue(core.currentState instanceof HighScoreScreen);
		assertEquals("chi 500,an 300,", table().substring(0, 15));
		Emulator.key(-7);
		assertTrue(core.currentState instanceof MenuScreen);
		assertEquals(2, MenuScreen.screenState);
		Emulator.key(-2);
		Emulator.key(-5);
		Emulator.tap(220, 300); // back
		assertTrue(core.currentState instanceof MenuScreen);
		assertEquals(2, MenuScreen.screenState);
	}

	@Test
	public void saveSortsTheNewScoreInAndLoadReadsEverythingBack() throws Exception {
		ResultJobsTest.startToMenu(saves); // its load() read the empty save
		save("an", 300, "binh", 100, "chi", 500, "dung", 200, "em", 0);
		assertEquals("chi 500,an 300,dung 200,binh 100,em 0,", table().substring(0, 38));
		save("f", 7, "g", 6, "h", 5, "i", 4, "k", 600);
		assertEquals("the lowest drops out", "k 600,chi 500,an 300,dung 200,binh 100,f 7,g 6,h 5,", table());

		HighScores.level = 3;
		HighScores.maxHealth = 42;
		HighScores.bossesBeaten = new int[] {1, 0, 1, 5, 0};
		HighScores.storySeen = 1;
		HighScores.save();
		String saved = table();
		HighScores.names[0] = "x";
		HighScores.scores[2] = 1;
		HighScores.level = HighScores.maxHealth = HighScores.storySeen = 0;
		HighScores.bossesBeaten = new int[5];
		HighScores.load();
		assertEquals(saved, table());
		assertEquals(3, HighScores.level);
		assertEquals(42, HighScores.maxHealth);
		assertEquals(1, HighScores.storySeen);
		assertArrayEquals("a bad toggle reads as 0", new int[] {1, 0, 1, 0, 0}, HighScores.bossesBeaten);
	}

	@Test
	public void endingTheGameOnTheHighScoreScreenKeepsTheSave() throws Exception {
		ResultJobsTest.startToMenu(saves);
		save("an", 300);
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue(Emulator.core.currentState instanceof HighScoreScreen);
		Emulator.exit();
		Emulator.stop();
		ResultJobsTest.startToMenu(saves);
		assertEquals("an 300,", table().substring(0, 7));
	}
}
