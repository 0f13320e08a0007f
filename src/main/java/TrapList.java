import javax.microedition.lcdui.Graphics;

/**
 * Holds SaveButton objects. isCleared reports when no active type-1 button remains.
 */
public class TrapList extends ActorList {
   private boolean cleared = false;

   public TrapList() {
      SaveButton.loadIcon();
   }

   /**
    * Rows are {x, y, type}. Levels without a case get no buttons, and that list counts as cleared
    * on the first draw.
    */
   public final void loadLevel() {
      this.clear();
      int[][] spawns = (int[][])null;
      switch(game.level) {
      case 2:
         spawns = new int[][]{{48, 272, 1}};
         break;
      case 4:
         spawns = new int[][]{{176, 384, 1}};
         break;
      case 7:
         spawns = new int[][]{{432, 304, 1}};
         break;
      case 8:
         spawns = new int[][]{{432, 320, 1}};
         break;
      case 9:
         spawns = new int[][]{{432, 224, 1}};
         break;
      default:
         break;
      }

      if (spawns != null && spawns.length > 0) {
         for(int index = 0; index < spawns.length; ++index) {
            this.addTrap(spawns[index][0], spawns[index][1], spawns[index][2]);
         }
      }

      // The only place cleared goes back to false; draw can only set it true.
      this.cleared = false;
   }

   public final void addTrap(int trapX, int trapY, int trapType) {
      this.add(new SaveButton(trapX, trapY, trapType));
   }

   /**
    * Inactive buttons are removed in place, with the index stepped back. remaining counts only
    * active type-1 buttons.
    */
   public final void draw(Graphics graphics) {
      int remaining = 0;

      for(int index = 0; index < this.count(); ++index) {
         SaveButton trap = (SaveButton)this.get(index);
         if (trap.active) {
            trap.paint(graphics);
            if (trap.type == 1) {
               ++remaining;
            }
         } else {
            this.removeAt(index);
            --index;
         }
      }

      if (remaining == 0) {
         this.cleared = true;
      }

   }

   public final boolean isCleared() {
      return this.cleared;
   }
}
