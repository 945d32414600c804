package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * toUnicodeSuperscript[x]: an integer (or the digits and signs of a string) in Unicode
 * superscript characters: toUnicodeSuperscript[-12] is "\u207b\u00b9\u00b2".
 */
class ToUnicodeSuperscriptFunction extends OneArgFunction
{
	ToUnicodeSuperscriptFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// targets must hold fifteen characters, one for each of 0-9, +, -, =, ( and ) in that
		// order, or charAt fails for the later ones.
		return convert(env, x, "toUnicodeSuperscript[x]",
					   "\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079\u207a\u207b\u207c\u207d\u207e");
	}

	/**
	 * The text of x (an integer in decimal, or a string) with the characters 0-9, +, -, =, ( and )
	 * replaced by the characters at the same place in targets.
	 */
	static Expression convert(Environment env, Expression x, String call, String targets)
	{
		// A string is mapped as it is, letters included; anything else goes through toInteger, and
		// its decimal text is mapped, so -12 gives "-12" first.
		String s = (x instanceof StringExpression) ? ((StringExpression) x).getString()
			: MathFunctions.toInteger(env, x, call).getBigInteger().toString();
		StringBuilder out = new StringBuilder();
		for (char ch : s.toCharArray())
		{
			// A character not in the list gives -1 and is copied unchanged; an empty string gives
			// an empty result.
			int i = "0123456789+-=()".indexOf(ch);
			out.append((i < 0) ? ch : targets.charAt(i));
		}
		return new StringValue(out.toString());
	}
}
