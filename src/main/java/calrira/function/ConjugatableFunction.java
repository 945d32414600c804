package calrira.function;

import calrira.expr.Expression;

/**
 * A function that knows the function giving the conjugates of its results,
 * for conjugate[f].
 */
public interface ConjugatableFunction extends FunctionDefinition
{
	/**
	 * Returns the conjugate function itself. ConjugateFunction hands it back without calling it.
	 */
	public Expression getConjugate();
}
