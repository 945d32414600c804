package calrira.function;

import calrira.expr.Constants;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.CalriraInteger;
import calrira.numeric.Fraction;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;
import java.math.BigInteger;

/**
 * numerator[x, tolerance, maxDenominator]: the numerator of a rational number.  A float is first
 * made rational: exactly (0.25 is 1/4), within tolerance if given, and with a denominator of at most
 * maxDenominator if given; both default to undef.
 */
class NumeratorFunction extends ThreeArgFunction
{
	NumeratorFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b, Expression c)
	{
		return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(toFraction(env, a, b, c, "numerator[x]").getNumerator()));
	}

	/** The rational number that numerator[x, tolerance, maxDenominator] reads. */
	static Fraction toFraction(Environment env, Expression x, Expression tolerance, Expression maxDenominator, String call)
	{
		// Non-numbers fail inside toNumber; complex numbers fail on the isReal check below.
		Numeric v = MathFunctions.toNumber(env, x, call);
		if (!v.isReal())
			throw new EvaluationException("Argument to " + call + " must be a real number.", x);
		// With no tolerance the exact value is reduced; otherwise it is rationalized within the
		// tolerance.
		Fraction f = (Fraction) ((tolerance == Constants.UNDEFINED) ? NumericMath.reduce(v)
								 : NumericMath.rationalize(v, MathFunctions.toNumber(env, tolerance, call)));
		if (maxDenominator == Constants.UNDEFINED)
			return f;
		BigInteger max = MathFunctions.toInteger(env, maxDenominator, call).getBigInteger();
		// With max at least 1 the first step always succeeds, because its denominator is 1, so q1
		// never stays 0.
		if (max.signum() <= 0)
			throw new EvaluationException("The maximum denominator in " + call + " must be positive.", maxDenominator);
		// The last continued-fraction convergent whose denominator is not above max.
		BigInteger p0 = BigInteger.ZERO, q0 = BigInteger.ONE, p1 = BigInteger.ONE, q1 = BigInteger.ZERO;
		Fraction r = f;
		// Example: 355/113 with max 100 gives the terms 3, 7, 16 and the convergents 3/1 and 22/7;
		// the next, 355/113, is over 100, so 22/7 is returned.
		while (true)
		{
			CalriraInteger whole = (CalriraInteger) NumericMath.floor(r);
			BigInteger p2 = whole.getBigInteger().multiply(p1).add(p0);
			BigInteger q2 = whole.getBigInteger().multiply(q1).add(q0);
			if (q2.compareTo(max) > 0)
				break;
			p0 = p1; q0 = q1; p1 = p2; q1 = q2;
			Numeric rest = NumericMath.subtract(r, whole);
			// A zero remainder means the expansion has ended and the last convergent equals f.
			if (rest.signum() == 0)
				break;
			r = (Fraction) NumericMath.reciprocal(rest);
		}
		return Fraction.create(p1, q1);
	}
}
