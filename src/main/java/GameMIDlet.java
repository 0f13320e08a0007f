/*
 * startApp builds the screen and the loop thread once, and sets instance, through which other code
 * reaches this MIDlet's Display; destroyApp only asks the screen to stop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shows MainGameScreen and runs its game loop on a thread of its own; the MIDlet ends when the
 * loop stops.
 */
public class GameMIDlet extends MIDlet implements Runnable {
	public static GameMIDlet instance;
	private MainGameScreen screen;

	protected void startApp() {
		// A resumed MIDlet gets startApp again, and this return keeps a second loop from starting.
		if (screen != null) {
			return;
		}
		instance = this;
		screen = new MainGameScreen();
		Display.getDisplay(this).setCurrent(screen);
		new Thread(this).start();
	}

	public void run() {
		screen.runLoop();
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		screen.stop();
	}
}
