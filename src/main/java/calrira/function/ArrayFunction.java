package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

class ArrayFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;
  

  ArrayFunction(CoreFunctions coreFunctions, boolean plural) {
    super(plural);
    this.coreFunctions = coreFunctions;
  }


  /**
   * Builds a new array whose only element is the argument.
   */
  protected Expression doFunction(Environment environment, Expression firstArg) {
    return new ArrayExpression(firstArg);
  }
}
