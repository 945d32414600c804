package calrira.function;

/**
 * transformExpressionDebug[expr, rules]: transformExpression that prints each replacement and
 * the expression after each pass.
 */
class TransformExpressionDebugFunction extends TransformExpressionFunction
{
	TransformExpressionDebugFunction(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		// Verbosity 2 prints each pass and each replacement.
		super(coreFunctions, cacheable, 2);
	}
}
