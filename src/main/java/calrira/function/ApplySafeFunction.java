/*
 * Calls a function value with arguments through the environment's function manager, but returns
 * the third argument instead of letting any failure of that call escape. A non-list second
 * argument becomes a one-element argument list. Only the call itself is guarded: a first argument
 * that is not a function still throws an EvaluationException.
 */
package calrira.function;

import calrira.expr.ChildrenExpression;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;

class ApplySafeFunction extends ThreeArgFunction {
  private final CoreFunctions coreFunctions;


  ApplySafeFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg, Expression secondArg, Expression thirdArg)
    throws EvaluationException, CalriraException
  {
    if (firstArg instanceof FunctionDefinition) {
      FunctionDefinition proc = (FunctionDefinition) firstArg;
      ListExpression args;
      if (secondArg instanceof ListExpression) {
        args = (ListExpression) secondArg;
      } else {
        ChildrenExpression children = new EnumerationState(1);
        children.appendChild(secondArg);
        args = (ListExpression) children;
      }

      // Catching Throwable means errors as well as exceptions, for instance a stack overflow from
      // deep recursion, also yield thirdArg rather than ending evaluation.
      try {
        return environment.getFunctionManager().callFunction(proc, environment,
          args, false, null, true);
      } catch (Throwable throwable) {
        return thirdArg;
      }

    } else {
      throw new EvaluationException("First argument to applySafe[function, args, errval] should be a function.", firstArg);
    }
  }
}
