/*
 * Gives the complex conjugate of a value by trying four cases in order: the value's own conjugate,
 * a function's conjugate function, the conjugate of a unit's value, and then conjugation of each
 * element of a list. Any other value is an error.
 */
package calrira.function;

import calrira.numeric.NumericException;
import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.EnumerationState;
import calrira.expr.ListExpression;
import calrira.expr.UnitExpression;
import calrira.units.UnitMath;

class ConjugateFunction extends OneArgFunction
{
	final private MathFunctions owner;

	ConjugateFunction(final MathFunctions mathFunctions, boolean cacheable) throws CalriraException, NumericException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0) throws NumericException, EvaluationException, CalriraException
	{
		// This test comes before the UnitExpression one, so a value that matches both uses its own
		// conjugate, not UnitMath's.
		if (arg0 instanceof ConjugatableExpression)
			return ((ConjugatableExpression)arg0).conjugate();
		else if (arg0 instanceof ConjugatableFunction)
			return ((ConjugatableFunction)arg0).getConjugate();
		else if (arg0 instanceof UnitExpression)
			return BasicUnitExpression.construct(UnitMath.conjugateValue(CoreFunctions.toUnit(arg0)));

		// A null result means the argument is not a list, and control falls through to the error.
		Expression res = applyToList(arg0, env);
		if (res != null)
			return res;

		throw new EvaluationException("conjugate[x] requires unit to be a unit or an array of units.  Value was " + env.format(arg0), arg0);
	}

	/**
	 * conjugate[x] of each element of a list, or null if the argument is not a list.
	 */
	private Expression applyToList(Expression arg, Environment env)
	{
		if (!(arg instanceof ListExpression))
			return null;
		ListExpression list = (ListExpression) arg;
		EnumerationState result = new EnumerationState(list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++)
			result.appendChild(apply(env, list.getChild(i)));
		return result;
	}
}
