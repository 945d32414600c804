package calrira.units;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Enumeration;

import calrira.errors.ConformanceException;
import calrira.errors.InvalidTypeException;
import calrira.errors.RealValueException;
import calrira.numeric.CalriraInteger;
import calrira.numeric.ComplexNumber;
import calrira.numeric.ConformanceCheckException;
import calrira.numeric.Fraction;
import calrira.numeric.Interval;
import calrira.numeric.InvalidDenominatorException;
import calrira.numeric.Numeric;
import calrira.numeric.NumericException;
import calrira.numeric.NumericFormats;
import calrira.numeric.NumericMath;
import calrira.numeric.NumericUtils;
import calrira.numeric.RealNumber;
import calrira.numeric.UnitConversionException;

/**
 * Static methods for mathematical operations involving units.
 */
public class UnitMath {

	/**
	 * Scale the passed-in unit by the passed-in scl scale factor.
	 *
	 * It multiplies the scl and the passed unit's scl and creates a new unit
	 * with this new scl.
	 */
	public static Unit scale(Numeric scl, Unit unit)
		throws NumericException {

		// Null arguments fail here, before any arithmetic or unit creation.
		if ((scl == null) || (unit == null)) {
			throw new NullPointerException();
		}

		// Multiply the scale (scl) and the unit's scl and create a new unit
		// with this new scl and the unit's dimensions
		return UnitFactory.create(
			NumericMath.multiply(scl, unit.getScale()),
			unit.getDimensionList());
	}


	/**
	 * Divide the passed-in scl by the passed-in unit.
	 *
	 * It divides the scl by the passed unit's scl and creates a new unit
	 * with this new scl and the inverted dimensions.
	 */
	public static Unit reciprocalScale(Numeric scl, Unit unit)
		throws NumericException {

		// Computes scl divided by unit: scl 2 over a unit of scale 4 in meters gives scale 0.5
		// with meters to the -1 power.
		if ((scl == null) || (unit == null)) {
			throw new NullPointerException();
		}

		// Divide the scale (scl) by the unit's scl and create a new unit
		// with this new scl and the unit's dimensions raised to the -1 power
		return UnitFactory.create(
			NumericMath.divide(scl, unit.getScale()),
			DimensionMath.power(unit.getDimensionList(),-1));
	}


	/**
	 * Invert the specified unit.
	 *
	 * @return a new unit that is "unit to the -1 power"
	 */
	public static Unit invert(Unit unit)
		throws	NumericException {

		// Both parts are inverted: scale 4 in meters becomes scale 0.25 with meters to the -1
		// power.
		if (unit == null) {
			throw new NullPointerException();
		}

		// Invert the scl and raise the unit's dimensions to the -1 power
		return UnitFactory.create(
			NumericMath.reciprocal(unit.getScale()),
			DimensionMath.power(unit.getDimensionList(),-1));

	}


	/**
	 * Multiply two units together and create a new unit which is the
	 * product of their dimensions and scls.
	 */
	public static Unit multiply(Unit a, Unit b)
		throws NumericException {

		if ((a == null) || (b == null)) {
			throw new NullPointerException();
		}

		// Multiply the scl and the unit's dimensions
		return UnitFactory.create(
			NumericMath.multiply(a.getScale(), b.getScale()),
			DimensionMath.multiply(a.getDimensionList(),
							   b.getDimensionList()));
	}


	/**
	 * Divide two units and create a new unit which is the
	 * ratio of their dimensions and scls.
	 */
	public static Unit divide(Unit a, Unit b)
		throws NumericException {

		if ((a == null) || (b == null)) {
			throw new NullPointerException();
		}

		// Divide the scl and the unit's dimensions
		return UnitFactory.create(
			NumericMath.divide(a.getScale(), b.getScale()),
			DimensionMath.divide(a.getDimensionList(),
							  b.getDimensionList()));
	}


	/**
	 * Divide two conformal units and return only the ratio of their scls.
	 */
	public static Numeric conformalScaleRatio(Unit a, Unit b)
		throws ConformanceException, NumericException {

		if ((a == null) || (b == null)) {
			throw new NullPointerException();
		}

		// The result is a bare Numeric with the dimensions dropped, so conformance is checked first.
		// With scales 1000 and 1 in the same dimensions the ratio is 1000.
		if (!UnitMath.isConformal(a, b)) {
			throw new ConformanceException("UnitMath: divideConformal:  " +
										   "Units are not conformal.",
										   a.getDimensionList(),
										   b.getDimensionList());
		}

		// Divide the scl and get rid of the dimensions
		return NumericMath.divide(a.getScale(), b.getScale());
	}


	/**
	 * Add two units.
	 * @exception ConformanceException when units do not have same dimensions
	 */
	public static Unit add(Unit a, Unit b)
		throws ConformanceException, NumericException {

		if ((a == null) || (b == null)) {
			throw new NullPointerException();
		}

		// The result takes a's dimensions. The check above guarantees b's are the same.
		if (!DimensionMath.sameDimensions(a.getDimensionList(),
								 b.getDimensionList())) {
			throw new ConformanceException("Cannot add units with different dimensions.",
										   a.getDimensionList(), b.getDimensionList());
		}

		// Sum the scl and leave same dimensions of one of the units
		return UnitFactory.create(
			NumericMath.add(a.getScale(), b.getScale()),
			a.getDimensionList());
	}

	/**
	 * Add three units together with two pairwise add operations.
	 * @exception ConformanceException when units do not have same dimensions
	 */
	public static Unit addThree(Unit a, Unit b, Unit c)
		throws ConformanceException, NumericException {

		// Adds a and b first, so their conformance is checked before c's.
		return UnitMath.add(UnitMath.add(a, b), c);
	}

	/**
	 * Subtract two units.
	 * @exception ConformanceException when units do not have same dimensions.
	 */
	public static Unit subtract(Unit a, Unit b)
		throws ConformanceException, NumericException {

		if ((a == null) || (b == null)) {
			throw new NullPointerException();
		}

		if (!DimensionMath.sameDimensions(a.getDimensionList(),
								 b.getDimensionList())) {
			throw new ConformanceException("Cannot subtract units with differing dimensions.",
										   a.getDimensionList(),
										   b.getDimensionList());
		}

		return UnitFactory.create(
			NumericMath.subtract(a.getScale(), b.getScale()),
			a.getDimensionList());
	}

	/**
	 * Raise one unit to the power of another.
	 * @exception ConformanceException if the second argument is not
	 *            dimensionless.
	 */
	public static Unit power(Unit a, Unit b)
		throws ConformanceException, NumericException {

		// Only dimensionlessness of b is checked here, despite the message. b's scale is used both
		// as the numeric power and as the exponent for the dimension list, e.g. (3 m)^2 gives
		// scale 9.
		if (!isDimensionless(b)) {
			throw new ConformanceException("Exponent is not a dimensionless integer.",
										   b.getDimensionList());
		}

		// Raise the scale to the power of numeric power b.
		return UnitFactory.create(
			NumericMath.power(a.getScale(), b.getScale()),
			DimensionMath.power(a.getDimensionList(), b.getScale()));
	}

	/**
	 * Return the exponential of a unit, which must be dimensionless.
	 */
	public static Unit exp(Unit a)
		throws ConformanceException, NumericException {

		if (!isDimensionless(a)) {
			throw new ConformanceException("Argument to exp is not dimensionless.",
										   a.getDimensionList());
		}

		return DimensionlessUnit.construct(NumericMath.exp(a.getScale()));
	}

	/**
	 * Return the natural logarithm of a unit, which must be dimensionless.
	 */
	public static Unit ln(Unit a)
		throws ConformanceException, NumericException {

		if (!isDimensionless(a)) {
			throw new ConformanceException("Argument to ln is not dimensionless.",
										   a.getDimensionList());
		}

		return DimensionlessUnit.construct(NumericMath.ln(a.getScale()));
	}

	/**
	 * Return a unit's logarithm in given base.  Both units must be dimensionless.
	 */
	public static Unit log(Unit a, Unit base)
		throws ConformanceException, NumericException {

		// The exception carries only a's dimension list, even when base is the one that failed.
		if (!isDimensionless(a) || !isDimensionless(base)) {
			throw new ConformanceException("Arguments to log are not dimensionless.",
										   a.getDimensionList());
		}

		return DimensionlessUnit.construct(NumericMath.log(a.getScale(), base.getScale()));
	}


	/**
	 * Raise a unit to the second power.
	 */
	public static Unit square(Unit a)
		throws ConformanceException, NumericException {

		// Goes through power, whose dimensionless check always passes for the constant exponent.
		return UnitMath.power(a, DimensionlessUnit.fromInt(2));
	}

	/**
	 * Raise a unit to the third power.
	 */
	public static Unit cube(Unit a)
		throws ConformanceException, NumericException {

		return UnitMath.power(a, DimensionlessUnit.fromInt(3));
	}

	/**
	 * The cube root of a unit: its scale and its dimensions to the power 1/3.
	 */
	public static Unit cubeRoot(Unit a)
		throws ConformanceException, NumericException {

		return UnitMath.power(a, DimensionlessUnit.construct(Fraction.create(1, 3)));
	}

	/**
	 * Negate a unit.
	 */
	public static Unit negate(Unit a)
		throws NumericException {

		return UnitFactory.create(
			NumericMath.negate(a.getScale()),
			a.getDimensionList());
	}

	/**
	 * Return a string representing the unit.
	 *
	 * @param u is the unit to be printed
	 * @param options specifies the options for printing the unit
	 * @return a string representation of the unit
	 */
	 public static String format(Unit u, calrira.units.OutputOptions options) {
		return format(u, options, NumericFormats.defaultFormatter);
	 }


	/**
	 * Return a string representing the unit.
	 *
	 * @param u is the unit to be printed
	 * @param options specifies the options for printing the unit
	 * @param formatter specifies the number formatting options
	 * @return a string representation of the unit
	 */
	 public static String format(Unit u, calrira.units.OutputOptions options,
		                                 calrira.format.Formatter formatter) {
		StringBuffer sb;
		Numeric scl = u.getScale();

		// A null scale is printed as the default value instead of failing.
		if (scl == null)
			scl = NumericUtils.DEFAULT;

		// Output the scale.

		sb = new StringBuffer(scl.format(formatter));

		// Output the dimensions.

		String dimensions =
			DimensionMath.format(u.getDimensionList(), options);

		// A dimensionless unit prints as its scale alone, with no trailing space; a complex scale
		// goes in parentheses before its unit, (1 + 1 i) m, so that it reads back as one number.
		if (dimensions.length() > 0) {
			if (scl instanceof ComplexNumber)
				sb.insert(0, '(').append(')');
			sb.append(" " + dimensions);
		}

		return new String(sb);
	}

	/**
	 * Print all the units in the given UnitManager to stdout.
	 * @param um the UnitManager of the units to print.
	 * @param options specifies the units options to print with.
	 */
	public static void printAll(BaseUnitManager um, OutputOptions options) {
		// Only each unit's dimensions and name are printed, separated by a tab. Scales are not
		// shown.
		for (Enumeration e = um.getNames(); e.hasMoreElements(); ) {
			String n = (String) e.nextElement();
			Unit u = um.getUnit(n);
			System.out.println(
				DimensionMath.format(u.getDimensionList(), options) +
				"\t" + n);
		}
	}

	/**
	 * Return true if two units are conformal (have the same dimensions).
	 */
	public static boolean isConformal(Unit u1, Unit u2) {
		return DimensionMath.sameDimensions(u1.getDimensionList(),
								   u2.getDimensionList());
	}

	/**
	 * Return true if all three units are conformal to each other.
	 */
	public static boolean areAllConformal(Unit u1, Unit u2, Unit u3) {
		// Compares u2 and u3 against u1 only. This covers all three pairs only because equal
		// dimensions are transitive.
		DimensionList dim1 = u1.getDimensionList();
		return DimensionMath.sameDimensions(dim1, u2.getDimensionList()) &&
			DimensionMath.sameDimensions(dim1, u3.getDimensionList());
	}


	/**
	 * Compare the scales of two conformal units.
	 * @exception ConformanceException if the units are not conformal
	 */
	public static int compareTo(Unit u1, Unit u2)
		throws ConformanceException, NumericException, UnitConversionException {

		// A UnitConversionException from the scale comparison is passed to the caller.
		if (!isConformal(u1, u2)) {
			throw new ConformanceException(
				"Cannot compare units with different dimensions.",
							   u1.getDimensionList(),
							   u2.getDimensionList());
		}

		return NumericMath.compare(u1.getScale(),u2.getScale());

	}

	public static boolean equalsUnit(Unit u1, Unit u2) {
		// Identity short-cuts the check. Non-conformal units, and units whose scales cannot be
		// compared, are unequal rather than errors.
		if (u1 == u2)
			return true;

		if (!isConformal(u1, u2))
			return false;

		try {
			// Complex scales are equal part by part; a real scale's second part is zero.
			Numeric a = u1.getScale(), b = u2.getScale();
			return NumericMath.compare(a.getPrimaryPart(), b.getPrimaryPart()) == 0 &&
				NumericMath.compare(a.getSecondaryPart(), b.getSecondaryPart()) == 0;
		} catch (NumericException ue) {
			// Units that cannot be compared are not equal
		} catch (UnitConversionException ce) { /* Ignored */ }


		return false;
	}


	/**
	 * Return the minimum of two units.
	 */
	public static Unit min(Unit u1, Unit u2)
		throws ConformanceException, NumericException {
		try {
			// Ties return u1. ConformanceException from compareTo propagates. Only a
			// UnitConversionException drops to the scale-level min below, whose result is a new
			// unit rather than one of the arguments.
			if (compareTo(u1, u2) > 0)
				return u2;
			else
				return u1;
		} catch (UnitConversionException ce) {
			// Can't be handled the fast way
		}

		if (!isConformal(u1, u2)) {
			throw new ConformanceException("UnitMath.min: Units are not conformal.",
										   u1.getDimensionList(),
										   u2.getDimensionList());
		}

		return UnitFactory.create(
			NumericMath.min(u1.getScale(), u2.getScale()),
			u1.getDimensionList());
	}

	/**
	 * Return the maximum of two units.
	 */
	public static Unit max(Unit u1, Unit u2)
		throws ConformanceException, NumericException {
		try {
			// Ties return u1. The fallback after a UnitConversionException builds a new unit from
			// NumericMath.max.
			if (compareTo(u1, u2) < 0)
				return u2;
			else
				return u1;
		} catch (UnitConversionException ce) {
			// Can't be handled the fast way
		}

		if (!isConformal(u1, u2)) {
			throw new ConformanceException("UnitMath.max: Units are not conformal.",
										   u1.getDimensionList(),
										   u2.getDimensionList());
		}

		return UnitFactory.create(
			NumericMath.max(u1.getScale(), u2.getScale()),
			u1.getDimensionList());
	}


	/**
	 * Check to see if a unit is positive (greater than zero).
	 * Returns false if the scale is not a real value.
	 */
	public static boolean isPositive(Unit u)
		throws NumericException, UnitConversionException {
		try {
			// A scale with no real ordering, signalled by RealValueException, counts as not
			// positive. Other NumericExceptions propagate.
			return NumericMath.compare(u.getScale(),NumericUtils.ZERO) > 0;
		} catch (RealValueException pe) {
			// Not a real value.
		}

		return false;
	}


	/**
	 * Check to see if a unit's scl is an integer.  Returns false if the
	 * scale is not a real value.
	 */
	public static boolean isInteger(Unit u)
		throws NumericException, UnitConversionException {
		// A RealValueException yields false. Other exceptions from the integer test propagate.
		try {
			return NumericMath.isInteger(
				u.getScale());
		} catch (RealValueException pe) {
			// Not a real value.
		}

		return false;
	}


	/**
	 * Return true if this unit is a pure number with no dimensions.
	 */
	public static boolean isPureNumber(Unit u) {
		return u.getScale().isNumeric() &&
			isDimensionless(u);
	}


	/**
	 * Return true if this unit is dimensionless, but not
	 * necessarily a number.
	 * @return <code>true</code> if the unit is dimensionless and
	 * <code>false</code> otherwise.
	 */
	public static boolean isDimensionless(Unit u) {
		return DimensionMath.isDimensionless(u.getDimensionList());
	}


	/**
	 * Return true if this unit has an exact scl.
	 * @return <code>true</code> if the unit has an exact scl and
	 * <code>false</code> otherwise.
	 */
	public static boolean isExact(Unit u) {
		return u.getScale().isExact();
	}


	/**
	 * Return true if this unit has a flag scl.
	 * @return <code>true</code> if the unit has a flag scl and
	 * <code>false</code> otherwise.
	 */
	public static boolean isFlag(Unit u) {
		return u.getScale().isFlag();
	}


	/**
	 * Return the floor of a unit.
	 * @exception ConformanceException if argument is not dimensionless
	 */
	public static Unit floor(Unit u)
		throws ConformanceException, NumericException {

		if (!isDimensionless(u)) {
			throw new ConformanceException("Argument to floor must be dimensionless.",
										   u.getDimensionList());
		}

		return UnitFactory.create(
			NumericMath.floor(u.getScale()),
			u.getDimensionList());
	}


	public static Unit floorTo(Unit u, Unit modulus)
		throws ConformanceException, NumericException {

		if (!isConformal(u, modulus)) {
			throw new ConformanceException(
				"Arguments to floor must be conformal.",
				u.getDimensionList(),
				modulus.getDimensionList());
		}

		// Divides, floors the dimensionless quotient, then multiplies back. 17 by 5 gives
		// floor(3.4)=3, so 15. -17 by 5 gives floor(-3.4)=-4, so -20.
		return multiply(floor(divide(u, modulus)), modulus);
	}


	/**
	 * Return the ceiling of a unit.
	 * @exception ConformanceException if argument is not dimensionless
	 */
	public static Unit ceil(Unit u)
		throws ConformanceException, NumericException {

		if (!isDimensionless(u)) {
			throw new ConformanceException("Argument to ceil must be dimensionless.",
										   u.getDimensionList());
		}

		return UnitFactory.create(
				NumericMath.ceil(u.getScale()),
				u.getDimensionList());
	}

	public static Unit ceilTo(Unit u, Unit modulus)
		throws ConformanceException, NumericException {

		if (!isConformal(u, modulus)) {
			throw new ConformanceException(
				"Arguments to ceil must be conformal.",
				u.getDimensionList(),
				modulus.getDimensionList());
		}

		// Same pattern with ceiling: 17 by 5 gives ceil(3.4)=4, so 20.
		return multiply(ceil(divide(u, modulus)), modulus);
	}


	/**
	 * Round a unit to the nearest integer.
	 * @exception ConformanceException if argument is not dimensionless
	 */
	public static Unit round(Unit u)
		throws ConformanceException, NumericException {

		if (!isDimensionless(u)) {
			throw new ConformanceException("Argument to round must be dimensionless.",
										   u.getDimensionList());
		}

		return UnitFactory.create(
				NumericMath.round(u.getScale()),
				u.getDimensionList());
	}

	public static Unit roundTo(Unit u, Unit modulus)
		throws ConformanceException, NumericException {

		// There is no conformance check here. Non-conformal arguments are instead rejected by
		// round, because their quotient is not dimensionless. 17 by 5 gives round(3.4)=3, so 15.
		return multiply(round(divide(u, modulus)), modulus);
	}

	/**
	 * Truncate a unit.
	 * @exception ConformanceException if argument is not dimensionless
	 */
	public static Unit truncate(Unit u)
		throws ConformanceException, NumericException {

		if (!isDimensionless(u)) {
			throw new ConformanceException("Argument to truncate must be dimensionless.",
										   u.getDimensionList());
		}

		return UnitFactory.create(
				NumericMath.truncate(u.getScale()),
				u.getDimensionList());
	}

	/**
	 * Convert a Unit to a long.
	 * @returns the scl as a long.
	 */
	public static long toLong(Unit u)
		throws InvalidTypeException {

		if (!isDimensionless(u))
			throw InvalidTypeException.INSTANCE;

		return NumericMath.toLong(u.getScale());
	}

	/**
	 * Convert a Unit to an integral numeric.
	 * @returns the scl as an integral Numeric.
	 * @exception InvalidTypeException if the unit is not dimensionless.
	 */
	public static Numeric toIntegerValue(Unit u)
		throws InvalidTypeException {

		if (!isDimensionless(u))
			throw InvalidTypeException.INSTANCE;

		return NumericMath.toIntegerValue(u.getScale());
	}

	/**
	 * Convert a Unit to an int.
	 * @returns the scl as an int.
	 */
	public static int toInt(Unit u)
		throws InvalidTypeException {

		if (!isDimensionless(u))
			throw InvalidTypeException.INSTANCE;

		return NumericMath.toInt(u.getScale());
	}

	/**
	 * Return the scl of a pure number as a Fraction.
	 * @returns the scl as a Fraction.
	 */
	public static Fraction asFraction(Unit u)
		throws InvalidTypeException {

		// Relies on every numeric scale being a Fraction. Any other numeric class would fail the
		// cast.
		if (!isPureNumber(u))
			throw InvalidTypeException.INSTANCE;

		return (Fraction) u.getScale();
	}

	/**
	 * Convert a Unit to an int after rounding.
	 * @returns the scl as an int.
	 */
	public static int roundToInt(Unit u)
		throws InvalidTypeException, NumericException {

		if (!isDimensionless(u))
			throw InvalidTypeException.INSTANCE;

		// Rounds before converting, so a scale of 2.6 gives 3 rather than whatever toInt does with
		// a fraction.
		return NumericMath.toInt(NumericMath.round(u.getScale()));
	}

	/**
	 * Convert a Unit to a long after rounding.
	 * @returns the scl as a long.
	 */
	public static long roundToLong(Unit u)
		throws InvalidTypeException, NumericException {

		if (!isDimensionless(u))
			throw InvalidTypeException.INSTANCE;

		return NumericMath.toLong(NumericMath.round(u.getScale()));
	}


	/**
	 * Convert a unit to a short.
	 * @returns the scl as a short.
	 */
	public static short toShort(Unit u)
		throws InvalidTypeException {

		if (!isDimensionless(u))
			throw InvalidTypeException.INSTANCE;

		return NumericMath.toShort(u.getScale());
	}


	/**
	 * Convert a unit to a byte.
	 * @returns the scl as a byte.
	 */
	public static byte toByte(Unit u)
		throws InvalidTypeException {

		if (!isDimensionless(u))
			throw InvalidTypeException.INSTANCE;

		return NumericMath.toByte(u.getScale());
	}

	/**
	 * Convert a unit to a BigInteger.
	 * @returns the scl as a BigInteger.
	 */
	public static BigInteger toBigInteger(Unit u)
		throws InvalidTypeException {

		if (!isDimensionless(u))
			throw InvalidTypeException.INSTANCE;

		return NumericMath.toBigInteger(u.getScale());
	}

	/**
	 * Convert a unit to a BigDecimal.
	 * @returns the scl as a BigDecimal.
	 * @exception RealValueException If the unit is not dimensionless.
	 */
	public static BigDecimal toBigDecimal(Unit u)
		throws RealValueException {

		// A dimensioned unit gives RealValueException here, unlike the integer conversions, which
		// give InvalidTypeException.
		if (!isDimensionless(u))
			throw RealValueException.INSTANCE;

		return NumericMath.toBigDecimal(u.getScale());
	}

	/**
	 * Convert a unit to a RealNumber.
	 * @returns the scl as a RealNumber.
	 * @exception RealValueException If the unit is not dimensionless.
	 */
	public static RealNumber toRealNumber(Unit u)
		throws RealValueException {

		if (!isDimensionless(u))
			throw RealValueException.INSTANCE;

		return NumericMath.toRealNumber(u.getScale());
	}


	/**
	 * Convert a unit to a double-precision floating point.
	 *
	 * @returns the scl as a double
	 */
	public static double toDouble(Unit u)
		throws RealValueException {

		if (!isDimensionless(u))
			throw RealValueException.INSTANCE;

		return NumericMath.toRealNumber(u.getScale()).doubleValue();
	}

	/**
	 * Convert a unit to a single-precision floating point.
	 *
	 * @returns the scl as a float
	 */
	public static float toFloat(Unit u)
		throws RealValueException {

		if (!isDimensionless(u))
			throw RealValueException.INSTANCE;

		// Converts through double, so precision beyond float's is lost.
		return (float) NumericMath.toRealNumber(u.getScale()).doubleValue();
	}

	/**
	 * Extract the scale from the Unit, if it's dimensionless.
	 * @return the scale from the unit
	 */
	public static Numeric scaleOf(Unit u)
		throws RealValueException {

		if (!isDimensionless(u))
			throw RealValueException.INSTANCE;

		return u.getScale();
	}

	/**
	 * Return the absolute value of a unit.
	 */
	public static Unit absolute(Unit u)
		throws InvalidDenominatorException, RealValueException {

		return UnitFactory.create(NumericMath.absolute(u.getScale()),
							u.getDimensionList());
	}

	/**
	 * Extract the real part of a unit.
	 *
	 * @param u the Unit from which to extract the real value
	 * @return the real part as a Numeric
	 * @exception RealValueException if the Unit is not dimensionless.
	 */
	public static Numeric toRealPart(Unit u)
		throws RealValueException {

		if (!isDimensionless(u))
			throw RealValueException.INSTANCE;

		return u.getScale().getPrimaryPart();
	}

	/**
	 * Simplify a unit's scl.  If the simplified scl is the same object
	 * as the original, the original unit is returned.
	 *
	 * @param u the Unit to simplify
	 * @return the simplified Unit
	 */
	public static Unit simplify(Unit u) throws NumericException {
		Numeric origScale = u.getScale();
		Numeric newScale = NumericMath.simplify(u.getScale());

		// Compares by identity. When NumericMath returns the same object, the original unit is
		// reused and nothing new is created.
		if (newScale == origScale)
			return u;
		else
			return UnitFactory.create(newScale, u.getDimensionList());
	}

	/**
	 * Reduce a unit's scl.  If the reduced scl is the same object
	 * as the original, the original unit is returned.
	 *
	 * @param u the Unit to reduce
	 * @return the reduced Unit
	 */
	public static Unit reduce(Unit u) throws NumericException {
		Numeric origScale = u.getScale();
		Numeric newScale = NumericMath.reduce(u.getScale());

		if (newScale == origScale)
			return u;
		else
			return UnitFactory.create(newScale, u.getDimensionList());
	}


	/**
	 * Rationalize the unit's scl and return it as a dimensionless unit.
	 */
	public static Unit rationalize(Unit u) throws NumericException {
		Numeric origScale = u.getScale();

		// The result is dimensionless whatever u's dimensions are, because only a scale built from
		// the conjugate and reciprocal of u's scale is kept.
		return DimensionlessUnit.construct(NumericMath.rationalize(NumericMath.conjugate(origScale), NumericMath.reciprocal(origScale)));
	}

	/**
	 * Put the unit's scl in normalized form.
	 */
	public static Unit normalize(Unit u) throws NumericException {
		Numeric origScale = u.getScale();
		Numeric newScale = NumericMath.normalize(u.getScale());

		if (newScale == origScale)
			return u;
		else
			return UnitFactory.create(newScale, u.getDimensionList());
	}


	/**
	 * Divide a unit by two.
	 */
	public static Unit halve(Unit u) throws NumericException {
		// A NumericException is logged and passed on to the caller, such as average.
		try {
			return divide(u, DimensionlessUnit.fromInt(2));
		} catch (NumericException se) {
			System.err.println("Unexpected error in UnitMath.halve:\n  " + se);
			throw se;
		}
	}

	/**
	 * Calculate the average of two units.
	 */
	public static Unit average(Unit u1, Unit u2)
		throws ConformanceException, NumericException {

		// add checks conformance first: 3 m and 5 m sum to 8 m, then halve to 4 m.
		return halve(add(u1, u2));
	}

	/**
	 * Simplify all parts of a unit's scl.
	 */
	public static Unit simplifyAll(Unit a) {
		Numeric origScale = a.getScale();
		Numeric newScale = NumericMath.simplifyAll(origScale);

		if (newScale == origScale)
			return a;
		else
			return UnitFactory.create(newScale, a.getDimensionList());
	}

	/**
	 * Approximate a unit's scl.
	 */
	public static Unit approximate(Unit a) {
		Numeric origScale = a.getScale();
		Numeric newScale = NumericMath.approximate(origScale);

		if (newScale == origScale)
			return a;
		else
			return UnitFactory.create(newScale, a.getDimensionList());
	}

	/**
	 * Try to reduce the unit. Otherwise, return null.
	 */
	 public static Unit tryReduce(Unit u) {
		Numeric origScale = u.getScale();
		Numeric newScale = NumericMath.tryReduce(origScale);

		// A null from tryReduce means the scale could not be reduced, and null is passed on to the
		// caller.
		if (newScale == null)
			return null;
		else if (newScale == origScale)
			return u;
		else
			return UnitFactory.create(newScale, u.getDimensionList());
	 }

	/**
	 * Return a unit with the reciprocal of the scl, keeping the dimensions.
	 */
	public static Unit reciprocal(Unit u) throws NumericException {
		// Unlike invert, the dimensions are kept: a unit of scale 4 in meters gives scale 0.25
		// still in meters.
		return UnitFactory.create(NumericMath.reciprocal(u.getScale()),u.getDimensionList());
	}

	/**
	 * Return a unit with the conjugate of the scl, keeping the dimensions.
	 *
	 * @param u the Unit for which to calculate the conjugate
	 * @return the new Unit
	 */
	public static Unit conjugateValue(Unit u) throws NumericException {
		return UnitFactory.create(NumericMath.conjugate(u.getScale()),
							u.getDimensionList());
	}

	/**
	 * Return the integer part of a unit.
	 */
	public static Unit integerPart(Unit u) throws NumericException {
		return UnitFactory.create(NumericMath.truncate(u.getScale()),
							u.getDimensionList());
	}

	/**
	 * Return the magnitude of the unit.
	 */
	public static Unit magnitude(Unit a) throws NumericException {
		return UnitFactory.create(NumericMath.magnitude(a.getScale()),
							a.getDimensionList());
	}

	/**
	 * Return the sign of a unit's scl.
	 *
	 * @return an int representing the sign
	 */
	public static int sign(Unit u) throws NumericException {
		return u.getScale().signum();
	}

	/**
	 * Return the intersection of two ranges <code>u1</code> and
	 * <code>u2</code>.
	 *
	 * @param u1 the first range
	 * @param u2 the second range
	 * @exception ConformanceException if the dimensions of the ranges don't match
	 */
	public static Unit intersection(Unit u1, Unit u2)
		throws ConformanceCheckException, NumericException,
		ConformanceException {

		if (!isConformal(u1, u2)) {
			throw new ConformanceException("UnitMath.intersection: Units are not conformal.",
										   u1.getDimensionList(),
										   u2.getDimensionList());
		}

		return UnitFactory.create(NumericMath.intersection(u1.getScale(), u2.getScale()),
							u1.getDimensionList());
	}

	/**
	 * Return the union of two ranges <code>u1</code> and
	 * <code>u2</code>.
	 *
	 * @param u1 the first range
	 * @param u2 the second range
	 * @exception ConformanceException if the dimensions of the ranges don't match
	 */
	public static Unit union(Unit u1, Unit u2)
		throws ConformanceCheckException, NumericException,
		ConformanceException {

		if (!isConformal(u1, u2)) {
			throw new ConformanceException("UnitMath.union: Units are not conformal.",
										   u1.getDimensionList(),
										   u2.getDimensionList());
		}

		return UnitFactory.create(NumericMath.union(u1.getScale(), u2.getScale()),
							u1.getDimensionList());
	}


	/**
	 * Return the exponent of a dimension of a unit.  If the exponent cannot
	 * be built, return <code>NumericUtils.ZERO</code>.
	 *
	 * @param u the unit to query
	 * @param nameIndex the index of the dimension.
	 */
	public static Numeric getExponent(Unit u, int nameIndex) {
		try {
			DimensionList dims = u.getDimensionList();

			// Without denominators each exponent is an integer. Otherwise it is numerator over
			// denominator, e.g. 1/2. A bad denominator is logged and yields zero instead of an
			// exception.
			if (!dims.hasDenominators())
				return CalriraInteger.construct(dims.getNumerator(nameIndex));
			else
				return Fraction.create(dims.getNumerator(nameIndex), dims.getDenominator(nameIndex));
		} catch (InvalidDenominatorException be) {
			System.err.println("UnitMath.getExponent:  Unexpected InvalidDenominatorException:\n  " + be);
			return NumericUtils.ZERO;
		}
	}

	/**
	 * Returns val, clamped to be between min and max.  If all
	 * three units are not dimensionally-conformal, a ConformanceException
	 * is thrown.
	 */
	public static Unit clamp(Unit val, Unit min, Unit max)
		throws ConformanceException, NumericException {

		// The message names val's dimensions, and the exception carries min's and max's.
		if (!UnitMath.areAllConformal(val, min, max)) {
			throw new ConformanceException(
				"UnitMath.clamp:  " +
					"units are not conformal: " + val.getDimensionList(),
				min.getDimensionList(),
				max.getDimensionList());
		}

		return UnitFactory.create(NumericMath.clamp(val.getScale(),min.getScale(),max.getScale()),
							val.getDimensionList());
	}



	/**
	 * Drop real and dimensional parts of a unit.
	 */
	public static Unit dropParts(Unit u, boolean real, boolean dimensional) {
		Numeric scl = u.getScale();
		DimensionList dims = u.getDimensionList();

		// The Fraction cast is reached only for numeric scales. A non-numeric scale is kept as is.
		if (real && scl.isNumeric()) {
			scl = ((Fraction) scl).dropRealPart();
		}

		if (dimensional) {
			dims = DimensionMath.dropDimensionalParts(dims);
		}

		return UnitFactory.create(scl, dims);
	}


	/**
	 * Extract real and dimensional parts of a unit.
	 */
	public static Unit extractParts(Unit u, boolean real, boolean dimensional) {
		Numeric scl = u.getScale();
		Numeric realScl;
		DimensionList dims = u.getDimensionList();
		DimensionList realDims;

		// Parts that are not requested become neutral: the scale becomes one and the dimensions
		// become empty. With real false and dimensional true, the result is 1 with the extracted
		// dimensions.
		if (real && scl.isNumeric()) {
			realScl = scl.getPrimaryPart();
		} else {
			realScl = NumericUtils.ONE;
		}

		if (dimensional) {
			realDims = DimensionMath.extractDimensionalParts(dims);
		} else {
			realDims = DimensionConstants.empty;
		}

		return UnitFactory.create(realScl, realDims);
	}



	/**
	 * Return the scale of a dimensionless exact rational as a Fraction.
	 * @exception InvalidTypeException if it has dimensions or is not an exact rational.
	 */
	public static Fraction getFractionValue(Unit u)
		throws InvalidTypeException {

		if (!isDimensionless(u) || !u.getScale().isRational())
			throw InvalidTypeException.INSTANCE;

		return (Fraction) u.getScale();
	}

	/**
	 * Return the scale of a dimensionless real value.
	 * @exception RealValueException if it has dimensions or is not real.
	 */
	public static Numeric getRealScale(Unit u)
		throws RealValueException {

		if (!isDimensionless(u) || !u.getScale().isReal())
			throw RealValueException.INSTANCE;

		return u.getScale();
	}

	/**
	 * Return the unit itself if its scale is real.
	 * @exception RealValueException if the scale is not real.
	 */
	public static Unit getRealUnit(Unit u)
		throws RealValueException {

		if (!u.getScale().isReal())
			throw RealValueException.INSTANCE;

		return u;
	}

	/** Return the imaginary part of a unit, with the unit's dimensions. */
	public static Unit imaginaryPart(Unit u) {
		return UnitFactory.create(u.getScale().getSecondaryPart(), u.getDimensionList());
	}

	/** True if the unit's scale is a real number. */
	public static boolean isReal(Unit u) {
		return u.getScale().isReal();
	}

	/** True if the unit's scale is a complex number with an imaginary part. */
	public static boolean isComplex(Unit u) {
		return u.getScale() instanceof ComplexNumber;
	}

	/** The lower bound of an interval, or the unit itself for other numbers. */
	public static Unit lowerBound(Unit u) {
		if (!(u.getScale() instanceof Interval))
			return u;
		return UnitFactory.create(((Interval) u.getScale()).getLower(), u.getDimensionList());
	}

	/** The upper bound of an interval, or the unit itself for other numbers. */
	public static Unit upperBound(Unit u) {
		if (!(u.getScale() instanceof Interval))
			return u;
		return UnitFactory.create(((Interval) u.getScale()).getUpper(), u.getDimensionList());
	}

	/** The sign of a unit's scale as a dimensionless -1, 0 or 1 (z/|z| for a complex z). */
	public static Unit signum(Unit u) {
		return DimensionlessUnit.construct(NumericMath.signum(u.getScale()));
	}

	/** True if the unit's value is zero, whatever its dimensions. */
	public static boolean isZero(Unit u) {
		return NumericMath.compare(u.getScale(), NumericUtils.ZERO) == 0;
	}

	/** The square root; the dimensions are halved (m^2 gives m). */
	public static Unit sqrt(Unit u) throws NumericException {
		return UnitFactory.create(NumericMath.sqrt(u.getScale()),
			DimensionMath.power(u.getDimensionList(), Fraction.create(1, 2)));
	}
}
