package calrira.graphics;

import calrira.expr.Environment;
import calrira.units.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window that show[] opens: a frame whose canvas draws through a
 * ScalingTranslatingGraphicsView, so the drawing is fitted to the canvas and
 * refitted when the window is resized.
 */
public class ScalingTranslatingCanvasFrame extends Frame {
	private final CanvasView canvasView;

	public ScalingTranslatingCanvasFrame(ScalingTranslatingGraphicsView view, Environment env) {
		super("Calrira graphics");
		canvasView = new CanvasView(env);
		add(canvasView.canvas);
		// The view draws through this canvas from here on.
		view.setDelegate(canvasView);
		canvasView.canvas.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// The fit is redone before the repaint, so the repaint already uses the new size.
				canvasView.rendererResized();
				canvasView.canvas.repaint();
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		setSize(500, 400);
		setVisible(true);
	}

	/** The device view: draws on the canvas's Graphics, in pixels of the canvas. */
	private static class CanvasView extends AWTGraphicsView {
		final Canvas canvas = new Canvas() {
			/** Paints off screen first, so the window does not flicker. */
			public void update(Graphics g) {
				// update() normally clears the canvas first; painting straight away skips that
				// blank frame.
				paint(g);
			}

			public void paint(Graphics g) {
				// At least 1 by 1, since an image needs a positive size and the canvas may not be
				// laid out yet.
				Image buffer = createImage(Math.max(1, getWidth()), Math.max(1, getHeight()));
				Graphics bg = buffer.getGraphics();
				// White behind the drawing, as the new buffer starts unpainted.
				bg.setColor(Color.white);
				bg.fillRect(0, 0, getWidth(), getHeight());
				setGraphics(bg);
				paintRequested();
				bg.dispose();
				g.drawImage(buffer, 0, 0, null);
			}
		};
		private Unit resolution;

		CanvasView(Environment env) {
			super(env);
		}

		public BoundingBox getRendererBoundingBox() {
			return new BoundingBox(0, 0, canvas.getWidth(), canvas.getHeight());
		}

		public Unit getDeviceResolution() {
			// Asked once and kept for the life of the canvas.
			if (resolution == null)
				resolution = getScreenResolution(environment);
			return resolution;
		}

		public void drawableModified() {
			canvas.repaint();
		}

		public void rendererResized() {
			if (listener != null)
				listener.rendererResized();
		}
	}
}
