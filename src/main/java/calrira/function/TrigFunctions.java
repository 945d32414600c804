package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.numeric.RealNumber;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Trigonometry on unit values.
 */
public class TrigFunctions
{
    /**
     * The angle of the point (x, y) from the positive x axis, from -pi to pi,
     * in the given angle unit (radian): atan[y, x].  y and x must have the
     * same dimensions.
     */
    public static Unit arctan(Unit y, Unit x, Unit angleUnit, Environment env)
    {
        // The check comes first because comparing y with x only means something when both have the
        // same dimensions.
        if (!UnitMath.isConformal(y, x))
            throw new EvaluationException("atan[y, x]: y and x must have the same dimensions.", null);
        // atan2 keeps the quadrant: y = 1, x = -1 gives 3pi/4, where atan(y/x) would give -pi/4.
        double angle = Math.atan2(y.getScale().doubleValue(), x.getScale().doubleValue());
        return UnitMath.scale(new RealNumber(angle), angleUnit);
    }
}
