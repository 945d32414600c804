package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.java.JavaObjects;

class ToListFunction extends NoArgFunction {
  private final CoreFunctions coreFunctions;


  ToListFunction(CoreFunctions coreFunctions, boolean plural) {
    super(plural);
    this.coreFunctions = coreFunctions;
  }

  
  /**
   * Returns the calling environment wrapped as a Java object, so the result holds a reference to
   * that environment.
   */
  protected Expression doNoArgFunction(Environment environment)
    throws CalriraException
  {
    return JavaObjects.wrap(new EnvironmentHolder(environment));
  }
}
