package calrira.expr;

/**
 * The two boolean values, and the conversion from Java booleans.
 */
public final class BooleanValues {
	public static final BooleanValue TRUE = new BooleanValue(true);
	public static final BooleanValue FALSE = new BooleanValue(false);

	private BooleanValues() {
	}

	public static BooleanValue fromBoolean(boolean b) {
		// Always returns one of the two shared instances.
		return b ? TRUE : FALSE;
	}
}
