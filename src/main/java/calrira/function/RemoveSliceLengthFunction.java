package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * Applies ArrayUtils.removeLength to the first argument converted to a list.
 */
class RemoveSliceLengthFunction extends ThreeArgFunction {
	private final CoreFunctions coreFunctions;
	
	RemoveSliceLengthFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	
	/**
	 * Start and length are interpreted by removeLength, so the index base and the handling of a
	 * length past the end are decided there.
	 */
	protected Expression apply(Environment env, Expression list, Expression start, Expression length) throws CalriraException {
		// The first argument is converted with toList before removeLength; start and length are passed
		// through as given.
		return ArrayUtils.removeLength(ArrayUtils.toList(list, env), start, length, env);
	}

}
