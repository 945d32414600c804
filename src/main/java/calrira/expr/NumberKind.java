package calrira.expr;

/**
 * What a listing of units (NumberValue) holds for each unit.
 */
public enum NumberKind {
	/** A [name, value] pair, as unitsWithValues lists them. */
	DEFAULT,
	/** The name alone, as units lists them. */
	NAMES
}
