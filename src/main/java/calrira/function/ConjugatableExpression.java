package calrira.function;

import calrira.expr.Expression;

/**
 * A value that knows its own complex conjugate, for conjugate[x].
 */
public interface ConjugatableExpression extends Expression
{
	/**
	 * Returns the conjugate. ConjugateFunction uses this before treating the value as a plain
	 * unit.
	 */
	public Expression conjugate();
}
