package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.BinaryOperatorExpression;
import calrira.expr.Constants;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ListExpression;

/**
 * sum[list] and sum[list, emptyValue]: adds the elements of a list (or any
 * enumerating expression) with the language's "+".  An empty list gives
 * emptyValue, or 0 when it is not given (undef).
 */
public class ExpressionOperation
{
    public static Expression sum(Expression list, Expression emptyValue, Environment env)
    {
        return fold("+", "sum", list, emptyValue, DimensionlessUnitExpression.fromInt(0), env);
    }

    /**
     * Combines the elements from first to last with the operator; an empty
     * enumeration gives emptyValue, or dflt when emptyValue is undef.
     */
    static Expression fold(String symbol, String name, Expression list, Expression emptyValue,
                           Expression dflt, Environment env)
    {
        if (!(list instanceof EnumeratingExpression))
            throw new EvaluationException("Argument to " + name + "[list] must be a list.  Value was " + env.format(list), list);

        ListExpression items = ArrayUtils.toList(list, env);
        if (items.getChildCount() == 0)
            return (emptyValue == Constants.UNDEFINED) ? dflt : emptyValue;
        // Starting from the first element means dflt is never combined with the elements. A
        // one-element list returns that element unchanged.
        Expression result = items.getChild(0);
        // Left fold: [a, b, c] gives (a + b) + c.
        for (int i = 1; i < items.getChildCount(); i++)
            result = BinaryOperatorExpression.compute(symbol, result, items.getChild(i), env);
        return result;
    }
}
