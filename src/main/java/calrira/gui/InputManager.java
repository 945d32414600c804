package calrira.gui;

import calrira.io.InputHandler;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

/**
 * The editor's answer to a program's input[] calls: a modal dialog with the
 * prompt, a text field holding the suggested answer, and OK and Cancel.
 * It is called from the program thread, which waits until the user answers.
 */
public class InputManager implements InputHandler {
	/** The frame that parents the dialogs. */
	private Frame parentFrame;

	public InputManager(Frame parentFrame) {
		this.parentFrame = parentFrame;
	}


	/** Ask the user for one line.  Returns null if the user cancels.
	 * The dialog is built and shown on the AWT event thread; the calling
	 * thread waits until it is closed. */
	public synchronized String input(String prompt, String defaultValue) {
		// A new Question for each call; synchronized, so only one caller asks at a time.
		final Question question = new Question(prompt, defaultValue);

		try {
			if (EventQueue.isDispatchThread()) {
				// On the event thread invokeAndWait would throw, so the question runs directly;
				// the modal dialog keeps events flowing.
				question.run();
			} else {
				EventQueue.invokeAndWait(question);
			}
		}
		catch (InterruptedException ie) {
			// Interrupted while waiting: the answer is null, as on cancel, and finally takes the
			// dialog away.
			return null;
		}
		catch (InvocationTargetException ite) {
			return null;
		}
		finally {
			// If the program was stopped while waiting, the dialog may
			// still be up (or not yet shown): take it away.
			if (!question.answered) {
				// Set before the close is queued, so a run() that has not started yet shows
				// nothing.
				question.abandoned = true;
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						question.close();
					}
				});
			}
		}

		return question.answer;
	}


	/** One question to the user.  run() shows the modal dialog on the event
	 * thread and returns once the user has answered. */
	private class Question implements Runnable {
		private String prompt;
		private String defaultValue;

		private Dialog dialog;
		private TextField textField;

		/** The text entered, or null on cancel. */
		volatile String answer;

		/** True once the user closed the dialog with OK or Cancel. */
		volatile boolean answered;

		/** True if the asking thread no longer waits for the answer. */
		volatile boolean abandoned;

		Question(String prompt, String defaultValue) {
			this.prompt = prompt;
			this.defaultValue = defaultValue;
		}

		public void run() {
			// The asking thread gave up before the dialog was built.
			if (abandoned)
				return;

			dialog = new Dialog(parentFrame, "Input", true);
			dialog.setLayout(new BorderLayout(5, 5));

			dialog.add(new Label((prompt == null) ? "" : prompt), "North");

			textField = new TextField((defaultValue == null) ? "" : defaultValue, 40);
			ActionListener ok = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					finish(textField.getText());
				}
			};
			// Enter in the field is the same as OK.
			textField.addActionListener(ok);
			dialog.add(textField, "Center");

			Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
			Button okButton = new Button("OK");
			okButton.addActionListener(ok);
			buttons.add(okButton);

			Button cancelButton = new Button("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					finish(null);
				}
			});
			buttons.add(cancelButton);
			dialog.add(buttons, "South");

			// Closing the dialog window is a cancel.
			dialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent we) {
					finish(null);
				}
			});

			dialog.pack();
			dialog.setLocationRelativeTo(parentFrame);
			textField.selectAll();

			// Blocks (while still dispatching events) until the dialog is disposed.
			dialog.setVisible(true);
		}

		/** Record the answer and close the dialog. */
		private void finish(String text) {
			answer = text;
			// Set after answer, so a thread that reads answered as true also sees the answer.
			answered = true;
			close();
		}

		/** Take the dialog away if it was shown. */
		void close() {
			// Null if run() never built the dialog.
			if (dialog != null)
				dialog.dispose();
		}
	}
}
