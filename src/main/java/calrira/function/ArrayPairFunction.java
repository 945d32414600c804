package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

class ArrayPairFunction extends BinaryFunction {
  private final CoreFunctions coreFunctions;
  

  ArrayPairFunction(CoreFunctions coreFunctions, boolean plural) {
    super(plural);
    this.coreFunctions = coreFunctions;
  }


  /**
   * Builds a new two-element array holding the arguments in the order given.
   */
  protected Expression doBinaryFunction(Environment environment, Expression firstArg, Expression secondArg) {
    return new ArrayExpression(firstArg, secondArg);
  }
}
