/*
 * Checks that both exit paths end the MIDlet; ended also clears Phone.screen, so the next Phone
 * call starts a fresh MIDlet.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit, from the main menu and from the game menu, ends the MIDlet. */
public class ExitTest {
    static void ended(MainGameScreen game) throws Exception {
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
        assertTrue(game.stopped);
        Phone.screen = null;
    }

    @Test
    public void exitFromEitherMenuEndsTheMidlet() throws Exception {
        MainGameScreen game = Phone.mainMenu(1);
        // UP from the first row wraps to the last one, which is the exit row in both menus.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        ended(game);

        game = Phone.play(1);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        ended(game);
    }
}
