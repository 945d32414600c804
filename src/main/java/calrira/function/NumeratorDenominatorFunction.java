/*
 * numeratorDenominator gives [numerator, denominator] from a single NumeratorFunction.toFraction
 * call. Tolerance and maxDenominator therefore shape both parts the same way, and errors name
 * "numeratorDenominator[x]".
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.CalriraInteger;
import calrira.numeric.Fraction;

/**
 * numeratorDenominator[x, tolerance, maxDenominator]: [numerator, denominator] of a rational
 * number, with the arguments of numerator.
 */
class NumeratorDenominatorFunction extends ThreeArgFunction
{
	NumeratorDenominatorFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b, Expression c)
	{
		Fraction f = NumeratorFunction.toFraction(env, a, b, c, "numeratorDenominator[x]");
		// Two slots in order [numerator, denominator]. For 0.75 with both limits undef this is [3,
		// 4], since the exact path reduces the fraction.
		EnumerationState result = new EnumerationState(2);
		result.appendChild(DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(f.getNumerator())));
		result.appendChild(DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(f.getDenominator())));
		return result;
	}
}
