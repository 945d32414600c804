package calrira.function;

import calrira.c.MatchCriteria;
import calrira.expr.BaseExpression;
import calrira.expr.BooleanUtils;
import calrira.expr.CannotAssignException;
import calrira.expr.Constants;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;

/**
 * Lazily filters a source enumeration, yielding only elements for which the function's truth value
 * equals wantTrue.
 */
public class SelectExpressionFunction extends BaseExpression implements EnumeratingExpression {
  private EnumeratingExpression source;
  private FunctionDefinition    function;
  private Expression            expression;
  private boolean               wantTrue;
  private int                   argCount;
  private EnumerationState      args;

  public SelectExpressionFunction(EnumeratingExpression source, FunctionDefinition function, Expression expression, boolean wantTrue, Environment env) {
    this.source = source;
    this.function = function;
    this.argCount = function.getParameterCount();
    this.args = new EnumerationState(argCount);
    try {
      if (expression != null) {
        // A non-null extra expression is bound to the last parameter, so each element fills only
        // the remaining argCount slots.
        args.set(argCount - 1, expression, env);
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

  /**
   * Each enumeration builds its own argument state, so two enumerations of one select do not
   * overwrite each other's arguments.
   */
  private class FunctionEnumeration implements Enumeration2 {
    private Enumeration2 source;
    private EnumerationState args;
    private int argCount;

    public FunctionEnumeration(Enumeration2 source, Environment env) {
      this.source = source;
      argCount = function.getParameterCount();
      args = new EnumerationState(argCount);
      try {
        if (expression != null) {
          args.set(argCount - 1, expression, env);
          argCount--;
        }
      } catch (CannotAssignException cae) {
        env.outputln("SelectExpressionFunction.FunctionEnumeration: got unexpected CannotAssignException\n  " + cae);
      }
    }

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
        // A list element is spread across the parameters when more than one slot is free; with one
        // slot the whole list is passed as a single argument.
        if ((next instanceof ListExpression) && (argCount != 1)) {
          int nextChildCount = next.getChildCount();
          // Assumes the list has at least argCount children; getChild on a shorter list is left to
          // that method to handle.
          for (int i=0; i<argCount; i++)
            args.set(i, next.getChild(i), env);
          // Slots past the list's length are filled with NULL, so for example a two-element list
          // given to three parameters leaves the third NULL.
          for (int i=nextChildCount; i<argCount; i++)
            args.set(i, Constants.NULL, env);
        } else {
          args.set(0, next, env);
        }

        boolean result = BooleanUtils.isTrue(env, env.getFunctionManager().apply(function, env, args, false, null, false));
        // Keeps reading until an element matches; the source is disposed and null returned once it
        // runs out.
        if (result == wantTrue) break;
      }
      return next;
    }

    public void dispose() {
      if (source != null) {
          source.dispose();
          source = null;
      }
    }

  }

  public SelectExpressionFunction getSelf(Environment env) {
    return this;
  }

  public boolean isScalar() { return false; }
  public boolean matchesExpression(Expression expr, MatchCriteria mp, Environment env, boolean caseSenstive) {
    return expr == this;
  }

  public String getTypeName() {
    return "Enumeration";
  }

  public Expression evaluate(Environment env) throws CalriraException {
    return getSelf(env);
  }
}
