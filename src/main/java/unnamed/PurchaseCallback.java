/*
 * After an SMS purchase, shows a success or failure message for 200 updates. On success it applies
 * the item chosen by getShopIndex: 0 refills health, 1 sets attack to twice base damage, 2 sets
 * skill damage to twice its base.
 */
package unnamed;

final class PurchaseCallback implements Core.Callback {

	private final GameScreen game;

	PurchaseCallback(GameScreen gamescreen) {
		game = gamescreen;
	}

	public final void run() {

		if (Core.SmsSender.sending) {
			game.messageTimer = 200;
			game.messageLines = Core.GameCore.instance.bigFont.wrapText("Mua thành công", 200);

			if (GameScreen.getShopIndex(game) == 0) {
				GameScreen.player.health = GameScreen.player.maxHealth;
			}
			if (GameScreen.getShopIndex(game) == 1) {
				GameScreen.player.attackDamage = GameScreen.player.baseDamage * 2;
			}
			if (GameScreen.getShopIndex(game) == 2) {
				GameScreen.player.skillDamage = GameScreen.player.baseSkillDamage * 2;
			}
		} else {
			game.messageTimer = 200;
			game.messageLines = Core.GameCore.instance.bigFont.wrapText("Mua thất bại", 200);
		}
	}
}
