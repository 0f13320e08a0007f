import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Same clip-and-draw helpers as in GameUtils, plus image loading.
 */
public class ImageUtils {
	/**
	 * Draws only the requested region of an image onto the Graphics context.
	 */
	public static final void drawImageClipped(Graphics g, Image image,
			int targetX, int targetY, int imageX, int imageY,
			int clipWidth, int clipHeight) {
		g.setClip(targetX, targetY, clipWidth, clipHeight);
		g.drawImage(image, targetX - imageX, targetY - imageY,
				Graphics.TOP | Graphics.LEFT);

		g.setClip(0, 0, 176, 204);
	}

	/**
	 * Draws the region of an image mirrored horizontally, one pixel column
	 * at a time.
	 */
	public static final void drawImageTiled(Graphics g, Image image,
			int targetX, int targetY, int startX, int startY,
			int width, int height) {
		for (int i = 0; i < width; ++i) {
			g.setClip(targetX + i, targetY, 1, height);
			g.drawImage(image, targetX + i - startX - width + i + 1,
					targetY - startY, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, 176, 204);
	}
	public static Image loadImage(String path) {
		Image image = null;
		// Drops the first seven characters, so "/images/process.png" loads as "/process.png". A
		// shorter path throws here, outside the try.
		String fileName = path.substring(7);
		try {
			image = Image.createImage(fileName);
		} catch (Exception e) {
			System.out.println("path"+fileName);
		}
		// Null when loading failed; callers draw the result without checking.
		return image;
	}

}
