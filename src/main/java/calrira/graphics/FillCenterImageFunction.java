/*
 * Draws an image scaled to cover a box centered on a point, keeping the image's proportions.
 * doMethod passes the receiving graphics object and five user arguments to fillCenterDraw. That
 * method converts the position and box size to units and compares the image's width-to-height
 * ratio with the box's. It pins one side to the box, scales the other, and moves the corner back
 * by half the new size before adding a resized DrawableImage. Unit arithmetic failures are
 * rewrapped as evaluation exceptions.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.units.UnitMath;
import calrira.units.Unit;

class FillCenterImageFunction extends calrira.function.FiveArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * FillCenterImageFunction constructor
     * @throws EvaluationException 
     * @throws calrira.expr.EvaluationConformanceException 
     */
    FillCenterImageFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                                throws EvaluationException, calrira.expr.EvaluationConformanceException {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression fillCenterDraw(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueImage, Expression inputValueX, Expression inputValueY, Expression inputValueWidth, Expression inputValueHeight) throws calrira.expr.CalriraException {
        calrira.units.Unit x, y, width, height;
        try {
            // All four numbers are converted before the image type is checked, so a bad coordinate
            // is reported ahead of a wrong image type.
            x = calrira.function.CoreFunctions.toUnit(inputValueX);
            y = calrira.function.CoreFunctions.toUnit(inputValueY);
            width = calrira.function.CoreFunctions.toUnit(inputValueWidth);
            height = calrira.function.CoreFunctions.toUnit(inputValueHeight);

            if (inputValueImage instanceof DrawableImage) {
                DrawableImage im = (DrawableImage) inputValueImage;
                BoundingBox bbox = im.getBoundingBox();
                calrira.units.Unit imageWidth = bbox.getWidth();
                calrira.units.Unit imageHeight = bbox.getHeight();

                Unit aspectRatio = UnitMath.divide(imageWidth,imageHeight);
                Unit graphicsAspectRatio = UnitMath.divide(width,height);
                Unit newWidth, newHeight;

                // The image's own bounding box gives its ratio, so the whole image is placed, not
                // a pixel portion.
                int comp = UnitMath.compareTo(aspectRatio, graphicsAspectRatio);

                // A negative comparison means the image is relatively narrower than the box, so
                // pinning the width makes it at least as tall as the box. An image 100 wide by 200
                // high (ratio 0.5) into a 50 by 50 box becomes 50 wide and 200*50/100 = 100 high.
                if (comp < 0) {
                    newWidth = width;
                    // newHeight = width/aspectRatio  (use 1/aspectRatio )
                    newHeight = UnitMath.multiply(imageHeight,UnitMath.divide(width,imageWidth));
                } else {
                    // Equal or wider ratios pin the height instead. An image 200 by 100 into a 50
                    // by 50 box gets height 50 and width 200*50/100 = 100.
                    newHeight = height;
                    // newWidth = height*aspectRatio  (use w)
                    newWidth = UnitMath.multiply(imageWidth,UnitMath.divide(height,imageHeight));
                }

                // If we get here, we have newWidth and newHeight

                // Centering factor is newWidth/2 and newHeight/2
                Unit centerWidth  = UnitMath.halve(newWidth);
                Unit centerHeight = UnitMath.halve(newHeight);

                // Now offset x and y
                x = UnitMath.subtract(x,centerWidth);
                // Continuing that example with center (0, 0), the corner becomes (0-50, 0-25) =
                // (-50, -25), so the 100 by 50 image is centered on the given point.
                y = UnitMath.subtract(y,centerHeight);

                inputValueGraphics.add(new DrawableImage(im,x,y,newWidth,newHeight));

                return calrira.expr.NullValue.INSTANCE;
            }
        } catch (ConformanceException ce) {
            throw new calrira.expr.EvaluationConformanceException("graphics.fillCenter: Conformance Exception",
                    ce, this, env);
        } catch (calrira.numeric.NumericException ne) {
            throw new EvaluationException(
                    "In graphics.draw: \n " + ne.toString(), this);
        } catch (calrira.numeric.UnitMathException ume) {
            throw new EvaluationException(
                    "In graphics.draw: \n " + ume.toString(), this);
        }

        // This is reached only when the image argument is not a DrawableImage, since the
        // DrawableImage path either returns or throws inside the try.
        throw new EvaluationException(
                "Invalid object type passed to graphics.fillCenter.  Type was "
                    + inputValueImage.getTypeName(), inputValueImage);

    }

    protected Expression doMethod(Environment env, Expression o1, Expression o2,
                                  Expression o3, Expression o4, Expression o5,
                                  Expression o6)
            throws calrira.expr.CalriraException {
        return fillCenterDraw(env, (GraphicsExpression) o1, o2, o3, o4, o5, o6);
    }
}
