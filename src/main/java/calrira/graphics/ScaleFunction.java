/*
 * Records a scaling by sx and sy. scale converts both factors to units, builds the matrix with
 * UnitMatrix.createScaling, and adds it to the receiving graphics object as a TransformObject.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.units.Unit;

class ScaleFunction extends calrira.function.TwoArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * ScaleFunction constructor
     * @throws EvaluationException 
     */
    ScaleFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                            throws EvaluationException {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression scale(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueSX, Expression inputValueSY) throws calrira.expr.CalriraException {

        Unit sx, sy;
        try {
            sx = calrira.function.CoreFunctions.toUnit(inputValueSX);
            sy = calrira.function.CoreFunctions.toUnit(inputValueSY);

            // Both factors go through the same conversion, so either one may fail the call.
            inputValueGraphics.add(new TransformObject(UnitMatrix.createScaling(sx, sy, env)));
            return calrira.expr.NullValue.INSTANCE;
        } catch (EvaluationException ee) {
            // Only EvaluationException is rewrapped, and its message gives the formatted values
            // but not the caught exception's text. Other exceptions under the throws clause pass
            // out unchanged.
            throw new EvaluationException(
                    "Arguments to graphics.scale[sx, sy] must be units.  Values were [" +
                    env.format(inputValueSX) + ", " + env.format(inputValueSY) + "]", this);
        }
    }

    protected Expression doMethod(Environment env, Expression o1, Expression o2,
                                  Expression o3)
            throws calrira.expr.CalriraException {
        // o1 is the receiver. o2 and o3 are sx and sy.
        return scale(env, (GraphicsExpression) o1, o2, o3);
    }
}
