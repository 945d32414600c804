/*
 * Computes union[a,b] for pairs of sets, unit expressions or date intervals, checked in that
 * order. SetUtils.union, UnitMath.union or DateUtils.union does the work, and unit results are
 * rewrapped by BasicUnitExpression.construct. Unlike intersection[a,b], a NumericException here
 * becomes an EvaluationException instead of UNDEFINED, and any other argument pair is rejected.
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
import calrira.expr.BasicUnitExpression;
import calrira.expr.SetExpression;
import calrira.expr.SetUtils;
import calrira.expr.UnitExpression;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;

class UnionFunction extends BinaryFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	UnionFunction(final CoreFunctions coreFunctions,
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
		// The set branch is outside the try, so exceptions from SetUtils.union are not reworded.
		if (param1 instanceof SetExpression && param2 instanceof SetExpression)
		{
			return SetUtils.union((SetExpression) param1,
									(SetExpression) param2, env);
		}
		
		// Only the unit and date branches can raise the NumericException and ConformanceException
		// handled below.
		try
		{
			if (param1 instanceof UnitExpression &&
				param2 instanceof UnitExpression)
			{
				return BasicUnitExpression.construct(
					UnitMath.union(((UnitExpression) param1).getUnit(),
										 ((UnitExpression) param2).getUnit()));
			} else
			if (param1 instanceof DateIntervalExpression &&
				param2 instanceof DateIntervalExpression)
			{
				return new DateIntervalValue(DateUtils.union(
					((DateIntervalExpression) param1).getInterval(),
					((DateIntervalExpression) param2).getInterval()));
			}
		} catch (final NumericException ne)
		{
			// The NumericException text is appended to the message, so its details survive even
			// though the exception is not chained.
			throw new EvaluationException("Arguments to union[" +
				env.format(param1) + ", " +
				env.format(param2) + 
				"] caused NumericException:\n  " + ne, this);
		} catch (final ConformanceException ce)
		{
			// A unit pair that cannot be combined ends here, with the ConformanceException text
			// included.
			throw new EvaluationException("Arguments to union[" +
				env.format(param1) + ", " +
				env.format(param2) + 
				"] were not conformal:\n  " + ce, this);
		}
		// Reached for any mixed or unsupported pair, such as a set with a date interval.
		throw new EvaluationException("Arguments to union[a,b] must both be " +
										"sets or both conformal units.  Arguments were " +
										env.format(param1) + " and " +
										env.format(param2) + ".", this);
	}
}
