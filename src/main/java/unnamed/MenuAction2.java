package unnamed;

import Core.Action;

final class MenuAction2 implements Action
{
    private final ResultScreen owner;

    MenuAction2(ResultScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        ResultScreen.setMessage(this.owner, this.owner.promptMessage);
    }
}
