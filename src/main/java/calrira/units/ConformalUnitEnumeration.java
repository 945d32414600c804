package calrira.units;

import java.util.Enumeration;

/**
 * A class that implements an enumeration of the names of the units that are
 * conformal with a given unit.
 */
public class ConformalUnitEnumeration implements Enumeration {

	private Unit targetUnit;
	private BaseUnitManager unitManager;
	private Enumeration keys;
	private String nextMatch;

	/**
	 * Constructor.
	 * @param targetUnit the Unit with which to find conformal units.
	 * @param unitManager the BaseUnitManager containing the units we are interested in.
	 */
	public ConformalUnitEnumeration(Unit targetUnit, 
	                                BaseUnitManager unitManager) {
		this.targetUnit = targetUnit;
		this.unitManager = unitManager;
		this.keys = unitManager.getNames();
		// Looks one match ahead, so hasMoreElements is only a null test. The names enumeration is
		// walked once, in order.
		this.nextMatch = findNextMatch();
	}

	private String findNextMatch() {
		while (keys.hasMoreElements()) {
			String k = (String) keys.nextElement();
			Unit  u = unitManager.getUnit(k);

			if (UnitMath.isConformal(targetUnit, u))
				return k;				
 		}
		return null;
	}

	public boolean hasMoreElements() {
		return nextMatch != null;
	}

	/**
	 * Returns the match found earlier and advances. Once the names are exhausted it returns null
	 * instead of throwing.
	 */
	public String nextMatch() {
		String ret = nextMatch;
		nextMatch = findNextMatch();
		return ret;
	}

	public Object nextElement() { return nextMatch(); }
}
