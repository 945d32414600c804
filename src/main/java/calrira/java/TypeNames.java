package calrira.java;

/**
 * The names under which Java types are shown, such as "int" or
 * "java.lang.String".
 */
public final class TypeNames {
	private TypeNames() {
	}

	public static String of(Class type) {
		// Class.getName gives "int" and "java.lang.String", but "[I" for an int array.
		return type.getName();
	}
}
