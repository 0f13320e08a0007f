/*
 * Holds Bonus effects: each draw paints the active ones, lets types 1 to 3 act on the enemy list
 * and type 5 act on the player, and drops the inactive ones.
 */
import javax.microedition.lcdui.Graphics;

public class EffectList extends ActorList {
   public EffectList() {
      Bonus.reset();
   }

   public final void addEffect(Bonus effect) {
      this.add(effect);
   }

   public final void draw(Graphics graphics) {
      for(int index = 0; index < this.count(); ++index) {
         Bonus effect = (Bonus)this.get(index);
         if (effect.active) {
            effect.paint(graphics);
            switch(effect.type) {
            case 1:
            case 2:
            case 3:
               effect.collectAll(game.enemies.getItems());
               break;
            case 5:
               effect.onHit(game.player);
            }
         } else {
            // Stepping the index back after a removal re-reads the element that shifted into this
            // slot.
            this.removeAt(index);
            --index;
         }
      }

   }

   public final void reset() {
      this.clear();
   }
}
