package calrira.function;

import calrira.expr.BinaryOperatorExpression;
import calrira.expr.Constants;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * sum[list] and sum[list, emptyValue]: adds the elements of a list (or any
 * enumerating expression) with the language's "+".  An empty list gives
 * emptyValue, or 0 when it is not given (undef).
 */
public class ExpressionOperation
{
    public static Expression apply(Expression list, Expression emptyValue, Environment env)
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

        Expression result = null;
        Enumeration2 e = ((EnumeratingExpression) list).getEnumeration(env);
        try
        {
            Expression item;
            while ((item = e.getNext(env)) != null)
                result = (result == null) ? item : BinaryOperatorExpression.compute(symbol, result, item, env);
        }
        finally
        {
            e.dispose();
        }

        if (result != null)
            return result;
        return (emptyValue == Constants.UNDEFINED) ? dflt : emptyValue;
    }
}
