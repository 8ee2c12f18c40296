package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Core.Emulator;
import Core.GMain;
import Core.GameCore;
import Core.TextInput;

public class ResultJobsTest {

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

	/** Starts the game and goes to the main menu, sound off; the frames are the test's alone. */
	static GameCore startToMenu(File saves) throws Exception {
		GameCore core = Emulator.mainMenu(saves, -6);
		assertEquals(2, MenuScreen.screenState);
		return core;
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The end of a fight, as GameScreen does it. */
	private static ResultScreen result(GameCore core, int win, int score) {
		core.changeState((short) 12, false);
		ResultScreen result = (ResultScreen) core.currentState;
		result.showResult(win, score);
		return result;
	}

	@Test
	public void scoreSavedOnResultScreenIsInHighScoresAfterRestart() throws Exception {
		GameCore core = startToMenu(saves);
		ResultScreen result = result(core, 1, 1250);
		Emulator.frames(50);
		assertEquals("the score counted up", 1250, field(result, "displayScore"));
		for (char c : "22666".toCharArray()) Emulator.key(c);
		Emulator.key(-5);
		assertTrue(core.currentState instanceof MenuScreen);
		assertEquals(2, MenuScreen.screenState);
		assertEquals("bo", HighScores.names[0]);
		assertEquals(1250, HighScores.scores[0]);

		Emulator.stop();
		core = startToMenu(saves);
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue(core.currentState instanceof HighScoreScreen);
		assertEquals("bo", HighScores.names[0]);
		assertEquals(1250, HighScores.scores[0]);
	}

	@Test
	public void saveTapSubmitsBySmsAndShowsTheFailure() throws Exception {
		GameCore core = startToMenu(saves);
		ResultScreen result = result(core, 0, 800);
		Emulator.tap(200, 200); // 'k' on the on-screen keyboard
		Emulator.tap(90, 200); // 'f'
		Emulator.tap(82, 100); // the caret to the start of the name
		Emulator.tap(108, 160); // 't'
		assertEquals("tkf", TextInput.current.getText());
		Emulator.tap(30, 300); // save
		assertEquals("tkf", HighScores.names[0]);
		assertEquals(800, HighScores.scores[0]);
		long end = System.currentTimeMillis() + 5000;
		while (!Integer.valueOf(2).equals(field(result, "phase")) && System.currentTimeMillis() < end) Thread.sleep(10);
		assertSame("the SMS is not delivered", result.emptyNameMessage, field(result, "message"));
		assertSame(result, core.currentState);
		Emulator.frames(51);
		assertTrue(core.currentState instanceof MenuScreen);
		assertEquals(2, MenuScreen.screenState);

		ResultScreen.scoreNumber = ""; // no SMS number: the message shows at once
		result = result(core, 1, 500);
		Emulator.tap(30, 300);
		assertEquals(2, field(result, "phase"));
		assertSame(result.emptyNameMessage, field(result, "message"));
		assertEquals(500, HighScores.scores[1]);
	}

	@Test
	public void backAndZeroScoreReturnToTheMenuWithoutSaving() throws Exception {
		GameCore core = startToMenu(saves);
		result(core, 1, 900);
		Emulator.key('2'); // too early: ignored
		Emulator.frames(50);
		assertEquals("", TextInput.current.getText());
		Emulator.key('2');
		assertEquals("a", TextInput.current.getText());
		Emulator.key(-7); // deletes while typing
		assertEquals("", TextInput.current.getText());
		Emulator.key(-6);
		assertTrue(core.currentState instanceof MenuScreen);
		assertEquals(2, MenuScreen.screenState);

		result(core, 1, 900);
		Emulator.tap(200, 300); // the back command of the on-screen keyboard
		assertTrue(core.currentState instanceof MenuScreen);

		ResultScreen zero = result(core, 0, 0);
		Emulator.frames(30);
		assertSame(zero, core.currentState);
		Emulator.frames(1);
		assertTrue(core.currentState instanceof MenuScreen);
		assertEquals(2, MenuScreen.screenState);
		assertEquals("nothing saved", "", HighScores.names[0]);
	}
}
