/*
 * Writes frames through the ImageIO GIF writer as one sequence. start opens the writer on the
 * caller's stream. Each addFrame renders a graphics object, pads it onto a white canvas and writes
 * it with its own frame metadata. finish ends the sequence. The calls must come in that order,
 * since writer, out and stream are set only by start. The delay and the frame count are state
 * shared across calls and read by each addFrame.
 */
package calrira.graphics;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.GraphicsObject;
import calrira.units.DimensionlessUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.io.IOException;
import java.io.OutputStream;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an animated GIF: each frame is a graphics object drawn into the
 * frame size less the insets, on white, fitted by the bounds of the whole
 * animation so that the frames line up; the frames follow each other after
 * the delay and loop.
 */
public class AnimatedGifWriter {
	private final int width, height;
	/** The margin around each frame's drawing: pixels, or a length at the default resolution; null for none. */
	private final Unit insets;
	/**
	 * Owned by the caller: finish flushes it but does not close it.
	 */
	private OutputStream stream;
	private ImageWriter writer;
	private ImageOutputStream out;
	/**
	 * Milliseconds, read when each frame is added, so a change affects only frames added later.
	 */
	private int delay;
	/**
	 * Frames written so far; only the frame added while this is zero carries the looping
	 * extension.
	 */
	private int frames;

	public AnimatedGifWriter(int width, int height, Unit insets) {
		this.width = width;
		this.height = height;
		this.insets = insets;
	}

	public void start(OutputStream stream) throws EvaluationException {
		if (width < 1 || height < 1)
			throw new EvaluationException("Animation.write: the width and height must be at least one pixel, not "
				+ width + " by " + height + ".");
		try {
			this.stream = stream;
			writer = ImageIO.getImageWritersByFormatName("gif").next();
			out = ImageIO.createImageOutputStream(stream);
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
		} catch (IOException e) {
			throw new EvaluationException("Animation: cannot start the GIF:\n  " + e);
		}
	}

	/** The time each frame is shown, in milliseconds. */
	public void setDelay(int millis) {
		delay = millis;
	}

	/** Adds a frame, fitted by the bounds of the whole animation. */
	public void addFrame(GraphicsObject frame, BoundingBox bounds, Environment env) throws EvaluationException {
		int inset = 0;
		// The inset is resolved to whole pixels for each frame. A failed conversion becomes -1, so
		// the same range check reports it. For a 100 by 80 frame the inset may be 0 to 39, since 2
		// × 40 is not less than 80.
		if (insets != null) {
			try {
				inset = UnitMath.toInt(UnitMath.round(UnitSelector.select(insets, DimensionlessUnit.ONE,
					EnvironmentUtils.getDefaultResolution(env))));
			} catch (CalriraException e) {
				inset = -1;
			}
			if (inset < 0 || 2 * inset >= Math.min(width, height))
				throw new EvaluationException("Animation.write[filename, width, height, insets]:  the insets must be pixels or a length, at least 0 and less than half the width and height.");
		}
		// The rendered area is the frame less one inset on each side: a 100 by 80 frame with inset
		// 10 renders 80 by 60.
		ImageFileArguments args = new ImageFileArguments(null, "gif", DimensionlessUnit.fromInt(width - 2 * inset),
			DimensionlessUnit.fromInt(height - 2 * inset), false);
		// Wraps the frame so it is fitted by the bounds of the whole animation instead of its own,
		// which keeps every frame on the same scale and position.
		Drawable drawing = new Drawable() {
			public void draw(GraphicsView g) {
				frame.getDrawable().draw(g);
			}

			public BoundingBox getBoundingBox() {
				return bounds;
			}
		};
		BufferedImage rgb = EnvironmentUtils.renderImage(drawing, args, "Animation frame", env).getImage();
		// The full-size canvas is filled white first, so the margin is white, and the render is
		// then placed at (inset, inset).
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.drawImage(rgb, inset, inset, null);
		g.dispose();
		try {
			IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
			String format = meta.getNativeMetadataFormatName();
			IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
			IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
			control.setAttribute("disposalMethod", "none");
			control.setAttribute("userInputFlag", "FALSE");
			control.setAttribute("transparentColorFlag", "FALSE");
			// GIF delays count hundredths of a second, so milliseconds are divided by 10 with
			// truncation: 250 gives 25, and 105 gives 10.
			control.setAttribute("delayTime", Integer.toString(delay / 10));
			control.setAttribute("transparentColorIndex", "0");
			root.appendChild(control);
			if (frames++ == 0) {
				// The first frame tells viewers to loop for ever.
				IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
				IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
				loop.setAttribute("applicationID", "NETSCAPE");
				loop.setAttribute("authenticationCode", "2.0");
				loop.setUserObject(new byte[] { 1, 0, 0 });
				apps.appendChild(loop);
				root.appendChild(apps);
			}
			meta.setFromTree(format, root);
			writer.writeToSequence(new IIOImage(image, null, meta), null);
		} catch (IOException e) {
			throw new EvaluationException("Animation: cannot write a frame:\n  " + e);
		}
	}

	public void finish() throws EvaluationException {
		try {
			writer.endWriteSequence();
			out.close();
			stream.flush();
		} catch (IOException e) {
			throw new EvaluationException("Animation: cannot finish the GIF:\n  " + e);
		}
	}
}
