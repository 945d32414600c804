package calrira.function;

import calrira.convert.Converter;
import calrira.convert.SearchState;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidChildException;
import calrira.expr.ListExpression;

/**
 * freeOf[expr, x]: true if expr does not contain x (with a list of targets: none of them);
 * arguments are also passed unevaluated.
 */
class FreeOfFunction extends BinaryFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	FreeOfFunction(final CoreFunctions coreFunctions,
								  final boolean cacheable )
		throws EvaluationException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	
	
	/**
	 * Both parameters arrive unevaluated because evaluatesArguments returns false, so x is matched
	 * as it is written, not by its value.
	 */
	protected Expression apply(final Environment env,
										final Expression param1,
										final Expression param2)
		throws CalriraException
	{
		try
		{
			// A new SearchState is made for every call so repeated searches start clean.
			if (param2 instanceof ListExpression)
			{
				for (int i = 0; i < param2.getChildCount(); i++)
					if (Converter.expressionContains(param1, param2.getChild(i), new SearchState(), env))
						return BooleanValues.fromBoolean(false);
				return BooleanValues.fromBoolean(true);
			}
			// For a single target the result is the negation of whether expr contains x.
			return BooleanValues.fromBoolean(!Converter.expressionContains(param1, param2, 
															new SearchState(), env));
		} catch (InvalidChildException ice)
		{
			// The message names expressionContains, not freeOf, so this text alone
			// does not tell the two functions apart.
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
		// FunctionManager.callFunction evaluates arguments only when this returns true, so
		// changing it changes what expressionContains is searched for.
		return false;
	}
}
