package calrira.numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.function.DoubleUnaryOperator;
import java.util.function.UnaryOperator;

import calrira.errors.NotAnIntegerException;
import calrira.errors.OutOfRangeException;
import calrira.errors.RealValueException;

/**
 * The arithmetic of Numerics.  Exact operands give exact results (an
 * integer result is a CalriraInteger, another rational a Fraction); an
 * operand that is a RealNumber makes the result a RealNumber; complex
 * numbers and intervals combine part by part.  Transcendental functions
 * compute in double and give RealNumbers, except at the points where the
 * exact answer is known (exp 0 = 1, ln 1 = 0, sin 0 = 0, ...).
 */
public class NumericMath {
	private static final int INTEGER = 0;
	private static final int FRACTION = 1;
	private static final int REAL = 2;
	private static final int COMPLEX = 3;
	private static final int INTERVAL = 4;

	private NumericMath() {
	}

	/** The kind of a number, in the order in which kinds absorb each other. */
	private static int kind(Numeric x) {
		// The tests run in this order because a CalriraInteger is also a Fraction and would
		// otherwise count as FRACTION.
		if (x instanceof CalriraInteger)
			return INTEGER;
		if (x instanceof Fraction)
			return FRACTION;
		if (x instanceof RealNumber)
			return REAL;
		if (x instanceof ComplexNumber)
			return COMPLEX;
		if (x instanceof Interval)
			return INTERVAL;
		throw new InvalidValueException("Not a number: " + x);
	}

	private static int kind(Numeric a, Numeric b) {
		// The higher kind wins: an integer and a real give REAL, and anything with an interval
		// gives INTERVAL.
		return Math.max(kind(a), kind(b));
	}

	/** The complex number re + im i, or re itself if im is exactly zero. */
	private static Numeric complex(Numeric re, Numeric im) {
		// Only an exact zero drops the imaginary part. A rounded 0.0 keeps the result complex;
		// simplifyAll removes it.
		if (im.isExact() && im.signum() == 0)
			return re;
		return new ComplexNumber(re, im);
	}

	/** The value of an exact or real number as a BigDecimal at the current precision. */
	private static BigDecimal decimal(Numeric x) {
		switch (kind(x)) {
		case INTEGER:
			return new BigDecimal(((CalriraInteger) x).getBigInteger());
		case FRACTION:
			Fraction f = (Fraction) x;
			// A fraction is rounded to the current precision here; an integer converts exactly.
			return new BigDecimal(f.getNumerator())
				.divide(new BigDecimal(f.getDenominator()), RealNumber.getMathContext());
		case REAL:
			return ((RealNumber) x).getBigDecimal();
		default:
			throw RealValueException.INSTANCE;
		}
	}

	private static RealNumber real(double d) {
		return new RealNumber(d);
	}

	/** An interval of a number: itself, or the point interval of a real number. */
	private static Interval interval(Numeric x) {
		if (x instanceof Interval)
			return (Interval) x;
		if (!x.isReal())
			throw RealValueException.INSTANCE;
		// A real number becomes the point interval [x .. x .. x]. A complex number cannot be a
		// bound.
		return new Interval(x, x, x);
	}

	/**
	 * f applied to each part of a complex number or an interval; a itself if
	 * no part changes.
	 */
	private static Numeric byParts(Numeric a, UnaryOperator<Numeric> f) {
		if (a instanceof ComplexNumber) {
			Numeric re = f.apply(a.getPrimaryPart());
			Numeric im = f.apply(a.getSecondaryPart());
			// When f changed no part (tested by identity), a itself is returned, so approximate,
			// reduce and normalize can return the same object.
			if (re == a.getPrimaryPart() && im == a.getSecondaryPart())
				return a;
			return complex(re, im);
		}
		Interval i = (Interval) a;
		Numeric lo = f.apply(i.getLower());
		Numeric mid = f.apply(i.getMain());
		Numeric hi = f.apply(i.getUpper());
		if (lo == i.getLower() && mid == i.getMain() && hi == i.getUpper())
			return a;
		// No order check: every f passed here is non-decreasing on the values it accepts, so lo <=
		// mid <= hi still holds.
		return new Interval(lo, mid, hi);
	}

	/** The interval from the least to the greatest of the values, with the given main value. */
	private static Interval span(Numeric main, Numeric... values) {
		Numeric lo = values[0];
		Numeric hi = values[0];
		for (Numeric v : values) {
			if (compare(v, lo) < 0)
				lo = v;
			if (compare(v, hi) > 0)
				hi = v;
		}
		return new Interval(lo, main, hi);
	}

	/** a + b. */
	public static Numeric add(Numeric a, Numeric b) {
		switch (kind(a, b)) {
		case INTEGER:
			CalriraInteger x = (CalriraInteger) a;
			CalriraInteger y = (CalriraInteger) b;
			if (x.isInt() && y.isInt())
				return CalriraInteger.construct((long) x.getInt() + y.getInt());
			return CalriraInteger.construct(x.getBigInteger().add(y.getBigInteger()));
		case FRACTION:
			Fraction f = (Fraction) a;
			Fraction g = (Fraction) b;
			return Fraction.create(
				f.getNumerator().multiply(g.getDenominator()).add(g.getNumerator().multiply(f.getDenominator())),
				f.getDenominator().multiply(g.getDenominator()));
		case REAL:
			return new RealNumber(decimal(a).add(decimal(b), RealNumber.getMathContext()));
		case COMPLEX:
			return complex(add(a.getPrimaryPart(), b.getPrimaryPart()),
						   add(a.getSecondaryPart(), b.getSecondaryPart()));
		default:
			Interval i = interval(a);
			Interval j = interval(b);
			return new Interval(add(i.getLower(), j.getLower()), add(i.getMain(), j.getMain()),
								add(i.getUpper(), j.getUpper()));
		}
	}

	/** a - b. */
	public static Numeric subtract(Numeric a, Numeric b) {
		return add(a, negate(b));
	}

	/** -a. */
	public static Numeric negate(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
			CalriraInteger x = (CalriraInteger) a;
			if (x.isInt())
				return CalriraInteger.construct(-(long) x.getInt());
			return CalriraInteger.construct(x.getBigInteger().negate());
		case FRACTION:
			Fraction f = (Fraction) a;
			return Fraction.create(f.getNumerator().negate(), f.getDenominator());
		case REAL:
			return new RealNumber(((RealNumber) a).getBigDecimal().negate());
		case COMPLEX:
			return complex(negate(a.getPrimaryPart()), negate(a.getSecondaryPart()));
		default:
			Interval i = (Interval) a;
			// Negation reverses order, so the old upper bound becomes the new lower bound.
			return new Interval(negate(i.getUpper()), negate(i.getMain()), negate(i.getLower()));
		}
	}

	/** a * b. */
	public static Numeric multiply(Numeric a, Numeric b) {
		switch (kind(a, b)) {
		case INTEGER:
			CalriraInteger x = (CalriraInteger) a;
			CalriraInteger y = (CalriraInteger) b;
			if (x.isInt() && y.isInt())
				return CalriraInteger.construct((long) x.getInt() * y.getInt());
			return CalriraInteger.construct(x.getBigInteger().multiply(y.getBigInteger()));
		case FRACTION:
			Fraction f = (Fraction) a;
			Fraction g = (Fraction) b;
			return Fraction.create(f.getNumerator().multiply(g.getNumerator()),
								   f.getDenominator().multiply(g.getDenominator()));
		case REAL:
			return new RealNumber(decimal(a).multiply(decimal(b), RealNumber.getMathContext()));
		case COMPLEX:
			Numeric ar = a.getPrimaryPart(), ai = a.getSecondaryPart();
			Numeric br = b.getPrimaryPart(), bi = b.getSecondaryPart();
			return complex(subtract(multiply(ar, br), multiply(ai, bi)),
						   add(multiply(ar, bi), multiply(ai, br)));
		default:
			Interval i = interval(a);
			Interval j = interval(b);
			// Signs can reverse the order, so the result spans all four corner products. [-2, 3] *
			// [-1, 4] gives 2, -8, -3 and 12, so [-8, 12].
			return span(multiply(i.getMain(), j.getMain()),
						multiply(i.getLower(), j.getLower()), multiply(i.getLower(), j.getUpper()),
						multiply(i.getUpper(), j.getLower()), multiply(i.getUpper(), j.getUpper()));
		}
	}

	/**
	 * a / b.
	 * @exception InvalidDenominatorException if b is zero (or an interval around zero)
	 */
	public static Numeric divide(Numeric a, Numeric b) {
		switch (kind(a, b)) {
		case INTEGER:
		// Integers share this case because a CalriraInteger is a Fraction, and 3 / 2 needs a
		// Fraction. A zero divisor reaches Fraction.create as a zero denominator.
		case FRACTION:
			Fraction f = (Fraction) a;
			Fraction g = (Fraction) b;
			return Fraction.create(f.getNumerator().multiply(g.getDenominator()),
								   f.getDenominator().multiply(g.getNumerator()));
		case REAL:
			BigDecimal divisor = decimal(b);
			// BigDecimal.divide throws ArithmeticException on zero; this check raises the numeric
			// error instead.
			if (divisor.signum() == 0)
				throw new InvalidDenominatorException("Division by zero.");
			return new RealNumber(decimal(a).divide(divisor, RealNumber.getMathContext()));
		case COMPLEX:
			// (a + bi) / (c + di) = ((ac + bd) + (bc - ad) i) / (c^2 + d^2)
			Numeric ar = a.getPrimaryPart(), ai = a.getSecondaryPart();
			Numeric br = b.getPrimaryPart(), bi = b.getSecondaryPart();
			// This is c^2 + d^2 from the formula. A zero divisor makes it zero, and the divides
			// below fail.
			Numeric norm = add(multiply(br, br), multiply(bi, bi));
			return complex(divide(add(multiply(ar, br), multiply(ai, bi)), norm),
						   divide(subtract(multiply(ai, br), multiply(ar, bi)), norm));
		default:
			Interval j = interval(b);
			// Zero anywhere in the divisor, bounds included, is refused. Elsewhere 1/x decreases,
			// so the reciprocals swap bounds: [2, 4] becomes [1/4, 1/2].
			if (j.getLower().signum() <= 0 && j.getUpper().signum() >= 0)
				throw new InvalidDenominatorException("Division by an interval containing zero: " + j);
			return multiply(a, new Interval(reciprocal(j.getUpper()), reciprocal(j.getMain()),
											reciprocal(j.getLower())));
		}
	}

	/** 1 / a. */
	public static Numeric reciprocal(Numeric a) {
		return divide(NumericUtils.ONE, a);
	}

	/**
	 * a to the power b.  Integer powers of exact numbers are exact; so are
	 * rational powers whose roots come out exact (4^(1/2) = 2, (-4)^(1/2) = 2 i).  Other powers
	 * compute in double; a negative base with a non-integer power gives a
	 * complex number.
	 */
	public static Numeric power(Numeric a, Numeric b) {
		// Integer exponents come first, so exact bases and intervals are raised by multiplication
		// and exact results stay exact.
		if (b instanceof CalriraInteger)
			return integerPower(a, (CalriraInteger) b);

		if (a instanceof Interval)
			throw new InvalidValueException("An interval can only be raised to an integer power.");

		// Exact root path: a base of zero or more, or a negative base with denominator 2, where i
		// times the root of |a| is the square root. (-4)^(3/2) = (2i)^3 = -8i.
		if (b instanceof Fraction && a.isExact() && a.isReal() &&
			(a.signum() >= 0 || ((Fraction) b).getDenominator().equals(BigInteger.TWO))) {
			Fraction e = (Fraction) b;
			Numeric root = exactRoot((Fraction) absolute(a), e.getDenominator());
			if (root != null)
				return integerPower(a.signum() < 0 ? complex(NumericUtils.ZERO, root) : root,
									CalriraInteger.construct(e.getNumerator()));
		}

		if (a.isReal() && b.isReal()) {
			// A zero base gives zero for a positive power and fails otherwise, before ln(0) could
			// be reached.
			if (a.signum() == 0) {
				if (b.signum() > 0)
					return a.isExact() ? NumericUtils.ZERO : real(0);
				throw new InvalidDenominatorException("Zero to a power that is not positive.");
			}
			// Math.pow is used only for a positive base. A negative base falls through to exp(b ln
			// a), where ln gives the complex logarithm.
			if (a.signum() > 0)
				return real(Math.pow(a.doubleValue(), b.doubleValue()));
		}

		// The general case: a^b = exp(b ln a).
		return exp(multiply(b, ln(a)));
	}

	private static Numeric integerPower(Numeric a, CalriraInteger e) {
		if (!e.isInt())
			throw new InvalidValueException("Exponent too large: " + e);
		int n = e.getInt();
		// -(long) n keeps Integer.MIN_VALUE from overflowing when negated.
		if (n < 0)
			return reciprocal(integerPower(a, CalriraInteger.construct(-(long) n)));

		switch (kind(a)) {
		case INTEGER:
		case FRACTION:
			Fraction f = (Fraction) a;
			// The cast also holds for a CalriraInteger. Numerator and denominator are raised
			// separately and exactly.
			return Fraction.create(f.getNumerator().pow(n), f.getDenominator().pow(n));
		case REAL:
			return new RealNumber(((RealNumber) a).getBigDecimal().pow(n, RealNumber.getMathContext()));
		default:
			// Square and multiply.
			Numeric result = NumericUtils.ONE;
			Numeric base = a;
			while (n > 0) {
				if ((n & 1) != 0)
					result = multiply(result, base);
				n >>= 1;
				// The last squaring is skipped because no bit is left to use it. For n = 5 (binary
				// 101), base is multiplied by base^4.
				if (n > 0)
					base = multiply(base, base);
			}
			return result;
		}
	}

	/** The exact n-th root of a non-negative rational, or null if it is not rational. */
	private static Numeric exactRoot(Fraction a, BigInteger n) {
		// Orders that do not fit an int go to the inexact path.
		if (n.bitLength() > 31)
			return null;
		// Numerator and denominator are rooted separately, and both must be perfect n-th powers.
		BigInteger num = exactRoot(a.getNumerator(), n.intValue());
		BigInteger den = exactRoot(a.getDenominator(), n.intValue());
		if (num == null || den == null)
			return null;
		return Fraction.create(num, den);
	}

	/** The exact n-th root of a non-negative integer, or null if it is not an integer. */
	private static BigInteger exactRoot(BigInteger a, int n) {
		if (a.signum() == 0 || a.equals(BigInteger.ONE))
			return a;
		if (n == 2) {
			BigInteger r = a.sqrt();
			return r.multiply(r).equals(a) ? r : null;
		}
		// Binary search between 1 and 2^(bits/n + 1).
		BigInteger lo = BigInteger.ONE;
		// Since a < 2^bitLength, its n-th root is below 2^(bitLength / n + 1). For 27 with n = 3:
		// bitLength 5 gives hi = 4, the mids are 2 and then 3, and 3^3 = 27.
		BigInteger hi = BigInteger.ONE.shiftLeft(a.bitLength() / n + 1);
		while (lo.compareTo(hi) <= 0) {
			BigInteger mid = lo.add(hi).shiftRight(1);
			int c = mid.pow(n).compareTo(a);
			if (c == 0)
				return mid;
			if (c < 0)
				lo = mid.add(BigInteger.ONE);
			else
				hi = mid.subtract(BigInteger.ONE);
		}
		return null;
	}

	/**
	 * The square root: exact for exact perfect squares (sqrt 16 = 4,
	 * sqrt 1/4 = 1/2), complex for negative numbers.
	 */
	public static Numeric sqrt(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
		case FRACTION:
		case REAL:
			// The root of a negative real is i sqrt(-a), so sqrt(-4) = 2i.
			if (a.signum() < 0)
				return complex(NumericUtils.ZERO, sqrt(negate(a)));
			// The cast holds because an exact number is a CalriraInteger or a Fraction. A
			// non-square falls through to BigDecimal.sqrt.
			Numeric root = a.isExact() ? exactRoot((Fraction) a, BigInteger.TWO) : null;
			if (root != null)
				return root;
			return new RealNumber(decimal(a).sqrt(RealNumber.getMathContext()));
		case COMPLEX:
			// This goes through power to exp(ln(a) / 2), which gives the principal root.
			return power(a, Fraction.create(1, 2));
		default:
			Interval i = (Interval) a;
			// A lower bound of exactly zero is allowed. sqrt increases, so bounds map to bounds.
			if (i.getLower().signum() < 0)
				throw new InvalidValueException("Square root of an interval below zero: " + i);
			return byParts(i, NumericMath::sqrt);
		}
	}

	/** e to the power a. */
	public static Numeric exp(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
		case FRACTION:
		case REAL:
			if (a.isExact() && a.signum() == 0)
				return NumericUtils.ONE;
			// Beyond the range of double (up to where BigDecimal overflows): e^d = (e^(d / 2^j))^(2^j).
			double d = a.doubleValue();
			// Math.exp overflows above about 709.78. For larger |d|, j halvings bring d / 2^j into
			// [256, 512), where exp fits a double, and j squarings undo them. d = 1000 has
			// exponent 9, so j = 1 and e^500 is squared once.
			int j = (Math.abs(d) > 709 && Math.abs(d) < 1e9) ? Math.getExponent(d) - 8 : 0;
			if (j == 0)
				return real(Math.exp(d));
			BigDecimal r = BigDecimal.valueOf(Math.exp(Math.scalb(d, -j)));
			while (j-- > 0)
				r = r.multiply(r, RealNumber.getMathContext());
			return new RealNumber(r);
		case COMPLEX:
			double m = Math.exp(a.getPrimaryPart().doubleValue());
			double t = a.getSecondaryPart().doubleValue();
			return complex(real(m * Math.cos(t)), real(m * Math.sin(t)));
		default:
			return byParts(a, NumericMath::exp);
		}
	}

	/**
	 * The natural logarithm; complex for negative numbers.
	 * @exception InvalidValueException for zero
	 */
	public static Numeric ln(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
		case FRACTION:
		case REAL:
			if (a.signum() == 0)
				throw new InvalidValueException("Logarithm of zero.");
			// Only an exact 1 gives an exact 0; a real 1.0 gives a real 0.0.
			if (a.isExact() && compare(a, NumericUtils.ONE) == 0)
				return NumericUtils.ZERO;
			if (a.signum() < 0)
				return complex(real(lnAbs(a)), real(Math.PI));
			return real(lnAbs(a));
		case COMPLEX:
			double re = a.getPrimaryPart().doubleValue();
			double im = a.getSecondaryPart().doubleValue();
			// ln z = ln|z| + i arg z. hypot avoids overflow in re^2 + im^2, and atan2 gives arg in
			// (-pi, pi].
			return complex(real(Math.log(Math.hypot(re, im))), real(Math.atan2(im, re)));
		default:
			Interval i = (Interval) a;
			if (i.getLower().signum() <= 0)
				throw new InvalidValueException("Logarithm of an interval not above zero: " + i);
			return byParts(i, NumericMath::ln);
		}
	}

	/** ln |a| of a real number other than zero; beyond the range of double, ln(|a| 10^-e) + e ln 10. */
	private static double lnAbs(Numeric a) {
		double d = Math.abs(a.doubleValue());
		// Outside this range doubleValue gives infinity, zero or a subnormal with few bits, so the
		// log is taken from the BigDecimal.
		if (d >= Double.MIN_NORMAL && d <= Double.MAX_VALUE)
			return Math.log(d);
		BigDecimal x = decimal(a).abs();
		// e is the number of digits before the point, so x 10^-e lies in [0.1, 1). 1.5E+400 has
		// precision 2 and scale -399, so e = 401 and the mantissa is 0.15.
		int e = x.precision() - x.scale();
		return Math.log(x.scaleByPowerOfTen(-e).doubleValue()) + e * Math.log(10);
	}

	/**
	 * The logarithm of a in the given base; exact when a is an integer power
	 * of an integer base (log of 8 in base 2 is 3).
	 */
	public static Numeric log(Numeric a, Numeric base) {
		if (a instanceof CalriraInteger && base instanceof CalriraInteger &&
			a.signum() > 0 && compare(base, NumericUtils.ONE) > 0) {
			BigInteger x = ((CalriraInteger) a).getBigInteger();
			BigInteger b = ((CalriraInteger) base).getBigInteger();
			int k = 0;
			// The loop ends because base > 1 and x > 0, so each division shrinks x. 8 in base 2
			// gives k = 3. 12 leaves 3, so the real quotient is used, and 1 gives k = 0.
			while (x.mod(b).signum() == 0) {
				x = x.divide(b);
				k++;
			}
			if (x.equals(BigInteger.ONE))
				return CalriraInteger.construct(k);
		}
		// Base 1 also ends up here, where ln 1 is an exact zero divisor.
		return divide(ln(a), ln(base));
	}

	/** The sine; of an interval, the range of the sine over it. */
	public static Numeric sin(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
		case FRACTION:
		case REAL:
			if (a.isExact() && a.signum() == 0)
				return NumericUtils.ZERO;
			return real(Math.sin(a.doubleValue()));
		case COMPLEX:
			double re = a.getPrimaryPart().doubleValue();
			double im = a.getSecondaryPart().doubleValue();
			return complex(real(Math.sin(re) * Math.cosh(im)), real(Math.cos(re) * Math.sinh(im)));
		default:
			// sin x = cos(x - pi/2)
			return periodicRange((Interval) a, -Math.PI / 2, true);
		}
	}

	/** The cosine; of an interval, the range of the cosine over it. */
	public static Numeric cos(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
		case FRACTION:
		case REAL:
			if (a.isExact() && a.signum() == 0)
				return NumericUtils.ONE;
			return real(Math.cos(a.doubleValue()));
		case COMPLEX:
			double re = a.getPrimaryPart().doubleValue();
			double im = a.getSecondaryPart().doubleValue();
			return complex(real(Math.cos(re) * Math.cosh(im)), real(-Math.sin(re) * Math.sinh(im)));
		default:
			return periodicRange((Interval) a, 0, false);
		}
	}

	/**
	 * The range of cos(x + shift) (the sine or the cosine) over an interval:
	 * its values at the ends, computed unshifted, and 1 or -1 where the
	 * interval holds a maximum (2k pi) or a minimum ((2k + 1) pi) of the
	 * shifted cosine.
	 */
	private static Interval periodicRange(Interval a, double shift, boolean sine) {
		DoubleUnaryOperator f = sine ? Math::sin : Math::cos;
		// End values use the unshifted sin or cos, so rounding in x + shift does not move them.
		double fLo = f.applyAsDouble(a.getLower().doubleValue());
		double fHi = f.applyAsDouble(a.getUpper().doubleValue());
		double lo = a.getLower().doubleValue() + shift;
		double hi = a.getUpper().doubleValue() + shift;
		double min = Math.min(fLo, fHi);
		double max = Math.max(fLo, fHi);
		// The greatest multiple of 2 pi not above hi lies inside exactly when it is not below lo.
		// The shifted cosine then reaches 1 inside.
		if (Math.floor(hi / (2 * Math.PI)) * 2 * Math.PI >= lo)
			max = 1;
		// The same test for odd multiples of pi. For cos over [3, 4], pi lies inside, so min is -1
		// and max is cos 4, about -0.654.
		if (Math.floor((hi - Math.PI) / (2 * Math.PI)) * 2 * Math.PI + Math.PI >= lo)
			min = -1;
		Numeric main = sine ? sin(a.getMain()) : cos(a.getMain());
		return new Interval(real(min), main, real(max));
	}

	/**
	 * Compare two real numbers (or intervals): -1, 0 or 1.
	 * @exception RealValueException if either is complex
	 * @exception UnitConversionException if two intervals overlap without being equal
	 */
	public static int compare(Numeric a, Numeric b) {
		switch (kind(a, b)) {
		case INTEGER:
			return CalriraInteger.compare((CalriraInteger) a, (CalriraInteger) b);
		case FRACTION:
			Fraction f = (Fraction) a;
			Fraction g = (Fraction) b;
			return f.getNumerator().multiply(g.getDenominator())
				.compareTo(g.getNumerator().multiply(f.getDenominator()));
		case REAL:
			// A real against an integer or a fraction is compared exactly. The sign flips when the
			// fraction is the left operand.
			if (a instanceof Fraction)
				return -compareExact(((RealNumber) b).getBigDecimal(), (Fraction) a);
			if (b instanceof Fraction)
				return compareExact(((RealNumber) a).getBigDecimal(), (Fraction) b);
			return ((RealNumber) a).getBigDecimal().compareTo(((RealNumber) b).getBigDecimal());
		case COMPLEX:
			throw RealValueException.INSTANCE;
		default:
			Interval i = interval(a);
			Interval j = interval(b);
			// Intervals are ordered only when disjoint or equal in all three values. Touching ends
			// count as overlap.
			if (compare(i.getUpper(), j.getLower()) < 0)
				return -1;
			if (compare(i.getLower(), j.getUpper()) > 0)
				return 1;
			if (compare(i.getLower(), j.getLower()) == 0 && compare(i.getMain(), j.getMain()) == 0 &&
				compare(i.getUpper(), j.getUpper()) == 0)
				return 0;
			throw new UnitConversionException("Overlapping intervals have no order: " + a + ", " + b);
		}
	}

	/** Compare a decimal with a rational without rounding. */
	private static int compareExact(BigDecimal x, Fraction f) {
		return x.multiply(new BigDecimal(f.getDenominator()))
			.compareTo(new BigDecimal(f.getNumerator()));
	}

	/** The smaller of two numbers; of intervals, the interval of the smaller values. */
	public static Numeric min(Numeric a, Numeric b) {
		if (a instanceof Interval || b instanceof Interval) {
			Interval i = interval(a);
			Interval j = interval(b);
			// Bound by bound keeps the order: the min of the lowers <= the min of the mains <= the
			// min of the uppers.
			return new Interval(min(i.getLower(), j.getLower()), min(i.getMain(), j.getMain()),
								min(i.getUpper(), j.getUpper()));
		}
		// A tie returns a, so min(1, 1.0) keeps the exact 1. max does the same.
		return (compare(a, b) > 0) ? b : a;
	}

	/** The larger of two numbers; of intervals, the interval of the larger values. */
	public static Numeric max(Numeric a, Numeric b) {
		if (a instanceof Interval || b instanceof Interval) {
			Interval i = interval(a);
			Interval j = interval(b);
			return new Interval(max(i.getLower(), j.getLower()), max(i.getMain(), j.getMain()),
								max(i.getUpper(), j.getUpper()));
		}
		return (compare(a, b) < 0) ? b : a;
	}

	/** val limited to the range from low to high. */
	public static Numeric clamp(Numeric val, Numeric low, Numeric high) {
		// If low > high, the result is low.
		return max(low, min(val, high));
	}

	/**
	 * The absolute value of a real number (or interval).
	 * @exception RealValueException for a complex number (see magnitude)
	 */
	public static Numeric absolute(Numeric a) {
		if (a instanceof ComplexNumber)
			throw RealValueException.INSTANCE;
		if (a instanceof Interval) {
			Interval i = (Interval) a;
			if (i.getLower().signum() >= 0)
				return i;
			if (i.getUpper().signum() <= 0)
				return negate(i);
			// A range across zero starts at 0 and reaches the farther end: [-3, 2] gives [0 ..
			// |main| .. 3].
			return new Interval(NumericUtils.ZERO, absolute(i.getMain()),
								max(negate(i.getLower()), i.getUpper()));
		}
		return (a.signum() < 0) ? negate(a) : a;
	}

	/** The magnitude: the absolute value, and the modulus of a complex number. */
	public static Numeric magnitude(Numeric a) {
		if (a instanceof ComplexNumber) {
			Numeric re = a.getPrimaryPart();
			Numeric im = a.getSecondaryPart();
			// Exact parts keep a perfect-square modulus exact: |3 + 4i| = 5.
			return sqrt(add(multiply(re, re), multiply(im, im)));
		}
		return absolute(a);
	}

	/** The complex conjugate; a real number is its own. */
	public static Numeric conjugate(Numeric a) {
		if (a instanceof ComplexNumber)
			return complex(a.getPrimaryPart(), negate(a.getSecondaryPart()));
		return a;
	}

	/** The greatest integer not above a; complex numbers and intervals part by part. */
	public static Numeric floor(Numeric a) {
		return roundTo(a, RoundingMode.FLOOR);
	}

	/** The least integer not below a; complex numbers and intervals part by part. */
	public static Numeric ceil(Numeric a) {
		return roundTo(a, RoundingMode.CEILING);
	}

	/** The nearest integer, halves away from zero (2.5 gives 3). */
	public static Numeric round(Numeric a) {
		return roundTo(a, RoundingMode.HALF_UP);
	}

	/** The integer part: a with its fraction dropped (toward zero). */
	public static Numeric truncate(Numeric a) {
		return roundTo(a, RoundingMode.DOWN);
	}

	/** An integer near a (a CalriraInteger for a real number too). */
	private static Numeric roundTo(Numeric a, RoundingMode mode) {
		switch (kind(a)) {
		case INTEGER:
			return a;
		case FRACTION:
			Fraction f = (Fraction) a;
			// Scale 0 with the mode gives an integral BigDecimal, so toBigIntegerExact cannot
			// throw. -5/2 with HALF_UP gives -3.
			return CalriraInteger.construct(new BigDecimal(f.getNumerator())
				.divide(new BigDecimal(f.getDenominator()), 0, mode).toBigIntegerExact());
		case REAL:
			return CalriraInteger.construct(((RealNumber) a).getBigDecimal().setScale(0, mode).toBigIntegerExact());
		default:
			return byParts(a, x -> roundTo(x, mode));
		}
	}

	/**
	 * True if the value is an integer: a CalriraInteger, or a real number
	 * with no fraction.
	 * @exception RealValueException if a is not real
	 */
	public static boolean isInteger(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
			return true;
		case FRACTION:
			return false;
		case REAL:
			BigDecimal d = ((RealNumber) a).getBigDecimal();
			// Zero counts as an integer whatever its scale. 3.00 strips to scale 0 and 1.2E+3 to
			// scale -2, so both count; 3.5 keeps scale 1.
			return d.signum() == 0 || d.stripTrailingZeros().scale() <= 0;
		default:
			throw RealValueException.INSTANCE;
		}
	}

	/**
	 * The integer value of a number that is an integer (see isInteger) as a
	 * CalriraInteger.
	 * @exception NotAnIntegerException if it is not an integer
	 */
	public static CalriraInteger toIntegerValue(Numeric a) {
		if (a instanceof CalriraInteger)
			return (CalriraInteger) a;
		// isReal comes first because isInteger throws for complex numbers and intervals. A
		// Fraction never counts as an integer, so only a RealNumber reaches the cast.
		if (a.isReal() && isInteger(a))
			return CalriraInteger.construct(((RealNumber) a).getBigDecimal().toBigIntegerExact());
		throw new NotAnIntegerException("Not an integer: " + a);
	}

	/**
	 * The integer value as a BigInteger.
	 * @exception NotAnIntegerException if it is not an integer
	 */
	public static BigInteger toBigInteger(Numeric a) {
		return toIntegerValue(a).getBigInteger();
	}

	/**
	 * The integer value as an int.
	 * @exception NotAnIntegerException if it is not an integer or does not fit an int
	 */
	public static int toInt(Numeric a) {
		return toIntegerValue(a).getInt();
	}

	/**
	 * The integer value as a long.
	 * @exception NotAnIntegerException if it is not an integer
	 * @exception OutOfRangeException if it does not fit a long
	 */
	public static long toLong(Numeric a) {
		BigInteger b = toBigInteger(a);
		// bitLength ignores the sign: -2^63 has 63 bits and fits, while 2^63 has 64 and does not.
		if (b.bitLength() > 63)
			throw new OutOfRangeException("Integer too large for a long: " + b);
		return b.longValue();
	}

	/**
	 * The integer value as a short.
	 * @exception OutOfRangeException if it does not fit a short
	 */
	public static short toShort(Numeric a) {
		long v = toLong(a);
		if (v < Short.MIN_VALUE || v > Short.MAX_VALUE)
			throw new OutOfRangeException("Integer too large for a short: " + v);
		return (short) v;
	}

	/**
	 * The integer value as a byte: -128 to 127, or 0 to 255 as the bytes
	 * that a program reads (128 to 255 become -128 to -1).
	 * @exception OutOfRangeException if it does not fit a byte
	 */
	public static byte toByte(Numeric a) {
		long v = toLong(a);
		// Accepts -128 to 255. The cast wraps 128 to 255 into -128 to -1, so 200 becomes -56.
		if (v < Byte.MIN_VALUE || v > 255)
			throw new OutOfRangeException("Integer too large for a byte: " + v);
		return (byte) v;
	}

	/**
	 * The value of a real number as a BigDecimal (a fraction rounded to the
	 * current precision).
	 * @exception RealValueException if a is not real
	 */
	public static BigDecimal toBigDecimal(Numeric a) {
		return decimal(a);
	}

	/**
	 * The value of a real number as a RealNumber.
	 * @exception RealValueException if a is not real
	 */
	public static RealNumber toRealNumber(Numeric a) {
		if (a instanceof RealNumber)
			return (RealNumber) a;
		return new RealNumber(decimal(a));
	}

	/**
	 * The value with exact numbers made real: 1/3 becomes 0.333...; complex
	 * numbers and intervals part by part.  A value with nothing exact is
	 * returned itself.
	 */
	public static Numeric approximate(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
		case FRACTION:
			// A fraction is rounded to the current precision on the way.
			return new RealNumber(decimal(a));
		case REAL:
			return a;
		default:
			return byParts(a, NumericMath::approximate);
		}
	}

	/**
	 * The value with parts that carry nothing removed: an interval whose
	 * bounds are equal becomes its main value (while IntervalSettings
	 * collapses intervals).  Otherwise a itself.
	 */
	public static Numeric simplify(Numeric a) {
		if (a instanceof Interval && IntervalSettings.isCollapseIntervals()) {
			Interval i = (Interval) a;
			if (compare(i.getLower(), i.getUpper()) == 0)
				return i.getMain();
		}
		return a;
	}

	/**
	 * Like simplify, and a complex number whose imaginary part is zero
	 * (even an inexact zero) becomes its real part.
	 */
	public static Numeric simplifyAll(Numeric a) {
		if (a instanceof ComplexNumber && a.getSecondaryPart().signum() == 0)
			return a.getPrimaryPart();
		return simplify(a);
	}

	/**
	 * The value with real numbers made exact: a real number becomes the
	 * rational number of its decimal digits (0.25 becomes 1/4, 3.0 becomes
	 * 3); complex numbers and intervals part by part.  An exact value is
	 * returned itself.
	 */
	public static Numeric reduce(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
		case FRACTION:
			return a;
		case REAL:
			BigDecimal d = ((RealNumber) a).getBigDecimal();
			// Scale 0 or below means no fraction: 1.2E+3 gives 1200. Otherwise the result is
			// unscaled / 10^scale, so 0.25 gives 25/100.
			if (d.scale() <= 0)
				return CalriraInteger.construct(d.toBigIntegerExact());
			return Fraction.create(d.unscaledValue(), BigInteger.TEN.pow(d.scale()));
		default:
			return byParts(a, NumericMath::reduce);
		}
	}

	/** reduce for a real number; null for a complex number or an interval. */
	public static Numeric tryReduce(Numeric a) {
		if (!a.isReal())
			return null;
		return reduce(a);
	}

	/**
	 * The value with its real numbers rounded to the current precision (they
	 * keep the precision they were made with until then).  A value that does
	 * not change is returned itself.
	 */
	public static Numeric normalize(Numeric a) {
		switch (kind(a)) {
		case INTEGER:
		case FRACTION:
			return a;
		case REAL:
			BigDecimal d = ((RealNumber) a).getBigDecimal();
			// Only a value with more digits than the current precision is rebuilt; the rest keep
			// their identity.
			return (d.precision() <= RealNumber.getPrecision()) ? a : new RealNumber(d);
		default:
			return byParts(a, NumericMath::normalize);
		}
	}

	/**
	 * The rational number with the smallest denominator that lies within
	 * tolerance of a real value (0.333 within 0.01 is 1/3).  Exact values are
	 * returned themselves.
	 * @exception RealValueException if value or tolerance is not real
	 */
	public static Numeric rationalize(Numeric value, Numeric tolerance) {
		if (!value.isReal() || !tolerance.isReal())
			throw RealValueException.INSTANCE;
		if (value.isExact())
			return value;
		// The casts hold because reduce of a real gives a CalriraInteger or a Fraction.
		Fraction x = (Fraction) reduce(value);
		Fraction dx = (Fraction) reduce(absolute(tolerance));
		Fraction lo = (Fraction) subtract(x, dx);
		Fraction hi = (Fraction) add(x, dx);
		return simplestBetween(lo, hi);
	}

	/** The rational with the smallest denominator in [lo, hi] (continued fractions). */
	private static Fraction simplestBetween(Fraction lo, Fraction hi) {
		// A range that holds zero gives zero. A range wholly below zero is mirrored, solved and
		// negated back.
		if (lo.signum() <= 0 && hi.signum() >= 0)
			return NumericUtils.ZERO;
		if (hi.signum() < 0)
			return (Fraction) negate(simplestBetween((Fraction) negate(hi), (Fraction) negate(lo)));

		// Here lo > 0. An integer lo is the answer itself; otherwise the next integer is taken if
		// it does not exceed hi.
		CalriraInteger fl = (CalriraInteger) floor(lo);
		if (compare(fl, lo) == 0)
			return fl;
		CalriraInteger next = (CalriraInteger) add(fl, NumericUtils.ONE);
		if (compare(next, hi) <= 0)
			return next;

		// lo and hi share the integer part fl: fl + 1 / simplest(1/(hi - fl), 1/(lo - fl)).
		Fraction inner = simplestBetween((Fraction) reciprocal(subtract(hi, fl)),
										 (Fraction) reciprocal(subtract(lo, fl)));
		// For 0.333 within 0.01, [0.323, 0.343] holds no integer. The reciprocals [2.915..,
		// 3.095..] hold 3, so the result is 0 + 1/3.
		return (Fraction) add(fl, reciprocal(inner));
	}

	/**
	 * The common part of two ranges (numbers or intervals); its main value is
	 * the middle of the two main values, kept inside it.
	 * @exception InvalidValueException if they have nothing in common
	 */
	public static Numeric intersection(Numeric a, Numeric b) {
		Interval i = interval(a);
		Interval j = interval(b);
		Numeric lo = max(i.getLower(), j.getLower());
		Numeric hi = min(i.getUpper(), j.getUpper());
		// Ranges that only touch still intersect, in one point.
		if (compare(lo, hi) > 0)
			throw new InvalidValueException("The ranges do not intersect: " + a + ", " + b);
		// The middle can fall outside the overlap: [0 .. 1 .. 2] and [1 .. 4 .. 5] overlap in [1,
		// 2], and the middle 5/2 is clamped to 2.
		Numeric mid = clamp(divide(add(i.getMain(), j.getMain()), NumericUtils.TWO), lo, hi);
		// A one-point result becomes a number while collapsing is on.
		return simplify(new Interval(lo, mid, hi));
	}

	/**
	 * The least range that holds both ranges (numbers or intervals); its main
	 * value is the middle of the two main values.
	 */
	public static Numeric union(Numeric a, Numeric b) {
		Interval i = interval(a);
		Interval j = interval(b);
		Numeric mid = divide(add(i.getMain(), j.getMain()), NumericUtils.TWO);
		return simplify(new Interval(min(i.getLower(), j.getLower()), mid,
									 max(i.getUpper(), j.getUpper())));
	}
	/** a + b of integers. */
	public static CalriraInteger add(CalriraInteger a, CalriraInteger b) {
		return (CalriraInteger) add((Numeric) a, (Numeric) b);
	}

	/** a - b of integers. */
	public static CalriraInteger subtract(CalriraInteger a, CalriraInteger b) {
		// negate returns a Numeric, so this calls the Numeric add; two integers still give a
		// CalriraInteger.
		return (CalriraInteger) add(a, negate(b));
	}

	/** a * b of integers. */
	public static CalriraInteger multiply(CalriraInteger a, CalriraInteger b) {
		return (CalriraInteger) multiply((Numeric) a, (Numeric) b);
	}

	/**
	 * a / b of integers, rounded toward zero (exact when b divides a).
	 * @exception InvalidDenominatorException if b is zero
	 */
	public static CalriraInteger divide(CalriraInteger a, CalriraInteger b) {
		if (b.signum() == 0)
			throw new InvalidDenominatorException("Division by zero.");
		// BigInteger.divide truncates toward zero: -7 / 2 gives -3.
		return CalriraInteger.construct(a.getBigInteger().divide(b.getBigInteger()));
	}

	/**
	 * f of a real number, computed in double; an exact zero stays exact
	 * where f(0) is zero.
	 * @exception InvalidValueException where f is undefined or infinite
	 */
	private static Numeric realFunction(Numeric a, DoubleUnaryOperator f, String name) {
		if (!a.isReal())
			throw RealValueException.INSTANCE;
		double d = f.applyAsDouble(a.doubleValue());
		// NaN marks a point outside the domain (arcsin 2); infinity marks a pole or overflow
		// (arctanh 1).
		if (Double.isNaN(d) || Double.isInfinite(d))
			throw new InvalidValueException(name + " is undefined at " + a + ".");
		// An exact zero stays exact where f(0) = 0 (tan, arcsin, sinh...). arccos 0 and cosh 0
		// give reals.
		if (d == 0 && a.isExact() && a.signum() == 0)
			return NumericUtils.ZERO;
		return real(d);
	}

	/** The tangent of a real number. */
	public static Numeric tan(Numeric a) {
		return realFunction(a, Math::tan, "tan");
	}

	/** The inverse sine of a real number from -1 to 1. */
	public static Numeric arcsin(Numeric a) {
		return realFunction(a, Math::asin, "arcsin");
	}

	/** The inverse cosine of a real number from -1 to 1. */
	public static Numeric arccos(Numeric a) {
		return realFunction(a, Math::acos, "arccos");
	}

	/** The inverse tangent of a real number. */
	public static Numeric arctan(Numeric a) {
		return realFunction(a, Math::atan, "arctan");
	}

	/** The hyperbolic sine of a real number; beyond the range of double, e^|a| / 2 with the sign of a. */
	public static Numeric sinh(Numeric a) {
		if (a.isReal() && Math.abs(a.doubleValue()) > 709)
			return multiply(exp(absolute(a)), Fraction.create(a.signum(), 2));
		return realFunction(a, Math::sinh, "sinh");
	}

	/** The hyperbolic cosine of a real number; beyond the range of double, e^|a| / 2. */
	public static Numeric cosh(Numeric a) {
		if (a.isReal() && Math.abs(a.doubleValue()) > 709)
			return multiply(exp(absolute(a)), Fraction.create(1, 2));
		return realFunction(a, Math::cosh, "cosh");
	}

	/** The hyperbolic tangent of a real number. */
	public static Numeric tanh(Numeric a) {
		return realFunction(a, Math::tanh, "tanh");
	}

	/** The inverse hyperbolic sine of a real number. */
	public static Numeric arcsinh(Numeric a) {
		return realFunction(a, x -> Math.log(x + Math.sqrt(x * x + 1)), "arcsinh");
	}

	/** The inverse hyperbolic cosine of a real number not below 1. */
	public static Numeric arccosh(Numeric a) {
		return realFunction(a, x -> Math.log(x + Math.sqrt(x * x - 1)), "arccosh");
	}

	/** The inverse hyperbolic tangent of a real number between -1 and 1. */
	public static Numeric arctanh(Numeric a) {
		return realFunction(a, x -> 0.5 * Math.log((1 + x) / (1 - x)), "arctanh");
	}
	/**
	 * The greatest common divisor of two exact rationals: the largest
	 * rational of which both are integer multiples (of 1/2 and 1/3 it is
	 * 1/6); never negative.
	 * @exception InvalidValueException if either is not exact
	 */
	public static Numeric gcd(Numeric a, Numeric b) {
		if (!(a instanceof Fraction) || !(b instanceof Fraction))
			throw new InvalidValueException("gcd needs exact rational numbers: " + a + ", " + b);
		Fraction f = (Fraction) a;
		Fraction g = (Fraction) b;
		// Over the common denominator bd: gcd(ad, cb) / bd. 1/2 and 1/3 give gcd(3, 2) / 6 = 1/6.
		// BigInteger.gcd is never negative.
		return Fraction.create(f.getNumerator().multiply(g.getDenominator())
							   .gcd(g.getNumerator().multiply(f.getDenominator())),
							   f.getDenominator().multiply(g.getDenominator()));
	}

	/**
	 * The least common multiple of two exact rationals, |a b| / gcd(a, b);
	 * zero if both are zero.
	 * @exception InvalidValueException if either is not exact
	 */
	public static Numeric lcm(Numeric a, Numeric b) {
		Numeric d = gcd(a, b);
		// The gcd is zero only when both numerators are zero, and that case would divide by zero.
		if (d.signum() == 0)
			return NumericUtils.ZERO;
		// 1/2 and 1/3 give (1/6) / (1/6) = 1.
		return absolute(divide(multiply(a, b), d));
	}
	/**
	 * The sign of a number as a number: -1, 0 or 1 for a real number (the
	 * sign of the main value of an interval), and z/|z| for a complex z.
	 */
	public static Numeric signum(Numeric a) {
		if (a instanceof ComplexNumber)
			return divide(a, magnitude(a));
		return CalriraInteger.construct(a.signum());
	}
}
