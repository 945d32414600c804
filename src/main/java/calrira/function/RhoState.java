package calrira.function;

import calrira.numeric.BigIntegerConstants;

import java.math.BigInteger;

/**
 * The state of Factorizer's batched factor search, so that a later batch
 * continues where the last one stopped: the running value, the prime base the
 * search started from, and the last exponent applied.
 */
public class RhoState
{
    BigInteger value = BigIntegerConstants.TWO;
    BigInteger base = BigIntegerConstants.TWO;
    /**
     * 0 means no exponent has been applied yet; value and base both start at 2.
     */
    int exponent = 0;
}
