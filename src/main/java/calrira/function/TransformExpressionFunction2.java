/*
 * The three-argument transformExpression converts maxPasses to an int and passes it to
 * SymbolicUtils.transform along with false, where the two-argument form passes true. The trace and
 * debug subclasses set the verbosity to 1 or 2.
 */
package calrira.function;

import calrira.errors.InvalidTypeException;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.SymbolicUtils;

/**
 * transformExpression[expr, rules, maxPasses]: transformExpression that stops after at most
 * maxPasses passes, settled or not.
 */
class TransformExpressionFunction2 extends ThreeArgFunction
{
	private final CoreFunctions coreFunctions;

	/** 0 silent, 1 prints each pass, 2 also prints each replacement. */
	private final int verbosity;

	TransformExpressionFunction2(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		// The plain function uses verbosity 0.
		this(coreFunctions, cacheable, 0);
	}

	TransformExpressionFunction2(final CoreFunctions coreFunctions, final boolean cacheable, final int verbosity)
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
		this.verbosity = verbosity;
	}

	protected Expression apply(final Environment env, final Expression expr, final Expression rules,
							   final Expression passes)
		throws CalriraException
	{
		// The try also covers the transform call. Only the InvalidTypeException from toInt is
		// caught and reported as an error about maxPasses; any other exception from transform
		// passes through.
		try
		{
			return SymbolicUtils.transform(expr, rules, CoreFunctions.toInt(passes), false, verbosity, env);
		} catch (InvalidTypeException ite)
		{
			throw new EvaluationException("maxPasses should be an integer, not " + env.format(passes), passes);
		}
	}
}
