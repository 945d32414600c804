package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

class EmptyFunction extends NoArgFunction {
  private final CoreFunctions coreFunctions;
  

  EmptyFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  /**
   * Returns the shared NumericOrderComparator instance, not a new or empty collection.
   */
  protected Expression doNoArgFunction(Environment environment)
    throws CalriraException
  {
    return NumericOrderComparator.INSTANCE;
  }
}
