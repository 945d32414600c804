package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

public interface FunctionDefinition extends Expression {
  public int getParameterCount();
  public FunctionArgument getParameter(int i);
  public String getReturnType();

  // True if the arguments should not be evaluated before the call.
  public boolean isLazy();

  /**
   * Whether this definition can be invoked as a function.
   */
  public boolean isCallable();

  // Whether the function expects a list of arguments.
  public boolean hasParameters();

  public Expression callFunction(Environment env, Expression arg) throws CalriraException;

  // False if the arguments arrive unevaluated.
  public default boolean evaluatesArguments() {
    return !isLazy() && isCallable();
  }
}
