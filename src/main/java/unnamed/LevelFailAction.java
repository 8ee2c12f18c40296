/*
 * Callback that wraps a fixed failure message at width 220 into its LevelPathScreen's promptLines
 * and sets messageTimer to 50.
 */
package unnamed;

import Core.Callback;
import Core.GameCore;

final class LevelFailAction implements Callback
{
    private final LevelPathScreen owner;

    LevelFailAction(LevelPathScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        this.owner.promptLines = GameCore.instance.bigFont.wrapText("Kích hoạt level thất bại", 220);
        this.owner.messageTimer = 50;
    }
}
