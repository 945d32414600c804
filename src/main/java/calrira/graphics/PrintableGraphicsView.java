package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.units.DimensionlessUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

//=========================================================================================
/**
 * An abstract graphics view that prints its contents instead of displaying them.
 */

public abstract class PrintableGraphicsView
extends AWTGraphicsView
implements Printable {

  /**
   * This field is not set in this class; printing uses the static sharedPageFormat instead.
   */
  protected PageFormat pageFormat = null;
  protected Environment environment;       // The current Calrira environment.

  /**
   * 72 per inch, whatever the printer: Java's printing measures the page in points of 1/72 inch.
   */
  private Unit deviceResolution;                // Resolution of device, as a Calrira unit.
  /**
   * Starts dirty so that the first getRendererBoundingBox call computes the box.
   */
  protected boolean boundingBoxDirty;      // True == need to recalculate bounding box.
  protected BoundingBox boundingBox;       // The overall bounding box for the image.

  //-----------------------------------------------------------------------------------------
  /**
   * Constructor.  Initializes the various state and constants.
   */
  public PrintableGraphicsView(Environment env) {
    super(env);

    environment = env;
    boundingBox = null;
    boundingBoxDirty = true;
    deviceResolution = UnitMath.multiply(DimensionlessUnit.fromInt(72), EnvironmentUtils.getResolution(environment));
  }

  //-----------------------------------------------------------------------------------------
  /**
   * This is a callback from the printing system to print a page.
   */
  public abstract int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
      throws PrinterException;

  //-----------------------------------------------------------------------------------------
  /**
   * Returns the device resolution (resolution of the device.)
   */
  public Unit getDeviceResolution() {
    return deviceResolution;
  }

  //-----------------------------------------------------------------------------------------
  /**
   * This will return the overall bounding box for the graphics elements being rendered by
   * this renderer.
   */
  public BoundingBox getRendererBoundingBox() {
    // The box is recomputed lazily; subclasses must set boundingBoxDirty whenever the content
    // changes, or a stale box is returned.
    if (boundingBoxDirty)
      updateBoundingBox();
    return boundingBox;
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Recomputes the overall bounding box for the image.
   */
  protected abstract void updateBoundingBox();

  //-----------------------------------------------------------------------------------------
  /**
   * This is called whenever the underlying object causes it to be redisplayed.
   */
  public void drawableModified() {
    if (modifiedListener != null)
      modifiedListener.drawableModified();

    // Every modification opens the print dialogs, so the user is asked again each time the
    // drawable changes.
    showPrintDialog();  // Print instead of display.
  }

  //-----------------------------------------------------------------------------------------
  // This shows the print dialog and prints using the configured printer.
  private void showPrintDialog() {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    PageFormat theFormat = null;
    // The page format chosen last time is reused across all instances because the field is static.
    if (sharedPageFormat == null)
      theFormat = printJob.defaultPage();
    else
      theFormat = sharedPageFormat;

    PageFormat newFormat = printJob.pageDialog(theFormat);
    // A returned format that is the same object as the one passed in is treated as cancel,
    // following the PrinterJob.pageDialog contract.
    if ((newFormat == null) || (newFormat == theFormat))
      return;   // Cancelled

    // Remember our page format
    sharedPageFormat = newFormat;

    printJob.setPrintable(this, newFormat);
    if (!printJob.printDialog())
      return;

    try {
      printJob.print();
    } catch (PrinterException pe) {
      // A print failure stops the program with the printer's message.
      throw new EvaluationException("graphics.print[]: cannot print:\n  " + pe);
    }
  }

  //-----------------------------------------------------------------------------------------
  /**
   * This is called whenever the underlying object causes the view to need resizing.
   */
  public void rendererResized() {
    if (listener != null)
      listener.rendererResized();
  }

  // Shared PageFormat...
  private static PageFormat sharedPageFormat = null;
}
