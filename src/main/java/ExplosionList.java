/*
 * Keeps explosions in an ActorList: the constructor loads their images, addExplosion appends one,
 * and draw paints the active ones and drops finished ones in a single pass.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds the Explosion objects; type 2 is the exit door opening.
 */
public class ExplosionList extends ActorList {
   public ExplosionList() {
      Explosion.loadImages();
   }

   public final void addExplosion(int x, int y, int type) {
      this.add(new Explosion(x, y, type));
   }

   /**
    * Inactive explosions are removed in place, with the index stepped back.
    */
   public final void draw(Graphics graphics) {
      for(int index = 0; index < this.count(); ++index) {
         Explosion explosion = (Explosion)this.get(index);
         if (explosion.active) {
            explosion.draw(graphics);
         } else {
            this.removeAt(index);
            // Without stepping back, the explosion shifted into this slot would go unpainted this
            // frame.
            --index;
         }
      }

   }
}
