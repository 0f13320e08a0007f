/*
 * A sprite that moves and tests for contact each time it is painted. For types 1, 2 and 3,
 * animTimer grows by 3 each frame and is passed to moveY, while the x position shifts by speed in
 * the direction given by dir. Type 5 passes animTimer unchanged. After moving, tryAutoCollect
 * removes the sprite with an explosion once levelData reports a collision. onHit removes it and
 * damages a player whose box it overlaps, and collectAll checks it against a list of enemies,
 * stopping at the first one hit.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Bonus
extends Sprite {
    public int speed;
    public int animTimer;

    public Bonus() {
        this.active = true;
    }

    public static final void reset() {
    }

    public final void paint(Graphics graphics) {
        switch (this.type) {
            case 1: {
                // The value passed to moveY grows each frame, 3, 6, 9, 12, so each step is larger
                // than the one before.
                this.animTimer += 3;
                this.moveY(this.animTimer);
                // dir 1 moves left by speed and any other value moves right. The two branches draw
                // the same image region with different ImageUtils routines.
                if (this.dir == 1) {
                    this.moveX(- this.speed);
                    // The screen y is the sprite's bottom minus its height minus 15, so the image
                    // sits 15 pixels above its box.
                    ImageUtils.drawImageClipped(graphics, Enemy.enemy1Image, this.levelData.toScreenX(this.x), this.levelData.toScreenY(this.y) - this.height - 15, 48, 0, 16, 17);
                } else {
                    this.moveX(this.speed);
                    ImageUtils.drawImageTiled(graphics, Enemy.enemy1Image, this.levelData.toScreenX(this.x), this.levelData.toScreenY(this.y) - this.height - 15, 48, 0, 16, 17);
                }
                this.tryAutoCollect();
                break;
            }
            case 2: {
                this.animTimer += 3;
                this.moveY(this.animTimer);
                if (this.dir == 1) {
                    this.moveX(- this.speed);
                    ImageUtils.drawImageTiled(graphics, Enemy.enemy2Image, this.levelData.toScreenX(this.x), this.levelData.toScreenY(this.y) - this.height - 15, 51, 0, 17, 17);
                } else {
                    this.moveX(this.speed);
                    ImageUtils.drawImageClipped(graphics, Enemy.enemy2Image, this.levelData.toScreenX(this.x), this.levelData.toScreenY(this.y) - this.height - 15, 51, 0, 17, 17);
                }
                this.tryAutoCollect();
                break;
            }
            case 3: {
                this.animTimer += 3;
                this.moveY(this.animTimer);
                if (this.dir == 1) {
                    this.moveX(- this.speed);
                    ImageUtils.drawImageClipped(graphics, Enemy.boxImage, this.levelData.toScreenX(this.x), this.levelData.toScreenY(this.y) - this.height - 15, 16, 0, 16, 16);
                } else {
                    this.moveX(this.speed);
                    ImageUtils.drawImageTiled(graphics, Enemy.boxImage, this.levelData.toScreenX(this.x), this.levelData.toScreenY(this.y) - this.height - 15, 16, 0, 16, 16);
                }
                this.tryAutoCollect();
                break;
            }
            case 5: {
                // Type 5 never adds to animTimer, so its step stays at whatever value animTimer
                // already holds. It is drawn without the 15-pixel lift.
                this.moveY(this.animTimer);
                graphics.drawImage(Enemy.enemy3Image, this.levelData.toScreenX(this.x), this.levelData.toScreenY(this.y) - this.height, 0);
                this.tryAutoCollect();
            }
        }
    }

    public final void onHit(Player2 player) {
        // The sprite spans [x, x+width) across, and its y is the bottom edge, so it spans
        // (y-height, y] upward. Boxes that only touch at an edge do not count, nor does an
        // inactive player or one with no hit points left.
        if (!player.active || player.hitPoints <= 0 || player.x + player.width <= this.x || player.x >= this.x + this.width || player.y - player.height >= this.y || player.y <= this.y - this.height) {
            return;
        }
        // The sprite is removed on any contact, even when a running hitTimer blocks the 3 points
        // of damage.
        this.remove();
        if (player.hitTimer <= 0) {
            player.takeDamage(3);
        }
    }

    /**
     * Returns true only when the enemy's hitByProjectile accepts this sprite. In that case the
     * enemy loses one point, an explosion appears at the enemy's position and this sprite is
     * removed.
     */
    private final boolean tryCollect(Enemy enemy) {
        if (enemy.hitByProjectile(this)) {
            enemy.points--;
            this.game.explosions.addExplosion(enemy.x, enemy.y, 3);
            this.remove();
            return true;
        }
        return false;
    }

    /**
     * Enemies are scanned in index order and inactive ones are skipped. The scan returns after the
     * first hit, so one call affects at most one enemy, and an empty vector does nothing.
     */
    public final void collectAll(Vector vector) {
        int index = 0;
        while (index < vector.size()) {
            Enemy enemy = (Enemy)vector.elementAt(index);
            if (enemy.active && this.tryCollect(enemy)) {
                return;
            }
            ++index;
        }
    }

    private final void tryAutoCollect() {
        // The explosion is placed at this sprite's own position rather than at anything it struck.
        if (this.levelData.collides(this)) {
            this.remove();
            this.game.explosions.addExplosion(this.x, this.y, 3);
        }
    }
}
