/*
 * Callback that passes its ResultScreen's promptMessage to ResultScreen.setMessage for that same
 * screen.
 */
package unnamed;

import Core.Callback;

final class MenuAction2 implements Callback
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
