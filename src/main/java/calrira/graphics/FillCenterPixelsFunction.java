/*
 * Draws a pixel sub-rectangle of an image, scaled to cover a box centered on a point while keeping
 * that sub-rectangle's proportions. fillCenterPixels first reads the four pixel bounds as
 * integers, then converts position and box size to units. It takes the ratio from endX-startX and
 * endY-startY rather than from the image's bounding box. One box side is pinned as in the
 * whole-image fill, and the added DrawableImage carries the bounds in an ImageDrawOptions.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.units.UnitMath;
import calrira.units.Unit;

class FillCenterPixelsFunction extends calrira.function.NineArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * FillCenterPixelsFunction constructor
     * @throws calrira.expr.EvaluationConformanceException
     * @throws EvaluationException
     */
    FillCenterPixelsFunction(GraphicsExpression.MethodSource instance, boolean cacheable)
                                    throws calrira.expr.EvaluationConformanceException, EvaluationException {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression fillCenterPixels(Environment env, GraphicsExpression inputValueGraphics, Expression inputValueImage, Expression inputValueX, Expression inputValueY, Expression inputValueWidth, Expression inputValueHeight, Expression inputValueStartX, Expression inputValueStartY, Expression inputValueEndX, Expression inputValueEndY) throws calrira.expr.CalriraException {
        int startX, startY, endX, endY;
        try {
            // The bounds are read in their own try, so a non-integer bound is reported before any
            // unit conversion, under a message naming graphics.fillCenter.
            startX = calrira.function.CoreFunctions.toInt(inputValueStartX);
            startY = calrira.function.CoreFunctions.toInt(inputValueStartY);
            endX   = calrira.function.CoreFunctions.toInt(inputValueEndX);
            endY   = calrira.function.CoreFunctions.toInt(inputValueEndY);
        } catch (calrira.errors.NotAnIntegerException ivc) {
            throw new EvaluationException("In graphics.fillCenter: pixel values of image portion to be drawn should be integers.", this);
        }

        calrira.units.Unit x, y, width, height;
        try {
            x = calrira.function.CoreFunctions.toUnit(inputValueX);
            y = calrira.function.CoreFunctions.toUnit(inputValueY);
            width = calrira.function.CoreFunctions.toUnit(inputValueWidth);
            height = calrira.function.CoreFunctions.toUnit(inputValueHeight);

            if (inputValueImage instanceof DrawableImage) {
                DrawableImage im = (DrawableImage) inputValueImage;
                // The sizes are differences of the bounds as dimensionless units. Bounds 10..50
                // and 0..20 give w = 40 and h = 20, a ratio of 2. An end below its start gives a
                // negative size.
                calrira.units.DimensionlessUnit w = calrira.units.DimensionlessUnit.fromInt(endX-startX);
                calrira.units.DimensionlessUnit h = calrira.units.DimensionlessUnit.fromInt(endY-startY);
                Unit aspectRatio = UnitMath.divide(w,h);

                Unit graphicsAspectRatio = UnitMath.divide(width,height);
                Unit newWidth, newHeight;

                int comp = UnitMath.compareTo(aspectRatio, graphicsAspectRatio);

                // A negative comparison means the sub-rectangle is narrower than the box, so the
                // width is pinned and the height covers or exceeds the box. Otherwise the height
                // is pinned.
                if (comp < 0)
                {
                    newWidth = width;
                    // newHeight = width/aspectRatio  (use 1/aspectRatio )
                    newHeight = UnitMath.multiply(h,UnitMath.divide(width,w));
                } else {
                    // Multiplying the dimensionless pixel count by height/h gives a side in the
                    // box's own units. With w = 40, h = 20 and a 30 by 30 box, ratio 2 exceeds 1,
                    // so newHeight = 30 and newWidth = 40*30/20 = 60.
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
                // Continuing with center (100, 100), the corner becomes (100-30, 100-15) = (70,
                // 85).
                y = UnitMath.subtract(y,centerHeight);

                // The pixel bounds travel with the placement in ImageDrawOptions. Placement size
                // comes from the scaled sub-rectangle, not the full image.
                inputValueGraphics.add(new DrawableImage(im,x,y,newWidth,newHeight,
                                                     new ImageDrawOptions(startX, startY, endX, endY)));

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

        // This is reached only for a non-DrawableImage image argument, after the bounds and units
        // have already been converted.
        throw new EvaluationException(
                "Invalid object type passed to graphics.fillCenter.  Type was "
                    + inputValueImage.getTypeName(), inputValueImage);
    }

    protected Expression doMethod(Environment env, Expression o1, Expression o2,
                                  Expression o3, Expression o4, Expression o5,
                                  Expression o6, Expression o7, Expression o8,
                                  Expression o9, Expression o10)
            throws calrira.expr.CalriraException {
        // o1 is the receiver. o2 to o10 are the image, x, y, width, height, startX, startY, endX
        // and endY.
        return fillCenterPixels(env, (GraphicsExpression) o1, o2, o3, o4, o5, o6, o7, o8, o9, o10);
    }
}
