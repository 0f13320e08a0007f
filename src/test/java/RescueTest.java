/*
 * Walks levels 2 and 4 and reads which message opened through messageBox.messageId; on level 2 the
 * exit at x 280 gives message 7, then 9 after a trip to x 220, and at x 40 message 8 comes with
 * the traps cleared, after which the door opens.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The exit asks for the key, then for the baby, who is rescued. */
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
        assertEquals(true, game.traps.isCleared());
        Phone.closeMessage();
        Phone.walkToTheDoor(Phone.RIGHT);
    }

    /** The door asks for the baby, who is rescued in the pit beside it: the lottery still opens. */
    @Test
    public void levelFourOpensTheLotteryAfterTheBabyIsRescuedBesideTheDoor() throws Exception {
        MainGameScreen game = Phone.play(4);
        Phone.walkTo(214);
        // Jumping with key 1 from x 214 leads to the spot where walking to x 120 opens message 9.
        Phone.jump(SmsTest.KEY_1, Phone.LEFT);
        Phone.walkTo(120);
        Phone.waitFor(() -> game.paused);
        assertEquals(9, message(game));
        Phone.closeMessage();
        Phone.walkTo(162);
        Phone.walkTo(144);
        Phone.climb(Phone.UP);
        Phone.walkToTheDoor(Phone.LEFT);
        LevelTest.lottery(game, false);
    }
}
