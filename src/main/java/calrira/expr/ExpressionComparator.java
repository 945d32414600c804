package calrira.expr;

import calrira.errors.ConformanceException;
import calrira.errors.NotComparableException;
import calrira.function.DefaultOrderer;
import calrira.units.UnitMath;

/**
 * The natural order of values: numbers by value (same dimensions only),
 * strings by character codes, false before true, lists element by element
 * with a shorter prefix first.
 */
public class ExpressionComparator {
	private ExpressionComparator() {
	}

	/**
	 * Returns -1, 0 or 1 as a is less than, equal to or greater than b.
	 * @throws NotComparableException if the two have no order between them
	 * @throws calrira.numeric.NotOrderableException if a number has no order (complex)
	 */
	public static int compare(Expression a, Expression b, Environment env) throws CalriraException {
		int result;
		// Numbers compare through their units; different dimensions raise ConformanceException,
		// reported as not comparable.
		if (a instanceof UnitExpression && b instanceof UnitExpression) {
			try {
				result = UnitMath.compareTo(((UnitExpression) a).getUnit(), ((UnitExpression) b).getUnit());
			} catch (ConformanceException ce) {
				// Mixed types (a number and a string, say) never reach here; they fail in the last
				// branch.
				throw new NotComparableException("Cannot compare " + env.format(a) + " and "
					+ env.format(b) + ": their dimensions differ.", a);
			}
		} else if (a instanceof StringExpression && b instanceof StringExpression)
			result = ((StringExpression) a).getString().compareTo(((StringExpression) b).getString());
		else if (a instanceof BooleanValue && b instanceof BooleanValue)
			result = Boolean.compare(((BooleanValue) a).getBoolean(), ((BooleanValue) b).getBoolean());
		else if (a instanceof ListExpression && b instanceof ListExpression)
			result = ArrayUtils.compareArrays((ListExpression) a, (ListExpression) b, DefaultOrderer.INSTANCE, env);
		else
			throw new NotComparableException("Cannot compare " + env.format(a) + " (" + a.getTypeName()
				+ ") and " + env.format(b) + " (" + b.getTypeName() + ").", a);
		// String.compareTo returns a difference, e.g. "a" vs "c" gives -2; signum makes it -1.
		return Integer.signum(result);
	}
}
