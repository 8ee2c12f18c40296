/*
 * Callback that asks the owning store screen for more entries when the list in view holds fewer
 * than its total. That is the search list while results show, else the main list. It then releases
 * key 13 and calls requestList with 0 and 1.
 */
package unnamed;

import Core.Callback;
import Core.KeyState;

final class CheckSlotsAction implements Callback {
     private final GameStoreScreen owner;

     CheckSlotsAction(GameStoreScreen screen) {
          this.owner = screen;
     }

     public final void run() {
          boolean needsLoad = false;
          if (!this.owner.showingResults) {
               if (GameStoreScreen.getMainList(this.owner).size() < GameStoreScreen.getTotalCount(this.owner)) {
                    needsLoad = true;
               }
          } else if (GameStoreScreen.getSearchList(this.owner).size() < GameStoreScreen.getSearchTotal(this.owner)) {
               needsLoad = true;
          }

          if (needsLoad) {
               KeyState.releaseKey((short)13);
               GameStoreScreen.requestList(this.owner, (short)0, 1);
          }

     }
}
