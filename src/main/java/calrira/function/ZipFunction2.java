package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * Zips two arguments with the given defaults and the last flag set to false.
 */
class ZipFunction2 extends QuaternaryFunction
{
   private final CoreFunctions coreFunctions;
   ZipFunction2(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
   }
	   
	protected Expression apply(Environment env, Expression a1, Expression a2, Expression a3, Expression a4) throws CalriraException
	{
		// The caller supplies both default values as a3 and a4. The third parameter stays true, as
		// in ZipFunction and ZipShorterFunction.
		return ArrayUtils.zip(a1, a2, true, a3, a4, false, env);
	}

}
