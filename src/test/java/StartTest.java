/*
 * Starts the phone, checks menu state 1, then waits until it turns to 2 with no key pressed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    /** The splash, then the main menu after 25 frames with no key. */
    @Test
    public void splashGivesWayToTheMainMenu() throws Exception {
        Phone.start();
        assertEquals(1, Phone.menuState());
        Phone.waitFor(() -> Phone.menuState() == 2);
    }
}
