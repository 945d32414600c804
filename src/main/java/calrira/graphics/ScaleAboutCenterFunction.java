/*
 * Records a scaling by sx and sy about the point (cx, cy). scaleAboutCenter converts all four
 * arguments to units, builds the matrix with UnitMatrix.createScalingAbout, and adds it to the
 * receiving graphics object inside a TransformObject. Numeric, conformance and evaluation failures
 * are rethrown as an EvaluationException listing the four formatted arguments and the caught
 * exception.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class ScaleAboutCenterFunction extends calrira.function.FourArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * ScaleAboutCenterFunction constructor
     * @throws EvaluationException 
     */
    ScaleAboutCenterFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                            throws EvaluationException {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression scaleAboutCenter(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueSX, Expression inputValueSY, Expression inputValueCX, Expression inputValueCY) throws calrira.expr.CalriraException {

        calrira.units.Unit sx, sy, cx, cy;
        try {
            sx = calrira.function.CoreFunctions.toUnit(inputValueSX);
            sy = calrira.function.CoreFunctions.toUnit(inputValueSY);
            cx = calrira.function.CoreFunctions.toUnit(inputValueCX);
            cy = calrira.function.CoreFunctions.toUnit(inputValueCY);

            // Conversion failures and matrix construction failures share the catches below, so the
            // message does not single out the failing argument.
            inputValueGraphics.add(new TransformObject(UnitMatrix.createScalingAbout(sx, sy, cx, cy, env)));
            return calrira.expr.NullValue.INSTANCE;
        } catch (calrira.numeric.NumericException ne) {
            // Each message repeats every argument through env.format, in the order sx, sy, cx, cy,
            // so the user sees what was passed.
            throw new EvaluationException(
                    "Error in graphics.scale[sx, sy, cx, cy].  Arguments were [" +
                        env.format(inputValueSX) + ", " + env.format(inputValueSY) + ", " + env.format(inputValueCX) + ", " + env.format(inputValueCY) + "]\n" +
                        "Got numeric exception: " + ne, this);
        } catch (ConformanceException ce) {
            throw new EvaluationException(
                    "Error in graphics.scale[sx, sy, cx, cy].  Arguments were [" +
                        env.format(inputValueSX) + ", " + env.format(inputValueSY) + ", " + env.format(inputValueCX) + ", " + env.format(inputValueCY) + "]\n" +
                        "Got conformance exception: " + ce, this);
        } catch (EvaluationException ee) {
            // This catch wraps any EvaluationException raised in the try, adding the argument list
            // to its text.
            throw new EvaluationException(
                    "Error in graphics.scale[sx, sy, cx, cy].  Arguments were [" +
                        env.format(inputValueSX) + ", " + env.format(inputValueSY) + ", " + env.format(inputValueCX) + ", " + env.format(inputValueCY) + "]\n" +
                        "Got exception: " + ee, this);
        }
    }

    protected Expression doMethod(Environment env, Expression o1, Expression o2,
                                  Expression o3, Expression o4, Expression o5)
            throws calrira.expr.CalriraException {
        // o1 is the receiver. o2 to o5 are sx, sy, cx and cy.
        return scaleAboutCenter(env, (GraphicsExpression) o1, o2, o3, o4, o5);
    }
}
