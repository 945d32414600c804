/*
 * Drives the real editor: it builds an AWT frame around a ProgrammingPanel with its menu bar,
 * loads a temporary program on the event thread and runs it. It then polls until the run ends and
 * the output window's text area shows the error from the program's third line. It needs a display,
 * and every frame is disposed in finally, even when a check fails.
 */
package calrira.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextArea;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The editor: a program loaded and Run shows its error in the output window, then goes idle. */
public class ProgrammingPanelTest {
	@Test
	public void runShowsErrorsInTheOutputWindow() throws Exception {
		File program = File.createTempFile("calrira", ".calrira");
		program.deleteOnExit();
		Files.writeString(program.toPath(), "f[x, y=2] := x*y + 1\na = f[20]\nb = nosuch[a]\n");

		Frame frame = new Frame();
		frame.setLayout(new BorderLayout());
		ProgrammingPanel panel = new ProgrammingPanel(frame, new String[0]);
		frame.add(panel, "Center");
		panel.setMenuBar(new MenuBarController(frame, panel));
		frame.setSize(500, 400);
		frame.setVisible(true);
		try {
			// Loaded on the event thread, as Load does.
			java.awt.EventQueue.invokeAndWait(() -> panel.doLoadFile(program));
			// The empty tasks let the load and any events it posted finish before the title is
			// read.
			java.awt.EventQueue.invokeAndWait(() -> { });
			Thread.sleep(200);
			java.awt.EventQueue.invokeAndWait(() -> { });
			assertFalse(frame.getTitle(), frame.getTitle().contains("*"));
			panel.runProgram();
			// Polls for at most 200 times 50 ms, about 10 seconds.
			for (int i = 0; i < 200 && panel.isRunning(); i++)
				Thread.sleep(50);
			assertFalse(panel.isRunning());

			String output = "";
			// Output reaches the window separately from the run ending, so it is polled for about
			// 5 more seconds.
			for (int i = 0; i < 100 && !output.contains("nosuch"); i++) {
				Thread.sleep(50);
				output = outputText();
			}
			assertTrue(output, output.contains("Error on line 3: Unknown function nosuch[a]"));
		} finally {
			for (Frame f : Frame.getFrames())
				f.dispose();
		}
	}

	/** The text of the output window. */
	private static String outputText() {
		// The output window is found by a title starting with "Output".
		for (Frame f : Frame.getFrames())
			if (f.getTitle().startsWith("Output")) {
				TextArea area = find(f);
				if (area != null)
					return area.getText();
			}
		return "";
	}

	/**
	 * Depth-first search through nested containers; returns the first TextArea found, or null.
	 */
	private static TextArea find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof TextArea)
				return (TextArea) child;
			if (child instanceof Container) {
				TextArea area = find((Container) child);
				if (area != null)
					return area;
			}
		}
		return null;
	}
}
