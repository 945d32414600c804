package calrira.function;

import calrira.numeric.Numeric;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;
import calrira.expr.UnitExpression;
import calrira.units.Unit;

/**
 * Tests isExact on the scale of any unit, with or without dimensions. Non-units give false.
 */
class AoClosure87 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure87(final MathFunctions mathFunctions, boolean safeToCache)
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException2
	{
		if (arg0 instanceof UnitExpression)
		{
			Unit u = ((UnitExpression)arg0).getUnit();
			Numeric num = u.getScale();
			return BooleanExpression.construct(num.isExact());
		}

		return BooleanExpression.FALSE;
	}
}
