/*
 * Implements graphics.clipRectSides, which clips by two corner coordinates rather than by a size.
 * execute converts the four arguments to units and derives width and height as differences of
 * opposite sides. It then adds to the context a ClipRegion around a filled RectangleObject that
 * uses the context's outline. Conformance, numeric and conversion failures are rewrapped as
 * evaluation exceptions.
 */
package calrira.graphics;

import calrira.numeric.UnitConversionException;
import calrira.numeric.NumericException;
import calrira.errors.ConformanceException;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;
import calrira.function.CoreFunctions;
import calrira.function.FourArgMethod;
import calrira.units.UnitMath;
import calrira.units.Unit;

//=========================================================================================
/**
 * Implementation of the graphics.clipRectSides[x1,y1,x2,y2] function.
 */

class ClipRectSidesFunction extends FourArgMethod {

  private final GraphicsExpression.MethodSource owner;

  //-----------------------------------------------------------------------------------------
  ClipRectSidesFunction(GraphicsExpression.MethodSource givenOwner, boolean cacheable)
                   throws EvaluationException, EvaluationConformanceException {
    super(cacheable);
    owner = givenOwner;
  }

  //-----------------------------------------------------------------------------------------
  protected Expression execute(Environment environment, GraphicsExpression aContext,
                               Expression arg1, Expression arg2, Expression arg3,
                               Expression arg4)
                        throws CalriraException {

    try {
      // Arguments are read as x1, y1, x2, y2, so arg3 is the second x and arg2 is the first y.
      Unit clipX0 = CoreFunctions.toUnit(arg1);
      Unit clipX1 = CoreFunctions.toUnit(arg3);
      Unit clipY0 = CoreFunctions.toUnit(arg2);
      Unit clipY1 = CoreFunctions.toUnit(arg4);

      // Width is x2 minus x1 and height is y2 minus y1. Example: x1=1, y1=2, x2=4, y2=6 gives a
      // rectangle at (1, 2) of size 3 by 4. Reversed corners give negative sizes, which are passed
      // on unchanged.
      Unit clipWidth = UnitMath.subtract(clipX1, clipX0);
      Unit clipHeight = UnitMath.subtract(clipY1, clipY0);
  
      // The rectangle is always built filled, with the context's current outline passed along.
      aContext.add(new ClipRegion(new RectangleObject(clipX0, clipY0, clipWidth, clipHeight,
                                                   true,aContext.outline)));
      return NullValue.INSTANCE;
    } catch (ConformanceException ce) {
      // Only conformance failures keep the function name and environment; the numeric and
      // conversion errors below carry just the exception text.
      throw new EvaluationConformanceException("graphics.clipRectSides: Conformance Exception",
                                            ce, this, environment);
    } catch (NumericException ne) {
      throw new EvaluationException(ne.toString(), this);
    } catch (UnitConversionException ue) {
      throw new EvaluationException(ue.toString(), this);
    }
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Casts the target to a graphics context and calls execute() with it.
   */
  protected Expression doMethod(Environment environment, Expression target,
                                Expression arg1, Expression arg2, Expression arg3,
                                Expression arg4) throws CalriraException {

    // The cast is unchecked: a target that is not a GraphicsExpression throws ClassCastException
    // before execute runs.
    return execute(environment, (GraphicsExpression)target, arg1, arg2, arg3, arg4);
  }
}
