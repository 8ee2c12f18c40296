/*
 * On a successful SMS send, saves one more unlocked level, unlocks the next path node and shows a
 * confirmation for 50 updates.
 */
package unnamed;

final class ActivateCallback implements Core.Callback {

	private final LevelPathScreen game;

	ActivateCallback(LevelPathScreen lvpscreen) {
		game = lvpscreen;
	}

	public final void run() {

		if (Core.SmsSender.sending) {

			HighScores.level++;
			HighScores.save();
			game.levelCount++;
			game.promptLines = Core.GameCore.instance.bigFont
							.wrapText("Kích hoạt level thành công", 220);
			game.messageTimer = 50;
		}
	}
}
