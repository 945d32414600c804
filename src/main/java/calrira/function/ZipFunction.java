package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * Zips two arguments with undefined defaults and the last flag set to false.
 */
class ZipFunction extends BinaryFunction {
 private final CoreFunctions coreFunctions;
   ZipFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
    }
	
	/**
	 * The lists reach zip in argument order, with the third flag true as in the other zip
	 * functions.
	 */
	protected Expression apply(Environment env, Expression list1, Expression list2) throws CalriraException {
		// This matches ZipShorterFunction except for the last flag. Both fill missing values with
		// UNDEFINED.
		return ArrayUtils.zip(list1, list2, true, Constants.UNDEFINED, Constants.UNDEFINED, false, env);
	}
}
