package calrira.expr;

import calrira.java.JavaWrapper;
import calrira.matching.MatchingContext;

/**
 * Value equality of two expressions, as == and the list searches use it.
 */
public class EqualityChecker {
	private EqualityChecker() {
	}

	/**
	 * Values (numbers, strings, lists, ...) and Java values are equal when
	 * their equals says so; other expressions when they match structurally.
	 */
	public static boolean isEqual(Expression a, Expression b, MatchingContext context, Environment env)
			throws CalriraException {
		// && binds tighter than ||: both hashing values, or either side a Java wrapper. With one
		// wrapper, a's equals decides.
		if (a instanceof HashingExpression && b instanceof HashingExpression || a instanceof JavaWrapper || b instanceof JavaWrapper)
			return a.equals(b);
		// Otherwise structural matching, children included.
		return a.matches(b, context, env, true);
	}
}
