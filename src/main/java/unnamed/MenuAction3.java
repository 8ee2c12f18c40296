/*
 * Callback that passes its ResultScreen's emptyNameMessage to ResultScreen.setMessage for that
 * same screen.
 */
package unnamed;

import Core.Callback;

final class MenuAction3 implements Callback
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
