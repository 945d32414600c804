/*
 * Decodes images with ImageIO and wraps each in a CalriraImage with a source label: the URL text,
 * or a fixed label for streams.
 */
package calrira.graphics;

import calrira.expr.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

/**
 * Reads images (PNG, JPEG, GIF, BMP) for new image[...].
 */
public class CalriraImageLoader {
	public CalriraImage loadFromURL(URL url, Environment env) throws IOException {
		// The environment's security check runs before the URL is opened, and the try block closes
		// the stream opened here.
		env.getSecurityHelper().checkUrl(url);
		try (InputStream in = url.openStream()) {
			return read(in, url.toString());
		}
	}

	public CalriraImage loadFromStream(InputStream in, Environment env) throws IOException {
		return read(in, "<<Read from a stream>>");
	}

	private CalriraImage read(InputStream in, String source) throws IOException {
		BufferedImage image = ImageIO.read(in);
		// ImageIO.read gives null when no installed reader accepts the data; that case becomes an
		// IOException naming the source.
		if (image == null)
			throw new IOException("not an image in a format that can be read: " + source);
		return new CalriraImage(image, source);
	}
}
