package calrira.expr;

import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * The value of a number with a unit.  Construct it with construct(Unit).
 */
public class BasicUnitExpression extends BaseExpression implements UnitExpression {
	private final Unit unit;

	protected BasicUnitExpression(Unit unit) {
		this.unit = unit;
	}

	/** Returns the expression for a unit value. */
	public static BasicUnitExpression construct(Unit unit) {
		return new BasicUnitExpression(unit);
	}

	public Unit getUnit() {
		return unit;
	}

	public String getTypeName() {
		return "Unit";
	}

	public boolean equals(Object other) {
		// Any UnitExpression can compare equal, not only this class.
		return (other instanceof UnitExpression) && UnitMath.equalsUnit(unit, ((UnitExpression) other).getUnit());
	}

	public int hashCode() {
		// Units that equalsUnit calls equal must give the same dimension list and scale, or hashed
		// maps miss them.
		return unit.getDimensionList().hashCode() * 31 + Double.hashCode(unit.getScale().doubleValue());
	}
}
