package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.TruthEvaluator;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;

/**
 * Turns symbolic mode on or off and sets undefined-symbol display to the opposite value.
 */
class SymbolicModeFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	SymbolicModeFunction(final CoreFunctions coreFunctions, final boolean cacheable )
		throws EvaluationException, CalriraEvaluationException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	
	
	protected Expression apply(final Environment env, final Expression param)
		throws EvaluationException, CalriraEvaluationException
	{
		// The security check comes first, so a refused call changes neither setting.
		env.getSecurityHelper().checkSetGlobalFlag();
		try
		{
			// If the argument is not boolean, the exception is thrown before setSymbolicMode runs,
			// so neither setting changes.
			final boolean mode = TruthEvaluator.isTrue(env, param);
			env.setSymbolicMode(mode);
			
			// If we're in symbolic mode, turn off undefined symbol output
			// If we're NOT in symbolic mode, turn on undefined symbol output
			env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions()
				.setOption("SHOW_UNDEFINED_SYMBOLS", !mode);
		} catch (CalriraException ce)
		{
			throw new EvaluationException("Argument to symbolicMode[x] should be boolean.",
										  param);
		}
		
		return NullValue.INSTANCE;
	}
}
