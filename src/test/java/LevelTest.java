/*
 * Runs whole levels on the file record store, so progress lasts across a restart of the MIDlet;
 * lottery reads the winning box by reflection and steers the choice with the arrow keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A level from the grid, played through its exit, the lottery and what follows. */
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
    static void lottery(MainGameScreen game, boolean win) throws Exception {
        // Phase 100 with a message open follows the door; the FIRE below leads on to the choice
        // among three boxes.
        Phone.waitFor(() -> game.phase == 100 && game.paused);
        Phone.press(Phone.FIRE);
        int answer = (Integer) Phone.get(game, "answerIndex");
        // Example: with answer 2 a losing pick is (2 + 1) % 3 = 0, so no RIGHT is pressed; the
        // LEFT first puts the cursor on box 0, which the assertion below confirms.
        int pick = win ? answer : (answer + 1) % 3;
        Phone.press(Phone.LEFT);
        for (int i = 0; i < pick; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(pick, Phone.get(game, "selectedIndex"));
        int lives = game.lives;
        Phone.press(Phone.FIRE);
        // Only the winning box adds a life, and a message stays open afterwards.
        assertEquals(win ? lives + 1 : lives, game.lives);
        assertTrue(game.paused);
    }

    @Test
    public void fireInTheGridLoadsTheLevelStepByStepShowsItsIntroThenPlays() throws Exception {
        // The two arguments select the file record store, kept under the temporary home set above.
        Phone.start("--rms", "file");
        MainGameScreen game = Phone.mainMenu(1);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(1, game.phase);
        int[] highest = new int[1];
        // Samples introStep while phase 1 lasts, to show the level loaded over many steps before
        // play began.
        Phone.waitFor(() -> {
            if (game.phase == 1) {
                highest[0] = Math.max(highest[0], (Integer) Phone.get(game, "introStep"));
            }
            return game.phase == 3;
        });
        assertTrue(highest[0] >= 9);
        assertTrue(game.paused);
        assertEquals(5, RescueTest.message(game));
        Phone.paint();
        Phone.press(Phone.FIRE);
        assertFalse(game.paused);
        Phone.walkTo(40);
    }

    @Test
    public void levelNineThroughTheDoorWithTheWrongBoxShowsTheWinPictureThenTheMainMenu() throws Exception {
        Phone.start("--rms", "file");
        MainGameScreen game = Phone.play(9);
        Phone.walkTo(256);
        Phone.climb(Phone.UP);
        Phone.walkTo(228);
        Phone.climb(Phone.UP);
        Phone.walkTo(450);
        Phone.closeMessage();
        Phone.walkToTheDoor(Phone.LEFT);
        lottery(game, false);
        assertEquals(10, RescueTest.message(game));
        Phone.press(Phone.FIRE);
        // After level 9 the win picture shows in phase 8, and then the game returns to the main
        // menu.
        assertEquals(8, game.phase);
        Phone.paint();
        Phone.waitFor(() -> game.phase == 0);
        assertEquals(2, Phone.menuState());
    }

    @Test
    public void levelOneThroughTheDoorWinsALifeLoadsLevelTwoAndKeepsItAfterARestart() throws Exception {
        Phone.start("--rms", "file");
        // Clearing the save leaves level 1 as the only unlocked level, so the later load sees only
        // the new progress.
        new SaveData().save(new int[5]);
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
        Phone.walkToTheDoor(Phone.RIGHT);
        lottery(game, true);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> game.phase == 3);
        assertEquals(2, game.level);
        assertEquals(3, game.lives);
        // Reaching level 2 stored 2 in the fifth int, the highest level reached.
        assertEquals(2, new SaveData().load()[4]);

        Phone.run(() -> game.handleMenuCommand("退出游戏"));
        ExitTest.ended(game);
        Phone.start("--rms", "file");
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        // RIGHT in the grid moves only within unlocked levels, so landing on level 2 shows the
        // save survived the restart.
        Phone.press(Phone.RIGHT);
        assertEquals(2, Phone.menu("level"));
    }
}
