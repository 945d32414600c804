package calrira.function;

import calrira.numeric.CalriraInteger;
import calrira.numeric.InvalidValueException;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * Euler's totient: how many integers from 1 to n are coprime to n.
 */
public class EulerPhi
{
    /**
     * phi(n) = n times the product of (1 - 1/p) over the primes p dividing n.
     * @exception InvalidValueException if n is not positive
     */
    public static CalriraInteger phi(CalriraInteger n)
    {
        if (n.signum() <= 0)
            throw new InvalidValueException("eulerPhi[n] needs a positive integer.");
        BigInteger result = n.getBigInteger();
        for (Enumeration<FactorList.Entry> e = Factorizer.factorize(n).getEntries(); e.hasMoreElements();)
        {
            BigInteger p = e.nextElement().getFactor().getBigInteger();
            // A factor of 1 is skipped, since it is not a prime.
            if (!p.equals(BigInteger.ONE))
                result = result.divide(p).multiply(p.subtract(BigInteger.ONE));
        }
        return CalriraInteger.construct(result);
    }
}
