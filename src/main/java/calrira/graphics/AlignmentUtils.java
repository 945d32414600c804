package calrira.graphics;

/**
 * Reads the alignment names of captions.
 */
public class AlignmentUtils {
	/** 1 for "left", 2 for "right", 4 for "top", 5 for "bottom" and anything else. */
	public static int parse(String name) {
		// A null name throws; case and surrounding spaces are ignored, so " Top " gives 4.
		switch (name.trim().toLowerCase()) {
			case "left":
				return 1;
			case "right":
				return 2;
			case "top":
				return 4;
			default:
				return 5;
		}
	}
}
