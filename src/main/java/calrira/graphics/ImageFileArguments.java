package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitExpression;
import calrira.function.CoreFunctions;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;
import calrira.units.Unit;

/**
 * Holds the arguments used when an image is written or constructed.
 */
public class ImageFileArguments {
   /** The source of the image; may be null. */
   public Object source;
   /**
    * width and height are in graphics units, and resolution may be null.
    */
   public Unit width;
   public Unit height;
   public Unit resolution;
   public String name;
   /** The mime type that is expected of an image, e.g. image/png */
   public String mimeType;
   /** The output path; may be null. */
   public String path;
   /** Whether the height and width parameters are "scale to fit" */
   public boolean scaleToFit;
   /** Whether to keep the aspect ratio of the original image. */
   public boolean keepAspect = false;

   /**
    * Creates the ImageFileArguments with the given values.
    *
    * @param source The source of the image; may be null.
    * @param name   The file name to be used.
    */
   public ImageFileArguments(Object source, String name, Unit width,
                             Unit height, boolean scaleToFit) {
      // The shorter constructors pass null for resolution, mimeType and path, and false for
      // keepAspect.
      this(source, name, width, height, null, scaleToFit, null, null, false);
   }

   /**
    * Creates the ImageFileArguments with the given values.
    *
    * @param source The source of the image; may be null.
    * @param name   The file name to be used.
    * @param mimeType The mime type of the image.
    * @param path   The output path.
    */
   public ImageFileArguments(Object source, String name, Unit width,
                             Unit height, boolean scaleToFit, String mimeType, String path) {
      this(source, name, width, height, null, scaleToFit, mimeType, path, false);
   }


   /**
    * Creates the ImageFileArguments with the given values.
    *
    * @param source The source of the image; may be null.
    * @param name   The file name to be used.
    */
   public ImageFileArguments(Object source, String name, Unit width,
                             Unit height, Unit resolution, boolean scaleToFit) {
      this(source, name, width, height, resolution, scaleToFit, null, null, false);
   }

   /**
    * Creates the ImageFileArguments with all the given values.
    *
    * @param source The source of the image; may be null.
    * @param name   The file name to be used.
    */
   public ImageFileArguments(Object source, String name, Unit width,
                             Unit height, Unit resolution, boolean scaleToFit,
                             String mimeType, String path, boolean keepAspect) {
      this.source = source;
      this.name = name;
      this.width = width;
      this.height = height;
      this.resolution = resolution;
      this.scaleToFit = scaleToFit;
      this.mimeType = mimeType;
      this.path = path;
      this.keepAspect = keepAspect;
   }

   /**
    * Creates the ImageFileArguments from width and height expressions.
    * If one of them is missing or undef, it is computed from the other
    * and the aspect ratio of the given bounding box.
    */
   public ImageFileArguments(Object source, String name,
                             Expression widthExpr, Expression heightExpr,
                             Unit resolution, boolean scaleToFit,
                             BoundingBox bbox, Environment env)
      throws EvaluationException
   {
      this.source = source;
      this.name = name;

      // We can allow width or height (or both) to be specified...
      if (widthExpr instanceof UnitExpression) {
         // An explicit width is taken as given. Its dimensions are not checked against the
         // bounding box.
         width = CoreFunctions.toUnit(widthExpr);
      } else if (widthExpr == null || widthExpr == Constants.UNDEFINED) {
         // A missing or undef width is derived from the height and the source box's aspect ratio.
         // For example, a 200x100 box with height 50 gives width 100. If both are missing, an
         // exception is thrown.
         if (heightExpr instanceof UnitExpression) {

            // Guess the width from the desired height and
            // aspect ratio of the source.

            try {
               // A zero box height makes this division throw a NumericException, which is rethrown
               // as an EvaluationException.
               width = UnitMath.round(
                     UnitMath.multiply(UnitMath.divide(bbox.getWidth(), bbox.getHeight()),
                       ((UnitExpression)heightExpr).getUnit()));
            } catch (NumericException ne) {
               throw new EvaluationException("ImageFileArguments:  invalid arguments:  width=" + env.format(widthExpr) + ", height=" + env.format(heightExpr) + ", bounding box of original graphic is " + bbox.format(env), widthExpr);
            } catch (ConformanceException ce) {
               throw new EvaluationException("ImageFileArguments:  invalid arguments.  Conformance exception:  width=" + env.format(widthExpr) + ", height=" + env.format(heightExpr) + ", bounding box of original graphic is " + bbox.format(env), widthExpr);
            }
         } else {
            throw new EvaluationException("ImageFileArguments:  neither width nor height specified?\n" +
                  "   width=" + env.format(widthExpr) + ", height=" + env.format(heightExpr) +
                  ", bounding box of original graphic is [" + bbox.format(env) + "]", widthExpr);
         }
      } else {
         // A width that is neither a unit nor null/undef is rejected, even if the height is valid.
         throw new EvaluationException("ImageFileArguments:  neither width nor height specified?\n" +
               "   width=" + env.format(widthExpr) + ", height=" + env.format(heightExpr) +
               ", bounding box of original graphic is [" + bbox.format(env) + "]", widthExpr);
      }

      if (heightExpr instanceof UnitExpression) {
         height = CoreFunctions.toUnit(heightExpr);
      } else if (heightExpr == null || heightExpr == Constants.UNDEFINED) {
         if (widthExpr instanceof UnitExpression) {
            // Guess the height from aspect ratio
            try {
               // The height is the width divided by the aspect ratio. For example, width 300 on a
               // 200x100 box gives 150. The result is rounded.
               Unit aspectRatio = UnitMath.divide(bbox.getWidth(), bbox.getHeight());

               height = UnitMath.round(
                  UnitMath.divide(((UnitExpression)widthExpr).getUnit(), aspectRatio));
            } catch (ConformanceException ce) {
               throw new EvaluationException("ImageFileArguments:  invalid arguments.  Conformance exception:  width=" + env.format(widthExpr) + ", height=" + env.format(heightExpr) + ", bounding box of original graphic is " + bbox.format(env), widthExpr);
            } catch (NumericException ne) {
               throw new EvaluationException("ImageFileArguments:  invalid arguments:  width=" + env.format(widthExpr) + ", height=" + env.format(heightExpr) + ", bounding box of original graphic is " + bbox.format(env), widthExpr);
            }
         } else {
            throw new EvaluationException("ImageFileArguments:  neither width nor height specified?\n" +
                  "   width=" + env.format(widthExpr) + ", height=" + env.format(heightExpr) +
                  ", bounding box of original graphic is [" + bbox.format(env) + "]", widthExpr);
         }
      } else {
         throw new EvaluationException("ImageFileArguments:  neither width nor height specified?\n" +
               "   width=" + env.format(widthExpr) + ", height=" + env.format(heightExpr) +
               ", bounding box of original graphic is [" + bbox.format(env) + "]", widthExpr);
      }

      this.resolution = resolution;
      // This path never sets mimeType or path, and keepAspect keeps its default of false.
      mimeType = null;
      path = null;
      this.scaleToFit = scaleToFit;
   }

}
