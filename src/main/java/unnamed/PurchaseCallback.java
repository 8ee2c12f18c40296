package unnamed;

final class PurchaseCallback implements Core.Callback {

	private final GameScreen game;

	PurchaseCallback(GameScreen gamescreen) {
		game = gamescreen;
	}

	public final void run() {

		if (Core.ScoreSubmitter.sending) {
			game.messageTimer = 200;
			game.messageLines = Core.GameMain.instance.bigFont.wrapText("Mua thành công", 200);

			if (GameScreen.shopIndexOf(game) == 0) {
				GameScreen.player.health = GameScreen.player.maxHealth;
			}
			if (GameScreen.shopIndexOf(game) == 1) {
				GameScreen.player.facing = GameScreen.player.width * 2;
			}
			if (GameScreen.shopIndexOf(game) == 2) {
				GameScreen.player.height = GameScreen.player.lane * 2;
			}
		} else {
			game.messageTimer = 200;
			game.messageLines = Core.GameMain.instance.bigFont.wrapText("Mua thất bại", 200);
		}
	}
}
