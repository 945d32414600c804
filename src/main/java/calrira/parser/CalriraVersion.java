package calrira.parser;

/**
 * The version of Calrira, as CalriraVersion[] returns it.
 */
public class CalriraVersion {
	/** Kept equal to the version in pom.xml. */
	public static final String VERSION = "1.0-SNAPSHOT";
}
