package unnamed;

import Core.Callback;

final class StartGameAction implements Callback {
     private final GameStoreScreen owner;

     StartGameAction(GameStoreScreen screen) {
          this.owner = screen;
     }

     public final void run() {
          if (this.owner.searchField.getText().trim().length() != 0) {
               GameStoreScreen.setTabMode(this.owner, true);
               GameStoreScreen.getSearchList(this.owner).removeAllElements();
               this.owner.scrollBar.position = 0;
               this.owner.scrollBar.setOffset(0, 0);
               this.owner.searchBox.clear();
               this.owner.updateSoftKeys();
               this.owner.infoText = "... vui l\u00c3\u00b2ng \u00c4\u2018\u00e1\u00bb\u00a3i ...";
               GameStoreScreen.setTabLoading(this.owner, (short)0, 1);
               this.owner.loadPhase = 2;
               this.owner.scrollOffset = (this.owner.height >> 1) - 5;
          }
     }
}
