/*
 * Callback that calls ResultScreen.onTimeout with its screen and state 1, then sets
 * MenuScreen.screenState to 2 and opens the main menu.
 */
package unnamed;

import Core.Callback;
import Core.GameCore;

final class MenuAction1 implements Callback
{
    private final ResultScreen owner;

    MenuAction1(ResultScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        ResultScreen.onTimeout(this.owner, (short)1);
        MenuScreen.screenState = 2;
        ((MenuScreen)GameCore.instance.currentState).showMainMenu();
    }
}
