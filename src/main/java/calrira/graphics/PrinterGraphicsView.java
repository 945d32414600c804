package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;

import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;

/**
 * The printer page that print[] draws on: one page, a drawing in plain numbers fitted into its
 * printable area, one in lengths printed at its size from the area's corner.
 * With a printer and a screen the print dialogs choose the printer and page; without a screen
 * the default printer is used; a machine without a printer prints to the stand-in, Java's own
 * stream print service, which writes PostScript to calrira-print.ps in the temporary directory.
 */
public class PrinterGraphicsView extends PrintableGraphicsView {
	/** The file that the stand-in printer writes. */
	public static final File STAND_IN_FILE = new File(System.getProperty("java.io.tmpdir"), "calrira-print.ps");

	public PrinterGraphicsView(Environment env) {
		super(env);
	}

	public void drawableModified() {
		PrinterJob job = PrinterJob.getPrinterJob();
		// With both a printer and a screen, the superclass prints with its dialogs.
		if (job.getPrintService() != null && !GraphicsEnvironment.isHeadless()) {
			super.drawableModified();
			return;
		}
		OutputStream out = null;
		try {
			if (job.getPrintService() == null) {
				// Checked before the file is opened, so a denied write never creates it.
				environment.getSecurityHelper().checkWrite(STAND_IN_FILE);
				StreamPrintServiceFactory[] factories = PrinterJob.lookupStreamPrintServices("application/postscript");
				if (factories.length == 0)
					throw new EvaluationException("graphics.print[]: there is no printer, and Java offers no PostScript stream to print to.");
				// The stream stays open through job.print() and is closed in finally, even when
				// printing fails.
				out = new FileOutputStream(STAND_IN_FILE);
				StreamPrintService service = factories[0].getPrintService(out);
				job.setPrintService(service);
			}
			job.setPrintable(this);
			job.print();
			if (out != null)
				environment.outputln("graphics.print[]: no printer found; printed as PostScript to " + STAND_IN_FILE);
		} catch (PrinterException | IOException e) {
			throw new EvaluationException("graphics.print[]: cannot print:\n  " + e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				environment.outputln("graphics.print[]: cannot close " + STAND_IN_FILE + ":\n  " + e);
			}
		}
	}

	/** Draws the drawing on the first page; there are no others. */
	public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
		// Printing asks for pages until NO_SUCH_PAGE; only index 0 exists.
		if (pageIndex > 0)
			return Printable.NO_SUCH_PAGE;
		// The page's format and a stale box make the next bounding box this page's printable area,
		// before the drawing is fitted and painted.
		pageFormat = format;
		boundingBoxDirty = true;
		setGraphics(graphics);
		rendererResized();
		paintRequested();
		return Printable.PAGE_EXISTS;
	}

	/** The printable area of the page, in its units of 1/72 inch. */
	protected void updateBoundingBox() {
		PageFormat f = (pageFormat != null) ? pageFormat : PrinterJob.getPrinterJob().defaultPage();
		// Left and top round up and right and bottom down, so the box stays inside the printable
		// area: X 54.5 with width 503 gives 55 to 557.
		int x = (int) Math.ceil(f.getImageableX()), y = (int) Math.ceil(f.getImageableY());
		boundingBox = new BoundingBox(x, y, (int) (f.getImageableX() + f.getImageableWidth()),
			(int) (f.getImageableY() + f.getImageableHeight()));
		boundingBoxDirty = false;
	}
}
