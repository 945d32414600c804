/*
 * Computes intersection[a,b] for three kinds of argument pair. Two sets go to
 * SetUtils.intersection. Two unit expressions have their units intersected by UnitMath and
 * rewrapped by BasicUnitExpression.construct. Two date intervals are intersected by DateUtils and
 * wrapped in a DateIntervalValue. Branches are tried in that order, and any other combination ends
 * in an EvaluationException that names both arguments.
 */
package calrira.function;

import calrira.date.DateUtils;
import calrira.errors.ConformanceException;
import calrira.expr.DateIntervalValue;
import calrira.expr.DateIntervalExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.Constants;
import calrira.expr.BasicUnitExpression;
import calrira.expr.SetExpression;
import calrira.expr.SetUtils;
import calrira.expr.UnitExpression;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;

class IntersectionFunction extends BinaryFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	IntersectionFunction(final CoreFunctions coreFunctions,
						 final boolean cacheable )
		throws CalriraException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression apply(final Environment env,
										final Expression param1,
										final Expression param2)
		throws CalriraException
	{
		// The set branch sits outside the try below, so exceptions from SetUtils.intersection are
		// not translated.
		if (param1 instanceof SetExpression && param2 instanceof SetExpression)
		{
			return SetUtils.intersection((SetExpression) param1,
												  (SetExpression) param2, env);
		}
		
		// A NumericException from the unit or date branch yields UNDEFINED instead of an error. A
		// ConformanceException becomes an EvaluationException listing both formatted arguments.
		try
		{
			if (param1 instanceof UnitExpression &&
				param2 instanceof UnitExpression)
			{
				return BasicUnitExpression.construct(
					UnitMath.intersection(
												((UnitExpression) param1).getUnit(),
												((UnitExpression) param2).getUnit()));
			} else
			if (param1 instanceof DateIntervalExpression &&
							param2 instanceof DateIntervalExpression)
			{
				// Only reached when both arguments are date intervals. A unit paired with an
				// interval matches neither branch.
				return new DateIntervalValue(DateUtils.intersection(
					((DateIntervalExpression) param1).getInterval(),
					((DateIntervalExpression) param2).getInterval()));
			}
		} catch (final NumericException ne)
		{
			return Constants.UNDEFINED;
		} catch (final ConformanceException ce)
		{
			throw new EvaluationException("Arguments to intersection[a,b] were not conformal.  " +
										  "Arguments were [" +
										  env.format(param1) + "," +
										  env.format(param2) + "]", this);
		}
		// Reached when no branch matched, for example a set with a unit, or two strings.
		throw new EvaluationException("Arguments to intersection[a,b] must both be " +
										"sets or both conformal units.  Arguments were [" +
										env.format(param1) + "," +
										env.format(param2) + "]", this);
	}
}
