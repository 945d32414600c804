/*
 * Handles the graphics.antialiasedText method call. doMethod casts the call's target to a
 * GraphicsExpression and passes it to execute. execute checks that the single argument is a
 * boolean and adds an AntialiasTextSetting carrying that flag to the context. The call returns
 * NullValue.INSTANCE, so it gives no value of its own.
 */
package calrira.graphics;

import calrira.expr.BooleanValue;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;
import calrira.function.SingleArgMethod;

//=========================================================================================
/**
 * Implements graphics.antialiasedText[boolean], which turns antialiasing of text on or off.
 */

class AntialiasedTextFunction extends SingleArgMethod {

  private final GraphicsExpression.MethodSource owner;

  //-----------------------------------------------------------------------------------------
  AntialiasedTextFunction(GraphicsExpression.MethodSource givenOwner, boolean cacheable)
                   throws EvaluationException {
    super(cacheable);
    owner = givenOwner;
  }

  //-----------------------------------------------------------------------------------------
  protected Expression execute(Environment environment,
                               GraphicsExpression aContext, Expression arg1)
                        throws CalriraException {

    // The type test comes before the cast below. A number, string or any other non-boolean
    // therefore ends in this EvaluationException naming the method, not in a ClassCastException.
    if (! (arg1 instanceof BooleanValue)) {
      throw new EvaluationException("graphics.antialiasedText[boolean]:  Argument 1 " +
                                    "must be a boolean value (true for antialiased text)",
                                    this);
    }
    boolean checked = ((BooleanValue)arg1).getBoolean();
    // The text setting is added to the context as one more item; the graphics antialiasing setting
    // is a separate item handled by graphics.antialiased.
    aContext.add(new AntialiasTextSetting(checked));
    return NullValue.INSTANCE;
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Casts the target to a graphics context and calls execute() with it.
   */
  protected Expression doMethod(Environment environment, Expression target,
                                Expression arg1) throws CalriraException {

    // The cast is unchecked: a target that is not a GraphicsExpression throws ClassCastException
    // before execute runs.
    return execute(environment, (GraphicsExpression)target, arg1);
  }
}
