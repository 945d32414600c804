/*
 * nextPrime[x]: the prime that Factorizer.nextPrimeObj finds after x, as a dimensionless number.
 * An integer goes straight to the search. Any other real is floored first, so nextPrime[7.5]
 * searches from 7. Non-real arguments and numeric failures become evaluation errors that name the
 * argument.
 */
package calrira.function;

import calrira.numeric.CalriraInteger;
import calrira.numeric.NumericMath;
import calrira.numeric.NumericException;
import calrira.errors.NotAnIntegerException;
import calrira.errors.RealValueException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;

class NextPrimeFunction extends OneArgFunction
{
	final private MathFunctions owner;

	NextPrimeFunction(final MathFunctions mathFunctions, boolean cacheable) throws EvaluationException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0) throws CalriraException
	{
		try
		{
			// A NotAnIntegerException here falls through to the real-number path below instead of
			// failing.
			return DimensionlessUnitExpression.fromNumeric(Factorizer.nextPrimeObj(CoreFunctions.toInteger(arg0)));
		}
		catch (NotAnIntegerException ie)
		{
		}

		try
		{
			// Flooring keeps the start at or below x (7.5 becomes 7), so a prime between the floor
			// and x is still found.
			return DimensionlessUnitExpression.fromNumeric(Factorizer.nextPrimeObj((CalriraInteger) NumericMath.floor(
				CoreFunctions.toRealNumber(arg0))));
		}
		catch (RealValueException rve)
		{
			throw new EvaluationException("Argument to nextPrime[x] must be a real number", arg0);
		}
		catch (NumericException ne)
		{
			throw new EvaluationException("Numeric exception in nextPrime:\n  " + ne, arg0);
		}
	}
}
