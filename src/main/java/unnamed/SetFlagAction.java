/*
 * Callback that, when run, calls closeSearch on the owning store screen with false.
 */
package unnamed;

import Core.Callback;

final class SetFlagAction implements Callback {
     private final GameStoreScreen owner;

     SetFlagAction(GameStoreScreen screen) {
          this.owner = screen;
     }

     public final void run() {
          GameStoreScreen.closeSearch(this.owner, false);
     }
}
