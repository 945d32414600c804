/*
 * Records a rotation by a single angle. rotate converts theta to a unit, builds the matrix with
 * UnitMatrix.createRotation, and adds it to the receiving graphics object as a TransformObject.
 * Failures become an EvaluationException telling the user that the argument must be an angle.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.units.Unit;

class RotateFunction extends calrira.function.SingleArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * RotateFunction constructor
     * @throws EvaluationException 
     */
    RotateFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                            throws EvaluationException {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression rotate(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueTheta) throws calrira.expr.CalriraException {

        Unit theta;
        try {
            theta = calrira.function.CoreFunctions.toUnit(inputValueTheta);

            inputValueGraphics.add(new TransformObject(UnitMatrix.createRotation(theta, env)));
            return calrira.expr.NullValue.INSTANCE;
        } catch (calrira.numeric.NumericException ne) {
            // The numeric and conformance cases append the caught exception after the formatted
            // argument.
            throw new EvaluationException(
                    "Argument to graphics.rotate[theta] must be a unit with dimensions of angle.  Arguments were [" + env.format(inputValueTheta) + "]\n" +
                    "Got numeric exception: " + ne, this);
        } catch (ConformanceException ce) {
            throw new EvaluationException(
                    "Argument to graphics.rotate[theta] must be a unit with dimensions of angle.  Arguments were [" + env.format(inputValueTheta) + "]\n" +
                    "Got conformance exception: " + ce, this);
        } catch (EvaluationException ee) {
            // The evaluation case reports only the formatted argument, without the caught
            // exception's text.
            throw new EvaluationException(
                    "Argument to graphics.rotate[theta] must be a unit with dimensions of angle.  Arguments were [" + env.format(inputValueTheta) + "]", this);
        }
    }

    protected Expression doMethod(Environment env, Expression o1, Expression o2)
            throws calrira.expr.CalriraException {
        // o1 is the receiver and o2 is the angle.
        return rotate(env, (GraphicsExpression) o1, o2);
    }
}
