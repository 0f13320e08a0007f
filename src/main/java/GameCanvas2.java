/*
 * A full-screen canvas that holds the game's shared state and drives redraws. That state covers
 * level, lives, elapsed time, the phase byte, and the tile map, enemy, effect, explosion and trap
 * lists. runLoop repaints and then sleeps to keep to one frame per 80 ms until stopped is set.
 * stopped and renderEnabled are volatile, so a change made on another thread is seen by the loop.
 * startLevel reads the level from gameMenu, which must therefore be set first.
 */
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas2
extends Canvas {
    public final int SCREEN_WIDTH = 176;
    public final int SCREEN_HEIGHT = 208;
    public final int hudTop = 80;
    public final int hudBottom = 90;
    public byte phase;
    public int level;
    public int lives;
    public int elapsed;
    public boolean soundEnabled = true;
    public TileMap tileMap;
    public EffectList effects;
    public EnemyList enemies;
    public ExplosionList explosions;
    public TrapList traps;
    public Player2 player;
    public GameMenu gameMenu;
    public final Font font = GameUtils.smallFont;
    public int frameCounter;
    public boolean paused;
    public volatile boolean renderEnabled = true;
    public volatile boolean stopped = false;

    public GameCanvas2() {
        this.setFullScreenMode(true);
        this.phase = 0;
    }

    public void paint(Graphics graphics) {
    }

    public void startLevel() {
        // Every level start resets lives to 2 and elapsed to 0 before moving phase to 1.
        this.lives = 2;
        this.elapsed = 0;
        this.level = this.gameMenu.getLevel();
        this.phase = 1;
    }

    /**
     * Writes level, lives, elapsed in that order, so the reader must match. On error the
     * stream may hold only part of them.
     */
    public final void saveState(DataOutputStream dataOutputStream) {
        try {
            dataOutputStream.writeInt(this.level);
            dataOutputStream.writeInt(this.lives);
            dataOutputStream.writeInt(this.elapsed);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void enterEndState() {
        this.phase = 5;
    }

    public boolean runLoop() {
        long frameStart = 0L;
        long frameTime = 0L;
        // repaint at most once every 80 ms until stopped
        while (!this.stopped) {
            // While rendering is disabled, the loop keeps checking the flags without waiting,
            // until rendering resumes or stop is called.
            if (!this.renderEnabled) continue;
            frameStart = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();
            frameTime = System.currentTimeMillis() - frameStart;
            // A frame that took 30 ms waits another 50 ms. One that took 80 ms or more starts the
            // next frame at once.
            if (frameTime >= 80L) continue;
            GameUtils.waitFor(80L - frameTime, this);
        }
        // The loop exits only once stopped is set, so this always returns true.
        return this.stopped;
    }

    public final void stop() {
        this.stopped = true;
    }
}
