package calrira.function;

/**
 * transformExpressionTrace[expr, rules]: transformExpression that prints the expression after
 * each pass.
 */
class TransformExpressionTraceFunction extends TransformExpressionFunction
{
	TransformExpressionTraceFunction(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		// Verbosity 1 prints the expression after each pass but not each replacement.
		super(coreFunctions, cacheable, 1);
	}
}
