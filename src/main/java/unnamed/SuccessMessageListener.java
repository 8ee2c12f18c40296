/*
 * Callback that, when run, shows a fixed text through the store screen's notifier, with the
 * screen's current download description inserted into it at run time.
 */
package unnamed;

final class SuccessMessageListener implements Core.Callback {

	private final GameStoreScreen screen;

	SuccessMessageListener(GameStoreScreen gsScreen) {
		this.screen = gsScreen;
	}

	public final void run() {
		this.screen.notifier.show("B\u00e1\u00ba\u00a1n \u00c4\u2018\u00c3\u00a3 g\u00e1\u00bb\u00adi tin nh\u00e1\u00ba\u00afn \u00c4\u2018\u00e1\u00ba\u00bfn "
				+ this.screen.downloadInfo.description + " th\u00c3\u00a0nh c\u00c3\u00b4ng.");
	}
}
