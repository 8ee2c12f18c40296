package unnamed;

import Core.Action;
import Core.GameCore;

final class LevelFailAction implements Action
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
