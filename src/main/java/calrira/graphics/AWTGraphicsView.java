/*
 * An abstract graphics view that draws onto a java.awt.Graphics by passing most calls to a
 * rendering delegate, which is chosen whenever setGraphics receives a different Graphics object.
 * For a Graphics2D it tries to build Graphics2DRenderingDelegate through reflection. If that
 * fails, or the Graphics is not a Graphics2D, it uses DefaultRenderingDelegate. The shape and
 * image draw methods and setAlpha print a message and do nothing while no delegate exists.
 * drawText, setStroke, transform, clip and antialias calls use the delegate directly, so
 * setGraphics must come first. Color, background and font state are kept here, and paint or print
 * requests end with a toolkit sync.
 */
package calrira.graphics;

import calrira.numeric.NumericException;
import calrira.numeric.CalriraInteger;
import calrira.expr.Environment;
import calrira.units.UnitMath;
import calrira.units.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.lang.reflect.Constructor;

public abstract class AWTGraphicsView extends GraphicsView {
   protected Graphics graphics;
   /**
    * Set only by setGraphics and null until its first call.
    */
   private RenderingDelegate delegate;

   /**
    * Last color given to setColor; while null, getColor reports the Graphics color or the named
    * default instead.
    */
   private Color2 color;
   /**
    * Changed through setBackgroundColor, which also tells the optional listener.
    */
   protected Color2 backgroundColor;
   private BackgroundChangedListener backgroundChangedListener;

   /**
    * Last font built by setFont, applied to the Graphics when one is present.
    */
   private Font font;
   
   protected Environment environment;

   public AWTGraphicsView(Environment env)
   {
      environment = env;
      graphics = null;
      delegate = null;
      color = null;
      backgroundColor = null;
      backgroundChangedListener = null;
      font = null;
   }

   /**
    * setFont passes this box's height, with the device resolution, to UnitSelector.selectInt to
    * get the integer size handed to FontFactory; a null box makes setFont do nothing.
    */
   public abstract BoundingBox getRendererBoundingBox();

   //---------------------------------------------------------------------
   //  Drawing functions
   public void drawLine(Unit x0, Unit y0, Unit x1, Unit y1)
   {
      // A call made before setGraphics lands here and is dropped with a message on standard error.
      if (delegate == null)
         System.err.println("AWTGraphicsView.drawLine:  no delegate!");
      else
         delegate.drawLine(x0, y0, x1, y1);
   }

   public void setBackgroundChangedListener(BackgroundChangedListener l)
   {
      backgroundChangedListener = l;
   }


   public void drawRectangle(Unit x,
                                  Unit y,
                                  Unit width,
                                  Unit height,
                                  boolean filled)
   {
      if (delegate == null)
         System.err.println("AWTGraphicsView.drawRectangle:  no delegate!");
      else
         delegate.drawRectangle(x, y, width, height, filled);
   }


   public void drawEllipse(Unit x,
                                Unit y,
                                Unit width,
                                Unit height,
                                boolean filled)
   {
      if (delegate == null)
         System.err.println("AWTGraphicsView.drawEllipse:  no delegate!");
      else
         delegate.drawEllipse(x, y, width, height, filled);
   }


   public void drawPoly(CalriraPointList list, boolean isLoop, boolean filled)
   {
      if (delegate == null)
         System.err.println("AWTGraphicsView.drawPoly:  no delegate!");
      else
         delegate.drawPoly(list, isLoop, filled);
   }


   public void drawGeneralPath(GeneralPath2 path, boolean filled)
   {
      if (delegate == null)
         System.err.println("AWTGraphicsView.drawGeneralPath:  no delegate!");
      else
         delegate.drawGeneralPath(path, filled);
   }


   public void drawImage(CalriraImage im, Unit x, Unit y, Unit width, Unit height, ImageDrawOptions options)
   {
      if (delegate == null)
         System.err.println("AWTGraphicsView.drawImage:  no delegate!");
      else
         delegate.drawImage(im, x, y, width, height, options);
   }


   //---------------------------------------------------------------------
   //  Graphics State functions
   public Color2 getColor()
   {
      // The Graphics color is copied into a Color2 through its packed RGB int, so nothing is
      // stored in the color field.
      if (color == null)
      {
         if (graphics != null)
            return new Color2(graphics.getColor().getRGB());
         else
            return NamedColors.DEFAULT_COLOR;
      }

      return color;
   }

   public void setColor(Color2 c)
   {
      color = c;
      // Needs a Graphics already set; the true flag keeps the alpha byte of the ARGB value, so
      // translucent colors stay translucent.
      graphics.setColor(new Color(c.getARGB(), true));
   }

   public void setAlpha(double alpha)
   {
      if (delegate == null)
         System.err.println("AWTGraphicsView.setAlpha:  no delegate!");
      else
         delegate.setAlpha(alpha);
   }

   public Color2 getBackgroundColor()
   {
      return backgroundColor;
   }

   public void setBackgroundColor(Color2 c)
   {
      backgroundColor = c;
      // The listener is optional; when it is null, the change is only stored.
      if (backgroundChangedListener != null)
         backgroundChangedListener.backgroundChanged(c);
   }


   public void setFont(String fontName, int desiredStyle, Unit desiredSize)
   {
      BoundingBox bbox = getRendererBoundingBox();
      // Without a bounding box no font is built, and the previous font stays in effect.
      if (bbox != null)
      {
         Unit height = bbox.getHeight();

         Unit resolution = getDeviceResolution();

         try
         {
            Font newFont = FontFactory.create(fontName, desiredStyle,
                                              UnitSelector.selectInt(desiredSize, height, resolution));

            font = newFont;
            if (graphics != null)
               graphics.setFont(font);
         }
         catch (NumericException ne)
         {
            // If the size cannot be converted, the old font is kept and only a message is printed.
            System.err.println("AWTGraphicsView.setFont:  NumericException:\n  " + ne);
         }
      }
   }

   public void setStroke(Unit inWidth)
   {
      // Unlike the draw methods there is no null check, so calling this before setGraphics throws
      // a NullPointerException.
      delegate.setStroke(inWidth);
   }

   public void drawText(String textString, Unit x, Unit y, int horizontalAlignment,
                        int verticalAlignment, Unit angle)
   {
      delegate.drawText(textString, x, y, horizontalAlignment, verticalAlignment, angle);
   }

   public void setGraphics(Graphics g)
   {
      // This runs on every call, even when g is already current, so the device color is black
      // afterwards while the color field keeps its old value.
      g.setColor(Color.black);

      // Passing the same Graphics again keeps the existing delegate and its state.
      if (graphics != g)
      {
         graphics = g;
         // A non-Graphics2D context skips straight to the default delegate below.
         if (EnvironmentUtils.isGraphics2D(g))
         {
            // Try to load the Graphics2D-specific rendering delegate

            Class gdelClass = null;

            try
            {
               // A missing class throws ClassNotFoundException, which is caught below and leads to
               // the default delegate.
               gdelClass = Class.forName("calrira.graphics.Graphics2DRenderingDelegate");

               // The constructor must take exactly (AWTGraphicsView, Graphics, Environment); the
               // three parameter classes are loaded once and cached in the static fields at the
               // end of the class.
               if (gdelClass != null)
               {
                  // Now that we have the class, load it with the arguments we need.
                  Constructor ctor = gdelClass.getConstructor(new Class[] {
                     (awtGraphicsViewClass == null? awtGraphicsViewClass = loadClass("calrira.graphics.AWTGraphicsView") : awtGraphicsViewClass),
                     (graphicsClass == null? graphicsClass = loadClass("java.awt.Graphics") : graphicsClass),
                     (environmentClass == null? environmentClass = loadClass("calrira.expr.Environment") : environmentClass)
                  });

                  // The return skips the fallback below, so only one delegate is ever built per
                  // new Graphics.
                  delegate = (RenderingDelegate) ctor.newInstance(new Object[] { this, g, environment });

                  // We've got the 2D delegate -- we're done!
                  return;
               }

            }
            catch (Exception e)
            {
               // If the class does not load, just trap the exception and use the default.
               System.err.println("Couldn't find calrira.graphics.Graphics2DRenderingDelegate:\n  " + e);
            }
         }

         // If we get down here, we were unable to load the Graphics2DRenderingDelegate, so use the default.
         delegate = new DefaultRenderingDelegate(this, g, environment);
      }
   }


   //--------------------------------------------------
   // Clipping and transformation functions
   public void transform(UnitMatrix t)
   {
      // This and the clip and antialias methods pass straight through and need a delegate to
      // exist.
      delegate.transform(t);
   }

   public void saveTransform()
   {
      delegate.saveTransform();
   }

   public void restoreTransform()
   {
      delegate.restoreTransform();
   }

   public void clip(ClipObject cObj)
   {
      delegate.clip(cObj);
   }

   public void saveClip()
   {
      delegate.saveClip();
   }

   public void restoreClip()
   {
      delegate.restoreClip();
   }

   public void setAntialiased(boolean antialiased)
   {
      delegate.setAntialiased(antialiased);
   }

   public void setAntialiasedText(boolean antialiased)
   {
      delegate.setAntialiasedText(antialiased);
   }
   //==================================================


   //--------------------------------------------------
   // Other stuff

   // Notifies the listener of the request, then performs the paint or print.
   public void paintRequested()
   {
      // The listener comes from GraphicsView and is told of the request before the paint
      // completes.
      if (listener != null)
         listener.paintRequested();
      performPaint();
   }

   public void printRequested()
   {
      if (listener != null)
         listener.printRequested();
      performPrint();
   }

   /** Completes a paint: makes what was drawn appear on the device. */
   protected void performPaint()
   {
      // Synchronizes the toolkit's graphics state so that buffered drawing reaches the screen.
      Toolkit.getDefaultToolkit().sync();
   }

   /** Completes a print the same way as a paint. */
   protected void performPrint()
   {
      // Printing finishes the same way as painting unless a subclass overrides this.
      performPaint();
   }

   /**
    * The toolkit's dots-per-inch figure is scaled by the environment's resolution unit; for
    * example, 96 becomes 96 of that unit. The result is null when no unit exists, the toolkit is
    * missing or the scaling fails.
    */
   public static Unit getScreenResolution(Environment env)
   {
      // Get the resolution unit -- what we'll use to fulfill the units of our query
      Unit resUnit = EnvironmentUtils.getResolution(env);
      
      if (resUnit == null)
         return null;

      Unit resolution = null;
      Toolkit tk = Toolkit.getDefaultToolkit();

      if (tk == null)
         env.outputln("Could not get default toolkit!");
      else
      {
         try
         {
            resolution = UnitMath.scale(CalriraInteger.construct(tk.getScreenResolution()), resUnit);
         }
         catch (NumericException ne)
         {
            env.outputln("AWTComponentGraphicsView:  weird NumericException\n   " + ne);
         }
      }

      return resolution;
   }


   /**
    * Loads and initializes the class with this class's loader. A ClassNotFoundException becomes
    * NoClassDefFoundError, an Error that the catch of Exception in setGraphics does not trap.
    */
   static Class loadClass(String className)
   {
      Class cls = null;
      ClassLoader cl = AWTGraphicsView.class.getClassLoader();
      try
      {
         cls = Class.forName(className, true, cl);
      }
      catch (ClassNotFoundException cnfe)
      {
         throw new NoClassDefFoundError(cnfe.getMessage());
      }

      return cls;
   }

   
   /**
    * Together with the next two fields, this is filled lazily the first time setGraphics looks up
    * the Graphics2D delegate constructor.
    */
   static Class awtGraphicsViewClass;
   static Class graphicsClass;
   static Class environmentClass;
}
