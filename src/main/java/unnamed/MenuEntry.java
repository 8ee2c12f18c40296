/*
 * Plain holder of an index, starting at -1, a title and a description.
 */
package unnamed;

final class MenuEntry {
     int index = -1;
     String title;
     String description;

     MenuEntry(GameStoreScreen screen) {
     }
}
