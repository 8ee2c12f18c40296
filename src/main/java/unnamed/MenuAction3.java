package unnamed;

import Core.Action;

final class MenuAction3 implements Action
{
    private final ResultScreen owner;

    MenuAction3(ResultScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        ResultScreen.setMessage(this.owner, this.owner.emptyNameMessage);
    }
}
