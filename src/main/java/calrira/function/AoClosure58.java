package calrira.function;

import calrira.numeric.NumericException;
import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.UnitExpression;
import calrira.units.UnitMath;

/**
 * Implements conjugate[x] for conjugatable expressions, conjugatable functions, plain units, and
 * lists of these.
 */
class AoClosure58 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure58(final MathFunctions mathFunctions, boolean safeToCache) throws CalriraException, NumericException
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0) throws NumericException, EvaluationException, CalriraException
	{
		// Order matters: the conjugatable interfaces are checked before UnitExpression, so a type
		// implementing both uses its own conjugate.
		if (arg0 instanceof ConjugatableExpression)
			return ((ConjugatableExpression)arg0).conjugate();
		else if (arg0 instanceof ConjugatableFunction)
			return ((ConjugatableFunction)arg0).getConjugate();
		else if (arg0 instanceof UnitExpression)
			return BasicUnitExpression.construct(UnitMath.conjugateValue(CoreFunctions.toUnit(arg0)));

		// A null result means the argument was not a list, so it falls through to the error.
		Expression res = applyToList(arg0, env);
		if (res != null)
			return res;

		throw new EvaluationException("conjugate[x] requires unit to be a unit or an array of units.  Value was " + env.format(arg0), arg0);
	}
}
