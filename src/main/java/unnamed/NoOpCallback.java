/*
 * Callback with an empty run; its constructor ignores the GameScreen given.
 */
package unnamed;

final class NoOpCallback implements Core.Callback {

	NoOpCallback(GameScreen gamescreen) {
	}

	public final void run() {
	}
}
