package calrira.function;

/**
 * transformExpressionTrace[expr, rules, maxPasses]: transformExpressionTrace that stops after at
 * most maxPasses passes.
 */
class TransformExpressionTraceFunction2 extends TransformExpressionFunction2
{
	TransformExpressionTraceFunction2(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		// Verbosity 1, as in transformExpressionTrace, with the caller's pass limit.
		super(coreFunctions, cacheable, 1);
	}
}
