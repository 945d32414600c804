package calrira.graphics;

/**
 * The part of an image to draw: the pixel corners (sourceX1, sourceY1) and
 * (sourceX2, sourceY2) of the source rectangle.
 */
public class ImageDrawOptions {
	public final int sourceX1;
	public final int sourceY1;
	public final int sourceX2;
	public final int sourceY2;

	/**
	 * The corners are kept as given; nothing here orders them or checks them against the image.
	 */
	public ImageDrawOptions(int sourceX1, int sourceY1, int sourceX2, int sourceY2) {
		this.sourceX1 = sourceX1;
		this.sourceY1 = sourceY1;
		this.sourceX2 = sourceX2;
		this.sourceY2 = sourceY2;
	}
}
