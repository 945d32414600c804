/*
 * Records a translation by dx and dy. translate converts both offsets to units, builds the matrix
 * with UnitMatrix.createTranslation, and adds it to the receiving graphics object as a
 * TransformObject.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.units.Unit;

class TranslateFunction extends calrira.function.TwoArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * TranslateFunction constructor
     * @throws EvaluationException
     */
    TranslateFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                            throws EvaluationException {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression translate(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueDX, Expression inputValueDY) throws calrira.expr.CalriraException {

        Unit dx, dy;
        try {
            dx = calrira.function.CoreFunctions.toUnit(inputValueDX);
            dy = calrira.function.CoreFunctions.toUnit(inputValueDY);

            // Both offsets are converted before the matrix is built, so either one can end the
            // call.
            inputValueGraphics.add(new TransformObject(UnitMatrix.createTranslation(dx, dy, env)));
            return calrira.expr.NullValue.INSTANCE;
        } catch (EvaluationException ee) {
            // Only EvaluationException is rewrapped here, and it reports the formatted values
            // without the caught exception's text. Other exceptions under the throws clause
            // propagate unchanged.
            throw new EvaluationException(
                    "Arguments to graphics.translate[dx, dy] must be units.  Values were [" +
                    env.format(inputValueDX) + ", " + env.format(inputValueDY) + "]",
                    this);
        }
    }

    protected Expression doMethod(Environment env, Expression o1, Expression o2,
                                  Expression o3)
            throws calrira.expr.CalriraException {
        // o1 is the receiver. o2 and o3 are dx and dy.
        return translate(env, (GraphicsExpression) o1, o2, o3);
    }
}
