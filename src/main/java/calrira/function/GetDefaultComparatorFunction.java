package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.java.JavaObjects;

/**
 * Takes no arguments and always returns the shared DefaultOrderer.INSTANCE, so the environment
 * plays no part.
 */
class GetDefaultComparatorFunction extends NoArgFunction {
  private final CoreFunctions coreFunctions;


  GetDefaultComparatorFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  
  /**
   * Returns the default order of sort (DefaultOrderer) wrapped as a Java object, the form
   * sort[list, orderer] takes.
   */
  protected Expression doNoArgFunction(Environment environment)
    throws CalriraException
  {
    return JavaObjects.wrap(DefaultOrderer.INSTANCE);
  }
}
