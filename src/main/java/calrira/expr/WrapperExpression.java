package calrira.expr;

/**
 * An expression that wraps one other expression, its child 0; ExpressionOrderer orders wrappers
 * by what they wrap.  No expression of this tree is one yet.
 */
public interface WrapperExpression extends Expression {
}
