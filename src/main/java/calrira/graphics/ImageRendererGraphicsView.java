package calrira.graphics;

import calrira.numeric.DimensionException;
import calrira.numeric.NumericException;
import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.units.UnitMath;
import calrira.units.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

/**
 * A graphics view which renders into a BufferedImage and, unless the target
 * is itself a BufferedImage, writes the image out in a given format.
 */
public class ImageRendererGraphicsView extends AWTGraphicsView
{
    /**
     * The current device resolution.
     */
    private Unit deviceResolution;
    
    /**
     * The bounding box of the rendering target (in the above resolution.)
     */
    private BoundingBox boundingBox;
    
    /**
     * Image.  We always use a BufferedImage, so that we can write
     * out graphics files.
     */
    private BufferedImage image;
    
    /**
     * Format name.  If not explicitly specified, guess this from the filename.
     */
    private String formatName;
    
    /**
     * Do we include an alpha channel?
     */
    private boolean alpha;
    
    /**
     * The target.  If this is a BufferedImage, it is rendered into directly.
     * Otherwise, an image of the specified size and alpha is created and
     * written to the target.
     */
    private Object target;

    /**
     * Width of the rendering area, in pixels.
     */
    private int width;
    
    /**
     * Height of the rendering area, in pixels.
     */
    private int height;


	/**
	 * Constructor for general image file arguments.
	 * @param env the environment
	 * @param args Contains the width, height and format name,
     * as well as the target to render to.
	 * @throws EvaluationException if there is an error
	 */
	public ImageRendererGraphicsView(Environment env, ImageFileArguments args)
        throws EvaluationException
	{
		// This maps the arguments onto the private constructor: name becomes the format name. The
		// arguments carry no alpha setting, so the image is opaque; scaleToFit is the wrapping
		// view's concern.
		this(env, args.width, args.height, args.source, args.name, false);
	}

	/**
	 * Constructor
	 * @param env the environment
	 * @param width Initial width of the image
	 * @param height Initial height of the image
	 * @param target File object to save to, or the BufferedImage
     * to render to
	 * @param formatName format to save the file as, or null to try to guess
     * it from the filename.
	 * @param alpha If true, enable the alpha channel.
	 *
	 * @throws EvaluationException if an error is encountered.
	 */
	private ImageRendererGraphicsView(Environment env, Unit width, Unit height,
			                          Object target, String formatName, boolean alpha)
        throws EvaluationException
	{
		super(env);

		this.alpha = alpha;
		
		try
        {
        	// Non-integer or invalid sizes fall back to 640x480, with a message, instead of
        	// failing construction.
        	this.width = UnitMath.toInt(width);
        	this.height = UnitMath.toInt(height);
        }
        catch (NumericException e)
        {
            env.outputln("ImageRenderer:  Invalid dimensions passed in.  Defaulting.");
            this.width = 640;
            this.height = 480;
        }
        
		try
		{
            // Any failure building the box is ignored and leaves the box null, which makes every
            // drawing call in the delegate do nothing.
            boundingBox = new BoundingBox(0, 0, this.width, this.height);
        }
        catch (ConformanceException e) {}
        catch (NumericException e) {}
        catch (DimensionException e) {}

        deviceResolution = EnvironmentUtils.getDefaultResolution(env);

		this.target = target;
		// File targets are checked by the security helper before anything is written.
		if (target instanceof File)
		    env.getSecurityHelper().checkFile((File) target);

		this.formatName = formatName;
		if (formatName == null)
		{
			if (target instanceof File)
				this.formatName = EnvironmentUtils.calcFormatFromFilename(target, env);
		}

		// A BufferedImage target is drawn into in place; its own size and type apply, not the
		// requested width, height or alpha.
		if (target instanceof BufferedImage)
		{
			image = (BufferedImage) target;
		}
		else
		{
			if (alpha)
				image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB); 
			else
				image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB); 
		}

		// Now set the graphics to use to be image's graphics.
        Graphics g = image.getGraphics();
        setGraphics(g);
	}


	/**
     * Sets the background color, and fills the image with it if the image
     * has no alpha channel.
     *
     * @param color the new background color.
     */
    public void setBackgroundColor(Color2 color)
    {
    	super.setBackgroundColor(color);

    	// Now modify the view if in opaque mode.
    	if (alpha)
	    	return;
	    
	    // The fill covers the view's pixel size, and the caller's current color is restored
	    // afterwards.
	    Color oldColor = graphics.getColor();
	    graphics.setColor(new Color(color.getARGB(), true));
	    graphics.fillRect(0, 0, width, height);
	    graphics.setColor(oldColor);	    
    }
    

    /**
     * Gets the current resolution of the device we are drawing to.
     *
     * @return the current resolution.
     */
    public Unit getDeviceResolution()
    {
        return deviceResolution;
    }

    /**
     * Gets the current bounding box of the rendering.
     *
     * @return the current bounding box.
     */
    public BoundingBox getRendererBoundingBox()
    {
        return boundingBox;
    }


	/**
     * We override this to write the changes out to the target at that time.
     */
    public void drawableModified()
    {
        if (modifiedListener != null)
        {
            modifiedListener.drawableModified();
        }

        // Every modification triggers a full repaint, and for non-image targets it also writes the
        // whole file again.
        writeImage();
    }


	/**
	 * Paints the background if opaque, renders the drawing, and writes the
	 * image to the target unless the target is a BufferedImage.
	 */
	private void writeImage()
	{	
	    
    	// Opaque images are cleared with the background color, or white when none is set, before
    	// each repaint so old content does not show through. Alpha images are not cleared.
    	if (!alpha)
    	{
			// Now modify the view if in opaque mode -- paint the background color.
			Color oldColor = graphics.getColor();
			Color2 backgroundColor = getBackgroundColor();
			Color fillColor;
			if (backgroundColor == null)
				fillColor = Color.white;
			else
				fillColor = new Color(backgroundColor.getARGB(), true);
			graphics.setColor(fillColor);
			graphics.fillRect(0, 0, width, height);
	    	graphics.setColor(oldColor);
	    }

		// Now reset foreground color to black...
		graphics.setColor(Color.black);

        paintRequested();
		
		ImageOutputStream fileOut = null;

		try
		{
		    // A BufferedImage target has already been drawn into; any other
		    // target is written out through ImageIO.
		    if (!(target instanceof BufferedImage))
		    {
		        // ImageIO returns null when no output stream provider accepts the target type;
		        // this is reported instead of being written.
		        fileOut = ImageIO.createImageOutputStream(target);
		        if (fileOut == null)
		            environment.outputln("ImageRenderer: Got null output stream.");
		        else
		            ImageIO.write(image, formatName, fileOut);
		    }
		}
		catch (IOException e)
		{
			environment.outputln("ImageRendererGraphicsView.doRender:  IO error:\n  " +
						e);
		}
		finally
		{
			try
			{
				if (fileOut != null)
					fileOut.close();
			}
			catch (IOException e)
			{
				environment.outputln("ImageRendererGraphicsView.doRender:  IO error on close:\n  " +
						e);
			}
		}
	}

    
    /**
     * We override this to pass on to events to any listeners which may
     * subscribe.
     */
    public void rendererResized()
    {
        if (listener != null)
        {
            listener.rendererResized();
        }
    }
    
}
