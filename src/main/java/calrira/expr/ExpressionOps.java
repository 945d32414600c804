package calrira.expr;

import calrira.errors.InvalidTypeException;
import calrira.errors.OutOfRangeException;
import calrira.function.CollatorComparator;
import calrira.function.CoreFunctions;
import calrira.function.FunctionDefinition;
import calrira.function.Orderer;
import calrira.function.ProcAdapter;
import calrira.java.JavaObjectValue;

import java.util.Locale;

/**
 * Operations on expressions that built-in functions share.
 */
public class ExpressionOps {

	/**
	 * last[list, num]: the last num elements of a list or enumeration, as a new list (all of them
	 * when there are fewer).
	 * @throws OutOfRangeException if num is not a non-negative integer
	 */
	public static Expression last(Expression list, Expression num, Environment env) throws CalriraException {
		// The list is checked before num, so a bad list is reported first.
		if (!(list instanceof EnumeratingExpression))
			throw new EvaluationException("First argument to last[expr, num] must be a list.  Value was "
				+ env.format(list), list);
		int n;
		try {
			n = CoreFunctions.toInt(num);
		} catch (InvalidTypeException ex) {
			// A non-integer count is reported as out of range, not as a type error.
			throw new OutOfRangeException("Not an integer: " + env.format(num));
		}
		if (n < 0)
			throw new OutOfRangeException("Negative count: " + n);
		ListExpression l = ArrayUtils.toList(list, env);
		// Keeps indexes size - n up to size. Example: 5 elements, n = 2 gives 3 to 5; n = 0 gives
		// an empty list.
		return ArrayUtils.sliceByIndex(l, l.getChildCount() - n, l.getChildCount(), env);
	}

	/**
	 * lexicalCompare[a, b]: -1, 0 or 1 as a sorts before, with or after b as text, by the rules
	 * of the default language.
	 */
	public static int lexicalCompare(Expression a, Expression b, Environment env) {
		// Locale.getDefault() is the JVM's, so the order can differ between machines.
		return CollatorComparator.forLocale(Locale.getDefault()).compare(a, b, env, null);
	}

	/** lexicalCompare[a, b, lang]: as lexicalCompare[a, b], by the rules of a language (ISO 639 code). */
	public static int compareWithLanguage(Expression a, Expression b, String language, Environment env) {
		// Only a language is set, no country.
		return CollatorComparator.forLocale(new Locale(language)).compare(a, b, env, null);
	}

	/**
	 * enumerate[x]: the values of a list (or anything enumerating) as a bare enumeration, read
	 * once, as a for loop or toList reads it.
	 */
	public static Expression enumerate(Expression x, Environment env) throws CalriraException {
		if (!(x instanceof EnumeratingExpression))
			throw new EvaluationException("Argument to enumerate[x] must be a list or an enumeration.  Value was "
				+ env.format(x), x);
		// The enumeration already yields expressions, so each value is only cast.
		return new EnumerationExpression(((EnumeratingExpression) x).getEnumeration(env),
			(value, e) -> (Expression) value);
	}

	/**
	 * sorted[list, orderer]: true if no element of the list comes after the next one by the
	 * orderer, given as sort takes it: a function f[a, b] or an Orderer (getDefaultComparator[]).
	 */
	public static boolean isSorted(Expression list, Expression orderer, Environment env) throws CalriraException {
		Orderer order;
		// A user function is wrapped; an Orderer inside a Java object is used directly; anything
		// else is rejected.
		if (orderer instanceof FunctionDefinition)
			order = new ProcAdapter((FunctionDefinition) orderer);
		else if (orderer instanceof JavaObjectValue && ((JavaObjectValue) orderer).getObject() instanceof Orderer)
			order = (Orderer) ((JavaObjectValue) orderer).getObject();
		else
			throw new EvaluationException("Second argument to sorted must be a function or an Orderer.", orderer);
		ListExpression l = ArrayUtils.toList(list, env);
		// Adjacent pairs only; equal neighbours (0) are allowed. Lists of 0 or 1 elements are
		// sorted. Example: [1, 3, 2] fails at 3 vs 2.
		for (int i = 1; i < l.getChildCount(); i++)
			if (order.compare(l.getChild(i - 1), l.getChild(i), env, null) > 0)
				return false;
		return true;
	}
}
