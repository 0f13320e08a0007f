/*
 * Plays levels 2 and 6 and inspects the enemy and effect lists directly; explosions counts the
 * entries of one type, so each test can check which explosions its event left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Enemies walk and hurt; a thrown enemy kills one; fire falls from type 5. */
public class EnemyTest {
    static int explosions(MainGameScreen game, int type) {
        int count = 0;
        for (int i = 0; i < game.explosions.count(); i++) {
            count += ((Explosion) game.explosions.get(i)).type == type ? 1 : 0;
        }
        return count;
    }

    @Test
    public void anEnemyWalksIntoThePlayerAndKillsHim() throws Exception {
        MainGameScreen game = Phone.play(2);
        Phone.walkTo(300);
        Enemy enemy = PlayerTest.enemy(game, 192);
        int x = enemy.x;
        // Two frames are enough for the enemy with minX 192 to have moved.
        Phone.frames(2);
        assertTrue(enemy.x != x);
        Phone.holdUntil(Phone.LEFT, () -> !game.player.active);
        assertEquals(7, game.phase);
        assertEquals(1, explosions(game, 1));
    }

    @Test
    public void aThrownEnemyKillsAnotherWithAnExplosion() throws Exception {
        MainGameScreen game = Phone.play(2);
        PlayerTest.standOnAnEnemy(game);
        Phone.press(Phone.FIRE);
        // FIRE while riding lifts the enemy; the wait ends once Player2.armed is set and the
        // player stands again at y 338.
        Phone.waitFor(() -> Player2.armed && game.player.state == 4 && game.player.y == 338);
        Phone.walkTo(200);
        Enemy target = PlayerTest.enemy(game, 96);
        // The throw is timed for the enemy with minX 96 while it heads in dir 2 between x 132 and
        // 150.
        Phone.waitFor(() -> target.dir == 2 && target.x >= 132 && target.x <= 150);
        Phone.press(Phone.FIRE);
        // An empty effects list means the throw has finished, and by then the target is gone,
        // leaving one type 1 and one type 3 explosion.
        Phone.waitFor(() -> game.effects.count() == 0);
        assertFalse(target.active);
        assertEquals(1, explosions(game, 1));
        assertEquals(1, explosions(game, 3));
        assertTrue(game.player.active);
    }

    @Test
    public void typeFiveDropsFireThatFallsOntoTheLedge() throws Exception {
        MainGameScreen game = Phone.play(6);
        Phone.waitFor(() -> game.effects.count() > 0);
        Bonus fire = (Bonus) game.effects.get(0);
        assertEquals(5, fire.type);
        int y = fire.y;
        Phone.frames(1);
        assertTrue(fire.y > y);
        // The fire stops being active once it lands at y 291, leaving at least one type 3
        // explosion.
        Phone.waitFor(() -> !fire.active);
        assertEquals(291, fire.y);
        assertTrue(explosions(game, 3) > 0);
    }
}
