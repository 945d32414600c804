package calrira.symbolic;

import calrira.expr.Expression;

/**
 * A pattern that matches expressions, which ExpressionOrderer refuses to sort.  No expression
 * class implements it.
 */
public interface PatternExpression extends Expression {
}
