package unnamed;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Core.Emulator;

public class SpriteTest {

	@BeforeClass
	public static void boot() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		Emulator.start(Files.createTempDirectory("saves").toFile()); // for the images
	}

	@AfterClass
	public static void shutdown() {
		Emulator.stop();
	}

	private static SpriteLoader load(String path) {
		SpriteLoader loader = new SpriteLoader();
		loader.load(path);
		return loader;
	}

	/** @return The advance() calls until one reports the end of a loop. */
	private static int loop(Sprite sprite) {
		for (int i = 1; i <= 100; i++) {
			if (sprite.advance()) {
				return i;
			}
		}
		return -1;
	}

	private static Object image(Sprite sprite) {
		return sprite.frames[0].regions[0].image;
	}

	@Test
	public void loaderReadsAnimationsFramesAndRegions() {
		Sprite[] player = load("/Sprite1.sprite").sprites;
		int[] frames = {2, 4, 4, 4, 4, 4, 3, 3, 6, 8, 4, 3, 2, 4};
		assertEquals(frames.length, player.length);
		for (int i = 0; i < frames.length; i++) {
			assertEquals("animation " + i, frames[i], player[i].frames.length);
			assertEquals(1, player[i].frames[0].regions.length);
		}
		TileInstance region = player[0].frames[0].regions[0];
		assertEquals(40, region.regionWidth);
		assertEquals(60, region.regionHeight);
		assertEquals(40, region.image.getWidth());
		assertEquals(16, loop(player[9]));

		// each item type draws its own image: 0, 1 money, 2 health, 3-5 bonus
		Sprite[] items = load("/item.sprite").sprites;
		assertEquals(6, items.length);
		assertSame(image(items[0]), image(items[1]));
		assertNotSame(image(items[1]), image(items[2]));
		assertNotSame(image(items[2]), image(items[3]));
		assertSame(image(items[3]), image(items[5]));
		assertEquals("2 frames of duration 2", 6, loop(items[0]));
	}

	@Test
	public void advanceStepsFramesByTheirDurationsAndTellsTheLoopEnd() {
		FrameData blank = new FrameData(null, new TileInstance[0]);
		Sprite sprite = new Sprite(null, new Animation[] {new Animation(blank, 1, 0, 0, 0), new Animation(blank, 2, 0, 0, 0)});
		assertFalse(sprite.advance());
		assertFalse(sprite.advance());
		assertEquals("a frame of duration d shows for d + 1 steps", 1, sprite.frameIndex);
		assertSame(sprite.frames[1], sprite.currentFrame);
		assertFalse(sprite.advance());
		assertFalse(sprite.advance());
		assertTrue(sprite.advance());
		assertEquals(0, sprite.frameIndex);
		assertSame(sprite.frames[0], sprite.currentFrame);

		for (int i = 0; i < 3; i++) {
			sprite.advance();
		}
		sprite.reset();
		assertEquals(0, sprite.frameIndex);
		assertEquals("a reset starts a whole loop", 5, loop(sprite));

		sprite.copy().advance();
		assertEquals("a copy steps on its own", 5, loop(sprite));
		sprite.advance();
		sprite.advance();
		Sprite copy = sprite.copy();
		assertEquals(1, copy.frameIndex);
		assertSame("a copy shows the frame it is at", copy.frames[1], copy.currentFrame);
	}
}
