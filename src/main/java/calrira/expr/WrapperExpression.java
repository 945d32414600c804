package calrira.expr;

/**
 * An expression that wraps one other expression, its child 0; ExpressionOrderer orders wrappers
 * by what they wrap.  No expression class implements it.
 */
public interface WrapperExpression extends Expression {
}
