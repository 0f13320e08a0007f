/*
 * Drives the game by key presses through Phone and toggles the static paid flag of the billing
 * Connection stub, which either refuses the SMS or records its text in Connection.sent. The
 * assertions then read SmsMenu's state and the game's lives, level and phase.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

/**
 * The paid next level and the bought life; the billing stand-in refuses both. The
 * level's end comes first, before any SMS screen was shown.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest {
    /**
     * These key codes are the character codes of '1', '7' and '#'.
     */
    static final int KEY_1 = 49, KEY_7 = 55, KEY_HASH = 35;

    /**
     * paid is static and shared by every test, so a paying test must not leave it set.
     */
    @After
    public void unpaid() {
        Connection.paid = false;
    }

    @Test
    public void sevenOrHashOpenTheBuyALifeScreenEitherSoftKeyClosesItUnpaidAddsNothing() throws Exception {
        MainGameScreen game = Phone.play(1);
        Phone.press(KEY_7);
        assertTrue(SmsMenu.getInstance().isActive());
        assertEquals("07", SmsMenu.getInstance().getScreenState());
        Phone.paint();
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(SmsMenu.getInstance().isActive());
        Phone.press(KEY_HASH);
        assertTrue(SmsMenu.getInstance().isActive());
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(SmsMenu.getInstance().isActive());
        assertEquals(2, game.lives);
        assertEquals(3, game.phase);
    }

    @Test
    public void aPaidLifeIsAddedOnceTheMessageIsSent() throws Exception {
        MainGameScreen game = Phone.play(1);
        // This is set before the key press so that opening the connection does not throw.
        Connection.paid = true;
        Phone.press(KEY_7);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(3, game.lives);
        // The stub records the address, a space and the payload, and lastElement is the latest
        // send.
        assertEquals("sms://555000123 203070JH030020", Connection.sent.lastElement());
    }

    @Test
    public void aLevelEndedWithoutTheThreeBoxesOffersThePaidNextLevel() throws Exception {
        MainGameScreen game = Phone.play(4);
        Phone.walkTo(308);
        Phone.jump(KEY_1, 0);
        Phone.walkTo(190);
        Phone.waitFor(() -> game.paused);
        Phone.closeMessage();
        Phone.walkTo(144);
        Phone.climb(Phone.UP);
        Phone.walkToTheDoor(Phone.LEFT);
        // Only two items were collected by the time the door was reached, and that leads to the
        // paid-level offer.
        assertEquals(2, (int) TileTest.items(game));
        Phone.waitFor(() -> SmsMenu.getInstance().isActive());
        assertEquals("01", SmsMenu.getInstance().getScreenState());
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(SmsMenu.getInstance().isActive());
        assertEquals(4, game.level);
        assertEquals(5, game.phase);

        // With paying allowed, the offer shows again, and the same key now moves the game to level
        // 5.
        Connection.paid = true;
        Phone.waitFor(() -> SmsMenu.getInstance().isActive());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(5, game.level);
        Phone.waitFor(() -> game.phase == 3);
    }
}
