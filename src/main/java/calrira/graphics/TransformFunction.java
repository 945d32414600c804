/*
 * Records a general affine transform given as six matrix entries. transform converts each entry to
 * a unit, passes them to UnitMatrix.createAffine in that method's own argument order, and adds the
 * result to the receiving graphics object as a TransformObject. Numeric, conformance and
 * evaluation failures are rethrown as an EvaluationException carrying the caught exception's text.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class TransformFunction extends calrira.function.SixArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * TransformFunction constructor
     * @throws EvaluationException 
     */
    TransformFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                            throws EvaluationException {
                    super(cacheable);
                    this.instance = instance;
                }

    /**
     * The parameters follow row order of a two-row matrix: m00, m01 and m02 form the first row,
     * and m10, m11 and m12 the second.
     */
    protected Expression transform(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueM00, Expression inputValueM01, Expression inputValueM02, Expression inputValueM10, Expression inputValueM11, Expression inputValueM12) throws calrira.expr.CalriraException {

        try {
            // Each entry is converted inline, so the first bad argument aborts construction and is
            // reported through the catches below.  createAffine takes a, b, c, d, e, f, which are
            // m00, m10, m01, m11, m02, m12.
            inputValueGraphics.add(new TransformObject(
                                                                              UnitMatrix.createAffine(
                                                                                                                       calrira.function.CoreFunctions.toUnit(inputValueM00),
                                                                                                                       calrira.function.CoreFunctions.toUnit(inputValueM10),
                                                                                                                       calrira.function.CoreFunctions.toUnit(inputValueM01),
                                                                                                                       calrira.function.CoreFunctions.toUnit(inputValueM11),
                                                                                                                       calrira.function.CoreFunctions.toUnit(inputValueM02),
                                                                                                                       calrira.function.CoreFunctions.toUnit(inputValueM12),
                                                                                                                       env)));
            return calrira.expr.NullValue.INSTANCE;
        } catch (calrira.numeric.NumericException ne) {
            // All three catches build the same prefix followed by the caught exception. None of
            // them formats the arguments, so the message does not show which entry was rejected.
            throw new EvaluationException(
                    "Argument to graphics.transform:\n" +
                    "Got numeric exception: " + ne, this);
        } catch (ConformanceException ce) {
            throw new EvaluationException(
                    "Argument to graphics.transform:\n" +
                    "Got numeric exception: " + ce, this);
        } catch (EvaluationException ee) {
            throw new EvaluationException(
                    "Argument to graphics.transform:\n" +
                    "Got numeric exception: " + ee, this);
        }
    }

    protected Expression doMethod(Environment env, Expression o1, Expression o2,
                                  Expression o3, Expression o4, Expression o5,
                                  Expression o6, Expression o7)
            throws calrira.expr.CalriraException {
        // o1 is the receiver. o2 to o7 are m00, m01, m02, m10, m11 and m12 in that order, which
        // the call above reorders for createAffine.
        return transform(env, (GraphicsExpression) o1, o2, o3, o4, o5, o6, o7);
    }
}
