package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * gcd[list]: the greatest common divisor of a list of integers, or of exact values with the
 * same dimensions.
 */
class GcdFunction extends OneArgFunction
{
	GcdFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// Only a non-empty list is accepted; combineList rejects anything else.
		return GcdUnitFunction.combineList(x, false);
	}
}
