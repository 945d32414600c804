package calrira.expr;

/**
 * Shared constant values of the language.
 */
public final class Constants {
	/**
	 * The value "undef": unknown, failed, or an omitted optional argument.
	 * There is one instance, compared with ==.
	 */
	public static final Expression UNDEFINED = new UndefinedValue();

	private Constants() {
	}

	/**
	 * There is no equals, so comparison is by identity with the single instance.
	 */
	private static final class UndefinedValue extends BaseExpression implements HashingExpression {
		public String getTypeName() {
			return "Undefined";
		}
	}
}
