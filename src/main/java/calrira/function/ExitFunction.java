package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;

/**
 * exit[]: ends the program and the Java virtual machine running it.
 */
class ExitFunction extends NoArgFunction {

  ExitFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression doNoArgFunction(final Environment env) throws CalriraException {
    // The permission check comes first. If it throws, the program keeps running.
    env.getSecurityHelper().checkPermission();
    System.exit(0);
    // Not reached after a real exit. It is here so the method returns a value.
    return NullValue.INSTANCE;
  }
}
