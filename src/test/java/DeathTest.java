/*
 * Walks the player into lava and checks the phases a death passes through: 7 at once, 3 once a
 * life is spent and the player respawns, and, with no lives left, SmsMenu, then phase 9, then the
 * main menu in phase 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Lava kills; death, the caught pause, a life fewer, respawn; no lives left ends in failure.
 */
public class DeathTest {
    /** On level 3, walks right into the lava. */
    static void walkIntoTheLava(MainGameScreen game) throws Exception {
        Phone.holdUntil(Phone.RIGHT, () -> !game.player.active);
    }

    @Test
    public void deathCostsALifeAndRespawnsAtTheLastSafeSpotThenTheLastLifeEndsTheGame() throws Exception {
        MainGameScreen game = Phone.play(3);
        walkIntoTheLava(game);
        assertTrue(game.player.x > 176 && game.player.x < 208);
        assertFalse(game.player.hitPoints > 0);
        assertEquals(7, game.phase);
        Phone.waitFor(() -> game.phase == 3);
        assertEquals(1, game.lives);
        Phone.waitFor(() -> game.player.active);
        assertTrue(Phone.describe(), game.player.x > 150 && game.player.x < 190);
        // Respawn restores three hit points and sets hitTimer to 25, the same value the second
        // test uses to keep an enemy harmless.
        assertEquals(25, game.player.hitTimer);
        assertEquals(3, game.player.hitPoints);

        walkIntoTheLava(game);
        // Losing the last life opens SmsMenu in screen state "07" instead of respawning.
        Phone.waitFor(() -> SmsMenu.getInstance().isActive());
        assertEquals("07", SmsMenu.getInstance().getScreenState());
        assertEquals(0, game.lives);
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(SmsMenu.getInstance().isActive());
        assertEquals(9, game.phase);
        Phone.waitFor(() -> game.phase == 0);
        assertEquals(2, Phone.menuState());
    }

    @Test
    public void anEnemyHurtsOnlyOnceTheInvincibleTimeRunsOutAndTheScreenFlashesRed() throws Exception {
        MainGameScreen game = Phone.play(2);
        Enemy enemy = PlayerTest.enemy(game, 416);
        Phone.run(() -> {
            // The enemy is placed on the player and stopped while hitTimer is 25, and one paint
            // leaves the player alive.
            game.player.hitTimer = 25;
            enemy.x = game.player.x;
            enemy.y = game.player.y;
            enemy.dir = 0;
        });
        Phone.paint();
        assertTrue(game.player.active);
        Phone.run(() -> game.player.hitTimer = 0);
        int[] pixel = new int[1];
        // Once the timer is 0, the next painted frame is pure red at 88,100 and the player is
        // dead.
        Phone.paint().getRGB(pixel, 0, 1, 88, 100, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
        assertFalse(game.player.active);
        assertEquals(7, game.phase);
    }
}
