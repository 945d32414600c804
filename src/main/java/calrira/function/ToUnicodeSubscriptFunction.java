package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * toUnicodeSubscript[x]: an integer (or the digits and signs of a string) in Unicode subscript
 * characters.
 */
class ToUnicodeSubscriptFunction extends OneArgFunction
{
	ToUnicodeSubscriptFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// The subscript characters must follow the order of "0123456789+-=()" in convert; any
		// other character passes through unchanged.
		return ToUnicodeSuperscriptFunction.convert(env, x, "toUnicodeSubscript[x]",
					   "\u2080\u2081\u2082\u2083\u2084\u2085\u2086\u2087\u2088\u2089\u208a\u208b\u208c\u208d\u208e");
	}
}
