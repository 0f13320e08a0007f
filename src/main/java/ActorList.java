/*
 * A thin wrapper over a Vector of untyped items that subclasses cast on read. The static game
 * reference, set by setGame, is shared by every list and is how subclasses reach the level, the
 * player and the other lists.
 */
import java.util.Vector;

public class ActorList {
   private Vector items = new Vector();
   public static MainGameScreen game;

   public static void setGame(MainGameScreen screen) {
      game = screen;
   }

   public final int count() {
      return this.items.size();
   }

   public final Object get(int index) {
      return this.items.elementAt(index);
   }

   public final void clear() {
      this.items.removeAllElements();
   }

   public final void removeAt(int index) {
      this.items.removeElementAt(index);
   }

   public final void add(Object item) {
      this.items.addElement(item);
   }

   public final Vector getItems() {
      return this.items;
   }
}
