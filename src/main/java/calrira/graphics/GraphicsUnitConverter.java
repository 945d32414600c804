package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Converts angles of graphics to plain numbers.
 */
public class GraphicsUnitConverter {
	/** The angle in radians; a ConformanceException if it is not an angle. */
	public static Numeric toNumeric(Unit angle, Environment env) throws ConformanceException, NumericException {
		// Divides by the environment's radian, so an angle of 180 degrees gives about 3.14159.
		return UnitMath.conformalScaleRatio(angle, EnvironmentUtils.getRadian(env));
	}
}
