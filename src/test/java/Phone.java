import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's Headless host, once a JVM, and presses keys through the
 * emulator's event queue, as a player's keys arrive.
 */
public class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static final int LEFT_SOFT = -21, RIGHT_SOFT = -22;
    static MainGameScreen screen;

    interface Condition {
        boolean holds() throws Exception;
    }

    static MainGameScreen start() throws Exception {
        if (screen == null) {
            Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
            waitFor(() -> GameMIDlet.instance != null && Display.getDisplay(GameMIDlet.instance).getCurrent() != null);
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
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Lets the game loop paint about this many frames. */
    static void frames(int count) throws Exception {
        Thread.sleep(count * 80L + 40L);
        flush();
    }

    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not get there in 20 s");
            }
            Thread.sleep(5L);
        }
    }

    /** Reads a private field, declared in the object's class or a superclass. */
    static Object get(Object owner, String name) throws Exception {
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

    static int menuState() throws Exception {
        return ((Integer) get(start().levelManager, "state")).intValue();
    }
}
