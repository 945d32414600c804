package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.numeric.Fraction;
import calrira.numeric.NumericMath;
import calrira.numeric.NumericException;
import calrira.numeric.NumericUtils;
import calrira.numeric.OverlapException;
import calrira.numeric.UnitConversionException;
import calrira.units.DimensionMath;
import calrira.units.OutputOptions;
import calrira.units.UnitMath;
import calrira.units.Unit;
import calrira.units.DimensionlessUnit;
import calrira.units.UnitFactory;

/** A wrapper for a graphics view which allows applying various scale factors
    and offsets to lengths without requiring them in the model.  I.e. you can
    render your graphics at model coordinates and allow this wrapper to scale
    and offset them.
 */
public class ScalingTranslatingGraphicsView extends BaseGraphicsView
{
	static {
		try {
			unitlessUnit = DimensionlessUnit.construct(Fraction.create(95,100));
		} catch (UnitConversionException uce) {
			// Ignored; the default fallback unit stays null.
		}
	}

	private boolean applyOffset;
	private boolean unifyScale;
	private boolean applyScale;

	/** If this flag is true, we must update the scaling values. */
	private boolean scaleStale;
	/** If this flag is true, we must update the offsets. */
	private boolean offsetStale;

	private Unit fallbackUnit;

	private Unit scaleX;
	private Unit scaleY;
	private Unit offsetX;
	private Unit offsetY;

	/** The default fallback unit, a dimensionless fraction of 95/100. */
	private static Unit unitlessUnit;

	private Environment environment;

	public ScalingTranslatingGraphicsView(Environment env)
	{
		this(true, true, true, env);
	}

	public ScalingTranslatingGraphicsView(boolean applyOffset,
										  boolean unifyScale,
										  boolean applyScale,
										  Environment env)
	{
		this(applyOffset, unifyScale, applyScale, env, null);
	} 

	public ScalingTranslatingGraphicsView(Environment env, Unit fallbackUnit)
	{
		this(true, true, true, env, fallbackUnit);
	}

	/** The fallback unit specifies what should be used for scaling if this
	    renderer does not have dimensions.	*/
	public ScalingTranslatingGraphicsView(boolean applyOffset,
										  boolean unifyScale,
										  boolean applyScale,
										  Environment env, Unit fallbackUnit)
	{
		this.applyOffset = applyOffset;
		this.unifyScale = unifyScale;
		this.applyScale = applyScale;
		this.environment = env;

		// Both values start stale so they are computed lazily on first use. A delegate may not be
		// attached yet at construction.
		scaleStale = true;
		offsetStale = true;

		// Views built without a fallback share the static 95/100 unit. If that failed to build in
		// the static block, fallbackUnit is null here.
		if (fallbackUnit == null)
			this.fallbackUnit = unitlessUnit;
		else
			this.fallbackUnit = fallbackUnit;
	}

	/**
	 * Computes scaleX and scaleY, which map drawable (model) bounds onto renderer bounds. Both are
	 * reset to ONE first, so an early return for a view that does not scale, a missing delegate or
	 * missing bounds leaves a neutral scale. scaleStale stays true on those returns, so the work
	 * is retried on the next access.
	 */
	private synchronized void updateScale()
	{
		if (!scaleStale)
			return;

		scaleX = scaleY = DimensionlessUnit.ONE;

		if (!applyScale || delegate == null)
			return;

		BoundingBox boundsRenderer = delegate.getRendererBoundingBox();
		if (boundsRenderer == null)
			return;

		BoundingBox boundsOfDrawable = super.getBoundingBox();
		if (boundsOfDrawable == null)
			return;

		Unit drawableWidth = boundsOfDrawable.getWidth();
		Unit drawableHeight = boundsOfDrawable.getHeight();

		Unit rendererWidth = boundsRenderer.getWidth();
		Unit rendererHeight = boundsRenderer.getHeight();

		boolean needStretchWidth = true;
		boolean needStretchHeight = true;

		try {
			// Sizes already given in device units need no stretching.
			boolean dimensionlessWidth = false;
			boolean dimensionlessHeight = false;
	
			if (isDeviceUnit(drawableWidth))
				needStretchWidth = false;
			if (isDeviceUnit(drawableHeight))
				needStretchHeight = false;
	
			// A width whose magnitude is zero cannot give a ratio. It is flagged so that this axis
			// gets only a dimension conversion and the other axis supplies the real scale.
			if (NumericMath.compare(NumericUtils.ZERO, drawableWidth.getScale()) == 0)
				dimensionlessWidth = true;
	
			if (NumericMath.compare(NumericUtils.ZERO, drawableHeight.getScale()) == 0)
				dimensionlessHeight = true;
	
	
			if (dimensionlessWidth && needStretchWidth) {
				needStretchWidth = false;
	
				// Scale of one, carrying the ratio of the dimensions.
				scaleX = UnitFactory.create(NumericUtils.ONE,
										 DimensionMath.divide(rendererWidth.getDimensionList(),
														   drawableWidth.getDimensionList()));
			}
			if (dimensionlessHeight && needStretchHeight)
			{
				needStretchHeight = false;
				scaleY = UnitFactory.create(NumericUtils.ONE,
										 DimensionMath.divide(rendererHeight.getDimensionList(),
														   drawableHeight.getDimensionList()));
			}
	
			if (needStretchHeight && dimensionlessWidth)
			{
				if (!dimensionlessHeight)
				{
					// If width is dimensionless, use the height to
					// determine the scale.
					scaleY = UnitMath.multiply(UnitMath.divide(rendererHeight,
																			 drawableHeight),
													  fallbackUnit);													   
				}
	
				// This return skips the unify step. Otherwise the placeholder scale of one on the
				// zero-sized axis could win the comparison. Example: drawable 0 wide and 10 m
				// high, renderer 300 px high, default fallback: scaleY = 300 px / 10 m * 95/100 =
				// 28.5 px/m, and scaleX stays 1 with only the px/m dimension.
				scaleStale = false;
				return;
			}
	
			if (needStretchWidth && dimensionlessHeight)
			{
				if (!dimensionlessWidth)
				{
					// If height is dimensionless, use the width to
					// determine the scale.
					scaleX = UnitMath.multiply(UnitMath.divide(rendererWidth,
																			 drawableWidth),
													  fallbackUnit);													   
				}
	
				scaleStale = false;
				return;
			}
	
			// General case: scale = renderer size / drawable size * fallbackUnit. Example: 800 px
			// over 2 m with the default 95/100 gives 380 px/m, so the drawing spans 95% of the
			// width.
			if (needStretchWidth)
			{
				scaleX = UnitMath.multiply(UnitMath.divide(rendererWidth,
																		 drawableWidth),
												  fallbackUnit);													   
			}
	
			if (needStretchHeight)
			{
				scaleY = UnitMath.multiply(UnitMath.divide(rendererHeight,
																		 drawableHeight),
												  fallbackUnit);													   
			}
	
		} catch (NumericException ne) {
				environment.outputln("ScalingTranslatingGraphicsView:  Numeric exception in scaling:\n  " + ne);
				// On a numeric failure both axes fall back to fallbackUnit. scaleStale is not
				// cleared, so the calculation and its message repeat on every later access until
				// it succeeds.
				scaleX = scaleY = fallbackUnit;
			return;
		} catch (OverlapException oe) {
				environment.outputln("ScalingTranslatingGraphicsView:  Overlap exception in scaling:\n  " + oe);
				scaleX = scaleY = fallbackUnit;
			return;
		}
	
		// Using the smaller scale on both axes keeps the aspect ratio and still fits both.
		// Example: scaleX 380 px/m and scaleY 285 px/m become 285 px/m on both axes.
		if (unifyScale) {
			// Take the smaller of the calculated scales.
	
			try { 
            // A result of 0 (equal scales) also takes the first branch, which leaves both
            // unchanged.
            if (UnitMath.compareTo(scaleX, scaleY) < 1) {
					// Okay, scaleX is smaller.
					scaleY = scaleX;
				} else {
					// scaleY is smaller.
					scaleX = scaleY;
				}
			} catch (ConformanceException e) {
				// The computed scales do not have the same dimension, so
				// they are not unified.
	
				scaleStale = false;
				return;
			} catch (NumericException ne) {
				environment.outputln("ScalingTranslatingGraphicsView:  Numeric exception in scaling:\n  " + ne);
				scaleX = scaleY = fallbackUnit;
				return;
			} catch (OverlapException oe) {
				environment.outputln("ScalingTranslatingGraphicsView:  Overlap exception in scaling:\n  " + oe);
				scaleX = scaleY = fallbackUnit;
				return;
			}
		}
		scaleStale = false;
	}

	/**
	 * Computes offsets that center the scaled drawable in the renderer. They depend on scaleX and
	 * scaleY, so those are refreshed first. Offsets are reset to zero before any early return, and
	 * offsetStale stays true on those returns.
	 */
	private synchronized void updateOffset()
	{
		if (scaleStale && applyOffset)
			updateScale();

		if (!offsetStale)
			return;

		offsetX = offsetY = DimensionlessUnit.ZERO;

		if (!applyOffset || delegate == null)
			return;

		BoundingBox boundsRenderer = delegate.getRendererBoundingBox();
		Unit resolution = delegate.getDeviceResolution();
		if (boundsRenderer == null)
			return;

		BoundingBox boundsOfDrawable = super.getBoundingBox();
		if (boundsOfDrawable == null)
			return;

		Unit drawableLeft = boundsOfDrawable.getLeft();
		Unit drawableTop = boundsOfDrawable.getTop();


		boolean needTranslationX = true;
		boolean needTranslationY = true;

		try {
			// A left edge already in device units is not scaled. The offset is then just the
			// renderer's left edge minus it. If the renderer edge does not conform to the
			// drawable's, it is first divided by the device resolution.
			if (isDeviceUnit(drawableLeft)) {
				// Position is given in device units, so set it directly.
				if (UnitMath.isConformal(boundsRenderer.getLeft(), drawableLeft))
					offsetX = UnitMath.subtract(boundsRenderer.getLeft(), drawableLeft);
				else
					offsetX = UnitMath.subtract(UnitMath.divide(boundsRenderer.getLeft(), resolution), drawableLeft);
				needTranslationX = false;
			}
	
			if (isDeviceUnit(drawableTop)) {
				if (UnitMath.isConformal(boundsRenderer.getTop(), drawableTop))
					offsetY = UnitMath.subtract(boundsRenderer.getTop(), drawableTop);
				else
					offsetY = UnitMath.subtract(UnitMath.divide(boundsRenderer.getTop(), resolution), drawableTop);
	
				needTranslationY = false;
			}

			// offsetX = ((rendererLeft + rendererRight) - scaleX * (drawableLeft + drawableRight))
			// / 2, which lines up the two centers. Example: renderer 0..800 px, drawable 1..3 m,
			// 380 px/m: (800 - 1520) / 2 = -360 px, so the drawable center at 760 px lands on 400
			// px.
			if (needTranslationX) {
				Unit rightLocation = UnitMath.add(boundsRenderer.getLeft(),
														   boundsRenderer.getRight());
				Unit scaledRightLocation = UnitMath.multiply(UnitMath.add(drawableLeft,
																						  boundsOfDrawable.getRight()),
																	  scaleX);

				offsetX = UnitMath.halve(UnitMath.subtract(rightLocation, scaledRightLocation));
			}

			if (needTranslationY) {
				Unit bottomLocation = UnitMath.add(boundsRenderer.getTop(),
														  boundsRenderer.getBottom());
				Unit scaledBottomLocation = UnitMath.multiply(UnitMath.add(drawableTop,
																						  boundsOfDrawable.getBottom()),
																	  scaleY);
				offsetY = UnitMath.halve(UnitMath.subtract(bottomLocation, scaledBottomLocation));
			}
		} catch (NumericException ne) {
			environment.outputln("CenteringGraphicsView:  Numeric exception in offsets:\n  " + ne);
			offsetX = offsetY = DimensionlessUnit.ZERO;
			return;
		} catch (ConformanceException ce) {
			environment.outputln("CenteringGraphicsView:  Conformance exception in offsets:\n  " + ce);
			offsetX = offsetY = DimensionlessUnit.ZERO;
			return;
		} catch (OverlapException oe) {
			environment.outputln("CenteringGraphicsView:  Overlap exception in offsets:\n  " + oe);
			offsetX = offsetY = DimensionlessUnit.ZERO;
			return;
		}

		offsetStale = false;
	}


	/**
	 * Whether a size is in device units, drawn as it is without stretching: on a printer every
	 * length is, so lengths print at their size; other devices fit lengths like plain numbers.
	 */
	private boolean isDeviceUnit(Unit size)
	{
		return (delegate instanceof PrintableGraphicsView)
			&& UnitMath.isConformal(size, EnvironmentUtils.getDeviceUnit(environment));
	}

	private Unit getScaleX()
	{
		if (scaleStale)
			updateScale();

		return scaleX;
	}

	private Unit getScaleY()
	{
		if (scaleStale)
			updateScale();

		return scaleY;
	}

	private Unit getOffsetX()
	{
		if (offsetStale)
			updateOffset();

		return offsetX;
	}

	private Unit getOffsetY()
	{
		if (offsetStale)
			updateOffset();

		return offsetY;
	}

	public void drawLine(Unit x1, Unit y1, Unit x2, Unit y2)
	{
		if (delegate == null)
			return;

		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		try {
			// Coordinates are multiplied before the offset is added. The offsets are in renderer
			// units, computed from already-scaled positions, so reversing the order would scale
			// the offset too.
			if (applyScale) {
				x1 = UnitMath.multiply(x1, getScaleX());
				y1 = UnitMath.multiply(y1, getScaleY());
				x2 = UnitMath.multiply(x2, getScaleX());
				y2 = UnitMath.multiply(y2, getScaleY());
			}
			if (applyOffset) {
				x1 = UnitMath.add(x1, getOffsetX());
				y1 = UnitMath.add(y1, getOffsetY());
				x2 = UnitMath.add(x2, getOffsetX());
				y2 = UnitMath.add(y2, getOffsetY());
			}
	
			delegate.drawLine(x1, y1, x2, y2);
		} catch (NumericException ne) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawLine:\n  " + ne);
			// Proceed without drawing.
		} catch (ConformanceException ce) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawLine:\n  " + ce);
			// Proceed without drawing.
		}
	}

	public void drawRectangle(Unit x, Unit y, Unit w, Unit h, boolean filled)
	{
		if (delegate == null)
			return;

		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		try {
			// Width and height are extents, so they get the scale but never the offset.
			if (applyScale) {
				x = UnitMath.multiply(x, getScaleX());
				y = UnitMath.multiply(y, getScaleY());
				w = UnitMath.multiply(w, getScaleX());
				h = UnitMath.multiply(h, getScaleY());
			}

			if (applyOffset) {
				x = UnitMath.add(x, getOffsetX());
				y = UnitMath.add(y, getOffsetY());
			}

			delegate.drawRectangle(x, y, w, h, filled);
		} catch (NumericException ne) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawRectangle:\n  " + ne);
			// Proceed without drawing.
		} catch (ConformanceException ce) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawRectangle:\n  " + ce);
			// Proceed without drawing.
		}
	}

		public void drawEllipse(Unit x, Unit y, Unit w, Unit h, boolean filled)
	{
		if (delegate == null)
			return;

		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		try {
			if (applyScale) {
				x = UnitMath.multiply(x, getScaleX());
				y = UnitMath.multiply(y, getScaleY());
				w = UnitMath.multiply(w, getScaleX());
				h = UnitMath.multiply(h, getScaleY());
			}

			if (applyOffset) {
				x = UnitMath.add(x, getOffsetX());
				y = UnitMath.add(y, getOffsetY());
			}

			delegate.drawEllipse(x, y, w, h, filled);
		} catch (NumericException ne) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawEllipse:\n  " + ne);
			// Proceed without drawing.
		} catch (ConformanceException ce) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawEllipse:\n  " + ce);
			// Proceed without drawing.
		}
	}

	public void drawPoly(CalriraPointList p, boolean closed, boolean filled)
	{
		if (delegate == null)
			return;

		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		try {
			int numpoints = p.getSize();
			// The points are copied into a new list, so the caller's list is not modified. If any
			// point fails, the partial list is dropped and nothing is drawn.
			CalriraPointList p2 = new CalriraPointList();
			for(int x = 0; x < numpoints; x++) {
				// First, convert each point to the coordinates of the renderer
				GraphicsPoint gp = p.pointAt(x);
				Unit xx = gp.getX();
				Unit yy = gp.getY();

				if (applyScale) {
					xx = UnitMath.multiply(xx, getScaleX());
					yy = UnitMath.multiply(yy, getScaleY());
				}
				if (applyOffset) {
					xx = UnitMath.add(xx, getOffsetX());
					yy = UnitMath.add(yy, getOffsetY());
				}
				p2.addCoordinates(xx, yy);
			}

			delegate.drawPoly(p2, closed, filled);
		} catch (NumericException ne) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawPoly:\n  " + ne);
			// Proceed without drawing.
		} catch (OverlapException oe) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawPoly:\n  " + oe);
			// Proceed without drawing.
		} catch (ConformanceException ce) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawPoly:\n  " + ce);
			// Proceed without drawing.
		}
	}

	public void drawGeneralPath(GeneralPath2 gp, boolean filled)
	{
		if (delegate == null)
			return;

		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		try {
			Unit sx = getScaleX();
			Unit sy = getScaleY();

			Unit tx = getOffsetX();
			Unit ty = getOffsetY();

			// Applies the same scale-then-translate mapping to every path segment, giving a new
			// path. gp itself is passed only as the source.
			GeneralPath2 gp2 = gp.scaleAndTranslate(sx, sy, tx, ty);

			delegate.drawGeneralPath(gp2, filled);
		} catch (NumericException ne) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + ne);
			// Proceed without drawing.
		} catch (ConformanceException ce) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + ce);
			// Proceed without drawing.
		} catch (OverlapException oe) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + oe);
			// Proceed without drawing.
		}
	}

	public void drawImage(CalriraImage image, Unit origX, Unit origY, Unit w, Unit h, 
	                      ImageDrawOptions options)
	{
		if (delegate == null)
			return;

		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		try {
			if (applyScale) {
				origX = UnitMath.multiply(origX, getScaleX());
				origY = UnitMath.multiply(origY, getScaleY());
				w = UnitMath.multiply(w, getScaleX());
				h = UnitMath.multiply(h, getScaleY());
			}

			if (applyOffset) {
				origX = UnitMath.add(origX, getOffsetX());
				origY = UnitMath.add(origY, getOffsetY());
			}

			delegate.drawImage(image, origX, origY, w, h, options);
		} catch (NumericException ne) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + ne);
			// Proceed without drawing.
		} catch (ConformanceException ce) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + ce);
			// Proceed without drawing.
		}
	}


	public void setFont(String fontname, int style, Unit size) {
		if (delegate == null)
			return;

		if (scaleStale)
			updateScale();

		try {

			// Scale the size if it is not in device units
			if (!isDeviceUnit(size)) {
				if (applyScale)
					size = UnitMath.multiply(size, getScaleY());
			}

			delegate.setFont(fontname, style, size);

		} catch (NumericException ne) {
			environment.outputln("ScalingTranslatingGraphicsView:  setFont:\n  " + ne);
			// Proceed without drawing.
		}
	}

	public void setStroke(Unit lineWidth) {
		if (delegate == null)
			return;

		if (scaleStale)
			updateScale();

		try {
			// Scale the stroke if it is not in device units (actual size)
			if (!isDeviceUnit(lineWidth)) {
				if (applyScale) {
					// The vertical scale is preferred, as for fonts. The horizontal one is used
					// only when lineWidth does not conform to the vertical scale, for example when
					// that axis holds the dimension-only scale.
					Unit scale = getScaleY();
					if (!UnitMath.isConformal(lineWidth, scale))
						scale = getScaleX();
					lineWidth = UnitMath.multiply(lineWidth, scale);
				}
			}

			delegate.setStroke(lineWidth);

		} catch (NumericException ne) {
			environment.outputln("ScalingTranslatingGraphicsView:  setStroke:\n  " + ne);
			// Proceed without drawing.
		}
	}

	public void setAlpha(double alpha) {
		if (delegate != null)
			delegate.setAlpha(alpha);
	}

	public void drawText(String s, Unit x, Unit y, int halign, int valign, Unit angle) {
		if (delegate == null)
			return;

		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		try {
			// Move x and y by the scaling amount
			if (applyScale) {
				x = UnitMath.multiply(x, getScaleX());
				y = UnitMath.multiply(y, getScaleY());
			}

			// The angle is passed on unchanged.

			// Move x and y by the translation amount
			if (applyOffset) {
				x = UnitMath.add(x, getOffsetX());
				y = UnitMath.add(y, getOffsetY());
			}

			delegate.drawText(s, x, y, halign, valign, angle);
        } catch (NumericException ne) {
            environment.outputln("ScalingTranslatingGraphicsView:  drawText:\n  " + ne);
            // Proceed without drawing.
        } catch (ConformanceException ce) {
            environment.outputln("ScalingTranslatingGraphicsView:  drawText:\n  " + ce);
            // Proceed without drawing.
        }
	}


	/**
	 * Gets a bounding box for the base renderer which represents
	 * the values for the underlying delegate.
	 */
	public BoundingBox getRendererBoundingBox()
	{
		BoundingBox bb = super.getRendererBoundingBox();
		
		if (bb == null)
			return null;

		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		BoundingBox bb2 = bb;

		try {
			// Device coordinates are scale * x + offset, so model x = (device - offset) / scale.
			bb2 = bb.translate(UnitMath.negate(offsetX), UnitMath.negate(offsetY));
			bb2 = bb2.scale(UnitMath.invert(scaleX), UnitMath.invert(scaleY));
		} catch (NumericException ne) {
			return bb;
		} catch (OverlapException oe) {
			return bb;
		} catch (ConformanceException ce) {
			return bb;
		}
		return bb2;
	}


	/**
	 * Gets the bounding box of the drawn objects after scaling and
	 * translation.  On failure, the unscaled bounding box is returned.
	 */

	public BoundingBox getBoundingBox()
	{
		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		BoundingBox boundsOfDrawable = super.getBoundingBox();
		if (boundsOfDrawable == null)
			return boundsOfDrawable;

		BoundingBox bb = boundsOfDrawable;
		try {
			// device = scale * x + offset
			bb = bb.scale(scaleX, scaleY);
			bb = bb.translate(offsetX, offsetY);
		} catch (NumericException ne) {
			return boundsOfDrawable;
		} catch (OverlapException oe) {
			return boundsOfDrawable;
		} catch (ConformanceException ce) {
			return boundsOfDrawable;
		}
		return bb;
	}


	/** Applies an arbitrary affine transform, adjusting its translation
	    terms for this view's scale and offset before passing it on. */
	public void transform(UnitMatrix unitAT) {
		if (scaleStale)
			updateScale();

		if (offsetStale)
			updateOffset();

		try {
			// The translation terms are rewritten so that, in delegate coordinates d = s*m + o,
			// the result is a*d + e' = s*(a*m + e) + o when the off-diagonal terms are zero. In
			// other words, the transform acts in model space and the view offset stays fixed.
			// Example: a = 2, e = 0, offsetX = 100 px, scaleX = 50 px/unit: e' = -100 px, and
			// model x = 1 goes from d = 150 to 200 = 50*2 + 100.
			Unit ne = UnitMath.add(UnitMath.multiply(UnitMath.subtract(DimensionlessUnit.ONE, unitAT.getM00()), offsetX), 
			                              UnitMath.multiply(UnitMath.negate(unitAT.getM01()), offsetY));
			// A zero translation is not multiplied by the scale, so ne keeps the dimensions of the
			// offset terms alone.
			if (!UnitMath.equalsUnit(unitAT.getM02(), DimensionlessUnit.ZERO)) 
				ne = UnitMath.add(ne, UnitMath.multiply(unitAT.getM02(), scaleX));

			Unit nf = UnitMath.add(UnitMath.multiply(UnitMath.subtract(DimensionlessUnit.ONE, unitAT.getM11()), offsetY), 
			                              UnitMath.multiply(UnitMath.negate(unitAT.getM10()), offsetX));
			if (!UnitMath.equalsUnit(unitAT.getM12(), DimensionlessUnit.ZERO)) 
				nf = UnitMath.add(nf, UnitMath.multiply(unitAT.getM12(), scaleY));

			// createAffine takes a, b, c, d, e, f in that order. This is why M10 comes before M01,
			// matching the labels in the error output below.
			UnitMatrix aT = UnitMatrix.createAffine(unitAT.getM00(), unitAT.getM10(), unitAT.getM01(), unitAT.getM11(), ne, nf, environment);

			delegate.transform(aT);
		} catch (ConformanceException ce) {
			// The inputs are logged so a unit mismatch between the matrix terms and this view's
			// scales or offsets can be traced. The transform is not applied.
			environment.outputln("ScalingTranslatingGraphicsView.transform: ConformanceException " + ce);
            OutputOptions dm = environment.getDimensionManager();
			environment.outputln("   horizontalScale: " + UnitMath.format(scaleX, dm));
			environment.outputln("   horizontalOffset: " + UnitMath.format(offsetX, dm));
			environment.outputln("   verticalScale: " + UnitMath.format(scaleY, dm));
			environment.outputln("   verticalOffset: " + UnitMath.format(offsetY, dm));
			environment.outputln("   a: " + UnitMath.format(unitAT.getM00(), dm));
			environment.outputln("   b: " + UnitMath.format(unitAT.getM10(), dm));
			environment.outputln("   c: " + UnitMath.format(unitAT.getM01(), dm));
			environment.outputln("   d: " + UnitMath.format(unitAT.getM11(), dm));
			environment.outputln("   e: " + UnitMath.format(unitAT.getM02(), dm));
			environment.outputln("   f: " + UnitMath.format(unitAT.getM12(), dm));
		} catch (NumericException ne) {
			environment.outputln("ScalingTranslatingGraphicsView.transform: NumericException " + ne);
            OutputOptions dm = environment.getDimensionManager();
			environment.outputln("   horizontalScale: " + UnitMath.format(scaleX, dm));
			environment.outputln("   horizontalOffset: " + UnitMath.format(offsetX, dm));
			environment.outputln("   verticalScale: " + UnitMath.format(scaleY, dm));
			environment.outputln("   verticalOffset: " + UnitMath.format(offsetY, dm));
			environment.outputln("   a: " + UnitMath.format(unitAT.getM00(), dm));
			environment.outputln("   b: " + UnitMath.format(unitAT.getM10(), dm));
			environment.outputln("   c: " + UnitMath.format(unitAT.getM01(), dm));
			environment.outputln("   d: " + UnitMath.format(unitAT.getM11(), dm));
			environment.outputln("   e: " + UnitMath.format(unitAT.getM02(), dm));
			environment.outputln("   f: " + UnitMath.format(unitAT.getM12(), dm));
		}
	}

	public void drawableModified()
	{
		// Only marks the cached scale and offsets stale. They are recomputed on the next draw or
		// bounds query, so repeated changes cost nothing until then.
		scaleStale = true;
		offsetStale = true;

		super.drawableModified();
	}

	public void rendererResized()
	{
		// A new renderer size changes both the scales and the centering offsets, so both are
		// invalidated.
		scaleStale = true;
		offsetStale = true;

		super.rendererResized();
	}

	public void clip(ClipObject clip) {
		 if (delegate != null) {
			 if (scaleStale)
				 updateScale();
	
			 if (offsetStale)
				 updateOffset();
	
			 try {
				 delegate.clip(clip.scaleAndTranslate(scaleX, scaleY,
																											offsetX, offsetY));
			 } catch (NumericException ne) {
				 // Failures here are reported on System.err, not through the environment, and no
				 // clip is applied.
				 System.err.println("ScalingTranslatingGraphicsView.clip:  NumericException:\n  " + ne);
			 } catch (ConformanceException ce) {
				 System.err.println("ScalingTranslatingGraphicsView.clip:  ConformanceException:\n  " + ce);
			 } catch (OverlapException oe) {
				 System.err.println("ScalingTranslatingGraphicsView.clip:  OverlapException:\n  " + oe);
			 }
		 }
	}

	public void setAntialiased(boolean isAntialiased)
	{
		if (delegate != null)
			delegate.setAntialiased(isAntialiased);
	}

	public void setAntialiasedText(boolean isAntialiasedText)
	{
		if (delegate != null)
			delegate.setAntialiasedText(isAntialiasedText);
	}
}
