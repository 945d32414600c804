package calrira.graphics;

/**
 * The colours that graphics use by name.
 */
public class NamedColors {
	/** The colour drawing starts with: opaque black. */
	public static final Color2 DEFAULT_COLOR = new Color2(0, 0, 0, 255);
}
