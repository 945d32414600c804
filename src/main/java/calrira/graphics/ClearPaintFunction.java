package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;
import calrira.function.ZeroArgMethod;

//=========================================================================================
/**
 * This class implements the clear function on paint controllers.
 */

class ClearPaintFunction extends ZeroArgMethod {

  /**
   * Stored at construction but not read by the methods of this class.
   */
  private final PaintController.PaintOwner owner;

  //-----------------------------------------------------------------------------------------
  ClearPaintFunction(PaintController.PaintOwner givenOwner, boolean cacheable) {
    super(cacheable);
    owner = givenOwner;
  }

  //-----------------------------------------------------------------------------------------
  protected Expression execute(Environment environment, PaintController aPaint) {

    // Simply clear the graphics currently in the buffer.
    aPaint.clear();
    return NullValue.INSTANCE;
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Casts the target to a PaintController and calls execute() with it.
   */
  protected Expression doMethod(Environment environment, Object target)
               throws CalriraException {
    return execute(environment, (PaintController)target);
  }
}
