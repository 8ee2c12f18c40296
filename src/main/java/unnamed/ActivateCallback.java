package unnamed;

final class ActivateCallback implements Core.Callback {

	private final LevelPathScreen game;

	ActivateCallback(LevelPathScreen lvpscreen) {
		game = lvpscreen;
	}

	public final void run() {

		if (Core.ScoreSubmitter.sending) {

			HighScores.level++;
			HighScores.save();
			game.levelCount++;
			game.promptLines = Core.GameMain.instance.bigFont
							.wrapText("Kích hoạt level thành công", 220);
			game.messageTimer = 50;
		}
	}
}
