/*
 * Calls a function value with arguments through the environment's function manager. A list second
 * argument is used directly as the argument list, so [1, 2] supplies two arguments, while any
 * other value is wrapped as a one-element list, so 5 supplies the single argument 5. A first
 * argument that is not a FunctionDefinition raises an EvaluationException pointing at that
 * argument.
 */
package calrira.function;

import calrira.expr.ChildrenExpression;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;

class ApplyFunction2 extends BinaryFunction {
	 private final CoreFunctions coreFunctions;


	 ApplyFunction2(CoreFunctions functions, boolean cacheable) throws CalriraException {
	 super(cacheable);
	 coreFunctions = functions;
	 }

	 protected Expression apply(Environment environment, Expression firstArg, Expression secondArg)
    throws EvaluationException, CalriraException
  {
    if (firstArg instanceof FunctionDefinition) {
      FunctionDefinition proc = (FunctionDefinition) firstArg;
      ListExpression args;
      if (secondArg instanceof ListExpression) {
        args = (ListExpression) secondArg;
      } else {
        // The new EnumerationState is held as a ChildrenExpression and then cast to
        // ListExpression, which works only because EnumerationState is also a ListExpression.
        ChildrenExpression children = new EnumerationState(1);
        children.appendChild(secondArg);
        args = (ListExpression) children;
      }

      return environment.getFunctionManager().callFunction(proc, environment,
        args, false, null, true);
    }

    throw new EvaluationException("First argument to apply[function, args] should be a function.", firstArg);
  }
}
