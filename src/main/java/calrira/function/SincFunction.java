package calrira.function;



/**
 * sinc[x]: sin[x]/x of an angle, and 1 at 0.
 */
class SincFunction extends DoubleFunction
{
	SincFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	protected double convert(double x)
	{
		// sin(x)/x is 0/0 at zero, and its limit there is 1.
		return (x == 0) ? 1 : Math.sin(x) / x;
	}
}
