/*
 * Callback that starts a search when the owner's search input holds non-blank text, else does
 * nothing. It shows results, empties the old search list, scrolls to the top, closes the menu and
 * rebuilds buttons before calling requestList.
 */
package unnamed;

import Core.Callback;

final class StartGameAction implements Callback {
     private final GameStoreScreen owner;

     StartGameAction(GameStoreScreen screen) {
          this.owner = screen;
     }

     public final void run() {
          if (this.owner.searchInput.getText().trim().length() != 0) {
               GameStoreScreen.openSearchResults(this.owner, true);
               GameStoreScreen.getSearchList(this.owner).removeAllElements();
               this.owner.scrollView.contentHeight = 0;
               this.owner.scrollView.snapToTarget(0, 0);
               this.owner.commandMenu.close();
               this.owner.initButtons();
               this.owner.infoText = "... vui l\u00c3\u00b2ng \u00c4\u2018\u00e1\u00bb\u00a3i ...";
               GameStoreScreen.requestList(this.owner, (short)0, 1);
               this.owner.transitionState = 2;
               // The step is half the visible width less 5, e.g. 235 for a width of 480.
               this.owner.stepSize = (this.owner.visibleWidth >> 1) - 5;
          }
     }
}
