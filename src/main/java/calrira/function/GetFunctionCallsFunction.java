/*
 * Walks an expression with SymbolicUtils.collectFunctionCalls, which fills a TreeMap keyed by
 * function name. The map's keys are then returned as a list of strings, so each name appears once
 * and in sorted order.
 */
package calrira.function;

import java.util.TreeMap;

import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.symbolic.SymbolicUtils;

/**
 * getFunctionCalls[expr]: the names of the functions an expression calls, each once, sorted.
 */
class GetFunctionCallsFunction extends OneArgFunction
{
	GetFunctionCallsFunction(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(final Environment env, final Expression arg)
	{
		// Only the keys are read; the counts are ignored, and the TreeMap supplies both
		// deduplication and ordering.
		final TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
		SymbolicUtils.collectFunctionCalls(arg, counts);
		final EnumerationState list = new EnumerationState(counts.size());
		for (String name : counts.keySet())
			list.appendChild(new StringValue(name));
		return list;
	}
}
