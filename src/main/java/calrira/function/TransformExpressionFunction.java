package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.symbolic.SymbolicUtils;

/**
 * transformExpression[expr, rules]: rewrites the expression by the rules (pairs [from, to] or
 * functions) until they change nothing more; see SymbolicUtils.transform.
 */
class TransformExpressionFunction extends BinaryFunction
{
	private final CoreFunctions coreFunctions;

	/** 0 silent, 1 prints each pass, 2 also prints each replacement. */
	private final int verbosity;

	TransformExpressionFunction(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		// Verbosity 0: nothing is printed while rewriting.
		this(coreFunctions, cacheable, 0);
	}

	TransformExpressionFunction(final CoreFunctions coreFunctions, final boolean cacheable, final int verbosity)
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
		this.verbosity = verbosity;
	}

	protected Expression apply(final Environment env, final Expression expr, final Expression rules)
		throws CalriraException
	{
		// The pass limit is DEFAULT_PASSES, and the flag is true where the maxPasses form passes
		// false; SymbolicUtils.transform decides what the flag does.
		return SymbolicUtils.transform(expr, rules, SymbolicUtils.DEFAULT_PASSES, true, verbosity, env);
	}
}
