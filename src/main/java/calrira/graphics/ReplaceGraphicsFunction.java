package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.GraphicsObject;
import calrira.expr.NullValue;
import calrira.function.SingleArgMethod;

//=========================================================================================
/**
 * This function replaces the current graphics in the buffer in the PaintController.
 */

class ReplaceGraphicsFunction extends SingleArgMethod {

  /**
   * Stored at construction but not read by the methods of this class.
   */
  private final PaintController.PaintOwner owner;

  //-----------------------------------------------------------------------------------------
  ReplaceGraphicsFunction(PaintController.PaintOwner givenOwner, boolean cacheable) 
                      throws EvaluationException {
    super(cacheable);
    owner = givenOwner;
  }

  //-----------------------------------------------------------------------------------------
  protected Expression execute(Environment environment, PaintController aPaint,
                               Expression arg1)
                       throws EvaluationException {

    // Replace the current graphics in the buffer
    if (arg1 instanceof GraphicsObject) {
      // The shape view of the object is stored, not the expression itself.
      aPaint.graphics = ((GraphicsObject)arg1).getDrawable();
            
      // We now need to re-display the drawable because the contents may have changed.
      aPaint.view.drawableModified();
      return NullValue.INSTANCE;
    }

    // Any argument that is not a graphics object throws, and the buffer is left unchanged.
    throw new EvaluationException("PaintController.replaceGraphics[g] requires a " + 
                                   "graphics object.", arg1); 
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Casts the target to a PaintController and calls execute() with it.
   */
  protected Expression doMethod(Environment environment, Expression target,
                                Expression arg1) throws CalriraException {
    return execute(environment, (PaintController)target, arg1);
  }
}
