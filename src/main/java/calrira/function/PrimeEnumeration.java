/*
 * Lazily enumerates primes from an optional start up to an optional end, inclusive. Each prime is
 * returned as a dimensionless number. The enumerator holds the next value to hand out and moves it
 * forward with Factorizer.nextPrimeObj on each call.
 */
package calrira.function;

import calrira.numeric.CalriraInteger;
import calrira.numeric.NumericMath;
import calrira.numeric.NumericUtils;
import calrira.matching.MatchingContext;
import calrira.expr.BaseExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;

public class PrimeEnumeration extends BaseExpression implements EnumeratingExpression {
    public static final String PRIME_ENUMERATION_NAME = "Primes";

    private CalriraInteger start;
    private CalriraInteger end;

    /**
     * With no bounds, enumeration begins at 2 and never ends.
     */
    public static final PrimeEnumeration UNBOUNDED = new PrimeEnumeration(null, null);

    public PrimeEnumeration(CalriraInteger start, CalriraInteger end) {
        this.start = start;
        this.end = end;
    }

    public Expression evaluate(Environment env) {
        return this;
    }

    public boolean isScalar() {
        return false;
    }

    public String getTypeName() {
        return PRIME_ENUMERATION_NAME;
    }

    public PrimeEnumerator createEnumerator(Environment env) throws CalriraException {
        return new PrimeEnumerator(env, start, end);
    }

    public boolean matchesExpression(Expression expr, MatchingContext mp, Environment env, boolean caseSenstive) {
        return (this == expr);
    }

    public Enumeration2 getEnumeration(Environment env) throws CalriraException {
        return createEnumerator(env);
    }

    public class PrimeEnumerator implements Enumeration2 {

        private CalriraInteger current, limit;

        /**
         * A missing start, or one below 2, begins at 2. A prime start is returned first, and any
         * other start is replaced by Factorizer.nextPrimeObj(start). A null end means no limit.
         */
        public PrimeEnumerator(Environment env, CalriraInteger start, CalriraInteger end) {
            if (start == null)
                current = NumericUtils.TWO;
            else if (NumericMath.compare(start, NumericUtils.TWO) < 0)
                current = NumericUtils.TWO;
            else if (Factorizer.isPrimeObj(start))
                current = start;
            else
                current = Factorizer.nextPrimeObj(start);

            limit = end;
        }

        /**
         * The value to return is kept in prev, and current moves forward before the limit check.
         * The check compares prev itself, so a prime equal to the limit is still returned.
         * Example: with end 7, prev 7 gives a comparison of 0, not greater, and 7 is returned.
         */
        public Expression getNext(Environment env) throws CalriraException {
            CalriraInteger prev = current;
            current = Factorizer.nextPrimeObj(current);

            // Once past the limit, every later call returns null too, since current only grows.
            if ((limit != null) && (NumericMath.compare(prev, limit) > 0)) {
                return null;
            }

            return DimensionlessUnitExpression.fromNumeric(prev);
        }

        /**
         * Releases both bounds held by this enumerator.
         */
        public void dispose() {
            current = limit = null;
        }
    }
}
