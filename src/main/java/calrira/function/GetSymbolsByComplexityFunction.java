package calrira.function;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.symbolic.SymbolicUtils;

/**
 * getSymbolsByComplexity[expr]: the names of the symbols in an expression, simplest first: a
 * symbol that occurs fewer times is simpler; ties go by name.
 */
class GetSymbolsByComplexityFunction extends OneArgFunction
{
	GetSymbolsByComplexityFunction(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(final Environment env, final Expression arg)
	{
		final TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
		SymbolicUtils.countSymbols(arg, counts);
		// The TreeMap hands the entries over in name order, which the stable sort keeps for ties:
		// counts {a=2, b=1, c=1} give b, c, a.
		final ArrayList<Map.Entry<String, Integer>> entries =
			new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		// The sort is stable, so symbols of equal count stay in name order.
		entries.sort(Map.Entry.comparingByValue());
		final EnumerationState list = new EnumerationState(entries.size());
		for (Map.Entry<String, Integer> entry : entries)
			list.appendChild(new StringValue(entry.getKey()));
		return list;
	}
}
