/*
 * Static helpers draw text blocks and image regions onto a 176 by 204 pixel area, pick random
 * integers and block for a timed wait. drawTextLines sizes its block with measureMaxWidth, and
 * both strip the same marker characters so the measured width matches what is drawn. Each image
 * helper narrows the clip for its own drawing and then resets it to the full area, so callers
 * never inherit a narrowed clip.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtils {

	public static final Font smallFont = Font.getFont(0, 0,
			Font.SIZE_SMALL);

	private static final Random random = new Random();

	public static final String[] companyInfo = new String[] {
			"开发商：示例软件", "制作小组",
			"分销商：样本发行", "网络传媒集团" };

	private GameUtils() {
	}

	/**
	 * Holding the monitor is required by wait; the call returns after the time, on a notify on
	 * lock, or early on an interrupt, which is swallowed.
	 */
	public static void waitFor(long milliseconds, Object lock) {
		synchronized (lock) {
			try {
				lock.wait(milliseconds);
			} catch (InterruptedException e) {
			}
		}
	}

	public static final void drawTextLines(Graphics g, String[] str,
			int start, int end, int y, Font f, int color) {

		// Lines containing "T" are centred without their first char;
		// lines containing "D" drop their first two chars.
		int count = end - start;
		int x = (176 - measureMaxWidth(str, start, end, f)) / 2;
		// Splits the height left after equal margins above and below, so start must be less than
		// end; for y of 20 and 4 lines the gap is 41.
		int linegap = (204 - y * 2) / count;
		g.setColor(color);
		g.setFont(f);
		int a = start;

		for (int i = 0; (a < end) && (a < str.length); a++, i++) {
			// The marker test looks anywhere in the line, not only at its start, and a "T" match
			// wins over "D".
			if (str[a].indexOf("T") != -1)
				g.drawString(str[a].substring(1, str[a].length()),
						(176 - f.stringWidth(str[a]
								.substring(1, str[a].length()))) / 2,
						y + i * linegap, Graphics.LEFT | Graphics.TOP);
			else if (str[a].indexOf("D") != -1)
				g.drawString(str[a].substring(2, str[a].length()),
						x, y + i * linegap, Graphics.LEFT
								| Graphics.TOP);
			else
				g.drawString(str[a], x, y + i * linegap,
						Graphics.LEFT | Graphics.TOP);
		}
	}

	public static final void drawMessageLines(Graphics g, String[] str,
			int y) {
		int height = GameUtils.smallFont.getHeight();

		g.setColor(0xff0000);
		g.setFont(GameUtils.smallFont);

		int i = 0;
		for (int a = 0; a < str.length; a++, i++) {
			g.drawString(
					str[a],
					(176 - GameUtils.smallFont
							.stringWidth(str[a])) / 2, y
							+ (height * i), Graphics.LEFT
							| Graphics.TOP);
		}
	}

	public static final int measureMaxWidth(String[] s, int start,
			int end, Font f) {
		int max = 0;
		int width = 0;
		for (int i = start; (i < end) && (i < s.length); ++i) {
			if (s[i].indexOf("T") != -1)
				width = f.stringWidth(s[i].substring(1, s[i].length()));

			else if (s[i].indexOf("D") != -1)
				width = f.stringWidth(s[i].substring(2, s[i].length()));

			else
				width = f.stringWidth(s[i]);

			if (width > max)
				max = width;
		}

		return max;
	}

	public static final void drawImageClipped(Graphics g, Image image,
			int targetX, int targetY, int imageX, int imageY,
			int clipWidth, int clipHeight) {
		g.setClip(targetX, targetY, clipWidth, clipHeight);
		g.drawImage(image, targetX - imageX, targetY - imageY,
				Graphics.TOP | Graphics.LEFT);

		g.setClip(0, 0, 176, 204);
	}

	public static final void drawImageTiled(Graphics g, Image image,
			int targetX, int targetY, int startX, int startY,
			int width, int height) {
		// one-pixel columns, mirrored horizontally
		for (int i = 0; i < width; ++i) {
			g.setClip(targetX + i, targetY, 1, height);
			// Column i shows source column startX + width - 1 - i; with startX 0 and width 3 the
			// columns come from 2, 1 and 0.
			g.drawImage(image, targetX + i - startX - width + i + 1,
					targetY - startY, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, 176, 204);
	}

	public static final int randomInt(int min, int max) {
		// Both ends are included: for 0 and 2 the remainder lies in -2..2, so its absolute value
		// lies in 0..2.
		return Math.abs(random.nextInt() % (max - min + 1)) + min;
	}

	public static final void logDebug(String msg) {
	}
}
