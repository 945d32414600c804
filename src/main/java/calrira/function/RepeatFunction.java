package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringValue;
import calrira.expr.StringExpression;
import calrira.errors.InvalidTypeException;
import calrira.text.StringUtils;

/**
 * Binary builtin repeat[str, times]. The string is checked here and the count by
 * CoreFunctions.toInt.
 */
class RepeatFunction extends BinaryFunction {
   private final CoreFunctions coreFunctions;
	RepeatFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
		super(cacheable);
		this.coreFunctions = coreFunctions; 
	}

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg1 The input string
	 * @param arg2 The number of times to repeat
	 * @return The string repeated N times
	 */
	protected Expression apply(Environment env, Expression arg1, Expression arg2)
		throws CalriraException {
		if (! (arg1 instanceof StringExpression) )
			throw new EvaluationException("Arguments to repeat[str, times] must be [string, int].", this);

		try
		{
			// A count that toInt cannot convert throws InvalidTypeException, which ends at the
			// generic type error below.
			int repeatCount = CoreFunctions.toInt(arg2);
			
			// Zero passes this check; only negative counts are rejected.
			if (repeatCount < 0)
				throw new EvaluationException("Second argument to repeat[str, times] must be a positive integer.  Value was " + repeatCount + ".", this);
	
			String result = StringUtils.repeat(((StringExpression)arg1).getString(), 
				repeatCount);
			
			return new StringValue(result);
		} catch (InvalidTypeException ite)
		{
		}
		throw new EvaluationException("Arguments to repeat[str, times] must be [string, int].", this);
	}
}
