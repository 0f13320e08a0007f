/*
 * Holds the current level's enemies. loadLevel builds them from a spawn table chosen by
 * game.level, draw runs each active enemy and prunes the inactive ones, and updateRiding and
 * removeRiddenEnemy track the one enemy the player stands on. Enemy images are loaded when the
 * list is built. loadLevel reads the shared game reference, so setGame must already have run.
 */
import javax.microedition.lcdui.Graphics;

public class EnemyList extends ActorList {
   public EnemyList() {
      Enemy.loadImages();
   }

   /**
    * Rows are {startY, type, min, max, direction} and are passed straight to the Enemy
    * constructor; levels outside 2 to 9 get the default pair of walkers.
    */
   public final void loadLevel() {
      // Clearing first drops every enemy left over from a previous load.
      this.clear();
      int[][] spawns = (int[][])null;
      switch(game.level) {
      case 2:
         spawns = new int[][]{{208, 1, 416, 464, 2}, {192, 1, 224, 272, 2}, {192, 1, 272, 320, 2}, {224, 1, 0, 64, 2}, {336, 2, 96, 176, 2}, {336, 2, 192, 272, 2}, {192, 3, 96, 112, 2}};
         break;
      case 3:
         spawns = new int[][]{{237, 4, 192, 325, 3}, {416, 4, 208, 320, 3}, {240, 1, 80, 176, 2}};
         break;
      case 4:
         spawns = new int[][]{{240, 1, 112, 176, 2}, {240, 1, 16, 80, 2}, {288, 2, 416, 464, 2}, {288, 2, 352, 416, 2}, {336, 2, 0, 64, 2}};
         break;
      case 5:
         spawns = new int[][]{{272, 1, 16, 64, 2}, {240, 1, 80, 128, 2}, {240, 1, 224, 288, 2}, {240, 2, 320, 384, 2}, {240, 2, 352, 416, 2}, {304, 2, 320, 384, 2}, {272, 1, 432, 464, 2}};
         break;
      case 6:
         spawns = new int[][]{{160, 1, 192, 288, 2}, {160, 2, 288, 368, 2}, {224, 2, 304, 368, 2}, {288, 1, 352, 416, 2}, {256, 5, 240, 368, 2}, {256, 5, 272, 368, 2}, {256, 5, 304, 416, 2}};
         break;
      case 7:
         spawns = new int[][]{{256, 6, 128, 208, 2}, {112, 6, 96, 192, 2}, {160, 6, 384, 448, 2}, {336, 1, 336, 400, 2}};
         break;
      case 8:
         spawns = new int[][]{{208, 2, 144, 208, 2}, {208, 2, 208, 272, 2}, {320, 1, 272, 336, 2}, {256, 1, 48, 112, 2}, {160, 6, 48, 128, 2}, {160, 6, 176, 240, 2}};
         break;
      case 9:
         spawns = new int[][]{{256, 1, 112, 192, 2}, {336, 2, 304, 384, 2}, {272, 1, 320, 384, 2}};
         break;
      default:
         spawns = new int[][]{{256, 1, 192, 256, 2}, {256, 1, 256, 320, 2}};
      }

      if (spawns != null && spawns.length > 0) {
         for(int index = 0; index < spawns.length; ++index) {
            this.add(new Enemy(spawns[index][0], spawns[index][1], spawns[index][2], spawns[index][3], spawns[index][4]));
         }
      }

   }

   public final void draw(Graphics graphics) {
      for(int index = 0; index < this.count(); ++index) {
         Enemy enemy = (Enemy)this.get(index);
         if (enemy.active) {
            enemy.draw(graphics);
         } else {
            // Stepping back keeps the loop from skipping the enemy that shifts into this slot.
            this.removeAt(index);
            --index;
         }
      }

   }

   /**
    * At most one enemy rides: the first one in list order whose checkLanding succeeds. Because of
    * the short-circuit, checkLanding, which also moves the player, runs only until that match. The
    * static Player2.riding ends up true exactly when some enemy is ridden.
    */
   public final void updateRiding(Player2 player) {
      int total = this.count();
      boolean searching = true;

      // Every enemy gets riding rewritten, so a flag left from the previous frame cannot survive.
      for(int index = 0; index < total; ++index) {
         Enemy enemy = (Enemy)this.get(index);
         if (searching && enemy.checkLanding(player)) {
            enemy.riding = true;
            searching = false;
         } else {
            enemy.riding = false;
         }
      }

      if (!searching) {
         Player2.riding = true;
      } else {
         Player2.riding = false;
      }

   }

   /**
    * Removes the first enemy marked riding, sets the player 8 above that enemy's y and returns its
    * type; if none is marked, it returns -1 and leaves the player untouched. Example: riding a
    * type-4 platform at y 240 puts player.y at 232 and returns 4.
    */
   public final int removeRiddenEnemy(Player2 player) {
      int result = -1;

      for(int index = 0; index < this.count(); ++index) {
         Enemy enemy = (Enemy)this.get(index);
         if (enemy.riding) {
            result = enemy.type;
            player.y = enemy.y - 8;
            this.removeAt(index);
            --index;
            break;
         }
      }

      return result;
   }
}
