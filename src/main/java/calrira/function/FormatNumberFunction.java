package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.EnumerationState;
import calrira.expr.ListExpression;
import calrira.expr.StringValue;
import calrira.expr.UnitExpression;
/**
 * format[num]: the text of a number with its units, in the current display settings (precision,
 * setEngineering, rationalAsFloat, ...).
 */
class FormatNumberFunction extends OneArgFunction {

  FormatNumberFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    // Enumerating arguments are formatted element by element, as in formatSig.
    if (arg0 instanceof UnitExpression)
      return new StringValue(env.format(arg0));
    // Recurses per element, so nested lists come back as nested lists of strings with the same
    // shape.
    if (arg0 instanceof ListExpression) {
      // The result has one string per element, in the element order.
      EnumerationState result = new EnumerationState(arg0.getChildCount());
      for (int i = 0; i < arg0.getChildCount(); i++)
        result.appendChild(apply(env, arg0.getChild(i)));
      return result;
    }
    // Reached for anything that is neither a number nor a list, including a nested element of
    // another kind.
    throw new EvaluationException("Argument to format[num] should be a number or a list of numbers.", arg0);
  }
}
