package calrira.function;

/**
 * transformExpressionDebug[expr, rules, maxPasses]: transformExpressionDebug that stops after at
 * most maxPasses passes.
 */
class TransformExpressionDebugFunction2 extends TransformExpressionFunction2
{
	TransformExpressionDebugFunction2(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		// Verbosity 2, as in transformExpressionDebug, with the caller's pass limit.
		super(coreFunctions, cacheable, 2);
	}
}
