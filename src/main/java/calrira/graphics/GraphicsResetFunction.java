package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;
import calrira.function.ZeroArgMethod;

//=========================================================================================
/**
 * This class implements the graphics reset function.  It just inserts a Defaults object
 * into the graphics context.
 */

class GraphicsResetFunction extends ZeroArgMethod {

  /**
   * The owner is stored at construction but never read by the methods of this class.
   */
  private final GraphicsExpression.MethodSource owner;

  //-----------------------------------------------------------------------------------------
  GraphicsResetFunction(GraphicsExpression.MethodSource givenOwner, boolean cacheable) {
    super(cacheable);
    owner = givenOwner;
  }

  //-----------------------------------------------------------------------------------------
  protected Expression execute(Environment environment, GraphicsExpression aContext)
               throws CalriraException, SecurityException {

    // Reset works by appending a marker rather than clearing anything, so commands already added
    // stay in the context and only state applied after this point returns to defaults.
    aContext.add(Defaults.RESET); // Insert a default object to reset globals.
    return NullValue.INSTANCE;
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Casts the target to a graphics context and calls execute() with it.
   */
  protected Expression doMethod(Environment environment, Object target)
               throws CalriraException {
    // The cast throws ClassCastException if the target is not a GraphicsExpression; nothing here
    // checks the type first.
    return execute(environment, (GraphicsExpression)target);
  }
}
