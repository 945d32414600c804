package calrira.graphics;

import calrira.units.Unit;

/**
 * Sets the font of the texts that follow: a family name, a java.awt.Font
 * style and a size (a length, or a number in the drawing's units).
 */
public class SetFontObject extends StateCommand {
	private final String name;
	private final int style;
	private final Unit size;

	/**
	 * style is a java.awt.Font style such as Font.BOLD | Font.ITALIC.
	 */
	public SetFontObject(String name, int style, Unit size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public void draw(GraphicsView g) {
		g.setFont(name, style, size);
	}
}
