package calrira.function;

import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;
import calrira.numeric.NumericException;
import calrira.numeric.NumericMath;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Sleeps for a time value by converting it to whole nanoseconds.
 */
class SleepFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	SleepFunction(final CoreFunctions coreFunctions, final boolean cacheable )
		throws EvaluationException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}


	protected Expression apply(final Environment env, final Expression param)
		throws CalriraException
	{
		long ns = 0;
		
		Unit nsUnit = env.getUnitManager().getUnit("ns");
		// A missing "ns" unit only prints a message, and the call returns without sleeping.
		if (nsUnit == null) {
			env.outputln("In sleep[] function:  Could not get unit 'ns' (for nanoseconds.)  Unable to sleep.");
			return NullValue.INSTANCE;
		}
				
		final Unit unit = CoreFunctions.toUnit(param);
		final Unit resUnit;
		try
		{
			// Dividing by one nanosecond gives a dimensionless number only when the argument is a
			// time; for example 2.5 s becomes 2500000000.
			resUnit = UnitMath.divide(
				unit, nsUnit);
						
			if (! UnitMath.isDimensionless(resUnit))
				throw new EvaluationException(
					"Argument to sleep[time] must have dimensions of time." +
						"  Value was " +
						env.format(param), param);
					
						
			// Express the duration as a whole number of nanoseconds.
			try
			{
				// A result that is not a whole number of nanoseconds is rounded to the nearest one.
				ns = NumericMath.toLong(NumericMath.round(UnitMath.scaleOf(resUnit)));
			} catch (final NotAnIntegerException | ConformanceException e)
			{
				// Leave the duration at zero.
			}
		} catch (final NumericException ne)
		{
			throw new EvaluationException("Argument to sleep[time] must be a real number with dimensions of time." +
											  "  Value was " +
											  env.format(param), param);
		}
					
		if (ns < 0)
			throw new EvaluationException("Argument to sleep[time] must not be negative." +
											  "  Value was " +
											  env.format(param), param);

		// Splits nanoseconds for Thread.sleep; for example 2500000123 ns is 2500 ms plus 123 ns,
		// and the remainder always fits in an int below 1000000.
		long ms = ns / 1000000L;
		int remainingNs = (int)(ns - ms * 1000000L);
					
		try
		{
			// An interrupt ends the sleep early, and the thread's interrupt flag is set again so
			// that callers can see it.
			Thread.sleep(ms, remainingNs);
		} catch (final InterruptedException e) 
		{
			Thread.currentThread().interrupt();
		}
		
		return NullValue.INSTANCE;
	}
}
