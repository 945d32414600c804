package calrira.matching;

/**
 * The settings under which two expressions are compared or matched.  It is
 * handed through the matching calls; the plain comparison needs no settings.
 */
public class MatchingContext {
	/** The context for plain value comparison. */
	public static final MatchingContext VALUE = new MatchingContext();
}
