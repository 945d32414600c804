package calrira.graphics;

/**
 * Transforms what is drawn after it by a matrix.
 */
public class TransformObject extends StateCommand {
	private final UnitMatrix matrix;

	public TransformObject(UnitMatrix matrix) {
		this.matrix = matrix;
	}

	public UnitMatrix getMatrix() {
		return matrix;
	}

	public void draw(GraphicsView g) {
		// The matrix stays in force until a RestoreGraphicsState brings back the saved transform.
		g.transform(matrix);
	}
}
