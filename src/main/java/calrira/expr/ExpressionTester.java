package calrira.expr;

import calrira.units.UnitMath;

/**
 * Tests on values: whether a value is a dimensionless integer.
 */
public class ExpressionTester {
	private ExpressionTester() {
	}

	/** True for a dimensionless number whose value is an integer (3, 6/2, 3.0). */
	public static boolean isInteger(Expression e) {
		if (!(e instanceof UnitExpression))
			return false;
		// Both tests: 3 meters is an integer but not dimensionless, so false.
		return UnitMath.isDimensionless(((UnitExpression) e).getUnit()) &&
			UnitMath.isInteger(((UnitExpression) e).getUnit());
	}
}
