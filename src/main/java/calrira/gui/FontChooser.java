package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal dialog to choose a font: a family from the fonts installed on the
 * system, a style and a size, with a sample line.  showDialog() blocks until
 * the user closes it; getFont() is then the chosen font, or null on cancel.
 */
public class FontChooser {
	/** The sizes offered; the starting font's size is added if missing. */
	private static final int[] SIZES = { 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 24, 28, 32, 36, 48, 72 };

	/** The styles offered, in the order of STYLE_VALUES. */
	private static final String[] STYLE_NAMES = { "Plain", "Bold", "Italic", "Bold Italic" };
	/**
	 * Indices line up with STYLE_NAMES, so the choice's index selects its value directly.
	 */
	private static final int[] STYLE_VALUES = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };

	private Dialog dialog;
	private List familyList;
	private Choice styleChoice;
	private Choice sizeChoice;
	private Label sample;

	/** The font selected when the dialog is shown next. */
	private Font startFont;

	/** The font chosen by the last showDialog(), or null if cancelled. */
	private Font chosenFont;


	/** Create the dialog, with the given font selected. */
	public FontChooser(Frame parentFrame, Font font) {
		startFont = font;

		// Modal, so showDialog() blocks in setVisible(true) until a button or the window close
		// hides it.
		dialog = new Dialog(parentFrame, "Font", true);
		dialog.setLayout(new BorderLayout(5, 5));

		ItemListener update = new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				showSample();
			}
		};

		// The families, in a list because there are many.
		familyList = new List(12, false);
		// The families installed when the dialog is built; fonts added later are not offered.
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (int i = 0; i < families.length; i++) {
			familyList.add(families[i]);
		}
		familyList.addItemListener(update);
		dialog.add(familyList, "Center");

		// Style and size beside it.
		Panel optionPanel = new Panel(new GridLayout(4, 1));
		optionPanel.add(new Label("Style:"));
		styleChoice = new Choice();
		for (int i = 0; i < STYLE_NAMES.length; i++) {
			styleChoice.add(STYLE_NAMES[i]);
		}
		styleChoice.addItemListener(update);
		optionPanel.add(styleChoice);

		optionPanel.add(new Label("Size:"));
		sizeChoice = new Choice();
		for (int i = 0; i < SIZES.length; i++) {
			sizeChoice.add(Integer.toString(SIZES[i]));
		}
		sizeChoice.addItemListener(update);
		optionPanel.add(sizeChoice);

		Panel eastPanel = new Panel(new BorderLayout());
		eastPanel.add(optionPanel, "North");
		dialog.add(eastPanel, "East");

		// The sample text and the buttons below.
		Panel southPanel = new Panel(new BorderLayout());
		sample = new Label("x = 3 m / 2 s   AaBbCc 0123", Label.CENTER);
		southPanel.add(sample, "Center");

		Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));
		Button okButton = new Button("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				chosenFont = selectedFont();
				// The next showDialog() starts from the font just chosen; Cancel keeps the
				// previous start.
				startFont = chosenFont;
				dialog.setVisible(false);
			}
		});
		buttonPanel.add(okButton);

		Button cancelButton = new Button("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dialog.setVisible(false);
			}
		});
		buttonPanel.add(cancelButton);
		southPanel.add(buttonPanel, "South");
		dialog.add(southPanel, "South");

		// Closing the window is a cancel.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				dialog.setVisible(false);
			}
		});

		dialog.setSize(480, 360);
	}


	/** Show the dialog with the last chosen (or the starting) font
	 * selected; returns when the user closes it. */
	public void showDialog() {
		// Cleared first, so any close other than OK leaves null.
		chosenFont = null;
		select(startFont);
		showSample();
		dialog.setLocationRelativeTo(dialog.getParent());
		dialog.setVisible(true);
	}


	/** The font chosen by the last showDialog(), or null if the user
	 * cancelled. */
	public Font getFont() {
		return chosenFont;
	}


	/** Set the family, style and size controls to the font. */
	private void select(Font font) {
		if (font == null)
			return;

		String family = font.getFamily();
		for (int i = 0; i < familyList.getItemCount(); i++) {
			// A family that is not installed leaves the list's selection as it was.
			if (familyList.getItem(i).equals(family)) {
				familyList.select(i);
				familyList.makeVisible(i);
				break;
			}
		}

		for (int i = 0; i < STYLE_VALUES.length; i++) {
			// A style not in STYLE_VALUES leaves the style choice as it was.
			if (STYLE_VALUES[i] == font.getStyle())
				styleChoice.select(i);
		}

		// Offer the font's own size if it is not in the list, in order.
		String size = Integer.toString(font.getSize());
		int index = 0;
		// Stops at the first size not below the font's: for 15 it stops at 16 and 15 is inserted
		// before it; for 14 that entry is selected.
		while (index < sizeChoice.getItemCount()
				&& Integer.parseInt(sizeChoice.getItem(index)) < font.getSize()) {
			index++;
		}
		if (index == sizeChoice.getItemCount() || !sizeChoice.getItem(index).equals(size)) {
			// Inserted sizes stay for later showings, and the list stays in order.
			sizeChoice.insert(size, index);
		}
		sizeChoice.select(index);
	}


	/** The font the controls describe now.  With no family selected, the
	 * starting font's family (or Monospaced) is kept. */
	private Font selectedFont() {
		String family = familyList.getSelectedItem();
		if (family == null)
			family = (startFont != null) ? startFont.getFamily() : "Monospaced";

		// Both Choices are filled in the constructor and a Choice selects its first item, so
		// neither lookup finds nothing.
		return new Font(family, STYLE_VALUES[styleChoice.getSelectedIndex()],
						Integer.parseInt(sizeChoice.getSelectedItem()));
	}


	/** Show the sample in the selected font. */
	private void showSample() {
		sample.setFont(selectedFont());
		// Lays the dialog out again, since the sample's preferred size changes with the font.
		dialog.validate();
	}
}
