import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: on level 2, the exit asks for the key, then for the baby, who is rescued. */
public class RescueTest {
    static int message(MainGameScreen game) throws Exception {
        return (Byte) Phone.get(Phone.get(game, "messageBox"), "messageId");
    }

    @Test
    public void theExitWantsTheKeyThenTheBabyThenOpens() throws Exception {
        MainGameScreen game = Phone.play(2);
        Phone.walkTo(326);
        Phone.climb(Phone.UP);
        Phone.walkTo(280);
        Phone.waitFor(() -> game.paused);
        assertEquals(7, message(game));
        Phone.closeMessage();
        Phone.walkTo(220);
        Phone.walkTo(280);
        Phone.waitFor(() -> game.paused);
        assertEquals(9, message(game));
        Phone.closeMessage();
        Phone.walkTo(40);
        Phone.waitFor(() -> game.paused);
        assertEquals(8, message(game));
        assertEquals(true, game.pauseLayer.isCleared());
        Phone.closeMessage();
        Phone.walkToTheDoor(Phone.RIGHT);
    }
}
