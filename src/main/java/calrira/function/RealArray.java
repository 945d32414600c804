package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumerationState;
import calrira.numeric.RealNumber;

/**
 * A list of real numbers computed by the Fourier transforms (an
 * autocorrelation); the transforms read it like any list of numbers.
 */
public class RealArray extends EnumerationState
{
    public RealArray(double[] values)
    {
        // The capacity matches the array; each double becomes a dimensionless real, kept in the
        // same order.
        super(values.length);
        for (double v : values)
            appendChild(DimensionlessUnitExpression.fromNumeric(new RealNumber(v)));
    }
}
