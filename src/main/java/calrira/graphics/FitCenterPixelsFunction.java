/*
 * Draws a pixel sub-rectangle of an image scaled to fit inside a box centered on a point, keeping
 * its proportions. The steps match the pixel fill: integer bounds first, then units, the ratio
 * from the bound differences, one pinned side, and centering by half the new size. The comparison
 * is reversed, though. A relatively wider sub-rectangle pins the width, so the other side never
 * exceeds the box, and the added DrawableImage carries the bounds in an ImageDrawOptions.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.units.UnitMath;
import calrira.units.Unit;

class FitCenterPixelsFunction extends calrira.function.NineArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * FitCenterPixelsFunction constructor
     * @throws calrira.expr.EvaluationConformanceException 
     * @throws EvaluationException 
     */
    FitCenterPixelsFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                                    throws calrira.expr.EvaluationConformanceException, EvaluationException {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression fitCenterDraw(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueImage, Expression inputValueX, Expression inputValueY, Expression inputValueWidth, Expression inputValueHeight, Expression inputValueStartX, Expression inputValueStartY, Expression inputValueEndX, Expression inputValueEndY) throws calrira.expr.CalriraException {
        int startX, startY, endX, endY;
        try {
            // The bounds are converted in a separate try, so a non-integer bound fails with a
            // graphics.fitCenter message before any coordinate is looked at.
            startX = calrira.function.CoreFunctions.toInt(inputValueStartX);
            startY = calrira.function.CoreFunctions.toInt(inputValueStartY);
            endX   = calrira.function.CoreFunctions.toInt(inputValueEndX);
            endY   = calrira.function.CoreFunctions.toInt(inputValueEndY);
        } catch (calrira.errors.NotAnIntegerException ivc) {
            throw new EvaluationException("In graphics.fitCenter: pixel values of image portion to be drawn should be integers.", this);
        }

        calrira.units.Unit x, y, width, height;
        try {
            x = calrira.function.CoreFunctions.toUnit(inputValueX);
            y = calrira.function.CoreFunctions.toUnit(inputValueY);
            width = calrira.function.CoreFunctions.toUnit(inputValueWidth);
            height = calrira.function.CoreFunctions.toUnit(inputValueHeight);

            if (inputValueImage instanceof DrawableImage) {
                DrawableImage im = (DrawableImage) inputValueImage;
                // Bounds 0..60 and 0..20 give w = 60 and h = 20, a ratio of 3. Sizes are
                // dimensionless, so scaling by width/w gives sides in the box's units.
                calrira.units.DimensionlessUnit w = calrira.units.DimensionlessUnit.fromInt(endX-startX);
                calrira.units.DimensionlessUnit h = calrira.units.DimensionlessUnit.fromInt(endY-startY);
                Unit aspectRatio = UnitMath.divide(w,h);

                Unit graphicsAspectRatio = UnitMath.divide(width,height);
                Unit newWidth, newHeight;

                int comp = UnitMath.compareTo(aspectRatio, graphicsAspectRatio);

                // For a 30 by 30 box (ratio 1), ratio 3 is larger, so newWidth = 30 and newHeight
                // = 20*30/60 = 10. The image then sits inside the box with empty bands above and
                // below.
                if (comp > 0)
                {
                    // It's wider than as tall
                    newWidth = width;
                    // newHeight = width/aspectRatio  (use 1/aspectRatio )
                    newHeight = UnitMath.multiply(h,UnitMath.divide(width,w));
                } else {
                    // Equal ratios also land here, where both sides come out equal to the box. A
                    // taller sub-rectangle, 10 by 40 into 30 by 30, gets newHeight 30 and newWidth
                    // 10*30/40 = 7.5.
                    newHeight = height;
                    // newWidth = height*aspectRatio  (use w)
                    newWidth = UnitMath.multiply(w,UnitMath.divide(height,h));
                }

                // If we get here, we have newWidth and newHeight

                // Centering factor is newWidth/2 and newHeight/2
                Unit centerWidth  = UnitMath.halve(newWidth);
                Unit centerHeight = UnitMath.halve(newHeight);

                // Now offset x and y
                x = UnitMath.subtract(x,centerWidth);
                // Continuing the 30 by 10 example centered at (50, 50), the corner is (50-15,
                // 50-5) = (35, 45).
                y = UnitMath.subtract(y,centerHeight);

                // The integer bounds go along with the computed corner and size, so the fitted
                // size describes the sub-rectangle, not the whole image.
                inputValueGraphics.add(new DrawableImage(im,x,y,newWidth,newHeight,
                                                     new ImageDrawOptions(startX, startY, endX, endY)));

                return calrira.expr.NullValue.INSTANCE;
            }
        } catch (ConformanceException ce) {
            throw new calrira.expr.EvaluationConformanceException("graphics.fitCenter: Conformance Exception",
                                             ce, this, env);
        } catch (calrira.numeric.NumericException ne) {
            throw new EvaluationException(
                    "In graphics.draw: \n " + ne.toString(), this);
        } catch (calrira.numeric.UnitMathException ume) {
            throw new EvaluationException(
                    "In graphics.draw: \n " + ume.toString(), this);
        }

        // This is reached only when the image argument is not a DrawableImage. The bounds and
        // units have already been converted by then, so their errors take precedence.
        throw new EvaluationException(
                "Invalid object type passed to graphics.fitCenter.  Type was "
                    + inputValueImage.getTypeName(), inputValueImage);
    }

    /**
     * o1 is the graphics object the method was invoked on; the remaining nine are the user's
     * arguments in order.
     */
    protected Expression doMethod(Environment env, Expression o1, Expression o2,
                                  Expression o3, Expression o4, Expression o5,
                                  Expression o6, Expression o7, Expression o8,
                                  Expression o9, Expression o10)
            throws calrira.expr.CalriraException {
        return fitCenterDraw(env, (GraphicsExpression) o1, o2, o3, o4, o5, o6, o7, o8, o9, o10);
    }
}
