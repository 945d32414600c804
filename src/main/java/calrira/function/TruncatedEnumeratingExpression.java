/*
 * Wraps another enumerating expression and cuts it off after count elements. Each getEnumeration
 * call opens a fresh source enumeration and returns a view that counts reads and forwards dispose
 * to it.
 */
package calrira.function;

import calrira.expr.BaseExpression;
import calrira.expr.CalriraException;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The first count elements of an enumerating expression, read lazily (first[expr, num]).
 */
class TruncatedEnumeratingExpression extends BaseExpression implements EnumeratingExpression {
  private final EnumeratingExpression source;
  private final int count;

  TruncatedEnumeratingExpression(EnumeratingExpression source, int count) {
    this.source = source;
    this.count = count;
  }

  public Enumeration2 getEnumeration(Environment env) throws CalriraException {
    final Enumeration2 e = source.getEnumeration(env);
    return new Enumeration2() {
      private int read = 0;

      public Expression getNext(Environment env) throws CalriraException {
        // After count reads the source is no longer asked, so a longer or endless source is never
        // advanced further. A count of zero or less yields nothing.
        return (read++ < count) ? e.getNext(env) : null;
      }

      public void dispose() {
        e.dispose();
      }
    };
  }

  public String getTypeName() {
    return "Enumeration";
  }
}
