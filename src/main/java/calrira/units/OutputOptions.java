package calrira.units;

/**
 * What printing a unit needs to know: the base dimensions, whose base unit
 * names stand for the dimension list.  The DimensionManager is one.
 */
public interface OutputOptions {
	/**
	 * The base dimension with the given index in dimension lists, or null
	 * if there is none.
	 */
	public Dimension getDimension(int index);
}
