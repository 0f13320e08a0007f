/*
 * Plays level 1 by key presses and checks the tile map's private state through Phone.get; tile and
 * items also serve SmsTest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Boxes, key, springs and switches, on level 1; DeathTest walks into a hazard. */
public class TileTest {
    /**
     * tiles is indexed row first, then column, and the short value widens to int.
     */
    static int tile(MainGameScreen game, int row, int column) throws Exception {
        return ((short[][]) Phone.get(game.tileMap, "tiles"))[row][column];
    }

    static int items(MainGameScreen game) throws Exception {
        return (Integer) Phone.get(game.tileMap, "itemCount");
    }

    @Test
    public void boxesCountTheSwitchOpensTheWallTheSpringThrowsHighTheKeyShows() throws Exception {
        MainGameScreen game = Phone.play(1);
        Phone.walkTo(125);
        assertEquals(1, items(game));
        Phone.paint();
        assertEquals(14, tile(game, 18, 13));
        Phone.closeMessage();
        Phone.closeMessage();
        Phone.jump(Phone.UP, Phone.RIGHT);
        assertEquals(25, tile(game, 18, 13));
        assertEquals(45, tile(game, 20, 10));
        Phone.walkTo(330);
        assertEquals(3, items(game));
        Phone.closeMessage();
        Phone.jump(Phone.UP, Phone.RIGHT);
        // The spring's throw is checked as a rise of at least 57 from y 322, and the jump to the
        // right ends on a ledge at 274, which is 48 higher.
        assertEquals(322, game.player.y);
        Phone.waitFor(() -> game.player.state == 2);
        Phone.waitFor(() -> game.player.y <= 322 - 57);
        Phone.jump(0, Phone.RIGHT);
        assertEquals(274, game.player.y);
        Phone.walkTo(440);
        assertTrue((Boolean) Phone.get(game.tileMap, "keyCollected"));
        Phone.paint();
    }
}
