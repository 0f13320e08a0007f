/*
 * Every test drives the game through here: start boots the headless emulator, press, hold and
 * release queue key events and then flush, and run executes code on the event thread so tests can
 * set fields without racing the game. waitFor polls a condition until it holds, and the higher
 * steps (walkTo, jump, climb, play) are built from waits on the player's x and state, where state
 * 4 is standing. Reflection reads the private fields of the game and its menus.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's Headless host, once a JVM, and presses keys through the
 * emulator's event queue, as a player's keys arrive.
 */
public class Phone {
    /**
     * Key codes passed straight to the emulator's keyPressed and keyReleased; the arrows, fire and
     * soft keys are negative.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static final int LEFT_SOFT = -21, RIGHT_SOFT = -22;
    /**
     * The running game screen, null before the first start and after ExitTest.ended; start reuses
     * it while it is set.
     */
    static MainGameScreen screen;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet, or returns the one started; extra arguments go to the host. */
    static MainGameScreen start(String... extra) throws Exception {
        if (screen == null) {
            String[] arguments = new String[] {"--appclassloader", "system", "GameMIDlet"};
            if (extra.length > 0) {
                // Extra arguments are taken as one option and its value, placed before the MIDlet
                // class name; they only take effect when no MIDlet has been started yet.
                arguments = new String[] {"--appclassloader", "system", extra[0], extra[1], "GameMIDlet"};
            }
            // Cleared so the wait below sees the new MIDlet, not one left from an earlier run.
            GameMIDlet.instance = null;
            Headless.main(arguments);
            waitFor(() -> GameMIDlet.instance != null && Display.getDisplay(GameMIDlet.instance).getCurrent() instanceof MainGameScreen);
            screen = (MainGameScreen) Display.getDisplay(GameMIDlet.instance).getCurrent();
        }
        return screen;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key, and returns once the game has handled both. */
    static void press(int key) throws Exception {
        hold(key);
        release(key);
    }

    static void hold(int key) throws Exception {
        display().keyPressed(key);
        flush();
    }

    static void release(int key) throws Exception {
        display().keyReleased(key);
        flush();
    }

    /** Waits until the emulator's event thread has run everything queued before this call. */
    static void flush() throws Exception {
        final boolean[] done = new boolean[1];
        // callSerially runs after the events already queued, so once this flag is set every key
        // event sent before it has been handled.
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Lets the game loop paint about this many frames. */
    static void frames(int count) throws Exception {
        // Example: frames(2) sleeps 2 * 80 + 40 = 200 ms and then flushes.
        Thread.sleep(count * 80L + 40L);
        flush();
    }

    static void waitFor(Condition condition) throws Exception {
        // Polls every 5 ms and fails after 20 s, putting the game's state into the message.
        long end = System.currentTimeMillis() + 20000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not get there in 20 s: " + describe());
            }
            Thread.sleep(5L);
        }
    }

    /** Reads a private field, declared in the object's class or a superclass. */
    static Object get(Object owner, String name) throws Exception {
        // Climbs the class chain until the field is found; NoSuchFieldException escapes only when
        // Object, which has no superclass, lacks it too.
        for (Class type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Runs an action on the emulator's event thread, between two frames, and waits for it. */
    static void run(final Runnable action) throws Exception {
        final Throwable[] failure = new Throwable[1];
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
            try {
                action.run();
            } catch (Throwable e) {
                // An error on the event thread is kept and, after the flush, rethrown on the test
                // thread as an AssertionError.
                failure[0] = e;
            }
        });
        flush();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Paints one frame onto an image, as the game loop does, failing if painting throws. */
    static Image paint() throws Exception {
        // 176 by 208 pixels; DeathTest reads the pixel at 88,100 from it.
        final Image image = Image.createImage(176, 208);
        run(() -> screen.paint(image.getGraphics()));
        return image;
    }

    /**
     * Records the levels as unlocked and returns to the main menu, as the game menu's "main menu"
     * does; the menu rereads the record store there.
     */
    static MainGameScreen mainMenu(final int unlocked) throws Exception {
        final MainGameScreen game = start();
        // Waits until the menu has left state 1 before changing anything.
        waitFor(() -> menuState() != 1);
        run(() -> {
            new SaveData().save(new int[] {0, 0, 0, 0, unlocked});
            if (SmsMenu.getInstance().isActive()) {
                SmsMenu.getInstance().handleKey(22);
            }
            game.paused = false;
            game.handleMenuCommand("主菜单");
        });
        return game;
    }

    /** Starts the level from the level grid; returns once its intro message is closed. */
    static MainGameScreen play(int level) throws Exception {
        final MainGameScreen game = mainMenu(level);
        press(FIRE);
        // The grid is three wide: level 5 takes (5 - 1) / 3 = 1 DOWN and (5 - 1) % 3 = 1 RIGHT
        // from level 1.
        for (int i = 0; i < (level - 1) / 3; i++) {
            press(DOWN);
        }
        for (int i = 0; i < (level - 1) % 3; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitFor(() -> game.phase == 3);
        closeMessage();
        return game;
    }

    /** Walks until the player's x passes the given x, then lets go of the key. */
    static void walkTo(int x) throws Exception {
        // The direction is fixed once, from where the player starts.
        final int key = screen.player.x < x ? RIGHT : LEFT;
        waitFor(() -> screen.player.state == 4);
        hold(key);
        // A key starts a walk only from standing; landing on an enemy ends it, so the key is pressed again.
        waitFor(() -> {
            if (screen.player.state == 4) {
                release(key);
                hold(key);
                frames(1);
            }
            return key == RIGHT ? screen.player.x >= x : screen.player.x <= x;
        });
        release(key);
        frames(1);
    }

    /**
     * Jumps (or jumps off sideways with 1 or 3; 0 steers a jump already under way), holding the
     * steering key until the player lands.
     */
    static void jump(int jumpKey, int steerKey) throws Exception {
        if (jumpKey != 0) {
            waitFor(() -> screen.player.state == 4);
            press(jumpKey);
        }
        hold(steerKey);
        // Also ends on state 1 or on death, so a jump that kills the player does not wait out the
        // timeout.
        waitFor(() -> screen.player.state == 4 || screen.player.state == 1 || !screen.player.active);
        release(steerKey);
    }

    /** Holds the key down until the condition holds, then lets go of it. */
    static void holdUntil(int key, Condition condition) throws Exception {
        hold(key);
        waitFor(condition);
        release(key);
    }

    /** Walks with the key until the exit door has opened. */
    static void walkToTheDoor(int key) throws Exception {
        waitFor(() -> screen.player.state == 4);
        holdUntil(key, () -> screen.phase == 5);
    }

    /** Holds up or down on a ladder until the player stands again. */
    static void climb(int key) throws Exception {
        holdUntil(key, () -> screen.player.state == 4);
    }

    static void closeMessage() throws Exception {
        // Does nothing when no message is open, so it can be called where a message may or may not
        // show.
        if (screen.paused) {
            press(FIRE);
        }
    }

    static String describe() {
        if (screen == null || screen.player == null) {
            return "no play yet";
        }
        Player2 player = screen.player;
        // Used in failure messages: phase, position, state, and whether the player is inactive or
        // a message is open.
        return "phase " + screen.phase + ", player at " + player.x + "," + player.y + " in state " + player.state
                + (player.active ? "" : ", inactive") + (screen.paused ? ", message open" : "");
    }

    static int menuState() throws Exception {
        return menu("state");
    }

    /** An int field of the menus (GameMenu). */
    static int menu(String name) throws Exception {
        Object value = get(start().gameMenu, name);
        // Boolean fields come back as 1 or 0, so soundEnabled and the like compare as ints.
        return value instanceof Boolean ? (((Boolean) value).booleanValue() ? 1 : 0) : ((Integer) value).intValue();
    }
}
