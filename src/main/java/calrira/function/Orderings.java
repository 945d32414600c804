package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Expression;

/**
 * The results of a comparison as values: RESULTS[0] is -1 (less), RESULTS[1]
 * is 0 (equal), RESULTS[2] is 1 (greater).
 */
public class Orderings {
	/**
	 * Index is the comparison sign plus 1.
	 */
	public static final Expression[] RESULTS = {
		DimensionlessUnitExpression.NEGATIVE_ONE, DimensionlessUnitExpression.fromInt(0), DimensionlessUnitExpression.ONE
	};

	/**
	 * Holds only constants; no instances.
	 */
	private Orderings() {
	}
}
