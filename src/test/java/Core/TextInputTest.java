package Core;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The name field of the result screen: keys arrive as ResultScreen passes them, through KeyState. */
public class TextInputTest {

	@BeforeClass
	public static void engine() {
		new GameCore().stop(); // text-entry screens stop the game keys, so digits stay digits
		new CommandMenu();
	}

	private static TextInput input(String text, int length, int mode) {
		TextInput in = new TextInput(text, length, mode);
		in.setBoundsAndColor(80, 90, 150, 25, 0);
		in.activate();
		return in;
	}

	/** A phone key code (or a typed character) as GameCore.keyPressed hands it to the screen. */
	private static TextInput keys(TextInput in, String codes) {
		for (int i = 0; i < codes.length(); i++) {
			in.handleKey(KeyState.translateKey(codes.charAt(i), (short) -2));
		}
		return in;
	}

	private static void game(TextInput in, int... gameKeys) {
		for (int k : gameKeys) {
			in.handleKey(k);
		}
	}

	@Test
	public void sameKeyCyclesLettersAndAnotherKeyOrPauseCommits() {
		TextInput in = keys(input("", 15, 0), "22");
		assertEquals("b", in.getText());
		assertEquals("bd", keys(in, "3").getText());
		assertEquals("bf", keys(in, "33").getText());
		game(in, 15); // an arrow ends the cycle
		assertEquals("bfd", keys(in, "3").getText());

		in = keys(input("", 15, 0), "77777");
		assertEquals("the digit comes after the letters", "7", in.getText());
		assertEquals("then the cycle starts again", "p", keys(in, "7").getText());
		for (int i = 0; i < 14; i++) {
			in.tick();
		}
		assertEquals("a pause commits the letter", "pp", keys(in, "7").getText());
	}

	@Test
	public void caretMovesWithinTextAndDeleteRemovesLeftOfIt() {
		TextInput in = input("abc", 15, 0);
		game(in, 14, 14);
		assertEquals("agbc", keys(in, "4").getText());
		game(in, 16);
		assertEquals("abc", in.getText());
		game(in, 20, 20, 14);
		assertEquals("nothing left of the caret at the start", "bc", in.getText());
		assertEquals("jbc", keys(in, "5").getText());
		game(in, 15, 15, 15, 15, 16);
		assertEquals("the caret stops at the end", "jb", in.getText());

		in.setText("ab");
		in.setCursorAt(in.x + 2, in.y + 10); // a tap at the left edge puts the caret first
		assertEquals("cab", keys(in, "222").getText());
		in.setCursorAt(in.x + 140, in.y + 10); // right of the text: the caret goes last
		assertEquals("cabg", keys(in, "4").getText());
		game(in, 14);
		in.setCursorAt(in.x + 2, in.y + 200); // a tap outside the field leaves it
		assertEquals("cabjg", keys(in, "5").getText());

		game(in, 12); // up leaves editing
		assertFalse(in.handleKey(2));
		assertEquals("cabjg", in.getText());
	}

	@Test
	public void keyboardCharactersFollowTheCaseMode() {
		TextInput in = keys(input("", 15, 0), "K");
		assertEquals("abc lowers typed letters", "k", in.getText());
		assertEquals("kQ", keys(in, "#q").getText());
		assertEquals("123 takes digits only", "kQ7", keys(in, "#x7").getText());
		assertEquals("kQ7m", keys(in, "#m").getText());
		assertEquals("the keyboard keeps digit keys as digits", "kQ7m3", keys(in, "3").getText());

		in = keys(input("", 15, 0), "abcdefghijklmnopq");
		assertEquals("abcdefghijklmno", in.getText());
	}

	@Test
	public void twoQuickDashesTurnIntoAnUnderscore() {
		TextInput in = keys(input("", 15, 0), "ab");
		game(in, 14);
		keys(in, "-");
		in.tick();
		assertEquals("the text after the caret stays", "a_b", keys(in, "-").getText());

		in = keys(input("", 15, 0), "-");
		for (int i = 0; i < 20; i++) {
			in.tick();
		}
		assertEquals("a later dash is a dash", "--", keys(in, "-").getText());
		in.tick();
		assertEquals("a letter between two dashes keeps them", "--x-", keys(in, "x-").getText());
	}

	@Test
	public void numericInputIgnoresLettersAndCaseKey() {
		TextInput in = keys(input("", 4, 1), "5#");
		assertEquals("5", in.getText());
		assertEquals("no letters typed or multi-tapped", "512", keys(in, "1K2a").getText());
		assertEquals("5123", keys(in, "3456").getText());

		in = keys(input("", 4, 1), "5K");
		game(in, 20); // the right soft key, tapped on the screen
		assertEquals("a typed letter does not hold up the next key", "", in.getText());
	}
}
