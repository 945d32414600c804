package calrira.expr;

/**
 * What a listing of units (UnitListValue) holds for each unit.
 */
public enum UnitListKind {
	/** A [name, value] pair, as unitsWithValues lists them. */
	DEFAULT,
	/** The name alone, as units lists them. */
	NAMES
}
