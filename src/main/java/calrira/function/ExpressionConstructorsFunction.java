/*
 * Walks the name enumeration and wraps each name as a StringValue child of a new container. That
 * container is the result.
 */
package calrira.function;

import calrira.expr.ChildrenExpression;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringValue;

import java.util.Enumeration;

/**
 * Returns the names from ExpressionConstructors as a flat array of strings, one entry per name.
 */
class ExpressionConstructorsFunction extends NoArgFunction {

  private final CoreFunctions coreFunctions;

  ExpressionConstructorsFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression doNoArgFunction(final Environment env) throws CalriraException {

    final Enumeration e = calrira.formatting.ExpressionConstructors.getNames();

    // A new container is built on every call, so separate results never share children.
    final ChildrenExpression es = new EnumerationState(0);

    while (e.hasMoreElements()) {
      // The cast expects every enumerated element to be a String; any other element raises
      // ClassCastException.
      final String n = (String) e.nextElement();

      es.appendChild(new StringValue(n));
    }

    return es;
  }
}
