package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;

public class ImageCropper {
	/** 
	 * Expects an already-loaded image object.  Returns a NEW, AUTOCROPPED
	 * image object that is created in the current environment. */
	public static CalriraImage autocrop(CalriraImage img, int tolerance, 
						  Environment env) 
		throws EvaluationException {

		int x0, y0, width, height;

		x0 = -1; y0 = -1;
		int minX = -1;
		int minY = -1;
		int maxX = -1;
		int maxY = -1;
	
		width = img.getWidth();
		height = img.getHeight();

		// This should never happen, but who knows what crazy images could
		// appear?
		if ((width == 0) || (height == 0))
			return img.copy();

		// The pixel at (0,0) defines the background colour; every other pixel is measured against
		// it.
		int pixRGB = img.getPixelPacked(0,0);

		int bgR = EnvironmentUtils.getRed(pixRGB);
		int bgG = EnvironmentUtils.getGreen(pixRGB);
		int bgB = EnvironmentUtils.getBlue(pixRGB);
		int curR, curG, curB, curRGB, diff;

		// Scan columns left to right looking for any non-background pixel.
		for (x0=0; x0<width; x0++) {
			for (y0=0; y0<height; y0++) {
				curRGB = img.getPixelPacked(x0, y0);
				curR = EnvironmentUtils.getRed(curRGB);
				curG = EnvironmentUtils.getGreen(curRGB);
				curB = EnvironmentUtils.getBlue(curRGB);

				// Difference is the sum of per-channel absolute differences, so it ranges 0 to
				// 765; for example background (255,255,255) against (250,240,255) gives 5+15+0 =
				// 20.
				diff = Math.abs(curR - bgR) +
					   Math.abs(curG - bgG) + 
					   Math.abs(curB - bgB);

				// A pixel counts as content once its difference reaches the tolerance, so a
				// tolerance of 0 or less treats every pixel as content and nothing is cropped.
				if (diff >= tolerance) {
					minX = x0;
					break;
				}
			}

			if (minX != -1)
				break;
		}

		// If we found no non-background pixels, then the whole image is background
		if (minX != -1) {
			// Scans right to left but stops before minX, so maxX stays -1 when no content lies
			// right of minX.
			for (x0=width-1; x0>minX; x0--) {
				for (y0=0; y0<height; y0++) {
					curRGB = img.getPixelPacked(x0, y0);
					curR = EnvironmentUtils.getRed(curRGB);
					curG = EnvironmentUtils.getGreen(curRGB);
					curB = EnvironmentUtils.getBlue(curRGB);

					diff = Math.abs(curR - bgR) +
						   Math.abs(curG - bgG) +
						   Math.abs(curB - bgB);

				if (diff >= tolerance) {
					maxX = x0;
					break;
				}
			}

				if (maxX != -1)
					break;
			}

			// Content occupies a single column.
			if (maxX == -1)
				maxX = minX;

			// Row scans cover only columns minX..maxX, since no content lies outside them.
			for (y0=0; y0<height; y0++) {
				for (x0=minX; x0<=maxX; x0++) {
					curRGB = img.getPixelPacked(x0, y0);
					curR = EnvironmentUtils.getRed(curRGB);
					curG = EnvironmentUtils.getGreen(curRGB);
					curB = EnvironmentUtils.getBlue(curRGB);

					diff = Math.abs(curR - bgR) +
						   Math.abs(curG - bgG) +
						   Math.abs(curB - bgB);

				   if (diff >= tolerance) {
						minY = y0;
						break;
					}
				}
				
				if (minY != -1)
				   break;
			}   

			// minY is always found here because column minX holds at least one content pixel.
			if (minY != -1) {
				for (y0=height-1; y0>minY; y0--) {
					for (x0=minX; x0<=maxX; x0++) {
						curRGB = img.getPixelPacked(x0, y0);
						curR = EnvironmentUtils.getRed(curRGB);
						curG = EnvironmentUtils.getGreen(curRGB);
						curB = EnvironmentUtils.getBlue(curRGB);

						diff = Math.abs(curR - bgR) +
							   Math.abs(curG - bgG) +
							   Math.abs(curB - bgB);

						if (diff >= tolerance) {
							maxY = y0;
							break;
						}
					}

					if (maxY != -1)
						break;
				}

				// Content occupies a single row.
				if (maxY == -1)
					maxY = minY;
			} // if minY != -1
		} // if minX != -1

		// When no content exists at all, every bound falls back to 0, so the result is the single
		// pixel at (0,0).
		if (minX == -1)
			minX = 0;

		if (maxX == -1)
			maxX = 0;

		if (minY == -1)
			minY = 0;

		if (maxY == -1)
			maxY = 0;

		// Now create new image and return it.
		return cropRegion(img, minX, minY, maxX, maxY, env);
	}

	/** Returns a new image composed of only the pixels from (x0,y0) to
	 * (x1,y1) in the passed-in image. */
	public static CalriraImage cropRegion(CalriraImage img, int x0, int y0, int x1, int y1,
							Environment env) throws EvaluationException {
		// Bounds are inclusive, so (2,3) to (5,3) yields a 4 by 1 image.
		CalriraImage crop = EnvironmentUtils.createBlankImage(x1 - x0 + 1, y1 - y0 + 1, false, "Autocropped " + 
			img.getSource(), env);

		for (int y=y0; y<=y1; y++) {
			for (int x=x0; x<=x1; x++) {
				crop.setPixelPacked(x-x0, y-y0, img.getPixelPacked(x, y));
			}
		}

		return crop;
	}

	/** Returns a new image composed of only the pixels in a rectangle
	 * starting at x, y and of size sizeX, sizeY in the passed-in image. */
	public static CalriraImage cropSize(CalriraImage img, int x, int y, int sizeX, int sizeY,
							Environment env) throws EvaluationException {
		// Converts a size to inclusive corners: x=10, sizeX=5 gives columns 10 through 14.
		return cropRegion(img, x, y, x+sizeX-1, y+sizeY-1, env);
	}


}
