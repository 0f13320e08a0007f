/*
 * Takes one player on level 2 through walking, jumping, jumping off sideways, a ladder, riding an
 * enemy, lifting it and throwing it, using the digit keys for moves; enemy finds an enemy by its
 * minX and returns null when none matches.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The player's moves, on level 2, with the digit keys and the arrows. */
public class PlayerTest {
    /**
     * Character codes of the digit keys, passed to the emulator as key codes.
     */
    static final int KEY_1 = 49, KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56;

    static Enemy enemy(MainGameScreen game, int minX) {
        for (int i = 0; i < game.enemies.count(); i++) {
            Enemy enemy = (Enemy) game.enemies.get(i);
            if (enemy.minX == minX) {
                return enemy;
            }
        }
        return null;
    }

    /** On level 2, jumps from beside the walking enemy's path onto it as it comes. */
    static Enemy standOnAnEnemy(MainGameScreen game) throws Exception {
        Phone.walkTo(295);
        Enemy enemy = enemy(game, 192);
        // The jump is timed for the enemy heading in dir 2 at x 244 to 252, so the player comes
        // down on it.
        Phone.waitFor(() -> enemy.dir == 2 && enemy.x >= 244 && enemy.x <= 252);
        Phone.jump(Phone.UP, Phone.LEFT);
        assertTrue(enemy.riding);
        // While riding, the player's y sits two pixels below the enemy's top edge, enemy.y -
        // enemy.height.
        assertEquals(enemy.y - enemy.height + 2, game.player.y);
        return enemy;
    }

    @Test
    public void walksJumpsClimbsStandsOnAnEnemyLiftsItAndThrowsIt() throws Exception {
        MainGameScreen game = Phone.play(2);
        Player2 player = game.player;
        Phone.holdUntil(KEY_4, () -> player.x <= 440);
        Phone.holdUntil(KEY_6, () -> player.x >= 446);
        assertEquals(2, player.facing);

        Phone.press(KEY_2);
        assertEquals(2, player.state);
        Phone.waitFor(() -> player.y < 320);
        Phone.waitFor(() -> player.state == 4);
        assertEquals(338, player.y);
        int x = player.x;
        Phone.jump(KEY_1, 0);
        assertEquals(338, player.y);
        // KEY_1 jumps off to the left: the player lands back at y 338, more than 40 to the left.
        assertTrue(player.x < x - 40);

        Phone.walkTo(326);
        Phone.hold(KEY_2);
        Phone.waitFor(() -> player.state == 5);
        // Holding KEY_2 at x 326 moves the player onto the ladder, setting x to 320, and the climb
        // ends standing at y 274.
        assertEquals(320, player.x);
        Phone.waitFor(() -> player.state == 4);
        Phone.release(KEY_2);
        assertEquals(274, player.y);
        Phone.press(KEY_8);
        Phone.climb(KEY_8);
        Phone.waitFor(() -> player.y == 338);

        Enemy enemy = standOnAnEnemy(game);
        Phone.frames(2);
        assertEquals(enemy.y - enemy.height + 2, player.y);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Player2.armed);
        // Lifting takes the enemy out of the enemies list.
        assertFalse(game.enemies.getItems().contains(enemy));
        Phone.waitFor(() -> player.state == 4);
        Phone.press(KEY_5);
        assertFalse(Player2.armed);
        // KEY_5 throws it as the first effect, a type 2 bonus heading the way the player faces.
        Bonus thrown = (Bonus) game.effects.get(0);
        assertEquals(2, thrown.type);
        assertEquals(player.facing, thrown.dir);
    }
}
