/*
 * Lists the environment's expression formatters as an array of name and description pairs. Names
 * come from the environment's formatter manager. Each name is then looked up again in that same
 * manager to fetch its description, so the manager is asked twice per formatter.
 */
package calrira.function;

import calrira.expr.ChildrenExpression;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringValue;

import java.util.Enumeration;

class ExpressionFormatterListFunction extends NoArgFunction {

  private final CoreFunctions coreFunctions;

  ExpressionFormatterListFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression doNoArgFunction(final Environment env) throws CalriraException {

    final Enumeration e = env.getExpressionFormatterManager().getNames();

    final ChildrenExpression es = new EnumerationState(2);

    while (e.hasMoreElements()) {
      // Each formatter gets its own inner two-element array, holding the name first and then the
      // description.
      final ChildrenExpression pair = new EnumerationState(2);
      final String n = (String) e.nextElement();
      pair.appendChild(new StringValue(n));
      final String expDesc = env.getExpressionFormatterManager().getFormatter(n).getDescription();
      pair.appendChild(new StringValue(expDesc));
      es.appendChild(pair);
    }

    return es;
  }
}
