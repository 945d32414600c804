package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Constants;
import calrira.expr.EnumerationState;
import calrira.expr.Expression;
import calrira.expr.DimensionlessUnitExpression;
import calrira.numeric.BigIntegerConstants;
import calrira.numeric.CalriraInteger;
import calrira.numeric.NumericUtils;

import java.math.BigInteger;
import java.util.BitSet;
import java.util.Enumeration;

/**
 * Primality tests, prime factorization and next/previous prime searches.
 *
 * All methods are static.  The sieve and wheel tables are built lazily
 * and cached.
 */
public class Factorizer
{
    // Miller-Rabin bases used for ints below 9,080,191.
    private static final int[] smallMillerRabinBases = { 31, 73 };

    // Miller-Rabin bases used for larger ints.
    private static final int[] largeMillerRabinBases = { 2, 7, 61 };

    // Limits, and the Miller-Rabin bases used for values below each limit.
    private static final BigInteger limitBases1 = new BigInteger("2152302898747");
    private static final BigInteger[] bases1 = new BigInteger[]{
            BigIntegerConstants.TWO, BigIntegerConstants.THREE, BigIntegerConstants.FIVE,
            BigIntegerConstants.SEVEN, BigIntegerConstants.ELEVEN };

    private static final BigInteger limitBases2 = new BigInteger("3474749660383");
    private static final BigInteger[] bases2 = new BigInteger[]{
            BigIntegerConstants.TWO, BigIntegerConstants.THREE, BigIntegerConstants.FIVE,
            BigIntegerConstants.SEVEN, BigIntegerConstants.ELEVEN, BigIntegerConstants.THIRTEEN };

    private static final BigInteger limitBases3 = new BigInteger("341550071728321");
    private static final BigInteger[] bases3 = new BigInteger[]{
            BigIntegerConstants.TWO, BigIntegerConstants.THREE, BigIntegerConstants.FIVE,
            BigIntegerConstants.SEVEN, BigIntegerConstants.ELEVEN, BigIntegerConstants.THIRTEEN,
            BigIntegerConstants.SEVENTEEN };

    private static final BigInteger limitBases4 = new BigInteger("3825123056546413051");
    private static final BigInteger[] bases4 = new BigInteger[]{
            BigIntegerConstants.TWO, BigIntegerConstants.THREE, BigIntegerConstants.FIVE,
            BigIntegerConstants.SEVEN, BigIntegerConstants.ELEVEN, BigIntegerConstants.THIRTEEN,
            BigIntegerConstants.SEVENTEEN, BigIntegerConstants.NINETEEN, BigIntegerConstants.TWENTY_THREE };

    private static final BigInteger limitBases5 = new BigInteger("318665857834031151167461");
    private static final BigInteger[] bases5 = new BigInteger[]{
            BigIntegerConstants.TWO, BigIntegerConstants.THREE, BigIntegerConstants.FIVE,
            BigIntegerConstants.SEVEN, BigIntegerConstants.ELEVEN, BigIntegerConstants.THIRTEEN,
            BigIntegerConstants.SEVENTEEN, BigIntegerConstants.NINETEEN, BigIntegerConstants.TWENTY_THREE,
            BigIntegerConstants.TWENTY_NINE, BigIntegerConstants.THIRTY_ONE, BigIntegerConstants.THIRTY_SEVEN};

    private static final BigInteger limitBases6 = new BigInteger("3317044064679887385961981");
    private static final BigInteger[] bases6 = new BigInteger[]{
            BigIntegerConstants.TWO, BigIntegerConstants.THREE, BigIntegerConstants.FIVE,
            BigIntegerConstants.SEVEN, BigIntegerConstants.ELEVEN, BigIntegerConstants.THIRTEEN,
            BigIntegerConstants.SEVENTEEN, BigIntegerConstants.NINETEEN, BigIntegerConstants.TWENTY_THREE,
            BigIntegerConstants.TWENTY_NINE, BigIntegerConstants.THIRTY_ONE, BigIntegerConstants.THIRTY_SEVEN,
            BigIntegerConstants.FORTY_ONE };

    private static final int sieveLimit = 46341;

    private static final BigInteger intMaxBig = BigInteger.valueOf(Integer.MAX_VALUE);
    private static int[]        sievePrimes = null;
    private static BigInteger[] sievePrimesBig = null;
    private static volatile boolean sieveReady = false;
    private static BitSet       compositeSieve = null;

    // Primes whose product forms the wheel modulus (2*3*5*7 = 210).
    private static final int[] wheelPrimes = {2,3,5,7};
    private static int wheelModulus;
    private static BigInteger wheelModulusBig;

    private static volatile boolean wheelReady = false;
    private static BitSet wheelSieve = null;
    private static int wheelLimit;
    private static int[] wheelSteps;
    private static BigInteger[] wheelStepsBig;
    private static int[] wheelStepsDown;
    private static BigInteger[] wheelStepsDownBig;

    private static final boolean traceWheelPopulation = false;

    // =========================
    // Public API
    // =========================

    /**
     * Perform prime factorization of input expression, returning results
     * as an EnumerationState.
     * @param input expression to factor
     * @return EnumerationState of results
     */
    public static EnumerationState factorExpression(CalriraInteger input)
    {
        // Factorization goes into a fresh list, so every call returns an independent result.
        FactorList out = factorize(input);
        return out.enumerate();
    }

    /**
     * Perform prime factorization of input expression, returning results
     * as the factor list's flat EnumerationState.
     * @param input expression to factor
     * @return EnumerationState of results
     */
    public static EnumerationState factorExpressionFlat(CalriraInteger input)
    {
        FactorList out = factorize(input);
        return out.enumerateFlat();
    }

    /**
     * Perform prime factorization of input expression, returning results
     * as a list of prime factors with their exponents.
     * @param input expression to factor
     * @return FactorList with the prime factors and their exponents
     */
    public static FactorList factorize(CalriraInteger input)
    {
        FactorList out = new FactorList();

        try
        {
            // Try to support the common case of factoring ints.
            int basei = input.getInt();
            factorIntInto(basei, out);
        }
        catch (NotAnIntegerException e)
        {
            // If that didn't work out, try bignum numbers.
            BigInteger base = input.getBigInteger();

            // Factor into the out ordered list.
            factorBigInto(base, out);
        }

        return out;
    }
    /**
     * Factor int input into output.
     * Prime inputs are added directly; others are trial divided by sieve primes.
     * @param number value to factor
     * @param out output list of prime factors
     */
    public static void factorIntInto(int number, FactorList out)
    {
        // Can't factor 1 into primes, so return 1 to the user.
        if (number == 1)
        {
            out.add(NumericUtils.ONE, 1);
            return;
        }

        if (isPrime(number))
        {
            // If this number is prime, return it to the user.
            out.add(CalriraInteger.construct(number), 1);
        }
        else
        {
            // This number isn't prime, so factor it.
            factorInt(number, out);
        }
    }

    /**
     * Factor BigInteger into output.
     * Values of the form 2^n - 1 are reduced first, then small factors are
     * removed by trial division, and the rest is split with Pollard-style searches.
     * @param number value to factor
     * @param out output list of prime factors
     */
    public static void factorBigInto(BigInteger number, FactorList out)
    {
        if (isPrimeBig(number))
        {
            out.add(CalriraInteger.construct(number), 1);
        }
        else
        {
            // Values of the form 2^n - 1 are split first, then small primes are stripped; either
            // step may leave null when nothing remains.
            BigInteger remainder = factorReduce(number, out);
                        remainder = trialDivideBig(remainder, out);
            factorRemainder(remainder, out);
        }
    }
    
    /**
     * A null n means the earlier steps already produced every factor, so null and 1 both end the
     * work here.
     */
    private static void factorRemainder(BigInteger n, FactorList out)
    {
        if (n == null || n.compareTo(BigIntegerConstants.ONE) == 0)
            return; // Completely factored.

        if (isPrimeBig(n))
        {
            // What's left is prime...
            out.add(CalriraInteger.construct(n), 1);
        }
        else
        {
            // Factor large composite numbers
            factorBigComposite(n, out);
        }
    }

    private static void factorBigComposite(BigInteger n, FactorList out)
    {
        // rhoFindFactor writes any factor it finds into out and then returns null; a non-null
        // result is the unsplit input, which goes on to Brent's search.
        BigInteger foundFactor = rhoFindFactor(n, out);
        if (foundFactor != null && foundFactor.compareTo(BigIntegerConstants.ONE) != 0)
            factorBigWithSplit(foundFactor, out);
    }

    public static void factorInt(int number, FactorList out)
    {
        factorIntFrom(number, out, 0);
    }

    // Trial divide by sieve primes, starting at the given sieve index.
    public static void factorIntFrom(int number, FactorList out, int startIndex)
    {
        // Any composite has a prime factor no larger than its square root, so trial division can
        // stop at numberSqrt.
        int numberSqrt = (int)Math.sqrt(number);
        
        // Trial divide this number by small primes...
        if (!sieveReady)
            initSieve();

        int index = startIndex;
        int prime = sievePrimes[index];
        int numPrimes = sievePrimes.length;

        // sieveLimit is 46341 and 46341^2 exceeds Integer.MAX_VALUE, so the sieve primes reach the
        // square root of any int and the remainder after this loop is 1 or a prime.
        while (number != 1 && index < numPrimes && (prime = sievePrimes[index]) <= numberSqrt)
        {
            // Take out all repeats of this prime.  By performing this inner loop, we
            // also recalculate the sqrt of the remaining number.
            boolean foundFactor = false;
            while (number % prime == 0)
            {
                number /= prime;
                out.add(CalriraInteger.construct(prime), 1);
                foundFactor = true;
            }
            if (foundFactor)
                numberSqrt = (int)Math.sqrt(number);
            ++index;
        }

        // What's left must be prime.
        if (number != 1)
            out.add(CalriraInteger.construct(number), 1);
    }

    // Removes factors of two and of the sieve primes.  Returns the unfactored
    // remainder, or null if the number was completely factored.
    public static BigInteger trialDivideBig(BigInteger number, FactorList out)
    {
        // See if 2 divides the number, and calculate power-of-2 factors using bitwise ops.
        int twosFound = number.getLowestSetBit();
        // getLowestSetBit counts trailing zero bits, so all factors of 2 come out in one shift; 48
        // = 2^4 * 3 gives 4.
        if (twosFound > 0)
        {
            CalriraInteger twosExpr = NumericUtils.TWO;
            out.add(twosExpr, twosFound);
            number = number.shiftRight(twosFound);
        }

        // Now that we've stripped out all the 2's from number, we can see if this can
        // be converted to a small-factors (int) number.
        if (number.compareTo(intMaxBig) <= 0)
        {
            // The compare above guarantees this narrowing keeps the exact value.
            int numberAsInt = number.intValue();

            // See if we can 1-completely factor this remaining int.
            if (numberAsInt == 1)
                return null; // Don't factor 1.

            // Small factors, where ints will work for us.
            factorIntFrom(numberAsInt, out, 1);
            return null;
        }
        
        // If we get here, we have a big number that might have some big factors.

        // Sieve the number against small primes
        if (!sieveReady)
            initSieve();

        // Index 0 is 2, already removed by the shift above.
        int i = 1; // Skip 2, we already did that one above.
        int numPrimes = sievePrimes.length;
        while (i < numPrimes && number.compareTo(BigIntegerConstants.ONE) != 0)
        {
            BigInteger sieveBase = sievePrimesBig[i];

            while (number.mod(sieveBase).compareTo(BigIntegerConstants.ZERO) == 0)
            {
                // Take out all factors of the sieve base.
                number = number.divide(sieveBase);
                out.add(CalriraInteger.construct(sieveBase), 1);
                
                if (number.compareTo(intMaxBig) <= 0)
                {
                    // If we get down to small factors, we'll bail here.
                    int numberAsInt = number.intValue();

                    // See if we can 1-completely factor this remaining int.
                    if (numberAsInt == 1)
                        return null; // We're done here.

                    // Small factors, where ints will work for us.
                    factorIntFrom(numberAsInt, out, i);
                    return null;
                }
            }

            ++i;
        }

        // If we get here, we've eliminated the small factors.  What we're holding is probably big.
        if (number.compareTo(BigIntegerConstants.ONE) == 0)
            return null;
        else
            return number;
    }

    // Tries the batched search on r.  If a factor is found, r is split into
    // the output and null is returned; otherwise r is returned.
    public static BigInteger rhoFindFactor(BigInteger r, FactorList out)
    {
        // A batch is capped at 1,000,000 steps; a fresh RhoState means each call starts its search
        // from scratch.
        BigInteger foundFactor = rhoBatch(r, out, 1000000, new RhoState());
        if (foundFactor != null)
        {
            // On success the factor and the rest of r are written into out here, which is why the
            // caller gets null back.
            splitFactor(r, foundFactor, out);
            return null;
        }
        else
            return r;
    }

    // For r of any size.  Outputs all the factors it finds.
    public static void factorBigWithSplit(BigInteger r, FactorList out)
    {
        // brentRho returns null when its step limit runs out; r is then added whole, without being
        // proven prime.
        BigInteger foundFactor = brentRho(r, out);

        if (foundFactor != null)
        {
            // Now split off the factor we found...
            splitFactor(r, foundFactor, out);
        }
        else
        {
            out.add(CalriraInteger.construct(r), 1);
        }
    }

    private static void splitFactor(BigInteger r, BigInteger foundFactor, FactorList out)
    {
        // We found a factor.  See if factors factors...
        if (isPrimeBig(foundFactor))
        {
            // Take out remaining factors from r...
            int multiplicity = 0;
            // foundFactor divides r, so the first division is exact; the loop then removes every
            // further power so the multiplicity is counted once.
            do
            {
                r = r.divide(foundFactor);
                ++multiplicity;
            } while (r.mod(foundFactor).compareTo(BigIntegerConstants.ZERO) == 0);
            out.add(CalriraInteger.construct(foundFactor), multiplicity);
            factorRemainder(r, out);
        }
        else
        {
            // Factor the factor...
            factorBigComposite(foundFactor, out);
            
            // We found a factor, but we have not fully factored yet. Split off factor...
            factorRemainder(r.divide(foundFactor), out);
        }
        
    }

    // Find a single factor of r using Floyd's variant of Pollard's rho method.
    public static BigInteger floydRho(BigInteger r, FactorList out)
    {
        // Iterates x -> x^2 + c mod r; this loop has no step limit and repeats with c+1 until a
        // gcd other than r turns up.
        BigInteger c = BigIntegerConstants.ONE;
        BigInteger x = BigIntegerConstants.ONE;
        BigInteger y = x.modPow(BigIntegerConstants.TWO, r);
        y = y.add(c).mod(r);

        BigInteger temp;
        BigInteger k;

        k = BigIntegerConstants.ONE;

        while (true)
        {
            int i = 0;
            while (k.equals(BigIntegerConstants.ONE))
            {
                i++;

                final BigInteger xminusy = x.subtract(y);

                k = xminusy.gcd(r);
                x = x.modPow(BigIntegerConstants.TWO, r).add(c).mod(r);

                // y advances two steps for each step of x.
                temp = y.modPow(BigIntegerConstants.TWO, r).add(c);
                // temp is left unreduced before the second squaring; modPow reduces it, so y stays
                // in [0, r).
                y = temp.modPow(BigIntegerConstants.TWO, r).add(c).mod(r);
            }

            // A gcd equal to r means both sequences met mod every prime factor at once, so that c
            // gives nothing.
            if (!k.equals(r)) return k;

            // The gcd was r itself; retry with the next c.
            c = c.add(BigIntegerConstants.ONE);
            x = BigIntegerConstants.ONE;
            y = x.modPow(BigIntegerConstants.TWO, r);
            y = y.add(c).mod(r);

            k = BigIntegerConstants.ONE;
        }
    }

    // Find a single factor of n using Brent's variant of Pollard's rho method.
    // Returns null if no factor was found within the step limit.
    public static BigInteger brentRho(BigInteger n, FactorList out)
    {
        // Bounds the steps counted in a, which is reset to 1 after each doubling round.
        long rhoStepLimit = 2000000000L;

        long r = 1;
        long a = 0;

        BigInteger c = BigIntegerConstants.ONE;
        BigInteger x0 = BigIntegerConstants.TWO;
        BigInteger y = BigIntegerConstants.FOUR;
        y = y.add(c);

        BigInteger q = BigIntegerConstants.ONE;

        outer:
        while (a <= rhoStepLimit)
        {
            for (long i = 1; i <= r; ++i)
            {
                ++a;
                y = y.modPow(BigIntegerConstants.TWO, n);
                y = y.add(c).mod(n);
                
                // Differences are multiplied together so one gcd covers ten steps; any prime
                // factor shared by one difference survives in the product.
                q = q.multiply(x0.subtract(y));
                q = q.mod(n);

                if ((a % 10 == 0))
                {
                    final BigInteger foundFactor = n.gcd(q);

                    if (foundFactor.compareTo(BigIntegerConstants.ONE) > 0)
                    {
                        if (foundFactor.compareTo(n) == 0)
                        {
                            // The gcd was n itself; restart with the next c.
                            c = c.add(BigIntegerConstants.ONE);
                            // Restart every piece of state for the new c; a stale q or r would mix
                            // results from two sequences.
                            x0 = BigIntegerConstants.TWO;
                            y = BigIntegerConstants.FOUR;
                            y = y.add(c);
                            r = 1;
                            q = BigIntegerConstants.ONE;
                            continue outer;
                        }
                        else
                            return foundFactor;
                    }

                    // q is reset after each gcd that found nothing, so it covers only the last ten
                    // steps.
                    q = BigIntegerConstants.ONE;
                }
            }
            
            x0 = y;
            // Brent's method doubles the cycle length each round and advances y that many steps
            // before comparing again against x0.
            r = 2 * r;
            
            for (long i = 1; i <= r; ++i)
            {
                y = y.modPow(BigIntegerConstants.TWO, n);
                y = y.add(c).mod(n);
            }

            a = 1;
        }

        return null; // Failure to factor found.
    }

    // Runs up to 'laps' steps of x = x^i mod n, checking gcd(x - 1, n) every
    // tenth step.  The search state is read from and saved back into 'rs'.
    public static BigInteger rhoBatch(BigInteger n, FactorList out,
                               int laps, RhoState rs)
    {
        BigInteger c, x;
        int  i;

        x = rs.value;
        c = rs.base;
        i = rs.exponent;

        for (int lap = 0; lap < laps; ++lap)
        {
            i++;
            // Raising the running value to i each step makes x the start value raised to i! after
            // i steps, for example 2, 2^2, 2^6, 2^24, so gcd(x - 1, n) finds a prime p once p - 1
            // divides i!.
            x = x.modPow(BigInteger.valueOf(i), n);

            if ((i % 10) == 0)
            {
                // Checking every tenth step spreads the gcd cost; a gcd equal to n means all prime
                // factors were caught at once.
                final BigInteger foundFactor = x.subtract(BigIntegerConstants.ONE).gcd(n);

                if (foundFactor.compareTo(BigIntegerConstants.ONE) > 0)
                {
                    if (foundFactor.compareTo(n) == 0)
                    {
                        // Retry from the next prime base.
                        do
                        {
                            // Advance to the next prime base and restart the exponent count from
                            // zero.
                            c = c.add(BigIntegerConstants.ONE);
                        }
                        while (!Factorizer.isPrimeBig(c));
                        x = c;
                        i = 0;
                    }
                    else
                    {
                        // Found a factor.
                        return foundFactor;
                    }
                }
            }
        }

        // State is saved only when the batch ends without a factor, so a later call with the same
        // RhoState continues where this one stopped.
        rs.value = x;
        rs.base = c;
        rs.exponent = i;

        return null;
    }

    // Computes base^x mod y for ints.
    public static int modPowInt(int base, int x, int y)
    {
        // long arithmetic keeps products of two residues below y, at most (2^31)^2, from
        // overflowing.
        long result = 1;
        // The base is reduced first so the first squaring stays within range.
        long underlying = base % y;
        while (x != 0)
        {
            if ((x & 1) != 0)
                result = ((result * underlying) % y);
            x >>= 1;
            underlying = ((underlying * underlying) % y);
        }

        return (int)result;
    }

    // Primality test for a CalriraInteger.
    public static boolean isPrimeObj(CalriraInteger input)
    {
        try
        {
            // Try to support the common case of int tests.
            int i = input.getInt();
            return isPrime(i);
        }
        catch (NotAnIntegerException e)
        {
            // If that didn't work out, try bignum numbers.
        }

        // If we get here, do a big prime.
        return isPrimeBig(input.getBigInteger());
    }

    public static boolean passesMillerRabin(CalriraInteger input, CalriraInteger base)
    {
        try
        {
            // Try to support the common case of int tests.
            int inputInt = input.getInt();
            // Both the value and the base must fit in an int for the int test; otherwise both are
            // taken as BigInteger.
            int baseInt = base.getInt();

            int[] bases = new int[1];
            bases[0] = baseInt;

            return millerRabinInt(inputInt, bases);
        }
        catch (NotAnIntegerException e)
        {
            // If that didn't work out, try bignum numbers.
        }

        // If we get here, then big number methods it is...
        BigInteger inputBig = input.getBigInteger();
        BigInteger baseBig = base.getBigInteger();
        BigInteger[] bases = new BigInteger[1];
        bases[0] = baseBig;

        return millerRabinBig(inputBig, bases);
    }

    // Test primality of an int value.
    public static boolean isPrime(int testValue)
    {
        // 1, 0 and negative values are not prime; the sieve below has no index for negatives.
        if (testValue < 2) return false;

        int trialDivisionLimit = 73;
        if (!sieveReady)
            initSieve();

        // Testing below limit is exact.
        if (testValue < sieveLimit)
            return !compositeSieve.get(testValue);

        int limitSquared = trialDivisionLimit * trialDivisionLimit;

        // Trial divide by primes up to the limit.
        if (!noSmallFactor(testValue, trialDivisionLimit))
            return false;

        if (testValue <= limitSquared)
            return true;

        // Use Miller Rabin tests.
        if (testValue < 9080191)
            return millerRabinInt(testValue, smallMillerRabinBases);

        return millerRabinInt(testValue, largeMillerRabinBases);
    }

    public static boolean millerRabinInt(int testValue, int[] bases)
    {
        // Do Miller Rabin test for different values of base to see
        // if testValue is a prime.
        int i, j;
        // Writes testValue - 1 as m * 2^k with m odd; for 561, 560 = 35 * 2^4 gives m = 35, k = 4.
        int m = testValue - 1;
        int result;

        // Find power of two by counting the zeros at the end of the binary value.
        int k = 0;
        while ((m & 0x01) == 0)
        {
            m = m >> 1;
            k++;
        }

        boolean legalBaseFound = false;
        int numBases = bases.length;
        for (i = 0; i < numBases; i++)
        {
            int baseValue = bases[i];
            
            // If the witness value is larger than our number we're testing, mod it down
            if (baseValue > testValue - 1)
            {
                baseValue %= testValue;
                if (baseValue == 0)
                {
                    // The base is a multiple of the value being tested and can't be used.
                    // It's only prime if this is the last one.
                    if (i == numBases - 1) return true;
                    else continue;
                }
            }

            legalBaseFound = true;
            result = modPowInt(baseValue, m, testValue);

            // A residue of 1 passes this base without the squaring steps.
            if (result == 1) continue;

            // Square repeatedly, looking for testValue - 1.
            for (j = 1; (j < k) && (result != testValue - 1); j++)
            {
                result = modPowInt(result, 2, testValue);
            }
            if (result != testValue - 1)
            {
                return false;
            }
        }

        // False if no base could be used.
        return legalBaseFound;
    }

    public static boolean isPrimeBig(BigInteger p)
    {
        // Deal with even and negative numbers
        if (!p.testBit(0) || p.signum() < 0) return false;

        // Test for numbers of the form 2^n - 1.
        final int bits = powerOfTwoBits(p);
        // A value with every bit set is 2^n - 1 and goes to the Lucas-Lehmer test instead of
        // Miller-Rabin.
        if (bits > 0)
            return isPrimePowerCheck(p, bits);
        
        // Pick the Miller-Rabin base set by size.
        if (p.compareTo(limitBases1) < 0)
            return millerRabinBig(p, bases1);

        if (p.compareTo(limitBases2) < 0)
            return millerRabinBig(p, bases2);

        if (p.compareTo(limitBases3) < 0)
            return millerRabinBig(p, bases3);

        if (p.compareTo(limitBases4) < 0)
            return millerRabinBig(p, bases4);

        if (p.compareTo(limitBases5) < 0)
            return millerRabinBig(p, bases5);

        if (p.compareTo(limitBases6) < 0)
            return millerRabinBig(p, bases6);

        // Sieve the number against small primes, using sievePrimes values.
        if (!noSmallFactor(p, BigIntegerConstants.FORTY_ONE))
            return false;

        // Otherwise use 78 witnesses.
        return millerRabinWithCount(p, 78);
    }

    // Lucas-Lehmer test of k1 = 2^m1 - 1.
    private static boolean isPrimePowerCheck(BigInteger k1, int m1)
    {
        // 2^m - 1 can only be prime when m is prime, so a composite m ends the test early.
        if (!isPrime(m1)) return false;
        // The iteration below holds for odd m only; 2^2 - 1 = 3 is prime.
        if (m1 == 2) return true;
        BigInteger sq = BigIntegerConstants.FOUR;
        
        boolean result = true;
        // m - 2 iterations of s -> s^2 - 2 mod k1 starting from 4; for m = 3 and k1 = 7, one step
        // gives 16 - 2 = 14, which is 0 mod 7, so 7 is prime.
        for (int i = 2; i < m1; i++)
        {
            // Calculate sq^2 - 2 mod k1
            sq = sq.modPow(BigIntegerConstants.TWO, k1);
            sq = sq.subtract(BigIntegerConstants.TWO);
            // Subtracting 2 from a residue of 0 or 1 goes negative, so k1 is added back to stay in
            // [0, k1).
            if (sq.signum() == -1) sq = sq.add(k1);
        }
        result = (sq.signum() == 0);
        return result;
    }

    // Assuming caller knows the proper bases, test the primality of p using provided witnesses.
    public static boolean millerRabinBig(BigInteger p, BigInteger[] bases)
    {
        // The last base must be the largest, because its square decides whether trial division
        // alone is enough.
        final BigInteger bmax = bases[bases.length - 1];
        final boolean passed = noSmallFactor(p, bmax);

        final BigInteger maxSq = bmax.multiply(bmax);

        if (!passed)
            return false; // Divisible by a small prime.

        // Trial division by every prime up to bmax proves primality when p <= bmax^2; for bases1
        // that is up to 121.
        if (p.compareTo(maxSq) <= 0)
            return true; // No prime up to its square root divides it.
        else
            return millerRabinWitness(p, bases);
    }

    // Return true if the Big 'p' does not have any small factors up to 'maxBase'.
    // This is typically a very fast failure case for any number with small factors.
    public static boolean noSmallFactor(BigInteger p, BigInteger maxBase)
    {
        // Sieve the number against small primes, using sievePrimes values.
        if (!sieveReady)
            initSieve();

        int numSieves = sievePrimes.length;
        for (int i = 0; i < numSieves; i++)
        {
            BigInteger sieveBase = BigInteger.valueOf(sievePrimes[i]);

            // The sieve primes are in increasing order, so the first prime above maxBase ends the
            // scan.
            if (sieveBase.compareTo(maxBase) > 0) return true;
        
            // A p equal to one of the small primes also counts as having a small factor here.
            if (p.mod(sieveBase).compareTo(BigIntegerConstants.ZERO) == 0)
            {
                return false;
            }
        }

        return true;
    }

    // Do a Miller Rabin test with selected number of witnesses.
    private static boolean millerRabinWithCount(BigInteger n, int numWitnesses)
    {
        BigInteger[] bases = basesFor(numWitnesses);

        return millerRabinWitness(n, bases);
    }

    // Witnesses 2 and 3, followed by randomly chosen sieve primes.
    private static BigInteger[] basesFor(int numWitnesses)
    {
        // At least two slots are needed for the fixed witnesses 2 and 3.
        if (numWitnesses < 2) numWitnesses = 2;

        int index = 0;
        if (!sieveReady)
            initSieve();

        BigInteger[] bases = new BigInteger[numWitnesses];

        bases[index++] = BigIntegerConstants.TWO;
        bases[index++] = BigIntegerConstants.THREE;

        int startSearchFrom = sievePrimesBig.length - 1;
        for (int i = index; i < numWitnesses; i++)
        {
            // Random indices range over [2, length - 1], so 2 and 3 are not drawn again, though a
            // prime may be drawn more than once.
            bases[i] = sievePrimesBig[CoreFunctions.randomInt(startSearchFrom - index + 1) + index];
        }

        return bases;
    }

    public static boolean millerRabinWitness(BigInteger n, BigInteger[] bases)
    {
        // Do the Miller Rabin test for 'bases', a supplied array of witnesses
        BigInteger exponent = n.subtract(BigIntegerConstants.ONE);

        // Find power of two by counting the zeros at the end of the binary value.
        final int k = exponent.getLowestSetBit();
        if (k > 0)
            exponent = exponent.shiftRight(k);                

        int numBases = bases.length;
        boolean legalBaseFound = false;
        for (int i = 0; i < numBases; i++)
        {
            BigInteger witnessValue = bases[i];

            // If the witness value is larger than our number we're testing, mod it down
            if (witnessValue.compareTo(n.subtract(BigIntegerConstants.ONE)) > 0)
            {
                witnessValue = witnessValue.mod(n);
                if (witnessValue.equals(BigInteger.ZERO))
                {
                    // The witness is a multiple of the value being tested and can't be used.
                    // It's only prime if this is the last one.
                    if (i == numBases - 1) return true;
                    else continue;
                }
            }
            
            // Now we know we have a legal witness (below n-1).
            legalBaseFound = true;

            BigInteger result = witnessValue.modPow(exponent, n);

            // A first residue of 1 or n - 1 passes this witness without squaring.
            if (result.equals(BigIntegerConstants.ONE) || result.equals(n.subtract(BigIntegerConstants.ONE)))
                continue;

            boolean passed = false;
            int j = 1;
            // At most k - 1 squarings looking for n - 1; failing to reach it proves n composite.
            while (j < k)
            {
                result = result.modPow(BigIntegerConstants.TWO, n);
                if (result.equals(n.subtract(BigIntegerConstants.ONE)))
                {
                    passed = true;
                    break;
                }
                j++;
            }

            if (!passed)
                return false;
        }

        // False if no witness could be used.
        return legalBaseFound;
    }
    
    // Returns false if a sieve prime no larger than both sqrt(i) and limit
    // divides i, true otherwise.
    public static boolean noSmallFactor(final int i, int limit)
    {
        // Stopping at sqrt(i) means a prime divides i only below its square root when i is
        // composite.
        int isqrt = (int)(Math.sqrt(i));

        if (!sieveReady)
            initSieve();

        int numPrimes = sievePrimes.length;
        int o;
        for (int j = 0; j < numPrimes; j++)
        {
            o = sievePrimes[j];

            if (o > isqrt)
                return true;

            if (o > limit)
                return true;

            if ((i % o) != 0)
                continue;
            // A dividing prime leaves the loop to return false.
            break;
        }

        return false;
    }

    /**
     * Initialize small primes sieve.
     */
    private synchronized static void initSieve()
    {
        // Avoid initialization race conditions.  Require sub-thread to wait for sieve init.
        if (sieveReady)
            return;

        // Crossing out multiples of primes up to sqrt(limit - 1) is enough to mark every composite
        // below the limit.
        int maxIndex = (int)Math.sqrt(sieveLimit - 1);

        compositeSieve = new BitSet(sieveLimit);

        synchronized(compositeSieve)
        {
            compositeSieve.set(1);

            // Now mark all non-prime indices as composite.
            // Starting with two, and going to the sqrt(sieveLimit), fill sieve with non-primes.
            for (int i = 2; i <= maxIndex; i++)
            {
                if (compositeSieve.get(i) == false)
                {
                    // Smaller multiples of i were already marked by smaller primes, so marking
                    // starts at i*i.
                    for (int k = i * i; k < sieveLimit; k += i)
                    {
                        compositeSieve.set(k);
                    }
                }
            }

            // Now count how many primes are here.
            int numPrimes = 0;
            // Counting first sizes the arrays exactly, since the sieve gives no count directly.
            for (int i = 2; i < sieveLimit; i++)
            {
                if (compositeSieve.get(i) == false)
                    ++numPrimes;
            }

            sievePrimes = new int[numPrimes];
            sievePrimesBig = new BigInteger[numPrimes];

            int p = 0;
            for (int i = 2; i < sieveLimit; i++)
            {
                if (!compositeSieve.get(i))
                {
                    sievePrimes[p] = i;
                    sievePrimesBig[p] = BigInteger.valueOf(i);
                    ++p;
                }
            }
        }

        // Set only after both prime arrays are filled, so the unsynchronized checks elsewhere skip
        // initialization only once the tables exist.
        sieveReady = true;
    }

    // For a value of the form 2^n - 1 with composite n, splits off the factor
    // 2^(n/d) - 1 (d the smallest prime factor of n) into 'out' and returns
    // the cofactor.  Other values are returned unchanged.
    public static BigInteger factorReduce(BigInteger p, FactorList out)
    {
        return reduceModuloOrder(p, out);
    }

    public static BigInteger reduceModuloOrder(BigInteger r, FactorList out)
    {
        // Example: r = 63 = 2^6 - 1 gives exp 6; the smallest prime factor 2 gives 2^3 - 1 = 7,
        // which is factored, and 63 / 7 = 9 is returned.
        int exp = powerOfTwoBits(r);
        if (exp == 0) return r; // Not of the form 2^n - 1.
        // With a prime exponent, 2^exp - 1 has no factor of the form 2^d - 1 to split off.
        if (isPrime(exp)) return r; // Prime exponent; nothing to split off.

        FactorList orderFac = new FactorList();
        factorIntInto(exp, orderFac);

        // Smallest prime factor of the exponent.
        FactorList.Entry octa = orderFac.getFirst();

        try
        {
            int firstDivisor = octa.getFactor().getInt();

            int investigateExp = exp / firstDivisor;

            // 2^investigateExp - 1 divides 2^exp - 1.
            BigInteger testReduction = BigIntegerConstants.ONE.shiftLeft(investigateExp).subtract(BigIntegerConstants.ONE);

            factorBigInto(testReduction, out);

            // Exact division, because 2^(n/d) - 1 always divides 2^n - 1.
            return r.divide(testReduction);
        }
        catch (NotAnIntegerException ce)
        {
            // Loop through all divisors of the exponent
            for (Enumeration iter = orderFac.getEntries(); iter.hasMoreElements();)
            {
                FactorList.Entry qt = (FactorList.Entry)iter.nextElement();

                try
                {
                    int firstDivisor = qt.getFactor().getInt();

                    int investigateExp = exp / firstDivisor;

                    System.out.println("Reduced exponent " + investigateExp);
                }
                catch (NotAnIntegerException ee)
                {
                    // Skip divisors that are not ints.
                }
            }

            return r;
        }
    }

    // Returns n if p is 2^n - 1 with n >= 2, otherwise 0.
    public static int powerOfTwoBits(BigInteger p)
    {
        int n = p.bitLength();
        // Values 0 and 1 have fewer than two bits and are reported as not of this form.
        if (n < 2) return 0;

        // All bits set means p is 2^n - 1.
        if (p.bitCount() == n)
        {
            return n;
        }
        else
        {
            return 0;
        }
    }

    public static CalriraInteger nextPrimeObj(CalriraInteger in)
    {
        try
        {
            int i = in.getInt();
            return nextPrimeInt(i);
        }
        catch (NotAnIntegerException e)
        {
            // Do arbitrary precision next prime.
            BigInteger prev = in.getBigInteger();
            return nextPrimeBig(prev);
        }
    }


    private static CalriraInteger nextPrimeInt(int i)
    {
        // 2 is the smallest prime, so every value below 2 maps to it.
        if (i < 2) return NumericUtils.TWO;
        if (i == 2) return NumericUtils.THREE;

        if (!sieveReady) initSieve();
        if (!wheelReady) initWheel();

        // Below the wheel modulus the step tables would skip small primes like 3, 5 and 7, so
        // plain odd stepping is used.
        if (i < wheelModulus)
        {
            // If even, step back to odd, so stepping by 2's stays on odd numbers.
            if ((i % 2) == 0) i--;

            do
            {
                i = i + 2;
            }
            while (!isPrime(i));
            
            return CalriraInteger.construct(i);
        }

        do
        {
            // Near the int limit, fall back to the BigInteger method.
            if (i > wheelLimit)
                return nextPrimeBig(BigInteger.valueOf(i));

            // wheelSteps moves i to the next residue coprime to 210, skipping multiples of 2, 3, 5
            // and 7 without testing them.
            i += wheelSteps[i % wheelModulus];
        }
        while (!isPrime(i));

        return CalriraInteger.construct(i);
    }

    private static CalriraInteger nextPrimeBig(BigInteger i)
    {
        if (!sieveReady) initSieve();
        if (!wheelReady) initWheel();

        if (i.compareTo(wheelModulusBig) < 0)
        {
            // Values below the wheel modulus use the int method.
            return nextPrimeInt(i.intValue());
        }

        do
        {
            // The step depends only on i mod 210, so the same int table serves BigInteger values.
            i = i.add(wheelStepsBig[i.mod(wheelModulusBig).intValue()]);
        }
        while (!isPrimeBig(i));
        
        return CalriraInteger.construct(i);
    }

    public static Expression prevPrimeObj(CalriraInteger in)
    {
        try
        {
            // Try to support the common case of ints.
            int i = in.getInt();
            return prevPrimeInt(i);
        }
        catch (NotAnIntegerException e)
        {
            // Do arbitrary precision previous prime.
            BigInteger prev = in.getBigInteger();
            return prevPrimeBig(prev);
        }
    }

    private static Expression prevPrimeInt(int i)
    {
        // No prime lies below 2, so 2 and anything smaller give UNDEFINED.
        if (i <= 2) return Constants.UNDEFINED;
        if (i == 3) return DimensionlessUnitExpression.fromInt(2);

        if (!sieveReady) initSieve();
        if (!wheelReady) initWheel();

        if (i < wheelModulus)
        {
            // If even number, make it odd, so stepping by 2's stays on odd numbers.
            if ((i % 2) == 0) i++;

            do
            {
                i = i - 2;
            }
            while (!isPrime(i));
            
            return DimensionlessUnitExpression.fromInt(i);
        }

        do
        {
            // wheelStepsDown moves to the previous residue coprime to 210; the search stays at or
            // above 2 because 2 is below every starting i here.
            i -= wheelStepsDown[i % wheelModulus];
        }
        while (!isPrime(i));
            
        return DimensionlessUnitExpression.fromInt(i);
    }

    private static Expression prevPrimeBig(BigInteger i)
    {
        if (!sieveReady) initSieve();
        if (!wheelReady) initWheel();

        if (i.compareTo(wheelModulusBig) < 0)
        {
            // Values below the wheel modulus use the int method.
            return prevPrimeInt(i.intValue());
        }

        do
        {
            // Uses the same residue-indexed table as the int version.
            i = i.subtract(wheelStepsDownBig[i.mod(wheelModulusBig).intValue()]);
        }
        while (!isPrimeBig(i));
        
        return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(i));
    }

    private synchronized static void initWheel()
    {
        // Second check inside the lock so only one thread builds the tables.
        if (wheelReady)
            return;
        
        // Calculate the wheel modulus, for example 2*3*5*7 = 210
        int wheelModulusInt = 1;
        int numPrimes = wheelPrimes.length;
        for (int i = 0; i < numPrimes; i++)
            wheelModulusInt *= wheelPrimes[i];
        
        wheelModulus = wheelModulusInt;
        wheelModulusBig = BigInteger.valueOf(wheelModulusInt);

        wheelSieve = new BitSet(wheelModulusInt);

        // Clear all values.  Use them to distinguish between 1 (composite) and 0 (prime)
        for (int i = 0; i < wheelModulus; i++)
            wheelSieve.clear(i);

        for (int i = 0; i < numPrimes; i++)
        {
            int step = wheelPrimes[i];

            // Marks every residue sharing a factor with the modulus; unmarked residues are
            // coprime, for example 1, 11, 13 and 209.
            for (int j = 0; j < wheelModulus; j += step)
            {
                wheelSieve.set(j);
            }
        }

        // Count the offsets coprime to the modulus.
        int countPrimes = 0;
        for (int i = 0; i < wheelModulus; i++)
            if (!wheelSieve.get(i)) countPrimes++;

        // Create array of forward steps for each offset.
        wheelSteps = new int[wheelModulus];
        wheelStepsBig = new BigInteger[wheelModulus];

        // Create array of backward steps for each offset.
        wheelStepsDown = new int[wheelModulus];
        wheelStepsDownBig = new BigInteger[wheelModulus];

        // Offset 209 is coprime and the next coprime residue is 1 of the following turn, 2 away.
        wheelSteps[wheelModulus - 1] = 2; // From the last offset, step past 0 to offset 1.
        wheelStepsBig[wheelModulus - 1] = BigIntegerConstants.TWO;

        // From offset 0 the previous coprime residue is 209 of the prior turn, 1 away.
        wheelStepsDown[0] = 1; // From offset 0, step back to the last offset.
        wheelStepsDownBig[0] = BigIntegerConstants.ONE;

        // Fill down from top, so that prime comes before offset step.
        int countStep = 1;
        // Walking downward, countStep is the distance from i to the nearest coprime residue above
        // it; offset 1 gets 10, reaching 11.
        for (int i = wheelModulus - 2; i >= 0; i--)
        {
            wheelSteps[i] = countStep;
            wheelStepsBig[i] = BigInteger.valueOf(countStep);

            if (wheelSieve.get(i))
            {
                // Since no prime at i, we'll need to step one more
                countStep++;
            }
            else
            {
                // Step to next closest prime; reset count to 1.
                countStep = 1;
            }
        }

        // Walking upward, countStep is the distance from i back to the nearest coprime residue
        // below it; offset 1 gets 2, reaching 209 of the prior turn.
        countStep = 2;
        for (int i = 1; i < wheelModulus; i++)
        {
            wheelStepsDown[i] = countStep;
            wheelStepsDownBig[i] = BigInteger.valueOf(countStep);

            if (wheelSieve.get(i))
            {
                // Since no prime at i, we'll need to step one more
                countStep++;
            }
            else
            {
                // Step to next closest prime; reset count to 1.
                countStep = 1;
            }
        }

        // Leaves room for the largest wheel step so nextPrimeInt can switch to BigInteger before
        // an int add overflows.
        wheelLimit = Integer.MAX_VALUE - wheelModulus - 2;

        // Set last so the unsynchronized checks see ready only after every table is filled.
        wheelReady = true;
    }

}
