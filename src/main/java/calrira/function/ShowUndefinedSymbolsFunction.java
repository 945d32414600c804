/*
 * Turns the SHOW_UNDEFINED_SYMBOLS option of the default formatter on or off, using the truth of
 * the argument, after the global-flag security check. The call returns NullValue.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TruthEvaluator;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.EvaluationException;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;

class ShowUndefinedSymbolsFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	ShowUndefinedSymbolsFunction(final CoreFunctions coreFunctions,
								 final boolean cacheable )
		throws EvaluationException, CalriraEvaluationException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	
	
	protected Expression apply(final Environment env,
									   final Expression param)
		throws EvaluationException, CalriraEvaluationException
	{
		// The security check is outside the try, so its exceptions reach the caller unchanged.
		env.getSecurityHelper().checkSetGlobalFlag();
		try
		{
			// symbolicMode[x] writes this same option, setting it to the opposite of the mode.
			// Whichever of the two runs last decides the setting.
			env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions()
				.setOption("SHOW_UNDEFINED_SYMBOLS",
										TruthEvaluator.isTrue(env, param));
		} catch (CalriraException ce)
		{
			// Any CalriraException from the truth test or from setOption becomes this one message.
			throw new EvaluationException("Argument to showUndefinedSymbols[x] should be boolean.", param);
		}
		
		return NullValue.INSTANCE;
	}
}
