/*
 * Presses arrows, fire and the right soft key on the main menu and its screens, reading GameMenu's
 * fields by reflection after each step; expect paints first, so every checked state must also draw
 * without throwing.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The main menu and the screens it opens. */
public class MenuTest {
    private static void expect(int state, String field, int value) throws Exception {
        Phone.paint();
        assertEquals(state, Phone.menuState());
        assertEquals(field, value, Phone.menu(field));
    }

    @Test
    public void cursorMovesOverFiveRowsAndWraps() throws Exception {
        Phone.mainMenu(1);
        expect(2, "selectedItem", 0);
        Phone.press(Phone.UP);
        // UP from the first of five rows wraps to row 4.
        expect(2, "selectedItem", 4);
        Phone.press(Phone.DOWN);
        expect(2, "selectedItem", 0);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        expect(2, "selectedItem", 2);
    }

    @Test
    public void levelGridMovesOnlyWithinTheUnlockedLevels() throws Exception {
        // Five unlocked levels fill a grid three wide, 1 2 3 above 4 5; a move into a locked or
        // missing cell leaves the level as it is, such as RIGHT from 5 or DOWN from 5.
        Phone.mainMenu(5);
        Phone.press(Phone.FIRE);
        expect(10, "level", 1);
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT);
        expect(10, "level", 1);
        Phone.press(Phone.DOWN);
        expect(10, "level", 4);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        expect(10, "level", 5);
        Phone.press(Phone.DOWN);
        expect(10, "level", 5);
        Phone.press(Phone.UP);
        expect(10, "level", 2);
        Phone.press(Phone.RIGHT_SOFT);
        expect(2, "selectedItem", 0);
    }

    @Test
    public void settingsKeepTheChoiceOnFireAndDropItOnBack() throws Exception {
        Phone.mainMenu(1);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        expect(3, "soundOption", 0);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // Choosing row 1 turns the sound off and returns to the main menu: soundOption 1 goes with
        // soundEnabled 0.
        expect(2, "soundEnabled", 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        expect(3, "soundOption", 0);
        // Back drops the cursor move: the sound stays off and soundOption is put back to 1.
        Phone.press(Phone.RIGHT_SOFT);
        expect(2, "soundEnabled", 0);
        assertEquals(1, Phone.menu("soundOption"));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        expect(2, "soundEnabled", 1);
    }

    @Test
    public void helpHasThreeTopicsOfTwoPages() throws Exception {
        Phone.mainMenu(1);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        expect(4, "helpPage", 0);
        // Topics wrap: UP from 0 gives 2, and two DOWNs then give 0 and 1.
        Phone.press(Phone.UP);
        expect(4, "helpPage", 2);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        expect(4, "helpPage", 1);
        Phone.press(Phone.FIRE);
        expect(4, "helpOpen", 1);
        // Inside a topic the page stops at its second page, 1, instead of wrapping.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        expect(4, "helpIndex", 1);
        Phone.press(Phone.UP);
        expect(4, "helpIndex", 0);
        Phone.press(Phone.RIGHT_SOFT);
        expect(4, "helpOpen", 0);
        Phone.press(Phone.RIGHT_SOFT);
        expect(2, "helpPage", 0);
    }

    @Test
    public void infoShowsThePublisherAndGoesBack() throws Exception {
        Phone.mainMenu(1);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        expect(7, "infoPage", 0);
        Phone.press(Phone.RIGHT_SOFT);
        // UP twice from row 0 reaches row 3, and back returns to that row.
        expect(2, "selectedItem", 3);
    }
}
