/*
 * Thread whose run calls clearQueue on the owner's tab loaders 0 and 1, then on list loaders 0 to
 * 4, and then ends.
 */
package unnamed;

final class SpriteUpdateThread extends Thread {
     private final GameStoreScreen owner;

     SpriteUpdateThread(GameStoreScreen screen) {
          this.owner = screen;
     }

     public final void run() {
          int index;
          for(index = 0; index < 2; ++index) {
               this.owner.tabLoaders[index].clearQueue();
          }

          for(index = 0; index < 5; ++index) {
               this.owner.listLoaders[index].clearQueue();
          }

     }
}
