package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;
import calrira.expr.HashingExpression;

class HashCodeFunction extends OneArgFunction {
 private final CoreFunctions coreFunctions;
   HashCodeFunction(CoreFunctions coreFunctions, boolean cacheable) {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
    }

	/**
	 * A value that is not a HashingExpression yields UNDEFINED, not an error. The int hash is
	 * wrapped by DimensionlessUnitExpression.fromInt.
	 */
	protected Expression apply(Environment env, Expression arg1) throws EvaluationException {
		if (arg1 instanceof HashingExpression)
			return DimensionlessUnitExpression.fromInt(((HashingExpression) arg1).hashCode());
		else
			return Constants.UNDEFINED;
	}

}
