package calrira.function;

import calrira.numeric.CalriraInteger;
import calrira.numeric.InvalidValueException;

import java.math.BigInteger;

/**
 * Factorials and the counts built on them, as exact integers.
 */
public class Factorial
{
    /** n!; 0! is 1. */
    public static CalriraInteger factorial(int n)
    {
        // Negative n fails the m > n check in factorialQuotient and throws InvalidValueException.
        return factorialQuotient(n, 0);
    }

    /**
     * n! / m! for 0 <= m <= n: the product m+1 ... n (5, 3 gives 20).
     * @exception InvalidValueException if m is negative or greater than n
     */
    public static CalriraInteger factorialQuotient(int n, int m)
    {
        // When m equals n the loop does not run and the result is 1, the empty product.
        if (m < 0 || m > n)
            throw new InvalidValueException("Factorial quotient " + n + "!/" + m + "! is not an integer.");
        BigInteger result = BigInteger.ONE;
        // Multiplies only m+1 ... n, so n!/m! is found without building either factorial: 5, 3
        // multiplies 4 * 5 = 20.
        for (int i = m + 1; i <= n; i++)
            result = result.multiply(BigInteger.valueOf(i));
        return CalriraInteger.construct(result);
    }

    /**
     * The binomial coefficient n choose k; zero when k is negative or greater
     * than n (for n >= 0).
     * @exception InvalidValueException if n is negative
     */
    public static CalriraInteger binomial(CalriraInteger n, CalriraInteger k)
    {
        BigInteger nb = n.getBigInteger();
        BigInteger kb = k.getBigInteger();
        if (nb.signum() < 0)
            throw new InvalidValueException("binomial[n, k] needs n >= 0.");
        if (kb.signum() < 0 || kb.compareTo(nb) > 0)
            return CalriraInteger.construct(0);
        // Uses the symmetry C(n, k) = C(n, n-k) to make the loop as short as possible: 10 choose 8
        // runs two steps, not eight.
        if (kb.shiftLeft(1).compareTo(nb) > 0)
            kb = nb.subtract(kb);
        BigInteger result = BigInteger.ONE;
        for (BigInteger i = BigInteger.ONE; i.compareTo(kb) <= 0; i = i.add(BigInteger.ONE))
            result = result.multiply(nb.subtract(kb).add(i)).divide(i);
        return CalriraInteger.construct(result);
    }
}
