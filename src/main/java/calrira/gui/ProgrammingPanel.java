package calrira.gui;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
*
* A Panel to show the Calrira programming interface.
*/

public class ProgrammingPanel extends Panel implements Runnable {
	private TextArea			textArea;
	private Panel				buttonPanel;

	private Button			  runButton;
	private Button			  stopButton;
	private Button			  loadButton;
	private Button			  saveButton;

	private FileDialog		  fileDialog;

	/** A reference to the parent Frame.  Needed to parent dialog boxes. */
	private Frame parentFrame;

	/** The InputManager that we pass to Calrira for purposes of input. */
	private InputManager inputManager;

	/** The OutputManager that we pass to Calrira for purposes of
	 * proper output */
	private OutputManager outputManager;

	private File			   currentFile;

	/** The file containing the units definitions to use in the
	 * interpreter. */
	private File			   unitsFile;

	/** True if the user has modified the text in the Programming Text
	 * Area, false otherwise. */
	private boolean			   modified;

	/** Whether to provide plain black-on-white style.  If true, then
	 * we don't use the dark blue style. */
	private boolean plainStyle;

	/** The probable file extension for new files */
	private static final String DEFAULT_EXTENSION = ".calrira";

	/** The arguments we pass into the Calrira interpreter when we are run. */
	private String[] programArgs;

	/** The thread if we are running the program, or null if we are not. */
	private Thread programThread; 

	/** A reference to the MenuBar if we have one. */
	private MenuBarController menuBar;

	/** If non null, ths is the font selection dialog */
	private FontChooser fontDialog;


	/**
	 * Create a new ProgrammingPanel
	 */
	public ProgrammingPanel(Frame parentFrame, String[] programArgs) {
		this(parentFrame, false, programArgs);
	}


	/** Create the panel.
	 *   parentFrame :: Frame, the Frame which we are a part of.
	 *   plainStyle :: boolean, true to make it a classic black on white
	 *      look
	 */
	public ProgrammingPanel(Frame parentFrame, boolean plainStyle,
							String[] programArgs) {

		this.plainStyle = plainStyle;
		this.programArgs = programArgs;
		this.parentFrame = parentFrame;

		menuBar = null;

		// Set up misc. variables
		currentFile = null;
		unitsFile = null;
		fileDialog = null;
		modified = false;
		programThread = null;

		initComponents();

		inputManager = new InputManager(parentFrame);
		outputManager = new OutputManager(parentFrame, this);
	}


	private void initComponents() {

		setLayout(new BorderLayout());

		// First the text window.
		textArea = new TextArea(
								"// Calrira programming mode\n"
								+"// Enter program in this box.\n"
								+"\n", 40, 80, 
								TextArea.SCROLLBARS_BOTH);

		textArea.setFont( new Font("Monospaced", Font.PLAIN, 12));
		// Selecting the starter text means the user's first typing replaces it.
		textArea.selectAll();

		// Set up a listener so we detect if the user has modified the
		// document or not.
		textArea.addTextListener(new TextListener() {
			public void textValueChanged(TextEvent event) {
				// The title is updated only on the first change, and not on every keystroke.
				// Loading or saving resets the flag.
				if (!modified) {
					modified = true;
					setTitle();
				}
			}
		});

		// Set title
		setTitle();

		if (!plainStyle) {
			Color bColor = new Color(0,0,128); // dark blue background
			textArea.setBackground(bColor);

			textArea.setForeground(Color.white);
		} 

		add(textArea, "Center");

		// Create the button panel
		buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0));

		// Run button
		runButton = new Button("Run");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				runProgram();
			}
		});
		buttonPanel.add(runButton);


		stopButton = new Button("Stop");
		stopButton.setEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				stopProgram();
			}
		});
		buttonPanel.add(stopButton);


		// Load button
		loadButton = new Button("Load");
		loadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				loadProgram();
			}
		});
		buttonPanel.add(loadButton);

		// Save button
		saveButton = new Button("Save");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				saveProgram();
			}
		});
		buttonPanel.add(saveButton);


		add(buttonPanel, "South");

		// Focus to the TextArea, ready for user input.
		setFocus();
	}



	/** The user has selected "Run" from the menu */
	public void runProgram() {
		// Check to see if we're already running.
		if (programThread == null) {
			// Start a new thread that actually runs the program.
			// This must be a new thread so the GUI client can
			// still function and accept stop and run requests.
			programThread = new Thread(this);

			// Set the priority to a lower priority to give the user
			// a better chance of stopping and not bringing down
			// the entire machine.
			programThread.setPriority(Thread.NORM_PRIORITY - 1);

			// Let the thread go.
			programThread.start();
		}
	}

	/** Stop the currently running program. */
	public void stopProgram() {
		if (programThread != null) {
			// Thread.stop() ends the program thread wherever it is. Stop clears programThread and
			// resets the running state here; that thread's finally block does so only while
			// programThread is still itself, so a run started after Stop keeps both.
			programThread.stop();
			programThread = null;
			// The message is printed only if a program was running. setRunningState below is
			// called either way.
			outputManager.outputln("\n-- Program stopped by user. --");
		}

		setRunningState(false);
	}


	/** The user has selected "Load" from the menu.  Try to load a file. */
	public void loadProgram() {
		// Create a fileDialog if it's not already done.

		if (fileDialog == null) {
			fileDialog = new FileDialog(parentFrame);
		}

		fileDialog.setMode(FileDialog.LOAD);
		if (currentFile == null) {
			// The default directory is the user's "current directory"
			// since we don't know where other *.calrira files may be.
			fileDialog.setDirectory(System.getProperty("user.dir"));
		} else {
			fileDialog.setDirectory(currentFile.getParent());
		}

		// show() blocks until the user chooses a file or cancels. A null file name means the user
		// cancelled.
		fileDialog.show();

		String fileName = fileDialog.getFile();
		setFocus();
		if (fileName == null) {
			// User canceled choose file dialog.
			return;
		}

		// The dialog returns the directory and the name separately, so they are joined here.
		doLoadFile(new File(fileDialog.getDirectory(), fileName));
	}


	/** Actually go ahead and load a file into the edit window. */
	public void doLoadFile(File fileToLoad) {
		InputStreamReader fileStream = null;

		// Open a stream to read from the file to import.
		try {
			fileStream = new FileReader(fileToLoad);
		}
		catch (FileNotFoundException e) {
			outputManager.outputln("File  '" +  fileToLoad.toString()
								  + "' not found:\n" + e);
			return;
		}

		StringBuffer fileBuffer = new StringBuffer();

		// A scratchpad buffer to read the file into.
		char[] buffer = new char[1024];
		int len = 0;

		try {
			// Read in the file 
			while ((len = fileStream.read(buffer, 0, 1024)) != -1) {
				// Throw on to our fileBuffer.
				fileBuffer.append(buffer, 0, len);
			}

			// The stream is closed here and again in the finally block. The second close also
			// covers the path where read() throws.
			fileStream.close();
		}
		catch (IOException e) {
			outputManager.outputln("Error on reading " + fileToLoad.getPath()
								+ ":\n" + e);
			// On failure the editor text, currentFile and the modified flag are left unchanged.
			return;
		}

		finally {
			try {
				if (fileStream != null)
					fileStream.close();
			}
			catch (IOException e) {
				outputManager.outputln("Error on closing " + fileToLoad.getPath()
								+ ":\n" + e);
			}

		}

		// Convert our buffer to a String and put it into the TextArea.

		textArea.setText( new String(fileBuffer) );

		currentFile = fileToLoad;
		modified = false;

		setFocus(); // return focus to the text area
	  	scrollToTop();
		setTitle();

		// setText's text event arrives later on the event thread and marks the text modified, so
		// the flag is cleared again after it.
		java.awt.EventQueue.invokeLater(() -> { modified = false; setTitle(); });
	}


	/** Scroll to the top of the file */
	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}



	/** On the Calrira menubar implementation, this is called with a
	 * menubar controller so we can call some specialized code. */
	public void setMenuBar(MenuBarController controller) {
		menuBar = controller;
	}


	/**
	 * Set the title in the window based on the current file.
	 */
	public void setTitle() {
		String runningStatus;

		// The title is rebuilt from programThread, currentFile, modified and unitsFile. Callers
		// must update those fields before calling this method.
		if (programThread != null) {
			runningStatus = "Running - ";
		} else {
			runningStatus = "";
		}

		if (currentFile != null) {
			parentFrame.setTitle(runningStatus + "Calrira - "
				+ currentFile.getName()
				+ (modified ? "*" : "")
				+ ((unitsFile != null) ? (" (using " + unitsFile.getName() + ")") : ""));
		} else {
			parentFrame.setTitle(runningStatus + "Calrira Programming Mode"
				+ (modified ? " *" : "")
				+ ((unitsFile != null) ? (" (using " + unitsFile.getName() + ")") : ""));
		}
	}


	/** The user has selected "Save" from the menu.  Get the file to
	 * save and save it. */
	public void saveProgram() {
		if (fileDialog == null) {
			fileDialog = new FileDialog(parentFrame);
		}

		if (currentFile != null) {
			// Default to the current file and its directory.
			fileDialog.setFile(currentFile.getName());

			fileDialog.setDirectory(currentFile.getParent());
		} else {
			// The default directory is the user's "current directory"
			// since we don't know where other *.calrira files may be.
			fileDialog.setDirectory(System.getProperty("user.dir"));
			fileDialog.setFile( "untitled" + DEFAULT_EXTENSION );
		}
		fileDialog.setMode(FileDialog.SAVE);

		fileDialog.show();

		String filename = fileDialog.getFile();
		setFocus();
		if (filename == null) {
			// User canceled choose file dialog.
			return;
		}

		writeFile(new File(fileDialog.getDirectory(), filename));
	}


	/** Write a file to disk with the given name. */
	private void writeFile(File file) {
		// Actually save the file.
		// 1) open a stream.
		// 2) write the file and close it.  Be sure to close it in case of IOException.  Use try {} finally {} here.
		String filename = file.getPath();
		FileWriter fileWriter = null;

		try {
			fileWriter = new java.io.FileWriter(filename);

			// The TextArea contents are written with the platform default encoding of FileWriter.
			fileWriter.write( textArea.getText() );

			fileWriter.close();

		}
		catch (IOException ioe) {
			outputManager.outputln("Error on writing " + file.getPath()
									+ ":\n" + ioe);
			// If the write fails, currentFile and modified are not updated, so the text still
			// counts as unsaved.
			return;
		}
		finally {
			try {
				if (fileWriter != null) {
					fileWriter.close();
				}
			}
			catch (IOException ioe2) {
				outputManager.outputln("Error on closing " + file.getPath()
									+ ":\n" + ioe2);
			}

		}

		// Set our current file to this one...
		currentFile = file;
		modified = false;

		setFocus(); // return focus to the text area
		setTitle();
	}



	/** Set the focus to the TextArea, ready for user input. */
	public void setFocus() {
		textArea.requestFocus();
	}


	/** Scroll to the end of the screen. */
	public void scrollToEnd() {
		textArea.setCaretPosition( textArea.getText().length() );
	}


	/** Select the units definition file to use in the Calrira interpreter. */
	public void selectUnitsFile() {
		if (fileDialog == null) {
			fileDialog = new FileDialog(parentFrame);
		}

		fileDialog.setMode(FileDialog.LOAD);
		if (unitsFile == null) {
			// The default directory is the user's "current directory"
			// since we don't know where other *.calrira files may be.
			fileDialog.setDirectory(System.getProperty("user.dir"));
		} else {
			fileDialog.setDirectory(unitsFile.getParent());
			fileDialog.setFile(unitsFile.getName());
		}

		fileDialog.show();

		String fileName = fileDialog.getFile();
		if (fileName == null) {
			// User canceled choose file dialog.
			return;
		}

		// The units file is only recorded here. It is read when the next run starts.
		unitsFile = new File(fileDialog.getDirectory(), fileName);
		setTitle();
		setFocus();
	}


	/** Do not use a special units file.  Just use the default when
	 * running the Calrira program. */
	public void useDefaultUnits() {
		unitsFile = null;
		setTitle();
	}

	public void run() {
		try {
			// Create a Calrira interpreter.
			Calrira calrira = new Calrira();

			// Give our args to the Calrira interpreter.
			calrira.parseArguments(programArgs);

			// Use a specific units file if the user requested one.
			if (unitsFile != null) {
				calrira.setUnitsFile(unitsFile.getPath());
			}

			// Let includes find files in the directory of the current
			// file (if any).
			if (currentFile != null) {
				calrira.getEnvironment().getIncludeManager().addPath(currentFile.getParent());
			}

			// Set up the user input.
			calrira.getEnvironment().setInputManager(inputManager);

			// Register the Calrira outputManager with the Environment.
			calrira.getEnvironment().setOutputManager(outputManager);

			// Tell the interpreter which kind of view to use for graphics.
			calrira.getEnvironment().getGraphicsViewFactory().setDefaultView("ScalingTranslatingCanvasFrame");


			// Tell the major GUI controllers that we're running.
			setRunningState(true);

			// Finally, do the work, and parse a string.  All output
			// of the program happens while we're in this function...
			try {
				// The text is read on the program thread when the run starts. Edits made during
				// the run do not affect it.
				calrira.parseString( textArea.getText() );
			}
			catch (CalriraEvaluationException error) {
				// An error occurred during evaluation.  Print the
				// error message without a stack trace.
				outputManager.outputln(error.toString());
			}

		} finally {
			// Tell the major GUI controllers that we're no longer running, unless Stop has let a
			// new run start meanwhile.
			if (programThread == Thread.currentThread()) {
				programThread = null;
				setRunningState(false);
			}
		}
	}


	/** Adjusts buttons and menu items as necessary to reflect whether the system is running so that
	 * you can't try to hit "Run" twice.
	 */
	private void setRunningState (boolean running) {
		// Run and Stop are always enabled in opposite states, which rules out a second concurrent
		// start.
		runButton.setEnabled(!running);
		stopButton.setEnabled(running);

		outputManager.setRunning(running);

		if (menuBar != null)
			menuBar.setRunning(running);

		setTitle();
	}

	/** Return true if the program is currently running, or false otherwise. */
	public boolean isRunning() {
		return programThread != null;
	}


	// ////////////////////// Font changing methods ////////////////////////////////


	/** Display a FontChooser dialog and handle any font chosen.
	 * If the dialog does not yet exist, we create it.
  	*/
	public void selectFont() {
		//  Lazy font selector creation.
		if (fontDialog == null) {
			fontDialog = new FontChooser(parentFrame, getCurrentFont());
		}

  		// make dialog box visible
		fontDialog.showDialog();

		// The dialog is reused, so it can return the font chosen on an earlier use. applyFont
		// ignores null.
		applyFont(fontDialog.getFont());
	}


	/** Apply the font (if non-null) to the text area and the output
	 * window. */
	private void applyFont(Font newFont) {
		if (newFont != null) {
			textArea.setFont(newFont);
			outputManager.changeFont(newFont);

			// validate() lays the panel out again, since the new font changes the TextArea's
			// preferred size.
			validate();
		}
	}


	/** Change the font size and apply it.  delta points are changed as appropriate. */
	public void fontSizeChange(int delta) {
		Font currentFont = getCurrentFont();
		int newSize = currentFont.getSize() + delta;
		// The size is clamped at one point so that a Font with size zero or a negative size is
		// never created.
		if (newSize < 1)
			newSize = 1;

		applyFont(new Font(currentFont.getName(), currentFont.getStyle(), newSize));
	}

	/** Return the current font in use in the text area. */
	public Font getCurrentFont() {
		return textArea.getFont();
	}

// ////////////////////// main, for testing ////////////////////////////////

	/** Test procedure. */
	public static void main(String[] argv) {
		// Create a Frame with a border layout, then add a Calrira
		// programming panel to it.
		Frame frame = new Frame();

		LookAndFeelHelper.apply(frame);

		frame.setLayout(new BorderLayout());
		frame.setSize(500,400);

		final ProgrammingPanel test = new ProgrammingPanel(frame, argv);
		test.setMenuBar(new MenuBarController(frame, test));
		frame.add(test, "Center");

		// Set the window listener.
		frame.addWindowListener(new ProgrammingPanelWindowListener(test));

		// Put the icon on the frame.
		URL imageURL = test.getClass().getResource("/data/icon.gif");

		if (imageURL != null) {
		  Toolkit toolkit = frame.getToolkit();
		  if (toolkit != null) {
			  Image img = toolkit.getImage (imageURL);
			  if (img != null) {
				  frame.setIconImage(img);
			  }
		  }
		}

		frame.show();

		// If there is an argument, treat it as a filename and try to load it.
		if (argv.length == 1) {
			test.doLoadFile(new File(argv[0]).getAbsoluteFile());
		}
	}
}
