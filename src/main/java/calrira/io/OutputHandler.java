package calrira.io;

import java.io.OutputStream;

/**
 * Where a Calrira program's output goes.  The environment writes to the
 * console by default; the editor hands in its output window.
 */
public interface OutputHandler {
	/** Writes text without a line end. */
	public void output(String text);

	/** Writes text followed by a line end. */
	public void outputln(String text);

	/** The stream for binary output (for example an image written to "-"). */
	public OutputStream getRawOutputStream();
}
