/*
 * Sets the two delimiter strings used by DimensionNameFormat. apply requires the global-flag
 * security check to pass and both arguments to be strings, then stores them and returns NullValue.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;
import calrira.format.DimensionNameFormat;

class SetDimensionNameDelimitersFunction extends BinaryFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	SetDimensionNameDelimitersFunction(final CoreFunctions coreFunctions,
									   final boolean cacheable )
		throws EvaluationException, CalriraEvaluationException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}


	protected Expression apply(final Environment env,
										final Expression param0, final Expression param1)
		throws CalriraException
	{
		// The security check runs before the type check, so it applies even when the arguments are
		// invalid.
		env.getSecurityHelper().checkSetGlobalFlag();
		if (!(param0 instanceof StringExpression) || !(param1 instanceof StringExpression))
			throw new EvaluationException("Arguments to setDimensionNameDelimiters must be strings.", param0);
		
		// setDelimiters is called on the class, not on env, so the new delimiters are not stored
		// in this environment.
		DimensionNameFormat.setDelimiters(
			((StringExpression) param0).getString(),
			((StringExpression) param1).getString());
		
		// NullValue is returned because the call is made only for its side effect.
		return NullValue.INSTANCE;
	}
}
