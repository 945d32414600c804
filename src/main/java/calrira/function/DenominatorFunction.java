package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.CalriraInteger;

/**
 * denominator[x, tolerance, maxDenominator]: the denominator of a rational number, with the
 * arguments of numerator.
 */
class DenominatorFunction extends ThreeArgFunction
{
	DenominatorFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b, Expression c)
	{
		// Shares NumeratorFunction.toFraction, so tolerance and maxDenominator act as they do for
		// numerator. The denominator comes back as a dimensionless integer.
		return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(NumeratorFunction.toFraction(env, a, b, c, "denominator[x]").getDenominator()));
	}
}
