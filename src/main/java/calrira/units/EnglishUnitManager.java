package calrira.units;

import java.util.Vector;

import calrira.numeric.NumericException;

/**
 * A unit manager that, besides plain lookup, resolves names with a trailing
 * "s" and names made of a prefix followed by a unit name.
 */
public class EnglishUnitManager extends BaseUnitManager {

	/**
	 * Given a String name, return the Unit it references.  If it is
	 * unknown, return null.
	 * @param name the name of the unit.
	 */
	public Unit getUnit(String name) {
		Unit unit;

		// Start with simple lookup of fully qualified name
		unit = units.get(name);
		if (unit != null)
			return unit;

		// Next, try stripping off a trailing "s" and looking it up
		boolean hasSuffix = name.endsWith("s");
		// Names of two characters or fewer are never stripped, so "ms" is not looked up as "m",
		// while "meters" is looked up as "meter".
		if (hasSuffix && name.length() > 2) {
			String tempName = name.substring(0, name.length() - 1);
			unit = units.get(tempName);

			if (unit != null)
				return unit;
		}

		// Check to see if we have a prefix.
		Vector prefixes = findPrefixes(name);

		if (prefixes != null) {
			int size = prefixes.size();
			for (int i = 0; i < size; i++) {
				String prefix = (String) prefixes.elementAt(i);
				// The first prefix in the vector that leads to a known unit wins. A prefix that
				// doesn't start the name is skipped.
				if (name.startsWith(prefix)) {
					// First try an exact match
					try {
						String rest = name.substring(prefix.length());
						unit = units.get(rest);
						if (unit != null) {
							return UnitMath.multiply(unit,
								prefixUnits.get(prefix));
						}

						// Now, if the name had a suffix, try without the suffix
						if (hasSuffix) {
							// Strips the plural from the part after the prefix: "kilometers" with
							// prefix "kilo" gives "meters", then "meter".
							String tempName =
								rest.substring(0, rest.length() - 1);

							unit = units.get(tempName);
							
							if (unit == null)
								continue;
							else {
								return UnitMath.multiply(unit,
									prefixUnits.get(prefix));
							}
						}
					} catch (NumericException ue) {
						// A failed multiply is only logged. The loop then tries the next prefix
						// instead of propagating the exception.
						System.err.println("Unexpected exception in EnglishUnitManager.getUnit: \n" + ue);
					}
				}
			}
		}

		// Reached when the plain name, the singular name and every prefix split all fail.
		return null;
	}



}
