/*
 * Wraps EulerPhi.phi as the one-argument eulerPhi function: the argument is turned into an
 * integer, the result comes back dimensionless, and integer-conversion and numeric failures are
 * reported as evaluation errors.
 */
package calrira.function;

import calrira.numeric.NumericException;
import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;

class EulerPhiFunction extends OneArgFunction
{
	final private MathFunctions owner;

	EulerPhiFunction(final MathFunctions mathFunctions, boolean cacheable) throws EvaluationException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0) throws CalriraException
	{
		try
		{
			return DimensionlessUnitExpression.fromNumeric(EulerPhi.phi(CoreFunctions.toInteger(arg0)));
		}
		catch (NotAnIntegerException ie)
		{
			throw new EvaluationException("Argument to eulerPhi[x] must be a real number", arg0);
		}
		catch (NumericException ne)
		{
			// The numeric exception's own text follows on an indented second line of the message.
			throw new EvaluationException("Numeric exception in eulerPhi:\n  " + ne, arg0);
		}
	}
}
