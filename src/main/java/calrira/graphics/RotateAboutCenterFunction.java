/*
 * Records a rotation by theta about the point (cx, cy). rotateAboutCenter converts the three
 * arguments to units, builds a matrix with UnitMatrix.createRotationAbout, and adds it to the
 * receiving graphics object wrapped in a TransformObject. Numeric, conformance and evaluation
 * failures are each rethrown as an EvaluationException. Its message repeats the formatted
 * arguments and the caught exception.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class RotateAboutCenterFunction extends calrira.function.ThreeArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * RotateAboutCenterFunction constructor
     * @throws EvaluationException 
     */
    RotateAboutCenterFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                            throws EvaluationException {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression rotateAboutCenter(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueTheta, Expression inputValueCX, Expression inputValueCY) throws calrira.expr.CalriraException {

        calrira.units.Unit theta, cx, cy;
        try {
            theta = calrira.function.CoreFunctions.toUnit(inputValueTheta);
            cx = calrira.function.CoreFunctions.toUnit(inputValueCX);
            cy = calrira.function.CoreFunctions.toUnit(inputValueCY);

            // Failures from createRotationAbout reach the same catches as failures from the
            // conversions, so the message does not say which argument or step failed.
            inputValueGraphics.add(new TransformObject(UnitMatrix.createRotationAbout(theta, cx, cy, env)));
            return calrira.expr.NullValue.INSTANCE;
        } catch (calrira.numeric.NumericException ne) {
            // Arguments are shown through env.format, as the user wrote them rather than as
            // converted units.
            throw new EvaluationException(
                    "Error in graphics.rotate[theta, cx, cy].  Arguments were [" +
                        env.format(inputValueTheta) + ", " + env.format(inputValueCX) + ", " + env.format(inputValueCY) + "]\n" +
                        "Got numeric exception: " + ne, this);
        } catch (ConformanceException ce) {
            throw new EvaluationException(
                    "Error in graphics.rotate[theta, cx, cy].  Arguments were [" +
                        env.format(inputValueTheta) + ", " + env.format(inputValueCX) + ", " + env.format(inputValueCY) + "]\n" +
                        "Got conformance exception: " + ce, this);
        } catch (EvaluationException ee) {
            // This catch covers any EvaluationException raised inside the try and replaces it with
            // one that adds the argument list.
            throw new EvaluationException(
                    "Error in graphics.rotate[theta, cx, cy].  Arguments were [" +
                env.format(inputValueTheta) + ", " + env.format(inputValueCX) + ", " + env.format(inputValueCY) + "]\n" +
                "Got exception: " + ee, this);
        }
    }

    protected Expression doMethod(Environment env, Expression o1, Expression o2,
                                  Expression o3, Expression o4)
            throws calrira.expr.CalriraException {
        // o1 is the receiver. o2, o3 and o4 are theta, cx and cy.
        return rotateAboutCenter(env, (GraphicsExpression) o1, o2, o3, o4);
    }
}
