package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

import Core.Emulator;
import Core.SmsSender;

/** The store of other games (main menu "oth"), against the server stand-in stubs/GameServer.java. */
public class StoreJobsTest {

	private static Process server;
	private static String port;
	private GameStoreScreen store;

	@BeforeClass
	public static void startServer() throws Exception {
		ServerSocket free = new ServerSocket(0);
		port = "" + free.getLocalPort();
		free.close();
		File log = File.createTempFile("server", ".log");
		log.deleteOnExit();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", port)
				.redirectErrorStream(true).redirectOutput(log).start();
		long end = System.currentTimeMillis() + 30000;
		while (!new String(Files.readAllBytes(log.toPath())).contains("ready on")) {
			assertTrue("server did not start", server.isAlive() && System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/** Boots with the server reachable (the splash reads the game info, the store item shows), up to the main menu. */
	@Before
	public void boot() throws Exception {
		proxy(port);
		Emulator.mainMenu(Files.createTempDirectory("saves").toFile(), -6);
		assertEquals(2, MenuScreen.screenState);
		assertTrue(MenuScreen.storeAvailable);
	}

	@After
	public void shutdown() {
		Emulator.stop();
	}

	private static void proxy(String p) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", p);
	}

	/** Main menu: down over play, hig, exit to oth, and fire. */
	private void enterStore() {
		down(3);
		Emulator.key(-5);
		assertEquals(9, Emulator.core.currentState.mode);
		store = (GameStoreScreen) Emulator.core.currentState;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Emulator.frames(1);
			Thread.sleep(10);
		}
	}

	private static void down(int times) {
		for (int i = 0; i < times; i++)
			Emulator.key(-2);
	}

	private static void type(String keys) {
		for (int i = 0; i < keys.length(); i++)
			Emulator.key(keys.charAt(i));
	}

	private static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private ImageSet detail() {
		return (ImageSet) field(store, "detailView");
	}

	private int screen() {
		return (Short) field(store, "currentScreen");
	}

	private Vector list() {
		return store.showingResults ? GameStoreScreen.getSearchList(store) : GameStoreScreen.getMainList(store);
	}

	private Character row(int i) {
		return (Character) list().elementAt(i);
	}

	private void awaitRows(int rows) throws InterruptedException {
		await(() -> list().size() == rows && !store.scrollView.expanded);
	}

	/** Waits until the detail's last screenshot is loaded. */
	private void awaitDetail() throws InterruptedException {
		await(() -> detail().images != null && detail().images[detail().images.length - 1].getWidth() == 120);
	}

	private void search(String text) {
		type(text);
		Emulator.tap(200, 300); // "Search" on the on-screen keys
	}

	private void dragToEnd() {
		Emulator.press(120, 300);
		Emulator.drag(120, -2000);
		Emulator.release(120, -2000);
	}

	@Test
	public void storeListsGamesShowsDetailSendsDownloadSmsAndSearches() throws Exception {
		enterStore();
		Object placeholder = field(store, "defaultImage");
		await(() -> list().size() == 8 && row(7).sprite != placeholder);
		assertEquals(10, GameStoreScreen.getTotalCount(store));
		assertEquals("Kung Fu Bao Thu", row(0).name);
		assertEquals(5, row(0).rating);
		assertEquals(48, row(0).sprite.getWidth());

		Emulator.tap(120, 250); // selects the second row
		assertEquals(0, screen());
		Emulator.tap(120, 250); // opens it
		assertEquals(1, screen());
		awaitDetail();
		assertEquals("Ninja Bong Dem", detail().info.name);
		assertEquals("Lan tron trong bong dem, ha guc ke thu bang phi tieu.", detail().text);
		assertEquals(9120, detail().info.downloads);
		assertEquals(2, detail().images.length);
		Emulator.press(120, 250);
		Emulator.drag(120, 150);
		Emulator.release(120, 150);
		assertTrue("the detail scrolls", store.scrollView.getScreenY() < 0);

		Emulator.key(-6);
		assertEquals(3, screen());
		await(() -> "8679".equals(store.downloadInfo.description));
		assertEquals("GAME NINJA", store.downloadInfo.title);
		Emulator.key(-5);
		type("0912345678");
		assertEquals("0912345678", store.phoneInput.getText());
		Emulator.key(-5);
		assertEquals("back on the detail", 1, screen());
		await(() -> !SmsSender.sending && store.notifier.timer == -1);
		assertEquals("Kh\u00c3\u00b4ng g\u00e1\u00bb\u00adi \u00c4\u2018\u00c6\u00b0\u00e1\u00bb\u00a3c tin nh\u00e1\u00ba\u00afn. Vui l\u00c3\u00b2ng ki\u00e1\u00bb\u0192m tra l\u00e1\u00ba\u00a1i.",
				field(store.notifier, "text"));

		Emulator.key(-5); // hides the notice
		Emulator.key(-7);
		assertEquals(0, screen());
		assertEquals("the row it was on", 1, field(store, "selectedIndex"));
		Emulator.key(-6);
		search("ninja");
		await(() -> store.showingResults && list().size() == 1);
		assertEquals("Ninja Bong Dem", row(0).name);
		assertEquals(1, GameStoreScreen.getSearchTotal(store));
	}

	@Test
	public void listPagesAtTheEndUpToTheTotalAndATabStartsOver() throws Exception {
		enterStore();
		awaitRows(8);
		dragToEnd(); // ScrollView's end reached
		assertTrue("the next page is asked for", store.scrollView.expanded);
		awaitRows(10);
		assertEquals("Ma Phap Su", row(9).name);
		dragToEnd();
		assertFalse("total reached: no more pages", store.scrollView.expanded);

		Emulator.key(-4);
		await(() -> list().size() == 4 && row(0).name.equals("Xep Hinh"));
		assertEquals(4, GameStoreScreen.getTotalCount(store));
		store.onDataLoaded((short) 0, "R:H\u1ebft danh s\u00e1ch"); // the server ends a list early
		assertEquals("H\u1ebft danh s\u00e1ch", field(store, "statusText"));
		dragToEnd();
		assertFalse(store.scrollView.expanded);
	}

	@Test
	public void searchNeedsTextPagesItsResultsAndShowsTheServersNoMatchText() throws Exception {
		enterStore();
		awaitRows(8);
		Emulator.key(-6);
		assertTrue(store.commandMenu.isOpen());
		search("");
		assertFalse("an empty field starts nothing", store.showingResults);
		assertNull(store.infoText);

		search("n");
		await(() -> store.showingResults && list().size() == 8);
		assertEquals(19, GameStoreScreen.getSearchTotal(store));
		down(7); // the last row comes into view: the next page
		awaitRows(16);
		down(8);
		awaitRows(19);
		down(3);
		assertFalse(store.scrollView.expanded);
		Emulator.key(-7);
		assertFalse("back on the store's list", store.showingResults);
		assertEquals(8, list().size());

		Emulator.key(-6); // search off and on again: an empty field
		Emulator.key(-6);
		search("zzz");
		await(() -> "Kh\u00f4ng t\u00ecm th\u1ea5y game n\u00e0o".equals(field(store, "statusText")));
		assertEquals(0, list().size());
		assertEquals(0, GameStoreScreen.getSearchTotal(store));
		assertEquals(". . .", store.infoText);
	}

	@Test
	public void downloadNeedsAFullPhoneNumberAndTheServersSmsNumber() throws Exception {
		enterStore();
		awaitRows(8);
		Emulator.key(-5);
		awaitDetail();
		proxy("9"); // the SMS number cannot be read
		Emulator.key(-6);
		await(() -> store.notifier.timer == -1);
		Emulator.key(-5); // hides the notice
		Emulator.key(-5); // phone number entry
		type("09123");
		Emulator.key(-5);
		assertEquals("S\u00e1\u00bb\u2018 \u00c4\u2018i\u00e1\u00bb\u2021n tho\u00e1\u00ba\u00a1i kh\u00c3\u00b4ng \u00c4\u2018\u00c3\u00bang!\nPh\u00e1\u00ba\u00a3i 10 ho\u00e1\u00ba\u00b7c 11 s\u00e1\u00bb\u2018 v\u00c3\u00a0 ch\u00e1\u00bb\u2030 ch\u00e1\u00ba\u00a5p nh\u00e1\u00ba\u00adn nh\u00e1\u00ba\u00adp k\u00c3\u00bd s\u00e1\u00bb\u2018 t\u00e1\u00bb\u00ab 0-9",
				field(store.notifier, "text"));
		Emulator.key(-5);
		type("45678");
		Emulator.key(-5);
		assertEquals("Server \u00c4\u2018ang b\u00e1\u00ba\u00adn. Vui l\u00c3\u00b2ng ch\u00e1\u00bb\ufffd ph\u00e1\u00ba\u00a3n h\u00e1\u00bb\u201ci...", field(store.notifier, "text"));
		assertEquals("no SMS: still on the download screen", 3, screen());
		assertFalse(SmsSender.sending);

		// the phone's SMS connection opens only when the test lets it
		CountDownLatch[] opening = {null};
		Object sms = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ConnectorDelegate.class}, (proxy, method, args) -> {
			opening[0].await();
			return null;
		});
		ImplFactory.registerGCF("sms", sms);
		int[] failed = {0};
		Core.Callback failure = () -> failed[0]++;
		for (int i = 1; i <= 5; i++) {
			opening[0] = new CountDownLatch(1);
			SmsSender.send("a", "8679", null, failure);
			SmsSender.send("b", "8679", null, failure);
			opening[0].countDown();
			final int sent = i;
			await(() -> failed[0] >= sent && !SmsSender.sending);
		}
		Thread.sleep(300);
		ImplFactory.unregistedGCF("sms", sms);
		assertEquals("one SMS at a time", 5, failed[0]);
	}

	@Test
	public void unreachableOrMissingServerPagesShowMessagesAndBackStillWorks() throws Exception {
		proxy("9");
		enterStore();
		await(() -> store.notifier.timer == -1);
		assertEquals("L\u00e1\u00bb\u2014i truy c\u00e1\u00ba\u00adp! Vui l\u00c3\u00b2ng th\u00e1\u00bb\u00ad l\u00e1\u00ba\u00a1i sau!", field(store.notifier, "text"));
		assertEquals("Ch\u00e1\u00ba\u00a1m v\u00c3\u00a0o TAB \u00c4\u2018\u00e1\u00bb\u0192 load l\u00e1\u00ba\u00a1i...", field(store, "statusText"));

		proxy(port); // categories the server does not know: the first one's list is a 404
		store.onDataLoaded((short) 0, "OK 7\u0014A\u00158\u0014B\u00159\u0014C");
		await(() -> "Y\u00c3\u00aau c\u00e1\u00ba\u00a7u kh\u00c3\u00b4ng x\u00c3\u00a1c th\u00e1\u00bb\u00b1c!".equals(field(store.notifier, "text")));
		assertEquals(0, list().size());

		Emulator.key(-7);
		Emulator.until(MenuScreen.class);
		assertEquals(2, MenuScreen.screenState);
	}
}
