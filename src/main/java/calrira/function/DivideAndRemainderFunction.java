package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * divideAndRemainder[a, b]: [q, r] with q = floor[a/b] and r = a - q b, for integers and for values
 * with the same dimensions (r has the sign of b).
 */
class DivideAndRemainderFunction extends BinaryFunction
{
	DivideAndRemainderFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		Unit x = CoreFunctions.toUnit(a);
		Unit y = CoreFunctions.toUnit(b);
		// This floors rather than truncates. divideAndRemainder[-7, 2] gives q = -4 and r = -7 -
		// (-4)(2) = 1.
		Unit q = UnitMath.floor(UnitMath.divide(x, y));
		EnumerationState result = new EnumerationState(2);
		result.appendChild(BasicUnitExpression.construct(q));
		// q is dimensionless when a and b share dimensions, so r has the units of a.
		result.appendChild(BasicUnitExpression.construct(UnitMath.subtract(x, UnitMath.multiply(q, y))));
		return result;
	}
}
