package calrira.graphics;

/**
 * A colour with alpha, stored as one packed ARGB value.
 */
public class Color2 {
	private final int argb;

	public Color2(int argb) {
		this.argb = argb;
	}

	/** A colour from components between 0 and 255. */
	public Color2(int red, int green, int blue, int alpha) {
		// Each part is masked to 8 bits, so 256 becomes 0 and -1 becomes 255.
		this(((alpha & 255) << 24) | ((red & 255) << 16) | ((green & 255) << 8) | (blue & 255));
	}

	public int getARGB() {
		return argb;
	}

	public int getAlpha() {
		// The unsigned shift and the mask keep alpha between 0 and 255 even when the top bit is
		// set.
		return (argb >>> 24) & 255;
	}

	public int getRed() {
		return (argb >> 16) & 255;
	}

	public int getGreen() {
		return (argb >> 8) & 255;
	}

	public int getBlue() {
		return argb & 255;
	}

	public boolean equals(Object o) {
		// Two colours are equal exactly when their packed ARGB values match.
		return (o instanceof Color2) && ((Color2) o).argb == argb;
	}

	public int hashCode() {
		return argb;
	}
}
