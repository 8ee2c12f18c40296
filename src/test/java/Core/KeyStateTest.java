package Core;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeyStateTest {

	@Test
	public void keyCodesMapToGameKeys() {
		new GameCore();
		assertEquals("up", 12, KeyState.translateKey(-1, (short) -2));
		assertEquals("down", 13, KeyState.translateKey(-2, (short) -2));
		assertEquals("left", 14, KeyState.translateKey(-3, (short) -2));
		assertEquals("right", 15, KeyState.translateKey(-4, (short) -2));
		assertEquals("fire", 18, KeyState.translateKey(-5, (short) -2));
		assertEquals("left soft key", 19, KeyState.translateKey(-6, (short) -2));
		assertEquals("right soft key", 20, KeyState.translateKey(-7, (short) -2));
		assertEquals("clear", 16, KeyState.translateKey(-8, (short) -2));
		assertEquals(11, KeyState.translateKey('*', (short) -2));
		assertEquals(10, KeyState.translateKey('#', (short) -2));
		assertEquals("a letter is a typed character", -1, KeyState.translateKey('a', (short) -2));
		assertEquals('a', KeyState.lastChar);
	}

	@Test
	public void digitsMoveWhileTheGameRunsAndTypeOnTextScreens() {
		GameCore core = new GameCore();
		assertEquals("2 is up", 12, KeyState.translateKey('2', (short) -2));
		assertEquals("4 is left", 14, KeyState.translateKey('4', (short) -2));
		assertEquals("5 is fire", 18, KeyState.translateKey('5', (short) -2));
		assertEquals("6 is right", 15, KeyState.translateKey('6', (short) -2));
		assertEquals("8 is down", 13, KeyState.translateKey('8', (short) -2));
		assertEquals(7, KeyState.translateKey('7', (short) -2));
		core.stop();
		assertEquals(2, KeyState.translateKey('2', (short) -2));
		assertEquals(5, KeyState.translateKey('5', (short) -2));
	}

	@Test
	public void heldKeysCountFramesUntilReleased() {
		new GameCore();
		KeyState.clearAll();
		KeyState.translateKey(-5, (short) -2);
		KeyState.tick();
		KeyState.tick();
		assertEquals(3, KeyState.getState((short) 18));
		assertTrue(KeyState.isPressed((short) 18));
		KeyState.translateKey(-5, (short) -3);
		assertFalse(KeyState.isPressed((short) 18));
	}
}
