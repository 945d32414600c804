/*
 * previousPrime[x] mirrors nextPrime. An integer goes straight to Factorizer.prevPrimeObj; any
 * other real is rounded up with ceil first. Non-real arguments and numeric failures become
 * evaluation errors that name the argument. The result of prevPrimeObj is returned as it comes.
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

class PreviousPrimeFunction extends OneArgFunction
{
	final private MathFunctions owner;

	PreviousPrimeFunction(final MathFunctions mathFunctions, boolean cacheable) throws EvaluationException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0) throws CalriraException
	{
		try
		{
			// A NotAnIntegerException here falls through to the real-number path below.
			return Factorizer.prevPrimeObj(CoreFunctions.toInteger(arg0));
		}
		catch (NotAnIntegerException ie)
		{
		}

		try
		{
			// Ceiling keeps the start at or above x, so previousPrime[7.5] searches down from 8
			// and still finds 7.
			return Factorizer.prevPrimeObj((CalriraInteger) NumericMath.ceil(
				CoreFunctions.toRealNumber(arg0)));
		}
		catch (RealValueException rve)
		{
			throw new EvaluationException("Argument to previousPrime[x] must be a real number", arg0);
		}
		catch (NumericException ne)
		{
			throw new EvaluationException("Numeric exception in previousPrime:\n  " + ne, arg0);
		}
	}
}
