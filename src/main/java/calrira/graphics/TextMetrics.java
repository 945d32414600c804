package calrira.graphics;

import java.util.Vector;

/**
 * Estimates the size of texts before they are drawn.
 */
public class TextMetrics {
	/** The width of the widest line, in characters; a given bounding text sets the width instead. */
	public static int getWidthInChars(Vector lines, String boundingText) {
		// The bounding text wins even if it is shorter than the lines.
		if (boundingText != null)
			return boundingText.length();
		int width = 0;
		for (Object line : lines)
			width = Math.max(width, ((String) line).length());
		return width;
	}
}
