package calrira.function;

import calrira.convert.Converter;
import calrira.convert.SearchState;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.CalriraException;

/**
 * Tests whether the first expression contains the second, with the arguments passed unevaluated so
 * the structure as written is what gets searched.
 */
class ExpressionContainsFunction extends BinaryFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	ExpressionContainsFunction(final CoreFunctions coreFunctions,
							   final boolean cacheable )
		throws EvaluationException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	
	
	protected Expression apply(final Environment env,
										final Expression param1, final Expression param2)
		throws CalriraException
	{
		// A fresh SearchState per call keeps one search's state from leaking into the next.
		try
		{
			return BooleanValues.fromBoolean(Converter.expressionContains(param1, param2, 
															new SearchState(), env));
		} catch (InvalidChildException ice)
		{
			// An InvalidChildException is rewrapped as an EvaluationException tied to the first
			// argument, so callers only see the evaluator's usual error type.
			throw new EvaluationException("Invalid child in expressionContains: " + ice,
										  param1);
		}
	}

	/**
	 * Return true if this function instance will assume it is being passed evaluated
	 * arguments, and false otherwise.  Some functions need their arguments evaluated to
	 * work properly, in which case when they are called by the evaluator, their arguments
	 * will be pre-evaluated.  Other functions are more efficient if the arguments are
	 * passed through directly in unevaluated form.  This function should simply return
	 * true or false, depending on how this function works.
	 * @return  false if arguments should be passed in unevaluated, and true if arguments
	 * should be evaluated BEFORE passing in to the function.
	 */
	public boolean evaluatesArguments()
	{
		return false;
	}
}
