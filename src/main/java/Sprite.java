/**
 * Base of every actor: a box whose y is its bottom edge. game and levelData are static, so
 * MainGameScreen and TileMap set them once for every sprite.
 */
public class Sprite {
   public static MainGameScreen game;
   public static TileMap levelData;
   public int x;
   public int y;
   public int width;
   public int height;
   public int type;
   public int state;
   public int dir;
   /**
    * Set to 1, 2, 3 or 4 by moveLeft, moveRight, climbUp and climbDown; none of these moves the
    * sprite.
    */
   public int facing;
   public int frame;
   public boolean active;

   public static void setGame(MainGameScreen screen) {
      game = screen;
   }

   /**
    * Marks the sprite active and restarts its animation; onStateChange restarts the animation
    * without touching active.
    */
   public final void init() {
      this.active = true;
      this.frame = 0;
   }

   public final void onStateChange() {
      this.frame = 0;
   }

   /**
    * Only counts the frame up; it never clears active.
    */
   public final void deactivate() {
      ++this.frame;
   }

   public final void remove() {
      this.active = false;
   }

   public final void moveX(int dx) {
      this.x += dx;
   }

   public final void moveY(int dy) {
      this.y += dy;
   }

   /**
    * Steps the frame and wraps it to 0: with frames 3 it runs 0, 1, 2, 0, and with frames 1 or
    * less it stays at 0.
    */
   public final void animate(int frames) {
      this.frame = this.frame + 1 >= frames ? 0 : this.frame + 1;
   }

   public final void moveLeft() {
      this.facing = 1;
   }

   public final void moveRight() {
      this.facing = 2;
   }

   public final void climbUp() {
      this.facing = 3;
   }

   public final void climbDown() {
      this.facing = 4;
   }

   /**
    * Edges that only touch do not count.
    */
   public final boolean overlaps(Sprite other) {
      // The top edge is y - height. Example: width 10 at x 0 and x 10 gives 10 < 0 + 10 false, so
      // there is no overlap.
      return this.x < other.x + other.width && other.x < this.x + this.width && this.y - this.height < other.y && other.y - other.height < this.y;
   }
}
