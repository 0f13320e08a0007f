/*
 * Reads the game's music player through musicPlayer.player by reflection; opening the game menu
 * sets it to null, and after sound is turned off and play continues it is still null in phase 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

/** start.mid plays while playing with sound on, and stops in the menus. */
public class MusicTest {
    static Player music(MainGameScreen game) throws Exception {
        return (Player) Phone.get(Phone.get(game, "musicPlayer"), "player");
    }

    @Test
    public void musicPlaysInPlayWithSoundOnAndStopsInTheMenus() throws Exception {
        MainGameScreen game = Phone.play(1);
        assertEquals(Player.STARTED, music(game).getState());
        Phone.press(Phone.LEFT_SOFT);
        assertNull(music(game));
        // DOWN and FIRE open settings, DOWN and FIRE turn the sound off, and UP and FIRE continue
        // the game.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(3, game.phase);
        assertNull(music(game));
    }
}
