package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * product[list] and product[list, emptyValue]: multiplies the elements of a
 * list (or any enumerating expression).  An empty list gives emptyValue, or 1
 * when it is not given (undef).
 */
public class NumericOperation
{
    public static Expression apply(Expression list, Expression emptyValue, Environment env)
    {
        // The fold uses * and falls back to 1 when emptyValue is undef, so product[[]] is 1.
        return ExpressionOperation.fold("*", "product", list, emptyValue, DimensionlessUnitExpression.ONE, env);
    }
}
