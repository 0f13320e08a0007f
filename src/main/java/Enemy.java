/*
 * Enemies, boxes and moving platforms share this class and are told apart by type. The constructor
 * fixes size, score, speed and start position, and draw, called once per frame, runs that type's
 * movement, player damage and painting. move patrols between minX and maxX, which bound x for
 * directions 1 and 2 and y for directions 3 and 4, and it carries the player along while riding is
 * set. checkLanding and hitByProjectile are the collision tests for standing on an enemy and for
 * shooting it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Sprite {
   /**
    * The default of 4 is kept only by types 3 and 5, whose draw branches never call move.
    */
   private byte speed = 4;
   /**
    * Each image is loaded once into a static field and shared by all enemies; loadImages fills
    * only the fields that are still null, so repeated calls reload nothing.
    */
   public static Image enemy1Image;
   public static Image enemy2Image;
   public static Image boxImage;
   public static Image moveBoardImage;
   public static Image enemy3Image;
   public static Image enemy4Image;
   public static Image currentImage;
   public int points;
   public int minX;
   public int maxX;
   /**
    * True while the player stands on this enemy; EnemyList.updateRiding rewrites it for every
    * enemy, and it blocks hurtPlayer.
    */
   public boolean riding;

   public Enemy() {
   }

   public static void loadImages() {
      if (enemy1Image == null) {
         enemy1Image = ImageUtils.loadImage("/images/enemy1.png");
      }

      if (enemy2Image == null) {
         enemy2Image = ImageUtils.loadImage("/images/enemy2.png");
      }

      if (boxImage == null) {
         boxImage = ImageUtils.loadImage("/images/box.png");
      }

      if (moveBoardImage == null) {
         moveBoardImage = ImageUtils.loadImage("/images/moveBoard.png");
      }

      if (enemy3Image == null) {
         enemy3Image = ImageUtils.loadImage("/images/enemy3.png");
      }

      if (enemy4Image == null) {
         enemy4Image = ImageUtils.loadImage("/images/enemy4.png");
      }

   }

   /**
    * startY is the y coordinate, except for vertical type-4 platforms, where it becomes x; min and
    * max bound both the random start and the patrol. Example: the row {208, 1, 416, 464, 2} gives
    * a 16x17 type-1 walker at y 208, with x from GameUtils.randomInt(416, 464), heading right at
    * speed 2.
    */
   public Enemy(int startY, int enemyType, int min, int max, int direction) {
      this.init();
      this.minX = min;
      this.maxX = max;
      this.y = startY;
      this.onStateChange();
      this.type = enemyType;
      this.dir = direction;
      this.riding = false;
      // Types 3 and 5 start exactly at min and keep the default speed.
      switch(this.type) {
      case 1:
         this.x = GameUtils.randomInt(min, max);
         this.y = startY;
         this.width = 16;
         this.height = 17;
         this.points = 1;
         this.speed = 2;
         break;
      case 2:
         this.width = 17;
         this.height = 17;
         this.points = 2;
         this.x = GameUtils.randomInt(min, max);
         this.y = startY;
         this.speed = 3;
         break;
      case 3:
         this.width = 16;
         this.height = 16;
         this.points = 1000;
         this.x = min;
         this.y = startY;
         break;
      case 4:
         this.width = 19;
         this.height = 8;
         this.points = 2;
         // horizontal platforms move along x, vertical ones along y
         if (direction == 1 || direction == 2) {
            this.x = GameUtils.randomInt(min, max);
            this.y = startY;
         } else {
            this.y = GameUtils.randomInt(min, max);
            this.x = startY;
         }

         this.speed = 2;
         break;
      case 5:
         this.width = 16;
         this.height = 16;
         this.points = 10000;
         this.x = min;
         this.y = startY;
         // Set after onStateChange(), so it cannot overwrite it. Type 5's draw tests frame against 40.
         this.frame = GameUtils.randomInt(0, 30);
         break;
      case 6:
         this.width = 21;
         this.height = 13;
         this.points = 10000;
         this.x = GameUtils.randomInt(min, max);
         this.y = startY;
         this.speed = 2;
      }

   }

   /**
    * Direction 1 is left, 2 right, 3 up, 4 down. A ridden enemy carries the player by the same
    * speed only when Player2.riding is true and the player is standing (state 4). Horizontal carrying also
    * needs isPlayerOn.
    */
   private final void move() {
      switch(this.dir) {
      case 1:
         this.moveX(-this.speed);
         if (this.riding && Player2.riding && game.player.state == 4 && levelData.canMoveTo(game.player, this.dir)) {
            game.player.moveX(-this.speed);
         }

         // Going past minX clamps x back to it and turns the enemy right. Example: with minX 416,
         // x 417 and speed 2, x moves to 415, is then set to 416, and dir becomes 2.
         if (this.x < this.minX) {
            this.x = this.minX;
            this.dir = 2;
         }
         break;
      case 2:
         this.moveX(this.speed);
         if (this.riding && Player2.riding && game.player.state == 4 && levelData.canMoveTo(game.player, this.dir)) {
            game.player.moveX(this.speed);
         }

         if (this.x > this.maxX) {
            this.x = this.maxX;
            this.dir = 1;
         }
         break;
      case 3:
         this.moveY(-this.speed);
         if (this.riding && Player2.riding && game.player.state == 4) {
            game.player.moveY(-this.speed);
         }

         // Vertical bounds only flip the direction without clamping, so y can overshoot by up to
         // one step. Example: with minX 192, y 193 and speed 2, y reaches 191 and only then turns
         // down.
         if (this.y < this.minX) {
            this.dir = 4;
         }
         break;
      case 4:
         this.moveY(this.speed);
         if (this.riding && Player2.riding && game.player.state == 4) {
            game.player.moveY(this.speed);
         }

         if (this.y > this.maxX) {
            this.dir = 3;
         }
      }

   }

   /**
    * For types 1 and 2 the visibility check also gates damage, movement and animation, so
    * off-screen walkers stand still, while type 4 and type 6 move even when off screen.
    */
   public final void draw(Graphics graphics) {
      if (this.active) {
         switch(this.type) {
         case 1:
            if (levelData.isVisible(this)) {
               currentImage = enemy1Image;
               this.hurtPlayer(game.player);
               this.move();
               this.animate(2);
               switch(this.dir) {
               case 1:
                  // y is the sprite's bottom edge, hence the minus height; the source offset width
                  // * frame picks a cell from a horizontal strip, so frame 1 of a 16-wide type 1
                  // starts at x 16.
                  ImageUtils.drawImageClipped(graphics, currentImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                  break;
               case 2:
                  ImageUtils.drawImageTiled(graphics, currentImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
               }
            }
            break;
         case 2:
            if (levelData.isVisible(this)) {
               this.hurtPlayer(game.player);
               this.move();
               this.animate(2);
               currentImage = enemy2Image;
               switch(this.dir) {
               case 1:
                  ImageUtils.drawImageClipped(graphics, currentImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                  break;
               case 2:
                  ImageUtils.drawImageTiled(graphics, currentImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
               }
            }
            break;
         case 3:
            if (levelData.isVisible(this)) {
               currentImage = boxImage;
               GameUtils.drawImageClipped(graphics, currentImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
            }
            break;
         case 4:
            this.move();
            if (levelData.isVisible(this)) {
               currentImage = moveBoardImage;
               graphics.drawImage(currentImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, 0);
            }
            break;
         case 5:
            if (levelData.isVisible(this)) {
               currentImage = enemy3Image;
               graphics.drawImage(currentImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, 0);
            }

            // From frame 40 on, a type-5 Bonus spawns at this spot and onStateChange() is called.
            // EffectList passes type-5 effects to onHit(player).
            if (this.frame >= 40) {
               Bonus bonus = new Bonus();
               bonus.type = this.type;
               bonus.x = this.x;
               bonus.y = this.y;
               bonus.width = 16;
               bonus.height = 16;
               bonus.animTimer = 5;
               bonus.speed = 0;
               // The bonus copies position and direction but takes a fixed 16x16 size and speed 0;
               // its type is 5, since only type 5 reaches this branch.
               bonus.dir = this.dir;
               game.effects.addEffect(bonus);
               this.onStateChange();
            } else {
               this.deactivate();
            }
            break;
         case 6:
            this.move();
            if (levelData.isVisible(this)) {
               currentImage = enemy4Image;
               this.hurtPlayer(game.player);
               this.animate(2);
               if (this.dir == 1) {
                  GameUtils.drawImageClipped(graphics, currentImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
               } else {
                  GameUtils.drawImageTiled(graphics, currentImage, levelData.toScreenX(this.x), levelData.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
               }
            }
         }
      }

      // This runs after the type branch on every call, even for inactive enemies, so while
      // Player2.armed is set the riding mark is dropped until updateRiding runs again.
      if (Player2.armed) {
         this.riding = false;
      }

   }

   /**
    * Hits only when the player has hit points left, has no running hitTimer, and is not riding this
    * enemy. The player's hit span is x..x+15 across, and from its top down to 10 above player.y.
    */
   private final void hurtPlayer(Player2 player) {
      // Example: a player at x 100, y 200, height 20, and an enemy at x 110, y 195, 16x17, give
      // 110 <= 115, 126 >= 100, 178 < 190 and 180 < 195, so takeDamage(3) runs.
      if (player.hitPoints > 0 && !this.riding && player.hitTimer <= 0 && this.x <= player.x + 15 && this.x + this.width >= player.x && this.y - this.height < player.y - 10 && player.y - player.height < this.y) {
         player.takeDamage(3);
      }

   }

   /**
    * Type 6 can't be stood on. Otherwise player x must be within 10 of this.x, and player y must
    * lie from 7 above to 10 below the top edge; a match moves the player to 2 below that edge.
    * Example: y 240 and height 8 give a top of 232, so a player y of 225 to 242 qualifies and
    * becomes 234.
    */
   public final boolean checkLanding(Player2 player) {
      if (6 == this.type) {
         return false;
      } else if (player.active && this.points > 0 && this.x <= player.x + 10 && this.x + 10 >= player.x && player.y >= this.y - this.height - 7 && player.y <= this.y - this.height + 10) {
         // Only the first landing frame resets the player to idle; after that, riding is already
         // true.
         if (!Player2.riding) {
            player.setIdleState();
         }

         player.y = this.y - this.height + 2;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Types 3 and 5 ignore bullets. A hit needs overlap on both axes, with the bullet's y taken as
    * its bottom edge; it removes the enemy, queues a type-1 explosion at its position and moves
    * the bullet to 3 below the enemy's top edge.
    */
   public final boolean hitByProjectile(Bonus bullet) {
      if (this.type != 3 && this.type != 5) {
         if (this.x < bullet.x + bullet.width && this.x + this.width > bullet.x) {
            if (this.y > bullet.y - bullet.height && this.y - this.height < bullet.y - 2) {
               this.remove();
               bullet.y = this.y - this.height + 3;
               game.explosions.addExplosion(this.x, this.y, 1);
               return true;
            }
         }

         return false;
      }
      else {
         return false;
      }
   }
}
