package calrira.io;

/**
 * Where a Calrira program's input comes from.  The environment reads the
 * console by default; the editor hands in a dialog.
 */
public interface InputHandler {
	/**
	 * Asks for one line of input.
	 * @param prompt the text shown to the user
	 * @param defaultValue the suggested answer, or null
	 * @return the line, or null at the end of input or on cancel
	 */
	public String input(String prompt, String defaultValue);
}
