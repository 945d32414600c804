/*
 * Lazily filters a source enumeration: an element is kept when calling a function on it gives a
 * truth value equal to wantTrue. An optional extra expression is fixed as the function's last
 * argument. The static create method is the entry point for select and remove. It picks between
 * this class and the substring filter StringSelectFunction, and turns a list input into a list
 * result. Each enumeration builds its own argument list and fills it afresh for every element.
 */
package calrira.function;

import calrira.matching.MatchingContext;
import calrira.expr.ArrayUtils;
import calrira.expr.BaseExpression;
import calrira.expr.CannotAssignException;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;
import calrira.expr.TruthEvaluator;

public class SelectExpressionFunction extends BaseExpression implements EnumeratingExpression {
  private EnumeratingExpression source;
  private FunctionDefinition    function;
  private Expression            expression;
  private boolean               wantTrue;
  private int                   argCount;
  private EnumerationState      args;

  /**
   * argCount starts as the function's parameter count. When an extra expression is given, it takes
   * the last slot and argCount counts the slots left for each element.
   */
  public SelectExpressionFunction(EnumeratingExpression source, FunctionDefinition function, Expression expression, boolean wantTrue, Environment env) {
    this.source = source;
    this.function = function;
    this.argCount = function.getParameterCount();
    this.args = new EnumerationState(argCount);
    try {
      if (expression != null) {
        args.setChild(argCount - 1, expression, env);
        argCount--;
      }
    } catch (CannotAssignException cae) {
      env.outputln("SelectExpressionFunction constructor: got unexpected CannotAssignException\n  " + cae);
    }
    this.expression = expression;
    this.wantTrue = wantTrue;
  }

  public Enumeration2 getEnumeration(Environment env) throws CalriraException {
    return new FunctionEnumeration(source.getEnumeration(env), env);
  }

  private class FunctionEnumeration implements Enumeration2 {
    private Enumeration2 source;
    private EnumerationState args;
    private int argCount;

    /**
     * The argument layout is per enumerator. The extra expression is stored once at the last
     * index, and the first argCount slots are refilled for every element. Example: a
     * three-parameter function with an extra gives slots 0 and 1 for the element and slot 2 for
     * the extra.
     */
    public FunctionEnumeration(Enumeration2 source, Environment env) {
      this.source = source;
      argCount = function.getParameterCount();
      args = new EnumerationState(argCount);
      try {
        if (expression != null) {
          args.setChild(argCount - 1, expression, env);
          argCount--;
        }
      } catch (CannotAssignException cae) {
        env.outputln("SelectExpressionFunction.FunctionEnumeration: got unexpected CannotAssignException\n  " + cae);
      }
    }

    /**
     * Reads elements until one passes the test or the source ends; at the end the source is
     * disposed and later calls return null.
     */
    public Expression getNext(Environment env) throws CalriraException {
      if (source == null) return null;
      Expression next;
      while (true) {
        next = source.getNext(env);
        if (next == null) {
          source.dispose();
          source = null;
          return null;
        }
        // A list element is spread over the free slots when that count is not 1. Example: with two
        // free slots, [x] fills them as x and NullValue, and [x,y,z] passes only x and y.
        if ((next instanceof ListExpression) && (argCount != 1)) {
          int nextChildCount = next.getChildCount();
          // A shorter list fills only its own length; the padding below fills the rest.
          for (int i=0; i<argCount && i<nextChildCount; i++)
            args.setChild(i, next.getChild(i), env);
          for (int i=nextChildCount; i<argCount; i++)
            args.setChild(i, NullValue.INSTANCE, env);
        } else {
          // When exactly one slot is free, or the element is not a list, the whole element goes
          // into slot 0.
          args.setChild(0, next, env);
        }

        // The call goes through the environment's function manager. The kept value is the original
        // element, not the argument list built from it.
        boolean result = TruthEvaluator.isTrue(env, env.getFunctionManager().callFunction(function, env, args, false, null, false));
        if (result == wantTrue) break;
      }
      return next;
    }

    /**
     * Disposing twice is harmless, since the source is cleared after the first call.
     */
    public void dispose() {
      if (source != null) {
          source.dispose();
          source = null;
      }
    }

  }

  /**
   * select[list, f, extra] and remove[list, f, extra] (extra null for two arguments): the elements
   * for which the function f (with extra as its last argument) is true, or false when wantTrue is
   * false; a string f keeps the strings that contain it. A list gives a list, any other enumeration
   * a lazy enumeration.
   */
  static Expression create(Expression list, Expression f, Expression extra, boolean wantTrue, String usage,
                           Environment env) throws CalriraException {
    // Both lists and lazy enumerations pass this check; any other value is rejected.
    if (!(list instanceof EnumeratingExpression))
      throw new EvaluationException("First argument to " + usage + " must be a list.  Value was " + env.format(list), list);
    EnumeratingExpression result;
    // The function is looked up for one argument, or two when extra is given. A string f is still
    // taken as a substring test even if it also resolves to a function.
    FunctionDefinition def = MapFunction.toFunction(f, (extra == null) ? 1 : 2, env);
    if (f instanceof StringExpression)
      result = new StringSelectFunction((EnumeratingExpression) list, ((StringExpression) f).getString(), extra, wantTrue);
    else if (def != null)
      result = new SelectExpressionFunction((EnumeratingExpression) list, def, extra, wantTrue, env);
    else
      throw new EvaluationException("Second argument to " + usage + " must be a function or a string.  Value was "
        + env.format(f), f);
    // A list input gives a list, built with ArrayUtils.toList from the filtered enumeration; any
    // other enumeration stays lazy.
    return (list instanceof ListExpression) ? ArrayUtils.toList(result, env) : result;
  }

  public SelectExpressionFunction getSelf(Environment env) {
    return this;
  }

  public boolean isScalar() { return false; }
  public boolean matchesExpression(Expression expr, MatchingContext mp, Environment env, boolean caseSenstive) {
    return expr == this;
  }

  public String getTypeName() {
    return "Enumeration";
  }

  /**
   * Evaluating returns this object unchanged; the filtering runs only when it is enumerated.
   */
  public Expression evaluate(Environment env) throws CalriraException {
    return getSelf(env);
  }
}
