/*
 * A level sprite that, as type 1, is a 22 by 22 save icon. While it is painted on screen it checks
 * for contact with the player, and on contact it removes itself, starts game event 8 and adds an
 * explosion. loadIcon must run before painting, and it loads the image only once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SaveButton
extends Sprite {
    public static Image saveIcon;

    public SaveButton() {
    }

    public SaveButton(int x, int y, int type) {
        this.init();
        this.x = x;
        this.y = y;
        this.type = type;
        // Only type 1 sets a size, and its case falls through to the return. Other types keep
        // whatever size init leaves.
        switch (this.type) {
            case 1: {
                this.width = 22;
                this.height = 22;
            }
            default: {
                return;
            }
        }
    }

    public static void loadIcon() {
        if (SaveButton.saveIcon == null) {
            SaveButton.saveIcon = ImageUtils.loadImage("/images/save.png");
        }
    }

    public final void paint(Graphics graphics) {
        switch (this.type) {
            case 1: {
                // Contact is checked only while the button is visible, so an off-screen button
                // cannot be collected.
                if (!this.levelData.isVisible(this)) break;
                graphics.drawImage(saveIcon, this.levelData.toScreenX(this.x), this.levelData.toScreenY(this.y) - this.height, 0);
                this.onHit(this.game.player);
            }
            default: {
                return;
            }
        }
    }

    private final void onHit(Player2 player) {
        if (!player.active || player.hitPoints <= 0 || !this.overlaps(player)) {
            return;
        }
        // The button is removed before the event starts. The explosion follows for type 1 and for
        // any other type.
        this.remove();
        switch (this.type) {
            case 1: {
                this.game.startEvent((byte)8);
            }
            default: {
                break;
            }
        }
        this.game.explosions.addExplosion(this.x, this.y, 3);
    }
}
