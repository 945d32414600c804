package calrira.graphics;

import java.io.File;

/**
 * Small helpers of the markup writers: colour opacity and output file names.
 */
public class GraphicsUtils {
	/** A colour's opacity between 0 and 1, as markup writes it (at most three decimals). */
	public static String formatAlpha(Color2 c) {
		// Locale.ROOT keeps the decimal point a dot whatever the default locale is.
		String s = String.format(java.util.Locale.ROOT, "%.3f", c.getAlpha() / 255.0);
		// Trailing zeros and a bare point are dropped: 0.500 becomes 0.5, and 1.000 becomes 1.
		return s.replaceAll("\\.?0+$", "");
	}

	/** The file as an absolute path without "." and ".." parts. */
	public static File normalizeFile(File f) {
		return f.getAbsoluteFile().toPath().normalize().toFile();
	}
}
