package calrira.expr;

/**
 * A value that can be a set element or a dictionary key: its equals and
 * hashCode compare values.
 */
public interface HashingExpression extends Expression {
}
