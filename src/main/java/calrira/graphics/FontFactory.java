package calrira.graphics;

import java.awt.Font;

/**
 * Makes the AWT fonts that views draw text with.
 */
public class FontFactory {
	/** A font by family name, java.awt.Font style and size in pixels (at least 1). */
	public static Font create(String name, int style, int size) {
		// A size of 0 or less becomes 1, so -3 gives a 1-pixel font.
		return new Font(name, style, Math.max(1, size));
	}
}
