package calrira.function;

import calrira.convert.Converter;
import calrira.expr.BooleanValues;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * structureEquals[a, b]: true if the two expressions have the same structure (the same operators
 * and calls over equal values), as Converter.structureEquals compares them.
 */
class StructureEqualsFunction extends BinaryFunction
{
	private final CoreFunctions coreFunctions;

	StructureEqualsFunction(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}

	protected Expression apply(final Environment env, final Expression a, final Expression b)
		throws CalriraException
	{
		// The argument values are compared as passed, with env given to Converter.structureEquals,
		// and the answer is wrapped as a calculator boolean.
		return BooleanValues.fromBoolean(Converter.structureEquals(a, b, env));
	}
}
