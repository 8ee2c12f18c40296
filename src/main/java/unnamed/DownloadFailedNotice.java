/*
 * Callback that, when run, shows one fixed message through the owning store screen's notifier and
 * keeps no state.
 */
package unnamed;

import Core.Callback;

final class DownloadFailedNotice implements Callback {
     private final GameStoreScreen owner;

     DownloadFailedNotice(GameStoreScreen screen) {
          this.owner = screen;
     }

     public final void run() {
          this.owner.notifier.show("G\u00e1\u00bb\u00adi tin nh\u00e1\u00ba\u00afn \u00c4\u2018\u00e1\u00bb\u0192 download game kh\u00c3\u00b4ng th\u00c3\u00a0nh c\u00c3\u00b4ng.");
     }
}
