/*
 * Implements graphics.clipRectSize, which clips to a rectangle given by a corner and a size.
 * execute converts the four arguments to units and passes them straight to a filled
 * RectangleObject, wrapped in a ClipRegion and added to the context. No subtraction is done here.
 * So clipRectSize[1, 2, 3, 4] and clipRectSides[1, 2, 4, 6] pass the same four values to
 * RectangleObject.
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
import calrira.units.Unit;

//=========================================================================================
/**
 * Implementation of the graphics.clipRectSize[x,y,w,h] function.
 */

class ClipRectSizeFunction extends FourArgMethod {

  private final GraphicsExpression.MethodSource owner;

  //-----------------------------------------------------------------------------------------
  ClipRectSizeFunction(GraphicsExpression.MethodSource givenOwner, boolean cacheable)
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
      // Each argument must convert to a unit; a failure is caught and rewrapped below.
      Unit clipX = CoreFunctions.toUnit(arg1);
      Unit clipY = CoreFunctions.toUnit(arg2);
      Unit clipWidth = CoreFunctions.toUnit(arg3);
      Unit clipHeight = CoreFunctions.toUnit(arg4);

      // Width and height are passed as given, so a negative size reaches RectangleObject
      // unchanged. The rectangle is always filled and takes the context's current outline.
      aContext.add(new ClipRegion(new RectangleObject(clipX, clipY, clipWidth, clipHeight,
                                                   true, aContext.outline)));
      return NullValue.INSTANCE;
    } catch (ConformanceException ce) {
      // Only conformance failures keep the function name and environment; the numeric and
      // conversion errors below carry just the exception text.
      throw new EvaluationConformanceException("graphics.clipRectSize: Conformance Exception",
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
