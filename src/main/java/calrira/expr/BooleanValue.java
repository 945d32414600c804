package calrira.expr;

/**
 * The boolean values true and false.  Get them from BooleanValues.
 */
public final class BooleanValue extends BaseExpression implements HashingExpression {
	private final boolean value;

	/**
	 * The constructor is package-private and there is no equals, so the two instances in
	 * BooleanValues compare by identity.
	 */
	BooleanValue(boolean value) {
		this.value = value;
	}

	public boolean getBoolean() {
		return value;
	}

	public String getTypeName() {
		return "boolean";
	}
}
