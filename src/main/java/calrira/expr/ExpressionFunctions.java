package calrira.expr;

import calrira.errors.InvalidTypeException;
import calrira.function.CoreFunctions;

/**
 * Element access on lists and enumerations: first, last, rest, nth (from 0) and nth1 (from 1).
 */
public class ExpressionFunctions {

	/** nth[list, n] and nth0[list, n]: the element at index n, counting from 0. */
	public static Expression nth(Expression list, Expression n, Environment env) throws CalriraException {
		// nth counts from 0.
		return element(list, n, 0, "nth[list, n]", env);
	}

	/** nth1[list, n]: the element at index n, counting from 1. */
	public static Expression nth1(Expression list, Expression n, Environment env) throws CalriraException {
		return element(list, n, 1, "nth1[list, n]", env);
	}

	/** rest[list]: every element but the first. */
	public static Expression rest(Expression list, Environment env) throws CalriraException {
		// toList reads the whole enumeration before dropping the first element.
		return ArrayUtils.rest(toList(list, "rest[list]", env), env);
	}

	/** rest[list, n]: every element after the first n. */
	public static Expression rest(Expression list, Expression n, Environment env) throws CalriraException {
		ListExpression l = toList(list, "rest[list, n]", env);
		int count = index(n, "rest[list, n]", env);
		// Negative counts are rejected here, before slicing.
		if (count < 0)
			throw new EvaluationException("rest[list, n]: n must not be negative.  Value was " + count, n);
		return ArrayUtils.sliceByIndex(l, count, l.getChildCount(), env);
	}

	/** first[list]: the first element, read without enumerating the rest; NULL when empty. */
	public static Expression first(Expression list, Environment env) throws CalriraException {
		// Unlike the others, first does not convert to a list, so only one element of an
		// enumeration is read.
		if (!(list instanceof EnumeratingExpression))
			throw new EvaluationException("Argument to first[list] must be a list or enumeration.  Value was "
				+ env.format(list), list);
		Enumeration2 e = ((EnumeratingExpression) list).getEnumeration(env);
		try {
			Expression first = e.getNext(env);
			// A null from getNext means the enumeration is empty.
			return (first == null) ? NullValue.INSTANCE : first;
		} finally {
			// Disposed even when getNext throws.
			e.dispose();
		}
	}

	/** last[list]: the last element; NULL when empty. */
	public static Expression last(Expression list, Environment env) throws CalriraException {
		return ArrayUtils.last(toList(list, "last[list]", env), env);
	}

	private static ListExpression toList(Expression list, String usage, Environment env) throws CalriraException {
		if (!(list instanceof EnumeratingExpression))
			throw new EvaluationException("First argument to " + usage + " must be a list.  Value was "
				+ env.format(list), list);
		return ArrayUtils.toList(list, env);
	}

	private static int index(Expression n, String usage, Environment env) throws CalriraException {
		try {
			// Non-integers raise InvalidTypeException, reported with the usage string.
			return CoreFunctions.toInt(n);
		} catch (InvalidTypeException ex) {
			throw new EvaluationException("Second argument to " + usage + " must be an integer.  Value was "
				+ env.format(n), n);
		}
	}

	/** The element at n - first, with n counted from first (0 or 1). */
	private static Expression element(Expression list, Expression n, int first, String usage, Environment env)
			throws CalriraException {
		ListExpression l = toList(list, usage, env);
		// Example: nth1[list, 1] gives i = 0; nth1[list, 0] gives -1, out of range.
		int i = index(n, usage, env) - first;
		// Checked here so the error names the function; the message shows n as given, not i.
		if (i < 0 || i >= l.getChildCount())
			throw new EvaluationException(usage + ": index " + env.format(n) + " is out of range for a list of "
				+ l.getChildCount() + " elements.", n);
		return l.getChild(i);
	}
}
