/*
 * Turns an object name and argument list from Calrira's "new" construction into a graphics value:
 * createObject matches the name exactly and hands the arguments to one creator method. Each
 * creator checks the argument count and types itself, builds a shape, path, image, color,
 * animation or kernel, and reports bad input as an EvaluationException tied to the offending
 * expression. Names it does not know give null rather than an error. One shared instance is used,
 * since the class holds no state of its own.
 */
package calrira.graphics;

import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.GraphicsObject;
import calrira.expr.InvalidChildException;
import calrira.expr.ListExpression;
import calrira.expr.UnitExpression;
import calrira.function.CoreFunctions;
import calrira.source.ObjectSource;
import calrira.units.Unit;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Factory for the graphics-related objects which can be constructed
 * by Calrira code.
 */
public class GraphicsObjectSource implements ObjectSource {

   /**
    * The single shared factory; with the private constructor below, no other instance can be made.
    */
   public static final GraphicsObjectSource INSTANCE = new GraphicsObjectSource();

   /**
    * Private so that INSTANCE stays the only instance.
    */
   private GraphicsObjectSource() {
       //empty
   }

   /**
    * Returns the name of this object source.
    */
   @Override
   public String getName() {
      return "GraphicsObjectSource";
   }


   /**
    * Create an object representing an object of the given name.
    */
   @Override
   public Expression createObject(String objName,
                                  ListExpression args,
                                  Environment env)
      throws EvaluationException, CalriraException
   {

      // Names are compared case-sensitively, so "graphics" and "Graphics" are different requests.
      if (objName.equals("graphics")) {
         return createGraphics(args, env);
      } else if (objName.equals("filledPolygon")) {
         return createPolyShape(args, env, true, true);
      } else if (objName.equals("polygon")) {
         return createPolyShape(args, env, true, false);
      } else if (objName.equals("polyline")) {
         return createPolyShape(args, env, false, false);
      } else if (objName.equals("GeneralPath")) {
         return createGeneralPath(args, env);
      } else if (objName.equals("filledGeneralPath")) {
         return createFilledGeneralPath(args, env);
      } else if (objName.equals("image")) {
         return createImage(args, env);
      } else if (objName.equals("color")) {
         return createColor(args, env);
      } else if (objName.equals("Animation")) {
         return createAnimation(args, env);
      } else if (objName.equals("Kernel1D")) {
         return createKernel1D(args, env);
      } else if (objName.equals("Kernel2D")) {
         return createKernel2D(args, env);
      } else {
         // Null, not an exception, marks an unknown name.
         return null;
      }
   }



   /**
    * Create a new poly shape based on this list of arguments.
    *
    * @param args The arguments to the object constructor.  If
    *             null or empty, returns an empty shape.  If there is
    *             one item, it must be a polygon or an enumerating
    *             expression.  If there is more than one item in the
    *             list, an exception will be thrown.
    * @param closed   True for polygons, false for polylines.
    * @param filled   If true, make the shape filled.
    */
   public ArcObject createPolyShape(ListExpression args,
                                            Environment env,
                                            boolean closed, boolean filled) throws EvaluationException, CalriraException {

      // No arguments, whether the list is null or empty, yields an empty shape with the requested
      // closed and filled flags.
      if ((args == null) || (args.getChildCount() < 1)) {
         return new ArcObject(closed, filled);
      }

      // More than one argument is rejected before any argument is looked at.
      if (args.getChildCount() > 1) {
         throw new EvaluationException("poly shape constructor takes 0 or 1 arguments.", args);
      }

      try {
         Expression obj = args.getChild(0);

         // A shape is copied into a new ArcObject with the flags for this constructor, so
         // "polygon" applied to a polyline gives a closed shape.
         if (obj instanceof ArcObject) {
            return new ArcObject((ArcObject)obj, env, closed, filled);
         } else if (obj instanceof EnumeratingExpression) {
            return new ArcObject((EnumeratingExpression) obj, env, closed, filled);
         } else {
            throw new EvaluationException("poly shape constructor arguments must be a list, a polygon, or an enumerating expression.", args);
         }
      } catch (InvalidChildException ice) {
         // getChild(0) is only reached with exactly one child, so this exception is not expected
         // here; it is rethrown as an evaluation error.
         throw new EvaluationException("GraphicsObjectSource.constructPolyShape:  unexpected InvalidChildException " + ice, args);
      }
   }


   /**
    * Create a new filled general path.
    */
   public Expression createFilledGeneralPath(ListExpression args,
                                                     Environment env) {
      // Arguments are ignored; the only difference from createGeneralPath is the filled flag
      // passed here.
      return new GeneralPath2(true);
   }

   /**
    * Create a new general path.
    */
   public Expression createGeneralPath(ListExpression args,
                                               Environment env) {
      return new GeneralPath2(false);
   }


   /**
    * Implement the "new image..." Calrira function.
    */
   public Expression createImage(ListExpression args,
                                         Environment env)
         throws CalriraException
   {

      // Check the simple case first...

      if ((args != null) && (args.getChildCount() == 1)) {

         // new image[URL] or new image[InputStream]

         Expression obj = args.getChild(0);

         // A single string argument is read as a URL, for example "new image[\"file:pic.png\"]"; a
         // malformed URL or a failed read both become an EvaluationException.
         if (obj instanceof calrira.expr.StringExpression) {
            String url = ((calrira.expr.StringExpression)obj).getString();

            try {
               CalriraImage image = env.getCalriraImageLoader().loadFromURL(
                        new URL(url), env);

               return new DrawableImage(image);
            } catch (MalformedURLException mue) {
               throw new EvaluationException("Invalid URL in image constructor:\n  " + mue, args.getChild(0));
            } catch (IOException ioe) {
               throw new EvaluationException("Error in opening URL for image: " + url + "\n  " + ioe, args);
            }
         } else if (obj instanceof calrira.java.JavaObjectValue) {

            // Try extracting an InputStream and creating an image from
            // that.

            Object contents = ((calrira.java.JavaObjectValue) obj).getObject();

            // A wrapped Java object that does not hold an InputStream falls through to the later
            // checks and is rejected at the end unless another form matches.
            if (contents instanceof InputStream) {
               try {
                  CalriraImage image = env.getCalriraImageLoader().loadFromStream(
                           (InputStream) contents, env);

                  return new DrawableImage(image);
               } catch (IOException ioe) {
                  throw new EvaluationException("Error in opening InputStream:\n  " + ioe, args);
               }
            }
         }

         // An existing image given as the one argument returns its own image expression rather
         // than loading anything.
         if (obj instanceof DrawableImage) {
            // It's already an image!
            return ((DrawableImage)obj).getImageExpression();
         }
      }

      // The array form is tested before the width/height form, so two arguments whose first is an
      // array of ComplexArray2D build an image from that array rather than being read as a width
      // and height.
      if ((args != null) && (args.getChildCount() >= 1)) {

         // new image[ComplexArray2D[]]

         Expression obj = args.getChild(0);

         if (obj instanceof ListExpression) {

            // OK, we have an array.  Look at the first element to see
            // if it's a ComplexArray2D.

            int n = obj.getChildCount();

            // The first element's type picks this form; the copy loop checks the others.
            if ((n > 0) && (obj.getChild(0) instanceof calrira.function.ComplexArray2D)) {
               // It does!  Construct the image...

               boolean frozen = false;
               // One array slot per element of the argument array, so n filters give n entries in
               // order.
               calrira.function.ComplexArray2D [] bitmapFilters = new calrira.function.ComplexArray2D[n];

               // Any element other than the first that is not a ComplexArray2D aborts the whole
               // construction, so no partly filled array is used.
               for (int i=0; i<n; i++) {
                  if (!(obj.getChild(i) instanceof calrira.function.ComplexArray2D))
                     throw new EvaluationException("Every element of the array given to \"new image[...]\" must be a ComplexArray2D.", args);
                  bitmapFilters[i] = (calrira.function.ComplexArray2D)obj.getChild(i);
               }

               // Is the freeze flag set?

               if ((args.getChildCount() > 1) &&
                     calrira.expr.TruthEvaluator.isTrue(env, args.getChild(1))) {
                  // The second argument, when present, is tested for truth; a false or missing
                  // flag leaves the filters unfrozen.
                  frozen = true;
               }

               // Freezing happens before the image is created from the filters.
               if (frozen)
                  EnvironmentUtils.freeze(bitmapFilters, env);

               // The image is built from the whole filter array, so every element checked above
               // takes part.
               CalriraImage image = EnvironmentUtils.createImage( bitmapFilters, env);

               return new DrawableImage(image);
            }
         }
      }


      // Reached only when no earlier form returned, for example "new image[640, 480]" for a blank
      // in-memory image.
      if ((args != null) && (args.getChildCount() == 2)) {

         // new image[width, height]

         Expression widthExpr = args.getChild(0);
         Expression heightExpr = args.getChild(1);

         try {
            // Both sizes must convert to integers; a non-integer such as 2.5 gives the integer
            // error message below.
            int width = CoreFunctions.toInt(widthExpr);
            int height = CoreFunctions.toInt(heightExpr);

            CalriraImage fi = EnvironmentUtils.createBlankImage(width, height, false, "<<Constructed in memory>>", env);

            return new DrawableImage(fi);
         } catch (calrira.errors.NotAnIntegerException ee) {
            throw new EvaluationException("The arguments to \"new image[width, height]\" should both be integers.", args);
         }
      }


      // With a graphics object first, the last two arguments are the pixel size, and one of them
      // may be undef.
      if ((args != null) && (args.getChildCount() == 3) && (args.getChild(0) instanceof GraphicsObject)) {
         // new image[graphicsObject, width, height]

         GraphicsObject graphics = (GraphicsObject) args.getChild(0);
         Expression widthExpr = args.getChild(1);
         Expression heightExpr = args.getChild(2);

         // The drawable's bounding box is passed so that ImageFileArguments can derive a missing
         // width or height from its aspect ratio; a box twice as wide as high with width 400 and
         // undef height gives height 200.
         ImageFileArguments imageArgs =
              new ImageFileArguments(null, null, widthExpr, heightExpr, null, false, graphics.getDrawable().getBoundingBox(), env);

         try {
            // The same drawable whose box set the size is rendered into the image.
            CalriraImage fi = EnvironmentUtils.renderImage(graphics.getDrawable(), imageArgs,
                     "<<Constructed in memory>>", env);

            return new DrawableImage(fi);
         } catch (calrira.errors.NotAnIntegerException ee) {
            throw new EvaluationException("The last two arguments to \"new image[graphics, width, height]\" should both be integers, or exactly one should be undef and the other an integer.  Arguments were " + env.format(widthExpr) + ", " + env.format(heightExpr), args);
         }
      }


      // Every argument shape that matched no form above ends here, including a null argument list.
      throw new EvaluationException("Invalid arguments to \"new image[...]\".  Arguments must be [URL] or [java.io.InputStream] or array of ComplexArray2D[] [graphics, width, height] or [width,height]", args);
   }



   /**
    * Create the Calrira-level graphics object
    */
   public Expression createGraphics(ListExpression args,
                                            Environment env)
         throws CalriraException
   {
      return new CalriraGraphics(env);
   }


   /**
    * Create a color object.
    */
   public Expression createColor(ListExpression args,
                                         Environment env)
         throws CalriraException
   {

      try {
         // No argument list counts as no parameters.
         int numParams = (args == null) ? 0 : args.getChildCount();

         // A null list counts as zero arguments, so it fails this check before getChild is called
         // on it.
         if (numParams < 3 || numParams > 4)
            throw new EvaluationException("Arguments to new color should be 3 or 4 dimensionless values between 0 and 1 inclusive.", args);

         // The first three arguments are red, green and blue in that order.
         Expression r = args.getChild(0);
         Expression g = args.getChild(1);
         Expression b = args.getChild(2);

         Color2 color;
         // Three arguments give an opaque color; a fourth is taken as the alpha value.
         if (numParams == 3)
            color = CalriraGraphics.makeColor(env, r, g, b);
         else
            color = CalriraGraphics.makeColorWithAlpha(env, r, g, b,
                  args.getChild(3));

         return ColorExpression.fromColor(color);
      } catch (EvaluationException ee) {
         // The count error thrown above is caught here too, so every failure in this method
         // reaches the caller with the same message and the whole argument list as location.
         throw new EvaluationException("Arguments to new color should be 3 or 4 dimensionless values between 0 and 1 inclusive.", args);
      }
   }


   /**
    * Create an animation object.
    */
   public Expression createAnimation(ListExpression params, Environment env) throws CalriraException {
      // Null frame time is passed on unchanged when no usable first argument is given.
      Unit frameTime = null;

      int numArguments = 0;
      if (params != null) {
         numArguments = params.getChildCount();
      }

      // Arguments after the first are not read.
      if (numArguments >= 1) {
         Expression p0 = params.getChild(0);

         // A first argument that is not a unit is ignored, and frameTime stays null.
         if (p0 instanceof UnitExpression) {
            frameTime = ((UnitExpression)p0).getUnit();
         }
      }

      // The animation is created even with no arguments at all.
      return new AnimationExpression(frameTime, env);
   }

   /**
    * Create an 1D kernel object.
    */
   public Expression createKernel1D(ListExpression params, Environment env) throws CalriraException {

      int numArguments = 0;
      if (params != null) {
         numArguments = params.getChildCount();
      }

      // Only the exact form "new Kernel1D[center, values]" is accepted; any other count goes to
      // the final error.
      if (numArguments == 2) {
         try {
            // The first argument is the kernel's center index and must be an integer.
            int onCenter = CoreFunctions.toInt(params.getChild(0));

            Expression obj = params.getChild(1);

            if (! (obj instanceof ListExpression)) {
               throw new EvaluationException(
                  "Second argument to new Kernel1D must be an array of real values.",
                  obj);
            }

            // The array is converted to plain doubles, and that array is what the kernel is built
            // from.
            double [] values = calrira.expr.ArrayUtils.toDoubleArray((ListExpression)obj, env);

            return calrira.java.JavaObjects.wrap(new calrira.function.Kernel1D(onCenter, values));
         } catch (calrira.errors.NotAnIntegerException ee) {
            throw new EvaluationException("First argument to new Kernel1D must be an integer.", params.getChild(0));
         } catch (EvaluationException ee) {
            throw new EvaluationException("Second argument to new Kernel1D must be an array of real values.", params.getChild(1));
         }
      } else {
         throw new EvaluationException(
            "Arguments to new Kernel1D must be [int, array of values].",
            params);
      }

   }


   /**
    * Construct a Kernel2D from a two-dimensional array, with the center
    * computed from the array's size.
    */
   public static calrira.function.Kernel2D buildKernel2D(
         ListExpression args, Environment env) throws EvaluationException {

      // Because of the parameter type, this test fails only for a null argument, which is then
      // rejected with an error.
      if (args instanceof ListExpression) {
         // See if the array in question can be coerced to a two-dimensional array of doubles.

         double [][] values = calrira.expr.ArrayUtils.toDoubleArray2D(
            args, env);

         // All right, we got our double array.  Now construct the kernel.
         int numRows = values.length;
         // Column count is read from the first row.
         int numCols = values[0].length;

         // Both sizes must be odd so that a middle element exists; a 4-row filter, for example, is
         // rejected here.
         if ((numRows % 2 != 1) || (numCols % 2 != 1))
            throw new EvaluationException("Filter for new Kernel2D is " + numRows + " rows by " + numCols + " columns.  "+
                                            "If arguments are not even, you need to use the three-argument version of new Kernel2D to indicate the center pixel.", args);

         // The center is stored as a negative offset to the middle element: a 3-row by 5-column
         // filter gives rowCenter -1 and colCenter -2.
         int rowCenter = -((numRows-1)/2);
         int colCenter = -((numCols-1)/2);

         return new calrira.function.Kernel2D(rowCenter, colCenter, values);
      } else {
         throw new EvaluationException("Argument to new Kernel2D must be a two-dimensional array of real values.", args);
      }

   }


   /**
    * Create a 2D kernel object.
    */
   public static Expression createKernel2D(ListExpression params, Environment env) throws InvalidChildException, EvaluationException {

      int numArguments = 0;
      if (params != null) {
         numArguments = params.getChildCount();
      }

      // One argument means the center is derived from the filter size; three mean it is given
      // explicitly.
      if (numArguments == 1) {
         // Filter is something convertible to a two-dimensional array of doubles and the center
         // position is computed

         Expression obj = params.getChild(0);

         // A non-array single argument is rejected with the argument itself as the error location.
         if (obj instanceof ListExpression) {

            calrira.function.Kernel2D kernel = buildKernel2D(
               (ListExpression)obj, env);

            return calrira.java.JavaObjects.wrap(kernel);

         } else {
            throw new EvaluationException("Argument to new Kernel2D must be a two-dimensional array of real values.", obj);
         }
      } else if (numArguments == 3) {
         // Filter has an integer row and column center

         try {
            // Explicit centers are used as given, with no odd-size check, so even-sized filters
            // need this form.
            int rowCenter = CoreFunctions.toInt(params.getChild(0));
            int colCenter = CoreFunctions.toInt(params.getChild(1));

            Expression obj = params.getChild(2);

            if (! (obj instanceof ListExpression)) {
               throw new EvaluationException(
                  "Third argument to new Kernel2D must be a two-dimensional array of real values.",
                  obj);
            }

            // The converted filter and the two given centers together build the kernel.
            double [][] values = calrira.expr.ArrayUtils.toDoubleArray2D((ListExpression)obj, env);

            return calrira.java.JavaObjects.wrap(new calrira.function.Kernel2D(rowCenter, colCenter, values));
         } catch (calrira.errors.NotAnIntegerException ee) {
            throw new EvaluationException("First and second arguments to new Kernel2D must be an integer.", params.getChild(0));
         } catch (EvaluationException ee) {
            throw new EvaluationException("Third argument to new Kernel2D must be an array of real values.", params.getChild(2));
         }
      } else {
         throw new EvaluationException(
            "Arguments to new Kernel2D must be [int, int, array of values].",
            params);
      }

   }
}
