package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ListExpression;

/**
 * Discrete Fourier transforms of lists of numbers.  With n elements, the
 * transform is
 *   X[k] = n^(-(1 + divFactor)/2) * sum over j of x[j] e^(-2 pi i direction j k / n)
 * and the inverse is
 *   x[j] = n^(-(1 - divFactor)/2) * sum over k of X[k] e^(2 pi i direction j k / n),
 * so that the inverse undoes the transform for any divFactor and direction.
 * The defaults divFactor = -1, direction = 1 give the usual unscaled forward
 * transform.  The FFT forms use the radix-2 algorithm when n is a power of
 * two and the direct sum otherwise; their results are the same.
 */
public class FourierTransforms
{
    public static Expression dftList(ListExpression list, int divFactor, int direction, Environment env)
    {
        return dftComplexArray(new ComplexArray(list), divFactor, direction, env);
    }

    public static Expression dftRealList(ListExpression list, int divFactor, int direction, Environment env)
    {
        return dftList(list, divFactor, direction, env);
    }

    public static Expression dftRealArray(RealArray list, int divFactor, int direction, Environment env)
    {
        // A RealArray is passed where a ListExpression is expected and goes through the same
        // ComplexArray conversion as any list.
        return dftList(list, divFactor, direction, env);
    }

    public static Expression dftComplexArray(ComplexArray a, int divFactor, int direction, Environment env)
    {
        return transform(a, divFactor, direction, false, false);
    }

    public static Expression inverseDftList(ListExpression list, int divFactor, int direction, Environment env)
    {
        return inverseDftComplexArray(new ComplexArray(list), divFactor, direction, env);
    }

    public static Expression inverseDftRealList(ListExpression list, int divFactor, int direction, Environment env)
    {
        return inverseDftList(list, divFactor, direction, env);
    }

    public static Expression inverseDftRealArray(RealArray list, int divFactor, int direction, Environment env)
    {
        return inverseDftList(list, divFactor, direction, env);
    }

    public static Expression inverseDftComplexArray(ComplexArray a, int divFactor, int direction, Environment env)
    {
        return transform(a, divFactor, direction, true, false);
    }

    public static Expression fftList(ListExpression list, int divFactor, int direction, Environment env)
    {
        return fftComplexArray(new ComplexArray(list), divFactor, direction, env);
    }

    public static Expression fftRealList(ListExpression list, int divFactor, int direction, Environment env)
    {
        return fftList(list, divFactor, direction, env);
    }

    public static Expression fftRealArray(RealArray list, int divFactor, int direction, Environment env)
    {
        return fftList(list, divFactor, direction, env);
    }

    /**
     * Unlike the list forms, this one returns the ComplexArray type, which autocorrelation relies
     * on to call multiply and conjugate.
     */
    public static ComplexArray fftComplexArray(ComplexArray a, int divFactor, int direction, Environment env)
    {
        return transform(a, divFactor, direction, false, true);
    }

    public static Expression inverseFftList(ListExpression list, int divFactor, int direction, Environment env)
    {
        return inverseFftComplexArray(new ComplexArray(list), divFactor, direction, env);
    }

    public static Expression inverseFftRealList(ListExpression list, int divFactor, int direction, Environment env)
    {
        return inverseFftList(list, divFactor, direction, env);
    }

    public static Expression inverseFftRealArray(RealArray list, int divFactor, int direction, Environment env)
    {
        return inverseFftList(list, divFactor, direction, env);
    }

    public static ComplexArray inverseFftComplexArray(ComplexArray a, int divFactor, int direction, Environment env)
    {
        return transform(a, divFactor, direction, true, true);
    }

    /**
     * The (linear, not cyclic) autocorrelation r[k] = sum over j of
     * x[j] conj(x[j + k]) for k from 0 to n - 1, through an FFT of the list
     * padded with zeros to twice its length; its real parts.
     */
    public static Expression autocorrelation(ListExpression list, Environment env)
    {
        ComplexArray a = new ComplexArray(list);
        int n = a.getChildCount();
        // Pads to a power of two of at least 2n, so the FFT takes the radix-2 path and the
        // circular product cannot wrap values into lags 0 ... n-1. For n = 3 the size is 8.
        int size = 1;
        while (size < 2 * n)
            size <<= 1;
        double[] re = new double[size], im = new double[size];
        System.arraycopy(a.parts(0), 0, re, 0, n);
        System.arraycopy(a.parts(1), 0, im, 0, n);
        // divFactor -1 makes the forward transform unscaled and the inverse scaled by 1/size, so
        // the round trip restores the original magnitude.
        ComplexArray x = fftComplexArray(new ComplexArray(re, im), -1, 1, env);
        double[] r = inverseFftComplexArray(x.multiply(x.conjugate()), -1, 1, env).parts(0);
        double[] result = new double[n];
        // Only the first n lags are kept, and only the real parts, from parts(0). An empty list
        // gives size 1 and an empty result.
        System.arraycopy(r, 0, result, 0, n);
        return new RealArray(result);
    }

    /** The transform (or inverse) of the array, see the class comment. */
    private static ComplexArray transform(ComplexArray a, int divFactor, int direction, boolean inverse, boolean fast)
    {
        double[] re = a.parts(0), im = a.parts(1);
        int n = re.length;
        // The inverse uses the opposite exponent sign from the forward transform, so they undo
        // each other for either direction.
        int sign = inverse ? direction : -direction;
        double[] outRe, outIm;
        // n & (n - 1) is zero only for powers of two, and n > 0 excludes the empty array. Other
        // lengths fall back to the O(n^2) direct sum even when fast is set.
        if (fast && n > 0 && (n & (n - 1)) == 0)
        {
            // The radix-2 path transforms the arrays returned by a.parts in place instead of
            // allocating new ones.
            outRe = re;
            outIm = im;
            radix2(outRe, outIm, sign);
        }
        else
        {
            outRe = new double[n];
            outIm = new double[n];
            for (int k = 0; k < n; k++)
                for (int j = 0; j < n; j++)
                {
                    // Reducing j*k mod n in long keeps the angle within one turn, which gives
                    // accurate sines for large indices, and keeps j*k from overflowing an int.
                    long turn = (long) j * k % n;
                    double c = cosTurn(turn, n), s = sign * sinTurn(turn, n);
                    outRe[k] += re[j] * c - im[j] * s;
                    outIm[k] += re[j] * s + im[j] * c;
                }
        }
        // For n = 4 and divFactor -1 the forward scale is 4^0 = 1 and the inverse is 4^-1 = 1/4;
        // with divFactor 0 both are 1/2.
        double scale = Math.pow(n, -(inverse ? 1 - divFactor : 1 + divFactor) / 2.0);
        for (int k = 0; k < n; k++)
        {
            outRe[k] *= scale;
            outIm[k] *= scale;
        }
        return new ComplexArray(outRe, outIm);
    }

    /** In-place iterative radix-2 FFT with the exponent sign given. */
    private static void radix2(double[] re, double[] im, int sign)
    {
        int n = re.length;
        // Bit-reversal permutation: j tracks the bit-reversed value of i by adding 1 from the top
        // bit down, carrying through set bits.
        for (int i = 1, j = 0; i < n; i++)
        {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1)
                j ^= bit;
            j ^= bit;
            // Swapping only when i < j keeps each pair from being swapped twice, which would
            // restore the original order.
            if (i < j)
            {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        // Butterfly stages double the block length each time: for n = 8 they are 2, 4 and 8, with
        // len/2 twiddle factors per block.
        for (int len = 2; len <= n; len <<= 1)
            for (int start = 0; start < n; start += len)
                for (int m = 0; m < len / 2; m++)
                {
                    double c = cosTurn(m, len), s = sign * sinTurn(m, len);
                    int p = start + m, q = p + len / 2;
                    double tr = re[q] * c - im[q] * s;
                    double ti = re[q] * s + im[q] * c;
                    // q is updated before p, because both writes need the old re[p] and im[p].
                    re[q] = re[p] - tr;
                    im[q] = im[p] - ti;
                    re[p] += tr;
                    im[p] += ti;
                }
    }

    /** cos(2 pi k / n), exact at quarter turns. */
    private static double cosTurn(long k, int n)
    {
        // 4k divisible by n means the angle is a whole number of quarter turns, so the table value
        // is returned exactly instead of, for example, cos(pi/2) as about 6e-17. For n = 8 and k =
        // 2 the index is 1.
        if (4 * k % n == 0)
            return new double[]{1, 0, -1, 0}[(int) (4 * k / n % 4)];
        return Math.cos(2 * Math.PI * k / n);
    }

    /** sin(2 pi k / n), exact at quarter turns. */
    private static double sinTurn(long k, int n)
    {
        // Uses the same quarter-turn test as cosTurn, so sine and cosine come out exact at the
        // same angles.
        if (4 * k % n == 0)
            return new double[]{0, 1, 0, -1}[(int) (4 * k / n % 4)];
        return Math.sin(2 * Math.PI * k / n);
    }
}
