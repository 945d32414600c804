package calrira.graphics;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * The pixels of an image, with a description of where they came from.
 */
public class CalriraImage {
	private final BufferedImage image;
	private final String source;

	public CalriraImage(BufferedImage image, String source) {
		this.image = image;
		this.source = source;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/** The pixel at (x, y) as packed ARGB. */
	public int getPixelPacked(int x, int y) {
		// Coordinates outside the image throw.
		return image.getRGB(x, y);
	}

	public void setPixelPacked(int x, int y, int argb) {
		// On an image without alpha, the alpha part of argb is dropped.
		image.setRGB(x, y, argb);
	}

	/** Where the image came from: a URL, a file, or how it was made. */
	public String getSource() {
		return source;
	}

	/** A copy with its own pixels. */
	public CalriraImage copy() {
		// The copy is always ARGB, whatever the type of the source image.
		BufferedImage c = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = c.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return new CalriraImage(c, source);
	}
}
