package calrira.graphics;

import calrira.units.Unit;

/**
 * A view that shows one drawable by passing its drawing on to a device view
 * (the delegate).  Subclasses change coordinates on the way.
 */
public abstract class BaseGraphicsView extends GraphicsView {
	protected GraphicsView delegate;
	private Drawable drawable;

	/** Sets the device view; it tells this view when it is resized or must paint. */
	public void setDelegate(GraphicsView d) {
		// The delegate is set before the listener is registered, so callbacks already find it.
		delegate = d;
		d.setListener(this);
		// Listeners are told at once, because the new device may have a different size.
		rendererResized();
	}

	public void setDrawable(Drawable d) {
		drawable = d;
		drawableModified();
	}

	/** The extent of the drawable, in its own coordinates. */
	public BoundingBox getBoundingBox() {
		return (drawable == null) ? null : drawable.getBoundingBox();
	}

	public BoundingBox getRendererBoundingBox() {
		return (delegate == null) ? null : delegate.getRendererBoundingBox();
	}

	public Unit getDeviceResolution() {
		// This and the other forwarding methods need a delegate; before setDelegate they throw
		// NullPointerException.
		return delegate.getDeviceResolution();
	}

	public Color2 getColor() {
		return delegate.getColor();
	}

	public void setColor(Color2 c) {
		delegate.setColor(c);
	}

	public Color2 getBackgroundColor() {
		return delegate.getBackgroundColor();
	}

	public void setBackgroundColor(Color2 c) {
		delegate.setBackgroundColor(c);
	}

	public void saveTransform() {
		delegate.saveTransform();
	}

	public void restoreTransform() {
		delegate.restoreTransform();
	}

	public void saveClip() {
		delegate.saveClip();
	}

	public void restoreClip() {
		delegate.restoreClip();
	}

	/** The device shows the new drawing. */
	public void drawableModified() {
		if (delegate != null)
			delegate.drawableModified();
	}

	public void rendererResized() {
		if (listener != null)
			listener.rendererResized();
	}

	/** Draws the drawable through this view onto the device. */
	public void paintRequested() {
		// Nothing is painted until both a drawable and a delegate are set.
		if (drawable != null && delegate != null)
			drawable.draw(this);
	}

	public void printRequested() {
		paintRequested();
	}
}
