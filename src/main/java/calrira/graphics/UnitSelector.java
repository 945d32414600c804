package calrira.graphics;

import calrira.numeric.NumericException;
import calrira.units.UnitMath;
import calrira.units.Unit;

/**
 *  A class to select how a value is expressed depending on whether a reference
 *   unit is dimensionless.  If the reference is dimensionless, a dimensionless
 *   value is returned unchanged and any other value is multiplied by the base
 *   unit.  Otherwise, a dimensionless value is divided by the base unit and
 *   any other value is returned unchanged.
 */
public class UnitSelector {

    /**
     * The value is converted and the reference is only tested for dimensionlessness. For
     * example, a dimensionless reference with a dimensioned value multiplies the value by baseUnit.
     */
    public static Unit select(Unit value, Unit reference, Unit baseUnit) throws NumericException {
        if (UnitMath.isDimensionless(reference)) {
            // The reference is a pure dimensionless number.

            // Keep a dimensionless value, otherwise multiply it by the base unit.
            if (UnitMath.isDimensionless(value))
                return value;
            else
                return UnitMath.multiply(value, baseUnit);
        } else {
            // The reference is a real unit.
            if (UnitMath.isDimensionless(value)) {
                // Dimensionless value, divide it by the base unit.
                return UnitMath.divide(value, baseUnit);
            } else {
                return value;
            }
        }
    }


    /**
     *  Does the same thing as the select method but returns an int if that's
     *   what we're going to end up requiring.
     */
    public static int selectInt(Unit value, Unit reference, Unit baseUnit) throws NumericException {
        // Result is rounded to the nearest device pixel, then converted with UnitMath.toInt, so a
        // dimensioned result follows that method's rules.
        Unit res = select(value, reference, baseUnit);
        return UnitMath.toInt(UnitMath.round(res));
    }


    /**
     *  Does the same thing as the select method but returns a double if that's
     *   what we're going to end up requiring.
     */
    public static double selectDouble(Unit value, Unit reference, Unit baseUnit) throws NumericException {
        Unit res = select(value, reference, baseUnit);
        return UnitMath.toDouble(res);
    }

    public static float selectFloat(Unit value, Unit reference, Unit baseUnit) throws NumericException {
        Unit res = select(value, reference, baseUnit);
        return UnitMath.toFloat(res);
    }
}
