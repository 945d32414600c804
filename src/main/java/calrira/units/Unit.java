package calrira.units;

import calrira.numeric.Numeric;

/**
 * A quantity with physical dimensions: a number (the scale) times the base
 * units raised to the exponents of a dimension list.  3 m is scale 3 with
 * length to the power 1.  UnitFactory makes units; UnitMath computes with
 * them.
 */
public interface Unit {
	/** The number. */
	public Numeric getScale();

	/** The dimensions. */
	public DimensionList getDimensionList();
}
