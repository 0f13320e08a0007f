/*
 * Short-lived animations keyed by type: type 1 is queued by Enemy.hitByProjectile where an enemy
 * dies, type 2 is a door and type 3 is a bullet impact. Each draw paints one cell of the type's
 * image strip and then calls remove or deactivate depending on the frame, except that the door
 * calls game.enterEndState on frame 4. The images are static and loaded once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Explosion extends Sprite {
   private static Image explodeImage;
   private static Image bulletExplodeImage;
   private static Image doorImage;

   public Explosion() {
   }

   public static void loadImages() {
      if (explodeImage == null) {
         explodeImage = ImageUtils.loadImage("/images/explode.png");
      }

      if (doorImage == null) {
         doorImage = ImageUtils.loadImage("/images/door.png");
      }

      if (bulletExplodeImage == null) {
         bulletExplodeImage = ImageUtils.loadImage("/images/bulletExplode.png");
      }

   }

   /**
    * onStateChange() runs only for type 1. Type 2 is the door (32x32), and type 3 is the bullet explosion
    * (28x29).
    */
   public Explosion(int startX, int startY, int explosionType) {
      this.init();
      this.x = startX;
      this.y = startY;
      this.type = explosionType;
      switch(this.type) {
      case 1:
         this.width = 21;
         this.height = 27;
         this.onStateChange();
         break;
      case 2:
         this.width = 32;
         this.height = 32;
         break;
      case 3:
         this.width = 28;
         this.height = 29;
      }

   }

   public void draw(Graphics graphics) {
      switch(this.type) {
      case 1:
         if (levelData.isVisible(this)) {
            // Cells are 21 wide, so frame 2 reads from source x 42; off screen the painting is
            // skipped, but the frame check still runs.
            GameUtils.drawImageClipped(graphics, explodeImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
         }

         if (this.frame >= 3) {
            this.remove();
         } else {
            this.deactivate();
         }
         break;
      case 2:
         // Frames 0 to 2 show the first 32-wide cell, and later frames show the second cell at
         // source x 32; the door is drawn with y as its top edge and without a visibility check.
         if (this.frame <= 2) {
            GameUtils.drawImageClipped(graphics, doorImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y), this.width * 0, 0, this.width, this.height);
            this.deactivate();
         } else {
            GameUtils.drawImageClipped(graphics, doorImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y), this.width, 0, this.width, this.height);
            // The condition is just frame == 4, so enterEndState is called only on that frame.
            if (this.frame >= 4 && this.frame == 4) {
               game.enterEndState();
            }

            this.deactivate();
         }
         break;
      case 3:
         GameUtils.drawImageClipped(graphics, bulletExplodeImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
         // Type 3 ends one frame sooner than type 1.
         if (this.frame >= 2) {
            this.remove();
         } else {
            this.deactivate();
         }
      }

   }
}
