package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.InvalidArgumentException;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;
import calrira.units.Unit;

import java.util.Vector;

/**
 * An expression which represents drawing text.
 */
public class DrawText extends GraphicsExpression implements Drawable {

   /** The text (as an array of lines) to draw. */
   private Vector lines;

   /** The anchor points for the text. */
   private Unit yAnchor, xAnchor;

   /** The font size to use */
   private Unit fontSize;

   /** The calculated or specified bounding box for the text. */
   private BoundingBox boundingBox;

   /** The anchoring mode to use. */
   private int anchorMode;

   /** The alignment mode to use. */
   private int alignment;

   /** The angle (<code>null</code> indicates angle of 0)  to draw the text */
   private Unit angle;

   /** We need an environment because we need to do unit conversions. */
   private Environment environment;

   private static final boolean DEBUG = false;


   /**
    * Create a new graphics element with the given text to draw at the
    * location (x,y) in graphics units.
    */
   public DrawText(String text, Unit inX, Unit inY,
                    Unit fontSize,
                    String boundingText,
                    int anchorMode, int alignment, Unit angle,
                    Environment env)
      throws ConformanceException, NumericException, InvalidArgumentException
   {
      lines = calrira.function.LineSplitter.split(text);
      xAnchor = inX;
      yAnchor = inY;
      this.anchorMode = anchorMode;
      this.alignment = alignment;
      this.angle = angle;
      this.fontSize = fontSize;
      environment = env;
      boundingBox = null;

      // The box is computed once, while the anchors and font size are known. If this throws
      // partway, boundingBox may stay null, and getBoundingBox() then tries again with no bounding
      // text.
      computeBoundingBox(boundingText);
   }

   /**
    * This is called when the given text is to be drawn on screen
    * or to the given file.
    */
   @Override
   public void draw(GraphicsView g) {
      try {
         int numLines = lines.size();

         Unit xIncr = null;
         Unit yIncr = null;
         if (angle != null) {
            // The angle is converted to radians here so that cos and sin get a plain double. The
            // step vector (xIncr, yIncr) is dimensionless, so multiplied by the font size it is a
            // length that can be added to the coordinates.
            Unit angleUnit = EnvironmentUtils.getRadian(environment);

            try {
               double angleVal = UnitMath.conformalScaleRatio(angle, angleUnit).doubleValue();

               xIncr = calrira.units.DimensionlessUnit.fromDouble(Math.cos(angleVal));
               yIncr = calrira.units.DimensionlessUnit.fromDouble(Math.sin(angleVal));
            } catch (ConformanceException ce) {
               // A failed conversion only logs a message. xIncr stays null, so the text is still
               // drawn with the horizontal layout while angle is still passed to drawText.
               environment.outputln("DrawTextExpression.guessBoundingBox: Angle does not have dimensions of angle.");
            } catch (NumericException ne) {
               environment.outputln("DrawTextExpression.guessBoundingBox: Numeric exception:\n  " + ne);
            }
         }

         Unit currentY = yAnchor;
         Unit currentX = xAnchor;

         // Offset from the anchor point to the first of several lines.
         Unit viy;

         // If text is multiple lines (representing a newline between each
         // case), we must offset the position of each line by the line spacing.
         if (numLines > 1) {
            // This offset is measured in lines, not units. For example, 3 lines with the default
            // alignment give (3-1)/2 = 1, so the block is centred on the anchor. Alignments 5 and
            // 6 give 2, and alignment 4 gives 0.
            double firstLineOffset = 0;

            switch (alignment) {
               case 5:
               case 6:
                  firstLineOffset = numLines-1;
                  break;

               case 4:
                  firstLineOffset = 0;
                  break;

               default:
                  firstLineOffset = (numLines-1)/2.0;
                  break;
            }

            // This fractional line index found above is a dimensionless quantity
            // that represents the index of the first line relative to our anchor
            // point.  The second term is the font size.
            viy = UnitMath.multiply(calrira.units.DimensionlessUnit.fromDouble(firstLineOffset), fontSize);

            // viy is now the vector from the position of our anchor point
            // to the position from which to draw the first line.

            if (xIncr != null) {
               // Text is rotated
               currentY = UnitMath.subtract(currentY, UnitMath.multiply(viy, xIncr));
               // For rotated text, the first line is pulled back along the rotated line-step
               // direction, the same direction the loop below steps forward.
               currentX = UnitMath.subtract(currentX, UnitMath.multiply(viy, yIncr));
            } else {
               // Text is horizontal
               currentY = UnitMath.subtract(currentY, viy);
            }
         }

         for (int i=0; i<numLines; i++) {
            String line = (String)lines.elementAt(i);
            // Empty lines are not drawn, but they still move the position on, so blank lines keep
            // their spacing.
            if (line.length() > 0) {
               g.drawText(line,
                             currentX,
                             currentY,
                             anchorMode, alignment, angle);
            }
            // The position moves only between lines, so the last line leaves no extra step.
            if (i < numLines-1) {
               // Offset the line spacing by the next line if we aren't on the last
               // line.
               if (fontSize == null) {
                  environment.outputln("You have not specified a font size.\n" +
                        "Line spacing will not work correctly for multi-line text.  " +
                        "Please set a font size.\n" +
                        "Example:\n   g.font[\"SansSerif\", 10]");
                  // This fallback keeps fontSize for later calls, so the warning appears at most
                  // once per object. The value 10 is dimensionless, so adding it to dimensioned
                  // coordinates can throw a ConformanceException, which is caught below.
                  fontSize = calrira.units.DimensionlessUnit.fromInt(10);
               }

               if (xIncr != null) {
                  // Text is rotated
                  currentY = UnitMath.add(currentY, UnitMath.multiply(xIncr, fontSize));
                  currentX = UnitMath.add(currentX, UnitMath.multiply(yIncr, fontSize));
               } else {
                  // Text is horizontal
                  currentY = UnitMath.add(currentY, fontSize);
               }
            }
         }
      } catch (ConformanceException ce) {
         environment.outputln("DrawTextExpression.draw:  " + ce);
      } catch (NumericException ne) {
         environment.outputln("DrawTextExpression.draw:  " + ne);
      }
   }


   /**
    * Returns a computed bounding box.  This method will cache the
    * bounding box.
    */
   @Override
   public BoundingBox getBoundingBox() {
      // Calling with null means no bounding text is given to the width estimate.
      // computeBoundingBox returns at once if a box already exists.
      if (boundingBox == null)
         computeBoundingBox(null);

      return boundingBox;
   }


   /**
    * Guess the bounding box for the text.
    *
    * @param boundingText Passed on to the estimate of the text width; may be null.
    */
   private synchronized void computeBoundingBox(String boundingText) {

      // The method is synchronized and checks this first, so concurrent or repeated calls compute
      // the box at most once.
      if (boundingBox != null) {
         // We have already computed / specified it.
         return;
      }

      try {
         int numLines = lines.size();

         if (fontSize == null) {
            if (environment == null) {
               System.err.println("DrawTextExpression: Don't have environment!  Make sure to call graphics.font[...] before drawing text.");
               // With no environment, the box is a single point at the anchor, and fontSize stays
               // null.
               boundingBox = new BoundingBox(xAnchor, yAnchor, xAnchor, yAnchor);
               return;
            }

            if (numLines > 1)
               environment.outputln("You have not specified a font size.\n" +
                                    "Line spacing will not work correctly for multi-line text.\n" +
                                    "Please set a font size in your graphics object before adding text.\n" +
                                    "Example:\n   g.font[\"SansSerif\", 10]\n");

            // The fallback font size is one sixth of an inch, taken from the environment. For
            // example, 1 inch / 6 gives about 12 points.
            fontSize = EnvironmentUtils.getInch(environment);

            if (fontSize == null) {
               // Still don't have font size.
               environment.outputln("DrawTextExpression: Don't have inch!");

               // Setting a dimensionless size of 10 here means draw() can still space lines, even
               // though the box is only a point.
               fontSize = calrira.units.DimensionlessUnit.fromInt(10);
               boundingBox = new BoundingBox(xAnchor, yAnchor, xAnchor, yAnchor);

               return;
            }

            // The default font size is one sixth of an inch.
            fontSize = UnitMath.divide(fontSize, calrira.units.DimensionlessUnit.fromInt(6));
         }

         // If the font size cannot be combined with the anchor's dimensions, it is replaced by
         // FALLBACK_FACTOR times the anchor. This keeps the additions below from throwing a
         // ConformanceException.
         if (! UnitMath.isConformal(yAnchor, fontSize)) {
            // Make sure they're dimensionally compatible...
            fontSize = UnitMath.multiply(calrira.units.DimensionlessUnit.FALLBACK_FACTOR, yAnchor);
         }


         // Text size across the lines
         Unit tySize = UnitMath.multiply(fontSize, calrira.units.DimensionlessUnit.fromInt(numLines));
         // tySize is the extent of the stacked lines, numLines times the font size. For example, 3
         // lines at 10 points give 30 points, so half is 15.
         Unit tySizeHalf = UnitMath.halve(tySize);

         // The width is estimated in characters and then scaled by the font size. This treats each
         // character as one font size wide.
         double widthChars = TextMetrics.getWidthInChars(lines, boundingText);

         Unit txSize = UnitMath.multiply(calrira.units.DimensionlessUnit.fromDouble(widthChars), fontSize);

         // A width that cannot be combined with the anchor's dimensions is replaced by a multiple
         // of the anchor, just as the font size is above.
         if (! UnitMath.isConformal(xAnchor, txSize)) {
            // Make sure they're dimensionally compatible...
            txSize = UnitMath.multiply(calrira.units.DimensionlessUnit.FALLBACK_FACTOR, xAnchor);
         }

         Unit txSizeHalf = UnitMath.halve(txSize);

         // Now we have the bounding box of the unrotated text

         // Anchor mode
         Unit upperLeftX;
         Unit upperRightX;
         Unit rotationOriginX;

         // Anchor mode 1 extends the text width forward from the anchor, and mode 2 extends it
         // backward. Any other mode centres the width on the anchor. For rotation, mode 2 pivots
         // on the far edge, which is the anchor itself.
         switch (anchorMode) {
            case 1:
               upperLeftX   = xAnchor;
               upperRightX  = UnitMath.add(xAnchor, txSize);
               rotationOriginX = xAnchor;
               break;

            case 2:
               upperLeftX   = UnitMath.subtract(xAnchor, txSize);
               upperRightX  = xAnchor;
               rotationOriginX = upperRightX;
               break;

            default:
               upperLeftX   = UnitMath.subtract(xAnchor, txSizeHalf);
               upperRightX  = UnitMath.add(xAnchor, txSizeHalf);
               rotationOriginX = xAnchor;
               break;
         }

         // Now compute the extent across the lines

         Unit upperLeftY;
         Unit upperRightY;
         Unit rotationOriginY;

         // Alignments 4, 5 and 6 here match the line offsets used in draw(), so the box covers the
         // lines where they are actually drawn.
         switch (alignment) {
            case 4:
               upperLeftY   = yAnchor;
               upperRightY  = UnitMath.add(yAnchor, tySize);
               rotationOriginY = yAnchor;
               break;

            case 5:
            case 6:
               upperLeftY   = UnitMath.subtract(yAnchor, tySize);
               upperRightY  = yAnchor;
               rotationOriginY = upperRightY;
               break;

            default:
               upperLeftY   = UnitMath.subtract(yAnchor, tySizeHalf);
               upperRightY  = UnitMath.add(yAnchor, tySizeHalf);
               rotationOriginY = yAnchor;
               break;
         }

         // So now we know the (unrotated) horizontal and vertical extent of the text.

         boundingBox = new BoundingBox(upperLeftX, upperLeftY,
                                       upperRightX, upperRightY);

         // The box is rotated by the negated angle about the rotation origin, so it covers the
         // rotated text.
         if (angle != null) {
            // Rotate the box around the rotation origin.
            UnitMatrix transform =
               UnitMatrix.createRotationAbout(UnitMath.negate(angle),
                     rotationOriginX, rotationOriginY, environment);

            boundingBox = boundingBox.transform(transform);
         }
      } catch (ConformanceException ce) {
         // Errors are logged and not rethrown. boundingBox may then be null, or may still hold the
         // unrotated box.
         environment.outputln("DrawTextExpression.guessBoundingBox:  " + ce);
      } catch (NumericException ne) {
         environment.outputln("DrawTextExpression.guessBoundingBox:  " + ne);
      } catch (InvalidArgumentException ue) {
         environment.outputln("DrawTextExpression.guessBoundingBox:  " + ue);
      }
   }

   //-----  Methods to fit into the "Expression" framework -----


   /** For debugging and output, we return a human readable type name */
   @Override
   public String getTypeName() {
      return "DrawTextExpression";
   }

   /**
    * Returns true only if the other expression is this same object.
    */
   public boolean isSameAs(Expression other, calrira.matching.MatchingContext context,
                                   Environment env, boolean fast) {
      // Equality is by identity only, so two texts with the same content never match.
      if (this == other) return true;

      return false;
   }

   /**
    * We are ourselves capable of drawing to a GraphicsView, so we
    * return this.
    */
   public Drawable getDrawable() {
      return this;
   }

}
