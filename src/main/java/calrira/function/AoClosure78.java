package calrira.function;

import calrira.numeric.IntervalSettings;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;
import calrira.expr.TruthEvaluator;

/**
 * Implements collapseIntervals[x]: sets a global interval setting and returns null.
 */
class AoClosure78 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure78(final MathFunctions mathFunctions, boolean safeToCache) throws EvaluationException, CalriraEvaluationException2
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException2
	{
		// The permission check comes first, so a caller without permission changes no setting.
		env.getSecurityHelper().checkPermission();
		try
		{
			// The flag is process-wide through IntervalSettings, not scoped to env.
			IntervalSettings.setCollapseIntervals(TruthEvaluator.isTrue(env, arg0));
		}
		catch (CalriraException fe)
		{
			throw new EvaluationException("Argument to collapseIntervals[x] should be boolean.", arg0);
		}
		return NullValue.NULL;
	}
}
