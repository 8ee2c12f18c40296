/*
 * Callback that, when run, shows one fixed text through the notifier of the store screen passed to
 * its constructor.
 */
package unnamed;

final class ErrorMessageListener implements Core.Callback {

	private final GameStoreScreen screen;

	ErrorMessageListener(GameStoreScreen gsScreen) {
		this.screen = gsScreen;
	}

	public final void run() {
		this.screen.notifier.show("Kh\u00c3\u00b4ng g\u00e1\u00bb\u00adi \u00c4\u2018\u00c6\u00b0\u00e1\u00bb\u00a3c tin nh\u00e1\u00ba\u00afn. Vui l\u00c3\u00b2ng ki\u00e1\u00bb\u0192m tra l\u00e1\u00ba\u00a1i.");
	}
}
