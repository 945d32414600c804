package calrira.numeric;

import calrira.errors.RealValueException;

/**
 * Makes intervals, checking that their bounds are real and in order.
 */
public class Intervals {
	private Intervals() {
	}

	/**
	 * The interval from lower to upper with the given main value.
	 * @exception InvalidValueException if lower <= main <= upper does not hold
	 * @exception RealValueException if a bound is not a real number
	 */
	public static Interval create(Numeric lower, Numeric main, Numeric upper) {
		// Checked first: compare throws for complex numbers, and an Interval bound fails here
		// because its isReal is false.
		if (!lower.isReal() || !main.isReal() || !upper.isReal())
			throw RealValueException.INSTANCE;
		if (NumericMath.compare(lower, main) > 0 || NumericMath.compare(main, upper) > 0)
			throw new InvalidValueException("Interval bounds out of order: " +
											lower + ", " + main + ", " + upper);
		return new Interval(lower, main, upper);
	}

	/**
	 * The interval from a to b (in either order); its main value is the
	 * midpoint.
	 */
	public static Interval create(Numeric a, Numeric b) {
		Numeric lower = NumericMath.min(a, b);
		Numeric upper = NumericMath.max(a, b);
		// The main value is the midpoint: 1 and 4 give (1 + 4) / 2 = 5/2. Equal a and b give a
		// point interval.
		return create(lower, NumericMath.divide(NumericMath.add(lower, upper), NumericUtils.TWO), upper);
	}
}
