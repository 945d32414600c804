package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

class ByLengthFunction extends NoArgFunction {
  private final CoreFunctions coreFunctions;
  

  ByLengthFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  /**
   * byLength[]: the shared NumericOrderComparator instance, which orders values by their length.
   */
  protected Expression doNoArgFunction(Environment environment)
    throws CalriraException
  {
    return NumericOrderComparator.INSTANCE;
  }
}
