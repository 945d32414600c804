package calrira.numeric;

import java.math.BigInteger;

/**
 * Bitwise operations on integers of any size, in two's complement (a
 * negative number has infinitely many leading ones, so bitNot[0] is -1).
 */
public class BitwiseOperations {
	private BitwiseOperations() {
	}

	public static CalriraInteger and(CalriraInteger a, CalriraInteger b) {
		// Two's complement with infinite sign bits: and[-1, 5] is 5, and or[-8, 3] is -5.
		return CalriraInteger.construct(a.getBigInteger().and(b.getBigInteger()));
	}

	public static CalriraInteger or(CalriraInteger a, CalriraInteger b) {
		return CalriraInteger.construct(a.getBigInteger().or(b.getBigInteger()));
	}

	public static CalriraInteger xor(CalriraInteger a, CalriraInteger b) {
		return CalriraInteger.construct(a.getBigInteger().xor(b.getBigInteger()));
	}

	public static CalriraInteger not(CalriraInteger a) {
		return CalriraInteger.construct(a.getBigInteger().not());
	}

	/** a shifted left by n bits (right for negative n). */
	public static CalriraInteger shiftLeft(CalriraInteger a, int n) {
		// A right shift rounds toward minus infinity, so shiftLeft[-7, -1] is -4.
		return CalriraInteger.construct(a.getBigInteger().shiftLeft(n));
	}

	/** The Gray code of a non-negative integer: a xor (a >> 1). */
	public static CalriraInteger binaryToGray(CalriraInteger a) {
		BigInteger b = a.getBigInteger();
		// Example: 6 (110) gives 110 xor 011 = 101, which is 5.
		return CalriraInteger.construct(b.xor(b.shiftRight(1)));
	}

	/** The integer whose Gray code is a: the xor of all right shifts of a. */
	public static CalriraInteger grayToBinary(CalriraInteger a) {
		BigInteger b = a.getBigInteger();
		BigInteger result = b;
		// The loop stops once the shifted value reaches zero, as it does for non-negative a.
		// Example: 5 gives 101 xor 10 xor 1 = 110, which is 6.
		while ((b = b.shiftRight(1)).signum() != 0)
			result = result.xor(b);
		return CalriraInteger.construct(result);
	}

	/**
	 * a rotated left by n bits within a word of the given width (right for
	 * negative n); a must fit in the width as an unsigned number.
	 * @exception InvalidValueException if it does not
	 */
	public static CalriraInteger rotateLeft(CalriraInteger a, int n, int width) {
		BigInteger b = a.getBigInteger();
		if (width <= 0 || b.signum() < 0 || b.bitLength() > width)
			throw new InvalidValueException("Rotation needs a non-negative number of at most " + width + " bits: " + a);
		// floorMod brings n into 0..width-1, so -1 rotates right by one. At n = 0, shifting right
		// by width gives zero.
		n = Math.floorMod(n, width);
		BigInteger mask = BigInteger.ONE.shiftLeft(width).subtract(BigInteger.ONE);
		// Example, width 8: 150 (10010110) rotated left by 1 is 45 (00101101).
		return CalriraInteger.construct(b.shiftLeft(n).or(b.shiftRight(width - n)).and(mask));
	}
}
