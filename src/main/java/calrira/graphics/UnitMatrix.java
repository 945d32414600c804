package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.RealValueException;
import calrira.expr.Environment;
import calrira.numeric.ComparisonException;
import calrira.numeric.Numeric;
import calrira.numeric.InvalidDenominatorException;
import calrira.numeric.NumericException;
import calrira.numeric.NumericMath;
import calrira.units.DimensionManager;
import calrira.units.DimensionlessUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** This class deals with matrices for doing transformations in
 * graphics environments where points and/or distances may have
 * units attached. */
public class UnitMatrix {
	// The first 4 entries affect rotation and scaling.
	// The last 2 entries affect translation.
	// The bottom row is implied.
	// m00 m01 m02
	// m10 m11 m12
	//  0   0   1
	// A null entry stands for zero.
	private Unit m00, m01, m02;
	private Unit m10, m11, m12;

	private Unit[] unitValues;
	private Unit[] relativeUnitValues;
	private double[] doubleValues;
	private float[] floatValues;
	private float[] floatValues3x3;

	/** Bit flags describing which kinds of transformation this matrix
	 * performs.  Zero means the identity. */
	private int kind;
	private static final int KIND_IDENTITY = 0;
	private static final int KIND_TRANSLATION = 1;
	private static final int KIND_SCALING = 2;
	private static final int KIND_ROTATION = 4;

	/** All kinds of transformation combined. */
	private static final int KIND_AFFINE = 7;

	/** An identity matrix */
	public static final UnitMatrix identity = new UnitMatrix(KIND_IDENTITY,
		DimensionlessUnit.ONE, null, null, DimensionlessUnit.ONE, null, null);

	/** Constructor */
	private UnitMatrix(int kind, Unit m00, Unit m10, Unit m01, Unit m11,
					  Unit m02, Unit m12) {
		// The kind is taken from the caller as given and is not derived from the entries.
		this.kind = kind;

		// Exact zeros are stored as null so that the helpers skip them, and so that a zero never
		// carries units into a sum.
		this.m00 = nullIfZero(m00);
		this.m10 = nullIfZero(m10);

		this.m01 = nullIfZero(m01);
		this.m11 = nullIfZero(m11);

		this.m02 = nullIfZero(m02);
		this.m12 = nullIfZero(m12);

		unitValues = null;
		doubleValues = null;
		floatValues = null;
	}

	/** Multiplies u1 by u2.  If u1 is null or zero, it is returned
	 * unchanged so that no units get attached to a zero value; a plain
	 * number is already in device pixels and is returned unchanged too. */
	public Unit safeMultiply(Unit u1, Unit u2) throws NumericException {
		if (u1 == null)
			return u1;

		// A zero is returned unchanged rather than multiplied, so the reference unit's dimensions
		// are not attached to a zero translation.
		if (UnitMath.isZero(u1) || UnitMath.isDimensionless(u1))
			return u1;
		else
			return UnitMath.multiply(u1, u2);
	}

	public Unit[] getUnits() {
		// The array is built on the first call and then reused. getUnitsRelativeTo keeps its
		// own, whose translation is multiplied by the reference unit.
		if (unitValues == null) {
			unitValues = new Unit[] {
				orZero(m00),
				orZero(m10),
				orZero(m01),
				orZero(m11),
				orZero(m02),
				orZero(m12)
			};
		}

		return unitValues;
	}

	/**
	 * Returns an array containing all of the units of this matrix,
	 * but multiplies the m02/m12 values by the specified reference unit.
	 */
	public Unit[] getUnitsRelativeTo(Unit referenceUnit) throws NumericException {
		// The referenceUnit is used only when the cache is first filled. Later calls return the
		// same array whatever unit is passed.
		if (relativeUnitValues == null) {
			// Zero values are left untouched by safeMultiply().
			relativeUnitValues = new Unit[] {
				orZero(m00),
				orZero(m10),
				orZero(m01),
				orZero(m11),
				safeMultiply(orZero(m02), referenceUnit),
				safeMultiply(orZero(m12), referenceUnit)
			};
		}

		return relativeUnitValues;
	}


	/**
	 * Returns an array containing all of the values of this matrix as
	 * doubles, but multiplies the m02/m12 values by the specified
	 * reference unit first.
	 */
	public double[] getDoubleValues(Unit referenceUnit) throws RealValueException, NumericException {
		// Cached after the first call. As above, the referenceUnit passed on later calls has no
		// effect.
		if (doubleValues == null) {
			// Zero values are left untouched by safeMultiply().
			doubleValues = new double[] {
				UnitMath.toDouble(orZero(m00)),
				UnitMath.toDouble(orZero(m10)),
				UnitMath.toDouble(orZero(m01)),
				UnitMath.toDouble(orZero(m11)),
				UnitMath.toDouble(safeMultiply(orZero(m02), referenceUnit)),
				UnitMath.toDouble(safeMultiply(orZero(m12), referenceUnit))
			};
		}

		return doubleValues;
	}


	/**
	 * Returns an array containing all of the values of this matrix as
	 * floats, but multiplies the m02/m12 values by the specified
	 * reference unit first.
	 */
	public float[] getFloatValues(Unit referenceUnit) throws RealValueException, NumericException {
		if (floatValues == null) {
			// Zero values are left untouched by safeMultiply().
			floatValues = new float[] {
				UnitMath.toFloat(orZero(m00)),
				UnitMath.toFloat(orZero(m10)),
				UnitMath.toFloat(orZero(m01)),
				UnitMath.toFloat(orZero(m11)),
				UnitMath.toFloat(safeMultiply(orZero(m02), referenceUnit)),
				UnitMath.toFloat(safeMultiply(orZero(m12), referenceUnit))
			};
		}

		return floatValues;
	}


	/**
	 * Returns an array containing all of the values of this matrix as
	 * floats, but multiplies the m02/m12 values by the specified
	 * reference unit first.  This also pads out the matrix to be a full
	 * 3x3 matrix in row order.
	 */
	public float[] getFloatValues3x3(Unit referenceUnit) throws RealValueException, NumericException {
		// The 2x3 entries are laid out in row order, followed by the implied bottom row 0 0 1.
		if (floatValues3x3 == null) {
			floatValues3x3 = new float[] {
				UnitMath.toFloat(orZero(m00)),
				UnitMath.toFloat(orZero(m01)),
				UnitMath.toFloat(safeMultiply(orZero(m02), referenceUnit)),

				UnitMath.toFloat(orZero(m10)),
				UnitMath.toFloat(orZero(m11)),
				UnitMath.toFloat(safeMultiply(orZero(m12), referenceUnit)),

				0f, 0f,
				1f
			};
		}

		return floatValues3x3;
	}


	public Unit getM00() { return orZero(m00); }

	public Unit getM10() { return orZero(m10); }

	public Unit getM01() { return orZero(m01); }

	public Unit getM11() { return orZero(m11); }

	public Unit getM02() { return orZero(m02); }

	public Unit getM12() { return orZero(m12); }


	/** Create a unit matrix that rotates by the given angle about the
	 * origin.
	 */
	public static UnitMatrix createRotation(Unit angle, Environment env) 
		throws NumericException, ConformanceException {

		Numeric angleValue = GraphicsUnitConverter.toNumeric(angle, env);

		DimensionlessUnit cos = DimensionlessUnit.construct(NumericMath.cos(angleValue));
		DimensionlessUnit sin = DimensionlessUnit.construct(NumericMath.sin(angleValue));

		// cos -sin
		// sin  cos
		return new UnitMatrix(KIND_ROTATION, cos, sin, UnitMath.negate(sin),
							  cos, null, null);
	}



	/** Create a unit matrix that rotates by the given angle about the
	 * point (centerX, centerY).
	 */
	public static UnitMatrix createRotationAbout(Unit angle,
												 Unit centerX, Unit centerY, Environment env) 
		throws NumericException, ConformanceException {

		Numeric angleValue = GraphicsUnitConverter.toNumeric(angle, env);

		DimensionlessUnit cos = DimensionlessUnit.construct(NumericMath.cos(angleValue));
		DimensionlessUnit sin = DimensionlessUnit.construct(NumericMath.sin(angleValue));

		// Rotating about (cx, cy) is a shift to the origin, a rotation, and a shift back. That
		// gives the translation e = cx(1-cos) + cy*sin and f = cy(1-cos) - cx*sin.
		Unit oneMinusCos = UnitMath.subtract(DimensionlessUnit.ONE, cos);

		// Translation that keeps the center point fixed.
		Unit m02 = UnitMath.add(UnitMath.multiply(centerX, oneMinusCos), UnitMath.multiply(centerY, sin));
		Unit m12 = UnitMath.subtract(UnitMath.multiply(centerY, oneMinusCos), UnitMath.multiply(centerX, sin));

		return new UnitMatrix(KIND_ROTATION, cos, sin, UnitMath.negate(sin),
							  cos, m02, m12);
	}


	/** Create a translated UnitMatrix where everything is null except
	 * for the translation components.
	 */
	public static UnitMatrix createTranslation(Unit m02, Unit m12, Environment env) {
		// The diagonal is set to one, so this moves points without scaling them.
		return new UnitMatrix(KIND_TRANSLATION, DimensionlessUnit.ONE, null, null,
							  DimensionlessUnit.ONE, m02, m12);
	}


	/** Create a scaled UnitMatrix where everything is null except for the
	 * scaling components.  This does not care about the units attached
	 * to the input values themselves. */
	public static UnitMatrix createScaling(Unit m00, Unit m11, Environment env) {
		// The caller gives the kind, so a scale factor of one still counts as a scaling.
		return new UnitMatrix(KIND_SCALING, m00, null, null,
							  m11, null, null);
	}


	/** Create a UnitMatrix with the given scaling and translation
	 * components. */
	public static UnitMatrix createScaledTranslation(Unit m00, Unit m11, Unit m02, Unit m12,
													 Environment env) {
		return new UnitMatrix(KIND_SCALING | KIND_TRANSLATION, m00, null, null,
							  m11, m02, m12);
	}


	/** Create a UnitMatrix that scales by m00 and m11 about the point
	 * (m02, m12), which stays fixed. */
	public static UnitMatrix createScalingAbout(Unit m00, Unit m11, Unit m02, Unit m12, 
											  Environment env)
		throws NumericException, ConformanceException {

		// Translation is center * (1 - scale)
		m02 = UnitMath.multiply(m02, UnitMath.subtract(DimensionlessUnit.ONE, m00));

		m12 = UnitMath.multiply(m12, UnitMath.subtract(DimensionlessUnit.ONE, m11));

		return new UnitMatrix(KIND_SCALING | KIND_TRANSLATION, m00, null, null,
							  m11, m02, m12);
	}



	/** Create an affine UnitMatrix from the given values */
	public static UnitMatrix createAffine(Unit a, Unit b, Unit c, Unit d,
										  Unit e, Unit f, Environment env)
		throws NumericException, ConformanceException {

		return new UnitMatrix(KIND_AFFINE, a, b, c, d, e, f);
	}


	/** Create a UnitMatrix that scales a source rectangle of size
	 * srcWidth x srcHeight to destWidth x destHeight, moving the point
	 * (srcX, srcY) onto (destX, destY).
	 *
	 * If keepAspectRatio is true, the smaller of the two scale factors
	 * is used in both directions.
	 *
	 * If rotation is non-null, the result is then rotated by that angle
	 * about (destX, destY).
	 */
	public static UnitMatrix createFitted(Unit srcX, Unit srcY,
		Unit srcWidth, Unit srcHeight,
		Unit destX, Unit destY,
		Unit destWidth, Unit destHeight,
		Unit rotation,    // Optional rotation (may be null)
		boolean keepAspectRatio,
		Environment env) throws NumericException, ConformanceException, ComparisonException {

		Unit xScale = UnitMath.divide(destWidth, srcWidth);
		Unit yScale = UnitMath.divide(destHeight, srcHeight);

		if (keepAspectRatio) {
			// Use the smaller scale factor so the result isn't too big.
			if (UnitMath.compareTo(xScale, yScale) < 0) {
				yScale = xScale;
			} else {
				xScale = yScale;
			}
		}

		UnitMatrix m = null;

		// See if we need to deal with rotation.
		if (rotation != null) {
			m = createRotationAbout(rotation, destX, destY, env);
		}

		// Scale and translate so the source point lands on the destination point.
		UnitMatrix x = createAffine(xScale, null, null, yScale,
			UnitMath.subtract(destX, UnitMath.multiply(srcX, xScale)),
			UnitMath.subtract(destY, UnitMath.multiply(srcY, yScale)), env);

		// If we did create the rotation matrix earlier, then combine
		// it with the results of the scaling and translation.  If x is
		// the scaling/translation and m is the rotation, then we want mx.
		if (m != null) {
			// multiply(m, x) applies x first, so the scaled point is rotated about (destX, destY),
			// which is where the source point landed.
			return multiply(m, x);
		}

		return x;
	}


	/** Invert a UnitMatrix.
	 */
	public static UnitMatrix invert(UnitMatrix me) throws NumericException, ConformanceException {
		Unit one = DimensionlessUnit.ONE;

		// 1 / determinant
		Unit inverseDeterminant = divideChecked(one,
			subtractNullable(multiplyNullable(me.m00, me.m11), multiplyNullable(me.m10, me.m01)));

		// These are the cofactor translation terms, m01*m12 - m11*m02 and m10*m02 - m00*m12. Null
		// entries drop out as zero, so a matrix with no translation gets null here.
		Unit m02 = subtractNullable(multiplyNullable(me.m01, me.m12), multiplyNullable(me.m11, me.m02));
		Unit m12 = subtractNullable(multiplyNullable(me.m10, me.m02), multiplyNullable(me.m00, me.m12));

		// The off-diagonal entries become -m10 and -m01. Every entry is then multiplied by the
		// inverse determinant.
		return new UnitMatrix(KIND_AFFINE,
			multiplyNullable(me.m11, inverseDeterminant),
			multiplyNullable(negateNullable(me.m10), inverseDeterminant),
			multiplyNullable(negateNullable(me.m01), inverseDeterminant),
			multiplyNullable(me.m00, inverseDeterminant),
			multiplyNullable(m02, inverseDeterminant),
			multiplyNullable(m12, inverseDeterminant));
	}



	/** Returns the transformed point */
	public GraphicsPoint transformPoint(Unit x, Unit y) throws NumericException, ConformanceException {
		// Perform the affine transform.
		Unit x1 = addNullable(addNullable(multiplyNullable(m00,x),multiplyNullable(m01,y)),m02);
		Unit y1 = addNullable(addNullable(multiplyNullable(m10,x),multiplyNullable(m11,y)),m12);

		// A result that is null because every term was zero becomes DimensionlessUnit.ZERO.
		return new GraphicsPoint(orZero(x1), orZero(y1));
	}


	/** Applies the transform matrix to this point
     * @param in Point to transform.
     * @return A new point containing the transformation
     */
    public GraphicsPoint transform(GraphicsPoint in) throws NumericException, ConformanceException {

		// If the transform is identity, then just return input point.
		if (isIdentity())
			return in;

		return transformPoint(in.getX(), in.getY());
    }


	/** Returns true if this is an identity matrix, false otherwise. */
	public boolean isIdentity() {
		return kind == KIND_IDENTITY;
	}

	public boolean hasRotation() {
		return (kind & KIND_ROTATION) != 0;
	}

	public UnitMatrix multiplyBy(UnitMatrix m) throws ConformanceException, NumericException {
		return UnitMatrix.multiply(this, m);
	}


    /** Multiplies the first UnitMatrix with the second UnitMatrix.  Note
     * that the results may differ depending on the order you pass the
     * matrices into this (i.e. this is not commutative.)
     * 
     * @param t1 Input transform 1.
     * @param t2 Input transform 2.
     */
	public static UnitMatrix multiply(UnitMatrix t1, UnitMatrix t2) throws ConformanceException, NumericException { 
		// Each entry is built from the helpers below: multiplyNullable returns the product of its
		// two arguments, or null if either is null, and addNullable treats null as zero. So a term
		// drops out whenever either factor is a null (zero) entry.
		Unit m00 = addNullable(multiplyNullable(t1.m00, t2.m00), multiplyNullable(t2.m10, t1.m01));
		Unit m10 = addNullable(multiplyNullable(t2.m00, t1.m10), multiplyNullable(t2.m10, t1.m11));

		Unit m01 = addNullable(multiplyNullable(t1.m00, t2.m01), multiplyNullable(t1.m01, t2.m11));
		Unit m11 = addNullable(multiplyNullable(t1.m10, t2.m01), multiplyNullable(t1.m11, t2.m11));

		// The translation column is t1's linear part applied to t2's translation, plus t1's own
		// translation. This means t2 takes effect first when a point is transformed by the
		// product.
		Unit m02 = addNullable(addNullable(multiplyNullable(t1.m00,t2.m02), multiplyNullable(t1.m01,t2.m12)), t1.m02);

		Unit m12 = addNullable(addNullable(multiplyNullable(t1.m10,t2.m02), multiplyNullable(t1.m11,t2.m12)), t1.m12);

		// The transform can gain qualities from both matrices.
		int kind = t1.kind | t2.kind;
		
		return new UnitMatrix(kind, m00, m10, m01, m11, m02, m12);
    }

	// ////////////////// Private methods for unit nullity //////////////////////////

	/** Return null if "u" is the number zero, or return u otherwise. */
	private Unit nullIfZero(Unit u) {
		if (u == null)
			return null;

		// Only a value equal to the dimensionless zero is replaced. A zero that carries units is
		// kept.
		if (UnitMath.equalsUnit(u, DimensionlessUnit.ZERO))
			return null;
		else
			return u;
	}


	/** Return zero if u is null, or u otherwise. */
	private Unit orZero(Unit u) {
		if (u == null)
			return DimensionlessUnit.ZERO;
		else
			return u;
	}


	/** Adds 2 units, taking care of nullity.
	 * If both are non-null, returns u3 + u4
	 * If one is null, returns the other
	 * If both are null, returns null */
	private static Unit addNullable(Unit u3, Unit u4)
		throws NumericException, ConformanceException {

		if (u3 == null) {
			if (u4 == null)
				return null;
			else
				return u4;
		} else {
			if (u4 == null)
				return u3;
			else
				return UnitMath.add(u3, u4);
		}
	}


	/** Subtracts 2 (nullable) units, taking care of nullity.
	 * If both are non-null, returns u3 - u4
	 * If only u3 is null, returns -u4
	 * If only u4 is null, returns u3
	 * If both are null, returns null 
	 */
	private static Unit subtractNullable(Unit u3, Unit u4)
		throws NumericException, ConformanceException {

		if (u3 == null) {
			if (u4 == null)
				return null;
			else
				return UnitMath.negate(u4);
		} else {
			if (u4 == null)
				return u3;
			else
				return UnitMath.subtract(u3, u4);
		}
	}


	/** Returns the negation of the given (nullable) unit.
	 * If the current unit is null, returns null
	 */
	private static Unit negateNullable(Unit u3)
		throws NumericException {

		if (u3 == null)
			return null;
		else
			return UnitMath.negate(u3);
	}


	/** Multiplies two (nullable) units and returns the result.
	 * If either is null, returns null.
	 */	
	private static Unit multiplyNullable(Unit u3, Unit u4)
		throws NumericException {

		if ((u3 == null) || (u4 == null))
			return null;

		return UnitMath.multiply(u3, u4);
	}


	/** Divides two (nullable) units and returns the result.
	 * 
	 * If the divisor is null (zero), throws a divide-by-zero exception.
	 * If the dividend is null, returns null.
	 * Otherwise, returns the result of dividing the one by the other.
	 */
	private static Unit divideChecked(Unit dividend, Unit divisor)
		throws NumericException {

		if (divisor == null) {
			throw new InvalidDenominatorException("Division by zero.");
		}

		if (dividend == null)
			return null;
		else
			return UnitMath.divide(dividend, divisor);
	}


	/** A debugging function that provides a text description of the
	 * current UnitMatrix */
	public String describe(Environment env) {
		StringBuffer buf = new StringBuffer();

		DimensionManager dm = env.getDimensionManager();

		buf.append ("  a: " + UnitMath.format(getM00(), dm) + "\t"
				  + "  c: " + UnitMath.format(getM01(), dm) + "\t"
				  + "  e: " + UnitMath.format(getM02(), dm) + "\n");

		buf.append ("  b: " + UnitMath.format(getM10(), dm) + "\t"
				  + "  d: " + UnitMath.format(getM11(), dm) + "\t"
				  + "  f: " + UnitMath.format(getM12(), dm) + "\n");

		return new String(buf);
	}


}
