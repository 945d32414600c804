package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.ChildrenExpression;
import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.EnumerationState;
import calrira.expr.Expression;
import calrira.expr.GraphicsObject;
import calrira.expr.BasicUnitExpression;
import calrira.graphics.BoundingBox;

/**
 * A class to allow getting the bounding box of a graphics expression
 */
class BoundingBoxFunction extends OneArgFunction {
   private final CoreFunctions coreFunctions;

    BoundingBoxFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
    }

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg The object to get the bounding box for -- must be a graphics expression
	 * @return An array containing the bounding box for the expression.  It
	 * 		will be a 4-element array [left, top, right, bottom].
	 * 		If there is no bounding box, it will return Constants.UNDEFINED.
	 */
	protected Expression apply(Environment env, Expression arg) throws EvaluationException {
		// Only graphics objects qualify; any other argument is an error rather than UNDEFINED.
		if (arg instanceof GraphicsObject) {
			GraphicsObject f = (GraphicsObject) arg;
			BoundingBox bb = f.getDrawable().getBoundingBox();

			// A missing box gives UNDEFINED instead of an array.
			if (bb == null)
				return Constants.UNDEFINED;
			else {
				// The order is left, top, right, bottom, as the javadoc promises. Four slots are
				// reserved because exactly four children are appended.
				ChildrenExpression r = new EnumerationState(4);

				// Each coordinate is wrapped through BasicUnitExpression.construct.
				r.appendChild(BasicUnitExpression.construct(bb.getLeft()));
				r.appendChild(BasicUnitExpression.construct(bb.getTop()));
				r.appendChild(BasicUnitExpression.construct(bb.getRight()));
				r.appendChild(BasicUnitExpression.construct(bb.getBottom()));

				return r;
			}
		} else {
			throw new EvaluationException("Argument to getBoundingBox() should be a GraphicsExpression.  Value " +
				"was " + env.format(arg), arg);
		}
	}
}
