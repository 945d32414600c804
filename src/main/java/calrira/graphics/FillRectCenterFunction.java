/*
 * Adds a filled rectangle placed by its center rather than its corner. fillRectCenter converts
 * center and size to units and subtracts half the width and height to get the corner. It then adds
 * a RectangleObject with the constant true and the receiving graphics object's outline field. Unit
 * errors are rewrapped as evaluation exceptions.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.units.UnitMath;
import calrira.units.Unit;

class FillRectCenterFunction extends calrira.function.FourArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * FillRectCenterFunction constructor
     * @throws calrira.expr.EvaluationConformanceException 
     * @throws EvaluationException 
     */
    FillRectCenterFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                            throws EvaluationException, calrira.expr.EvaluationConformanceException {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression fillRectCenter(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueX, Expression inputValueY, Expression inputValueWidth, Expression inputValueHeight) throws calrira.expr.CalriraException {
        calrira.units.Unit x, y, width, height;
        try {
            x = calrira.function.CoreFunctions.toUnit(inputValueX);
            y = calrira.function.CoreFunctions.toUnit(inputValueY);
            width = calrira.function.CoreFunctions.toUnit(inputValueWidth);
            height = calrira.function.CoreFunctions.toUnit(inputValueHeight);

            // New center is x-width/2, y-height/2
            Unit halfWidth = UnitMath.halve(width);
            Unit halfHeight = UnitMath.halve(height);
            // Center (10, 10) with width 4 and height 6 gives halves 2 and 3 and a corner at (8,
            // 7). Width and height pass through unchanged.
            x = UnitMath.subtract(x,halfWidth);
            y = UnitMath.subtract(y,halfHeight);

            // Unlike the image methods, there is no type check here, so every successful
            // conversion ends in an add.
            inputValueGraphics.add(new RectangleObject(x,y,width,height,true, inputValueGraphics.outline));

            return calrira.expr.NullValue.INSTANCE;

        } catch (ConformanceException ce) {
            throw new calrira.expr.EvaluationConformanceException(
                            "graphics.fillRectCenter: Conformance Exception", ce, this, env);
        } catch (calrira.numeric.NumericException ne) {
            // The numeric and unit-math cases keep only the caught exception's text, while the
            // conformance case also passes the cause and environment.
            throw new EvaluationException(ne.toString(), this);
        } catch (calrira.numeric.UnitMathException ume) {
            throw new EvaluationException(ume.toString(), this);
        }                                                        //  end  try ... catch
    }                                                            //  end method fillRectCenter

    protected Expression doMethod(Environment env, Expression o1, Expression o2,
                                  Expression o3, Expression o4, Expression o5)
            throws calrira.expr.CalriraException {
        // o1 is the receiver. o2 to o5 are center x, center y, width and height.
        return fillRectCenter(env, (GraphicsExpression) o1, o2, o3, o4, o5);
    }
}
