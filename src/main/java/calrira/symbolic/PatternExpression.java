package calrira.symbolic;

import calrira.expr.Expression;

/**
 * A pattern that matches expressions, which ExpressionOrderer refuses to sort.  No expression of
 * this tree is one yet.
 */
public interface PatternExpression extends Expression {
}
