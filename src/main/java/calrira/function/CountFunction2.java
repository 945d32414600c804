/*
 * MapFunction.toFunction chooses the mode: a non-null function is called once per element,
 * otherwise BinaryOperatorExpression.compute applies == between the element and the second
 * argument. Each result goes through TruthEvaluator.isTrue, and only true results add to the
 * count. The first argument must be enumerating and is materialized as a list before the loop.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.BinaryOperatorExpression;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ListExpression;
import calrira.expr.TruthEvaluator;

/**
 * count[list, x]: the number of elements for which the function x is true, or, when x is not a
 * function, the number of elements equal to x.
 */
class CountFunction2 extends BinaryFunction {
  private final CoreFunctions coreFunctions;
  

  CountFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg, Expression secondArg) throws CalriraException {
    if (!(firstArg instanceof EnumeratingExpression))
      throw new EvaluationException("First argument to count[list, x] must be a list.  Value was " + environment.format(firstArg), this);
    ListExpression list = ArrayUtils.toList(firstArg, environment);
    // A null result means secondArg is not usable as a function and is compared as a plain value
    // instead.
    FunctionDefinition f = MapFunction.toFunction(secondArg, 1, environment);
    int count = 0;
    for (int i = 0; i < list.getChildCount(); i++) {
      Expression test;
      if (f != null) {
        // Each element is passed alone in a fresh one-element argument list, so f receives exactly
        // one argument per call.
        EnumerationState args = new EnumerationState(1);
        args.appendChild(list.getChild(i));
        test = environment.getFunctionManager().callFunction(f, environment, args, false, this, false);
      } else {
        test = BinaryOperatorExpression.compute("==", list.getChild(i), secondArg, environment);
      }
      // For the list [1, 2, 2] with x = 2, the == tests give false, true, true, so the result is
      // 2.
      if (TruthEvaluator.isTrue(environment, test))
        count++;
    }
    return DimensionlessUnitExpression.fromInt(count);
  }
}
