package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.SymbolExpression;
import calrira.expr.StringExpression;
import calrira.expr.EvaluationException;

/**
 * Tells whether a symbol is defined. Arguments arrive unevaluated so a bare symbol can be checked
 * by name.
 */
class IsDefinedFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	IsDefinedFunction(final CoreFunctions coreFunctions,
					  final boolean cacheable )
		throws CalriraException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression apply(final Environment env, final Expression param)
		throws CalriraException
	{
		// If it's a raw symbol, the user probably wants
		// true or false when they call this.
		// To evaluate that normally would get an identity.
		// Try a slightly more creative approach.

		if (param instanceof SymbolExpression)
		{
			final SymbolExpression symExp =
				(SymbolExpression) param;
			final String symName = symExp.getName();
			final boolean defined =
				env.isSymbolDefined(symName);
			
			return BooleanValues.fromBoolean(defined);
		} else		// Not a symbol; accept a string naming the symbol
		{
			// Evaluate the expression to see if it simplifies
			// to a string.
			final Expression expr = param.evaluate(env);
			if (expr instanceof StringExpression)
			{
				final String symName = ((StringExpression) expr).getString();
				return BooleanValues.fromBoolean(env.isSymbolDefined(symName));
			} else
				throw new EvaluationException("Argument to isDefined[x] should be a variable name or string.",
											  expr);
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
		// Must stay false; if arguments arrived evaluated, the bare-symbol branch above would not
		// see the symbol.
		return false;
	}
}
