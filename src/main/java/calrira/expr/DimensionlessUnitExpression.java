/*
 * Wraps plain numbers as unit values with no dimensions. An int goes through CalriraInteger, then
 * through a DimensionlessUnit, and ends as a BasicUnitExpression.
 */
package calrira.expr;

import calrira.numeric.CalriraInteger;
import calrira.numeric.Numeric;
import calrira.units.DimensionlessUnit;

/**
 * Makes expressions of plain numbers (dimensionless units).
 */
public final class DimensionlessUnitExpression {
	/**
	 * Shared instances, built once when the class loads.
	 */
	public static final UnitExpression ONE = fromInt(1);
	public static final UnitExpression NEGATIVE_ONE = fromInt(-1);

	private DimensionlessUnitExpression() {
	}

	public static UnitExpression fromInt(int value) {
		return fromNumeric(CalriraInteger.construct(value));
	}

	public static UnitExpression fromNumeric(Numeric value) {
		return BasicUnitExpression.construct(DimensionlessUnit.construct(value));
	}
}
