package calrira.units;

/**
 * Dimension-list constants.
 */
public class DimensionConstants {
	/** The list of no dimensions: that of a plain number. */
	public static final DimensionList empty = new DimensionList(new int[0], null, null);

	private DimensionConstants() {
	}
}
