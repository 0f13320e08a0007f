/*
 * Opens the game menu with the left soft key, walks its rows and checks the menu state and game
 * phase after each choice; the phase is 0 while a menu shows and 3 during play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** The game menu, hiding the game, and message boxes. */
public class GameMenuTest {
    @Test
    public void theGameMenuContinuesOpensSettingsAndHelpAndReturnsToTheMainMenu() throws Exception {
        MainGameScreen game = Phone.play(1);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, game.phase);
        assertEquals(5, Phone.menuState());
        Phone.paint();
        Phone.press(Phone.FIRE);
        assertEquals(3, game.phase);
        Phone.press(Phone.LEFT_SOFT);
        // The cursor is kept when a screen returns to the game menu, so each DOWN below moves one
        // row further: settings, then help, then the main menu.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(3, Phone.menuState());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, Phone.menuState());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(4, Phone.menuState());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, Phone.menuState());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.menuState());
        assertEquals(0, game.phase);
    }

    @Test
    public void hidingTheGameInPlayOpensTheGameMenuAndPlayGoesOnAfterContinue() throws Exception {
        MainGameScreen game = Phone.play(1);
        Display display = Display.getDisplay(GameMIDlet.instance);
        // Showing another Displayable hides the game canvas; on return the game waits in the game
        // menu instead of going on.
        Phone.run(() -> display.setCurrent(new Form("call")));
        Thread.sleep(1500L);
        Phone.run(() -> display.setCurrent(game));
        assertEquals(0, game.phase);
        assertEquals(5, Phone.menuState());
        Phone.press(Phone.FIRE);
        assertEquals(3, game.phase);
        int x = game.player.x;
        Phone.hold(Phone.RIGHT);
        Phone.frames(10);
        Phone.release(Phone.RIGHT);
        assertTrue(game.player.x > x);
    }

    @Test
    public void aKeyClosesAMessageWhilePlayGoesOnUnderIt() throws Exception {
        MainGameScreen game = Phone.play(1);
        // Holding RIGHT from the start opens a message, yet two frames later the player has still
        // moved under it.
        Phone.hold(Phone.RIGHT);
        Phone.waitFor(() -> game.paused);
        int x = game.player.x;
        Phone.frames(2);
        assertTrue(game.player.x > x);
        Phone.release(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertFalse(game.paused);
        // The id of the closed message can still be read: 3.
        assertEquals(3, RescueTest.message(game));
    }
}
