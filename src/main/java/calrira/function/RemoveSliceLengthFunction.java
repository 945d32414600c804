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
	
	RemoveSliceLengthFunction(CoreFunctions coreFunctions, boolean showUnitsInResult) throws CalriraException {
		super(showUnitsInResult);
		this.coreFunctions = coreFunctions;
	}
	
	protected Expression apply(Environment env, Expression a1, Expression a2, Expression a3) throws CalriraException {
		// The first argument is converted with toList before removeLength; a2 and a3 are passed
		// through as given.
		return ArrayUtils.removeLength(ArrayUtils.toList(a1, env), a2, a3, env);
	}

}
