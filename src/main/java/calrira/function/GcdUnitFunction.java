package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ListExpression;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

/**
 * gcd[a, b]: the greatest common divisor of two integers, or of two exact values with the
 * same dimensions (gcd[6 m, 4 m] is 2 m).
 */
class GcdUnitFunction extends BinaryFunction
{
	GcdUnitFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		return BasicUnitExpression.construct(combine(CoreFunctions.toUnit(a), CoreFunctions.toUnit(b), false));
	}

	/** The gcd (or lcm) of two values with the same dimensions and exact scales. */
	static Unit combine(Unit a, Unit b, boolean lcm)
	{
		// Differing dimensions are an error, since a common divisor of, say, metres and seconds
		// has no unit.
		if (!UnitMath.isConformal(a, b))
			throw new EvaluationException("Arguments to " + (lcm ? "lcm" : "gcd") + " must have the same dimensions.", null);
		Numeric s = lcm ? NumericMath.lcm(a.getScale(), b.getScale()) : NumericMath.gcd(a.getScale(), b.getScale());
		// The dimensions are taken from a; the conformal check above makes them equal to b's.
		return UnitFactory.create(s, a.getDimensionList());
	}

	/** The gcd (or lcm) of the elements of a non-empty list. */
	static Expression combineList(Expression x, boolean lcm)
	{
		if (!(x instanceof ListExpression) || x.getChildCount() == 0)
			throw new EvaluationException("Argument to " + (lcm ? "lcm" : "gcd") + "[list] must be a non-empty list of numbers.", x);
		Unit result = CoreFunctions.toUnit(x.getChild(0));
		// Combining the first element with itself sends even a one-element list through the same
		// dimension check and NumericMath call as the others.
		result = combine(result, result, lcm);
		for (int i = 1; i < x.getChildCount(); i++)
			result = combine(result, CoreFunctions.toUnit(x.getChild(i)), lcm);
		return BasicUnitExpression.construct(result);
	}
}
