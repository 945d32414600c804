package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * Applies ArrayUtils.removeRangeByExpr to the first argument converted to a list.
 */
class RemoveSliceFunction extends ThreeArgFunction {
	private final CoreFunctions coreFunctions;
	
	RemoveSliceFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}

	/**
	 * Start and end are interpreted by removeRangeByExpr, so their index base and whether end is
	 * inclusive are decided there.
	 */
	protected Expression apply(Environment env, Expression list, Expression start, Expression end) throws CalriraException {
		// The first argument is converted with toList before the range removal; start and end are
		// passed through as given.
		return ArrayUtils.removeRangeByExpr(ArrayUtils.toList(list, env), start, end, env);
	}

}
