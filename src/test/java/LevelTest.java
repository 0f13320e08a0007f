import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Jobs 4, 12 and 17: a level from the grid, played through its exit, the lottery and what follows. */
public class LevelTest {
    static {
        try {
            // The host keeps its file record store under the user's home: a fresh one per run.
            File home = Files.createTempDirectory("home").toFile();
            home.deleteOnExit();
            System.setProperty("user.home", home.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the lottery after the door, and picks the box that wins or, if not, the next one. */
    private static void lottery(MainGameScreen game, boolean win) throws Exception {
        Phone.waitFor(() -> game.phase == 100 && game.paused);
        Phone.press(Phone.FIRE);
        int answer = (Integer) Phone.get(game, "answerIndex");
        int pick = win ? answer : (answer + 1) % 3;
        for (int i = 0; i < pick; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.LEFT);
        Phone.press(Phone.RIGHT);
        assertEquals(pick == 0 ? 1 : pick, Phone.get(game, "selectedIndex"));
        int lives = game.lives;
        Phone.press(Phone.FIRE);
        assertEquals(win ? lives + 1 : lives, game.lives);
        assertTrue(game.paused);
    }

    @Test
    public void levelOneThroughTheDoorWinsALifeLoadsLevelTwoAndKeepsItAfterARestart() throws Exception {
        Phone.start("--rms", "file");
        MainGameScreen game = Phone.play(1);
        assertEquals(2, game.lives);
        Phone.walkTo(125);
        Phone.closeMessage();
        Phone.closeMessage();
        Phone.jump(Phone.UP, Phone.RIGHT);
        Phone.walkTo(330);
        Phone.closeMessage();
        Phone.jump(Phone.UP, Phone.RIGHT);
        Phone.waitFor(() -> game.player.state == 2);
        Phone.jump(0, Phone.RIGHT);
        Phone.walkTo(440);
        Phone.walkTo(390);
        Phone.walkTo(460);
        lottery(game, true);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> game.phase == 3);
        assertEquals(2, game.level);
        assertEquals(3, game.lives);
        assertEquals(2, new SaveData().load()[4]);

        Phone.run(() -> game.handleMenuCommand("退出游戏"));
        Phone.screen = null;
        Phone.start("--rms", "file");
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        assertEquals(2, Phone.menu("level"));
    }
}
