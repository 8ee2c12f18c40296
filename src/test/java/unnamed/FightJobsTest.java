package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Core.Emulator;
import Core.GameCore;
import Core.Panel;
import Core.SoundManager;
import Core.TouchInput;

public class FightJobsTest {

	private File saves;
	private GameCore core;

	@Before
	public void boot() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		saves = Files.createTempDirectory("saves").toFile();
		start();
		assertEquals(2, MenuScreen.screenState);
	}

	private void start() throws Exception {
		core = Emulator.mainMenu(saves, -6);
		GameScreen.random.setSeed(1);
	}

	@After
	public void shutdown() {
		Emulator.stop();
	}

	/** "play" in the main menu: the story the first time, skipped with the right soft key, then the mode choice. */
	private void modeChoice() {
		Emulator.key(-5);
		assertEquals(5, MenuScreen.screenState);
		Emulator.key(-7);
		assertEquals(4, MenuScreen.screenState);
	}

	/** Level 1 from the level map, after its first frame. */
	private Player2 streetFight() throws Exception {
		modeChoice();
		Emulator.key(-5);
		Emulator.key(-5);
		Emulator.until(GameScreen.class);
		Emulator.frames(1);
		return GameScreen.player;
	}

	private static int[] area(int id) {
		for (int y = 0; y < 320; y++) {
			for (int x = 0; x < 240; x++) {
				if (TouchInput.findArea(x, y) == id) {
					return new int[] {x + 1, y + 1};
				}
			}
		}
		throw new AssertionError("no touch area " + id);
	}

	private static void tapArea(int id) {
		int[] p = area(id);
		Emulator.tap(p[0], p[1]);
	}

	@Test
	public void streetFightStartsTheLevelChosenOnTheMap() throws Exception {
		modeChoice();
		HighScores.level = 2;
		Emulator.key(-5);
		assertEquals(22, core.currentState.mode);
		Emulator.key(-4);
		Emulator.key(-4);
		Emulator.key(-4); // stays on level 3, the first locked one
		Emulator.key(-3);
		Emulator.key(-5);
		assertTrue(core.currentState instanceof CreditsScreen);
		assertEquals("a fight", 4, Emulator.until(GameScreen.class).mode);
		assertEquals(2, GameScreen.level);
	}

	@Test
	public void lockedLevelAsksForSmsAndStaysLockedWhenItFails() throws Exception {
		modeChoice();
		Emulator.key(-5);
		LevelPathScreen map = (LevelPathScreen) core.currentState;
		Emulator.frames(10);
		tapArea(1);
		tapArea(1);
		assertEquals("Bạn muốn gửi SMS để kích hoạt level không?", map.promptLines[0]);
		tapArea(-11);
		for (long end = System.currentTimeMillis() + 5000; map.messageTimer == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		assertEquals("Kích hoạt level thất bại", map.promptLines[0]);
		assertEquals(1, HighScores.level);
		assertSame(map, core.currentState);
	}

	@Test
	public void continueStartsTheFightAtTheSavedLevel() throws Exception {
		HighScores.level = 4;
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue(core.currentState instanceof CreditsScreen);
		assertEquals(4, Emulator.until(GameScreen.class).mode);
		assertEquals(4, GameScreen.level);
	}

	@Test
	public void practiceFightsTheChosenBossAndShowsTheResult() throws Exception {
		modeChoice();
		Emulator.key(-2);
		Emulator.key(-5);
		assertEquals("a fight", 4, Emulator.until(GameScreen.class).mode);
		assertEquals(3, GameScreen.state);
		Emulator.key(-4);
		Emulator.key(-5);
		Boss boss = GameScreen.bossUnit;
		assertEquals(2, boss.bossType);
		assertFalse(boss.dead);
		boss.posX = GameScreen.player.posX - 30; // in reach, in the way the player faces
		Emulator.hold(-5, 1);
		assertEquals("a hit lowers the hp", 59, boss.hp);
		boss.hp = 1;
		for (int i = 0; i < 40 && !boss.dead; i++) {
			boss.posX = GameScreen.player.posX - 30;
			Emulator.hold(-5, 2);
		}
		assertTrue(boss.dead);
		assertEquals(1, HighScores.bossesBeaten[1]);
		assertEquals(60, HighScores.maxHealth);
		Emulator.frames(70);
		Emulator.key(-5); // a beaten boss can't be chosen again
		assertTrue(boss.dead);
	}

	@Test
	public void keysAndTouchPadDriveThePlayer() throws Exception {
		Player2 p = streetFight();
		int x = p.posX, y = p.posY;
		Emulator.hold('6', 10);
		assertEquals(x + 27, p.posX);
		Emulator.hold(-2, 6);
		assertEquals(y + 6, p.posY);
		Emulator.hold('2', 6);
		assertEquals(y, p.posY);
		Emulator.frames(1);
		Emulator.hold('5', 1);
		assertEquals("attack", 2, p.state);
		Emulator.frames(20);
		x = p.posX;
		Emulator.key(-3);
		Emulator.key(-3);
		Emulator.hold(-3, 4);
		assertEquals("a triple tap runs", 4, p.state);
		assertEquals(x - 15, p.posX);
		Emulator.frames(2);
		Emulator.key(-3);
		Emulator.key(-2);
		Emulator.key(-4);
		Emulator.hold(-5, 1);
		assertEquals("the skill", 10, p.state);
		Emulator.frames(120);
		x = p.posX;
		int[] right = area(104);
		Emulator.press(right[0], right[1]);
		Emulator.frames(5);
		Emulator.release(right[0], right[1]);
		assertEquals(x + 12, p.posX);
		Emulator.frames(1);
		int[] fire = area(100);
		Emulator.press(fire[0], fire[1]);
		Emulator.frames(1);
		Emulator.release(fire[0], fire[1]);
		assertEquals(2, p.state);
	}

	@Test
	public void pauseMenuContinuesTogglesSoundAndExitSaves() throws Exception {
		HighScores.level = 2; // not saved
		Emulator.key(-2);
		Emulator.key(-5);
		Panel game = Emulator.until(GameScreen.class);
		Emulator.frames(5);
		Emulator.hide();
		assertEquals(3, core.currentState.mode);
		Thread loop = Emulator.show();
		Emulator.hide();
		Thread next = Emulator.show(); // shown again at once
		loop.join(1000);
		assertFalse("one game loop runs", loop.isAlive());
		Emulator.hide();
		next.join(1000);
		int x = GameScreen.enemies[0].posX;
		Emulator.frames(20);
		assertEquals("the fight waits", x, GameScreen.enemies[0].posX);
		Emulator.key(-5);
		assertSame(game, core.currentState);
		Emulator.hold(-7, 1);
		assertTrue(core.currentState instanceof MainMenuScreen);
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue(SoundManager.instance.isEnabled());
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue(core.currentState instanceof MenuScreen);
		assertEquals("read back from the save", 2, HighScores.level);
	}

	@Test
	public void shopSellsForTheScoreElseBySms() throws Exception {
		Player2 p = streetFight();
		Emulator.key(-6);
		assertEquals(1, GameScreen.state);
		p.health = 10;
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Emulator.hold(-5, 1);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(3000); // the SMS
			}
		}
		Emulator.frames(1);
		assertEquals("SMS never paid: no health", 10, p.health);
		assertEquals("Mua thất bại", ((GameScreen) Emulator.core.currentState).messageLines[0]);
		p.money = 1000;
		Emulator.hold(-5, 1);
		assertEquals(50, p.health);
		assertEquals(800, p.money);
		Emulator.hold(-2, 1);
		Emulator.hold(-5, 1);
		assertEquals(2, p.attackDamage);
		Emulator.hold(-5, 1);
		assertEquals("bought once", 500, p.money);
		tapArea(102);
		tapArea(102);
		Emulator.frames(1);
		assertEquals(6, p.skillDamage);
		assertEquals(0, p.money);
		Emulator.key(-6);
		assertEquals(2, GameScreen.state);
	}

	@Test
	public void punchesLowerAMonsterHealthAndItsDeathScores() throws Exception {
		Player2 p = streetFight();
		Monster m = GameScreen.enemies[0];
		assertFalse("the first wave came", m.dead);
		m.posX = p.posX - 30;
		m.posY = p.posY;
		int health = m.health;
		Emulator.hold(-5, 1);
		assertEquals(health - 1, m.health);
		for (int i = 0; i < 30 && !m.dead; i++) {
			if (m.state != 4) {
				m.posX = p.posX - 30;
			}
			Emulator.hold(-5, 10);
		}
		assertTrue(m.dead);
		assertEquals(20, GameScreen.score);
	}

	@Test
	public void itemsArePickedUp() throws Exception {
		Player2 p = streetFight();
		pickUp(p, 0);
		assertTrue("money", p.money >= 100 && p.money < 300);
		assertEquals(p.money, GameFlags.pickedUpMoney);
		p.health = 30;
		pickUp(p, 2);
		assertEquals("health", 40, p.health);
		p.health = 45;
		pickUp(p, 2);
		assertEquals(50, p.health);
		pickUp(p, 3);
		assertTrue("bonus", GameScreen.score >= 50 && GameScreen.score < 100);
		GameFlags.pickedUpMoney = 4000; // no more money after 4000 picked up
		for (int i = 0; i < 20; i++) {
			FallingItem.spawn(-300, p.posY);
		}
		for (FallingItem item : FallingItem.pool) {
			assertFalse(item.active && item.spriteIndex < 2);
		}
	}

	private static void pickUp(Player2 p, int type) {
		assertTrue(FallingItem.spawn(p.posX, p.posY));
		for (FallingItem item : FallingItem.pool) {
			if (item.active && item.posX == p.posX) {
				item.spriteIndex = type;
				Emulator.frames(1);
				assertFalse("picked up", item.active);
			}
		}
	}

	@Test
	public void clearedLevelsSaveProgressAndStartTheNext() throws Exception {
		HighScores.level = 3;
		Emulator.key(-2);
		Emulator.key(-5);
		Emulator.until(GameScreen.class);
		assertTrue(GameScreen.bossMode);
		GameScreen.bossUnit.dead = true;
		for (int i = 0; i < 300 && GameScreen.level == 3; i++) {
			Emulator.frames(1);
		}
		assertEquals(4, GameScreen.level);
		assertEquals("a beaten boss pays", 1000, GameScreen.player.money);
		GameScreen.waveCounts[0] = GameScreen.waveCounts[1] = 0;
		for (Monster m : GameScreen.enemies) {
			m.dead = true;
		}
		Emulator.frames(1);
		assertFalse("past half the waves a boss comes", GameScreen.bossUnits[1].dead);
		GameScreen.bossUnits[1].dead = true;
		for (int i = 0; i < 300 && GameScreen.level == 4; i++) {
			Emulator.frames(1);
		}
		assertEquals(5, GameScreen.level);
		Emulator.stop();
		start();
		assertEquals("saved", 5, HighScores.level);

		HighScores.level = GameScreen.maxLevel;
		Emulator.key(-2);
		Emulator.key(-5);
		Emulator.until(GameScreen.class);
		GameScreen.bossUnit.dead = true;
		assertTrue("the last boss beaten: the win, then the result", Emulator.until(ResultScreen.class) instanceof ResultScreen);
	}

	@Test
	public void hitsHurtKnockDownAndDeathEndsInTheResult() throws Exception {
		Player2 p = streetFight();
		p.damageTaken = 2;
		p.setState(7);
		assertEquals(48, p.health);
		assertEquals(7, p.state);
		for (int i = 0; i < 5; i++) {
			p.setState(7);
		}
		assertEquals("six quick hits knock down", 8, p.state);
		Emulator.frames(30);
		assertEquals(0, p.state);
		assertEquals(38, p.health);
		GameScreen.score = 120;
		p.damageTaken = 100;
		p.setState(7);
		Emulator.frames(20);
		assertTrue(p.isDead);
		Panel result = Emulator.until(ResultScreen.class);
		Field score = ResultScreen.class.getDeclaredField("score");
		score.setAccessible(true);
		assertEquals(120, score.get(result));
	}

	@Test
	public void deathInAnEarlierLevelKeepsTheProgress() throws Exception {
		HighScores.level = 3;
		Player2 p = streetFight();
		GameScreen.score = 50;
		p.damageTaken = 100;
		p.setState(7);
		Emulator.until(ResultScreen.class);
		Emulator.frames(60);
		Emulator.key(-5); // saves the score
		Emulator.stop();
		start();
		assertEquals(3, HighScores.level);
	}
}
