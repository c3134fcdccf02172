/*
 * Wraps one ArrayList, which the constructor sets to a new empty list whatever id is passed.
 */
package app.reflect;

import java.util.ArrayList;

public final class ItemList {
   public final ArrayList items;
   public ItemList(int id) {
         switch (id) {
            case 1:
                  this.items = new ArrayList();
                  break;
            default:
                  this.items = new ArrayList();
         }
   }
}
