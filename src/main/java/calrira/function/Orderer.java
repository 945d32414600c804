package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * An order on values, as sort uses it.
 */
public interface Orderer {
	/**
	 * Returns a negative number if a comes before b, 0 if they are equal in
	 * this order, a positive number if a comes after b.
	 * @param sortSource extra data given to sort, or null
	 */
	public int compare(Expression a, Expression b, Environment env, Expression sortSource)
		throws CalriraException;
}
