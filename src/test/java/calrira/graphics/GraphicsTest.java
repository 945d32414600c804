/*
 * Runs drawing programs, renders the graphics object bound to g into a 400 by 300 image through
 * EnvironmentUtils.renderImage, and checks chosen pixels, bounding boxes and error messages. Most
 * drawings span exactly 0..20 in both directions, often by starting from FRAME. That lets at turn
 * model coordinates into pixel positions with one fixed scale and offset. Colours are compared as
 * ARGB integers from getRGB.
 */
package calrira.graphics;

import static calrira.Programs.assertError;
import static calrira.Programs.run;
import static calrira.Programs.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

import calrira.expr.Environment;
import calrira.expr.GraphicsObject;
import calrira.units.DimensionlessUnit;

/** Drawings made by programs, rendered headless through the same views as the window. */
public class GraphicsTest {
	/**
	 * Opaque ARGB values as getRGB returns them, with alpha in the top byte.
	 */
	private static final int WHITE = 0xffffffff, BLACK = 0xff000000, RED = 0xffff0000,
		BLUE = 0xff0000ff, GREEN = 0xff00ff00;

	/** Runs a program and renders its variable g into a 400 by 300 image, fitted. */
	private static BufferedImage render(String program) {
		Environment env = run(program);
		ImageFileArguments args = new ImageFileArguments(null, "png", DimensionlessUnit.fromInt(400),
			DimensionlessUnit.fromInt(300), false);
		return EnvironmentUtils.renderImage(((GraphicsObject) env.getVariable("g")).getDrawable(), args, "test", env).getImage();
	}

	/** The pixel at model point (x, y) of a drawing of extent 0..20 by 0..20, fitted into 400 by 300. */
	static int at(BufferedImage im, double x, double y) {
		// Each unit is 14.25 pixels, so the 20-unit extent spans 285 pixels, leaving 7.5 above and
		// 57.5 at the left; model y grows downward. Example: (5, 5) gives 57.5 + 71.25 = 128.75,
		// rounded to 129, and 7.5 + 71.25 = 78.75, rounded to 79.
		return im.getRGB((int) Math.round(57.5 + x * 14.25), (int) Math.round(7.5 + y * 14.25));
	}

	/**
	 * A white square over 0..20 fixes the extent that at assumes, whatever else is drawn.
	 */
	static final String FRAME = "g = new graphics\ng.color[1, 1, 1]\ng.fillRectSides[0, 0, 20, 20]\n";

	@Test
	public void shapesColoursPolygonAndPathFitTheImage() {
		// Without FRAME the extent is still 0..20: the square covers 0..10, the triangle reaches y
		// 20 and the path reaches x 20.
		BufferedImage im = render("g = new graphics\ng.fillRectSides[0, 0, 10, 10]\ng.color[1, 0, 0]\n"
			+ "g.fillRectCenter[15, 5, 6, 4]\ng.color[new color[0, 0, 1]]\n"
			+ "g.add[new filledPolygon[[[0, 12], [10, 12], [5, 20]]]]\n"
			+ "p = new filledGeneralPath\np.moveTo[12, 12]\np.lineTo[20, 12]\np.lineTo[20, 20]\np.close[]\n"
			+ "g.color[0, 1, 0]\ng.add[p]\n");
		assertEquals(BLACK, at(im, 5, 5));
		assertEquals(RED, at(im, 15, 5));
		// The red rectangle centred at y 5 with height 4 covers y 3..7, so y 8 falls outside it.
		assertEquals(WHITE, at(im, 15, 8));
		assertEquals(BLUE, at(im, 5, 14));
		assertEquals(GREEN, at(im, 19, 14));
		assertEquals(WHITE, at(im, 13, 19));
		// Pixel column 20 lies in the left margin before 57.5, where only background shows.
		assertEquals(WHITE, im.getRGB(20, 150));
	}

	@Test
	public void lengthsAreFittedLikePlainNumbersAndThinDrawingsCentred() {
		BufferedImage cm = render("g = new graphics\ng.color[1, 0, 0]\ng.fillRectSides[1 cm, 0.5 cm, 3 cm, 1.5 cm]");
		BufferedImage plain = render("g = new graphics\ng.color[1, 0, 0]\ng.fillRectSides[1, 0.5, 3, 1.5]");
		// Fitting scales to the extent, so the same rectangle in centimetres and in plain numbers
		// renders to identical pixels.
		assertArrayEquals(plain.getRGB(0, 0, 400, 300, null, 0, 400), cm.getRGB(0, 0, 400, 300, null, 0, 400));
		assertEquals(RED, cm.getRGB(200, 150));
		// A drawing of zero width or height lies on the image's centre line.
		BufferedImage vertical = render("g = new graphics\ng.add[new polyline[[[100, 0], [100, 50]]]]");
		BufferedImage horizontal = render("g = new graphics\ng.add[new polyline[[[0, 50], [100, 50]]]]");
		// The vertical line at x 100 lands on the centre column 200, and the horizontal one lands
		// on the centre row 150.
		assertTrue(vertical.getRGB(200, 150) != WHITE && vertical.getRGB(300, 150) == WHITE);
		assertTrue(horizontal.getRGB(200, 150) != WHITE && horizontal.getRGB(200, 200) == WHITE);
	}

	@Test
	public void transforms() {
		BufferedImage im = render(FRAME + "g.color[1, 0, 0]\ng.rotate[45 degree, 10, 10]\ng.fillRectCenter[10, 10, 10, 10]\n"
			+ "g.reset[]\ng.color[0, 0, 1]\ng.translate[15, 15]\ng.scale[0.25, 0.25]\ng.fillRectSides[0, 0, 20, 20]\n"
			+ "g.reset[]\ng.color[0, 1, 0]\ng.transform[1, 0, -5, 0, 1, 0]\ng.fillRectSides[5, 0, 7, 2]\n"
			+ "g.reset[]\ng.color[0, 0, 0]\ng.scale[2, 2, 0, 20]\ng.fillRectSides[9, 14, 10, 15]\n"
			+ "g.reset[]\ng.rotate[90 degree]\ng.translate[18, -2]\ng.fillRectSides[0, 0, 1, 1]\n");
		// The rotated square reaches 7 units from its centre along the axes; unrotated it would not.
		assertEquals(RED, at(im, 10, 3.5));
		// Outside the diamond: |dx| + |dy| = 4.5 + 4.5 = 9, which exceeds the half-diagonal 5 *
		// sqrt 2, about 7.07. The unrotated square would cover this point.
		assertEquals(WHITE, at(im, 5.5, 5.5));
		assertEquals(BLUE, at(im, 17.5, 17.5));
		assertEquals(WHITE, at(im, 14, 17.5));
		// The transform shifts x by -5, moving the rectangle from 5..7 to 0..2.
		assertEquals(GREEN, at(im, 1, 1));
		assertEquals(WHITE, at(im, 6, 1));
		// Scaling by 2 about (0, 20) sends x 9..10 to 18..20 and y 14..15 to 8..10.
		assertEquals(BLACK, at(im, 19, 9));
		// After the 90 degree turn, translate[18, -2] moves along the turned axes, so the unit
		// square lands at x 1..2, y 18..19. It is black because reset[] restored the default
		// colour.
		assertEquals(BLACK, at(im, 1.5, 18.5));
	}

	@Test
	public void addFitsAnotherDrawingIntoABox() {
		Environment env = run("h = new graphics\nh.fillRectSides[0, 0, 1, 2]\ng = new graphics\n"
			+ "g.addCenter[h, 10, 10, 4, 4, true]\ng.addSides[h, 0, 0, 2, 2, false]\ng.addSize[h, 20, 20, 1, 1, false]\n"
			+ "g.addCenterRotate[h, 0, 20, 2, 4, 90 degree, false]\ng.addCenter[new graphics, 0, 0, 1, 1, true]\nb = getBoundingBox[g]");
		// The rotated 2 by 4 box about (0, 20) turns to 4 by 2; sine and cosine are inexact.
		String b = value(env, "b");
		// The rotated copy spans x -2..2 and y 19..21, and addSize places one at 20..21, so the
		// box is -2..21 by 0..21. The pattern also accepts -2 and 21 followed by rounding digits
		// after ten zeros. The empty graphics added last changes nothing.
		assertTrue(b, b.matches("\\[-2(\\.0{10}\\d*)?, 0, 21, 21(\\.0{10}\\d*)?\\]"));
	}

	@Test
	public void textCaptionsAndAntialiasing() {
		String text = "g.color[0, 0, 0]\ng.font[\"SansSerif\", 3]\ng.caption[\"Calrira\", \"top\"]\n";
		BufferedImage smooth = render(FRAME + text);
		BufferedImage sharp = render(FRAME + "g.antialiasedText[false]\n" + text);
		int smoothGreys = 0, sharpGreys = 0, ink = 0;
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 400; x++) {
				// Antialiased text leaves pixels that are neither white nor black; without
				// antialiasing every pixel is one or the other.
				if (smooth.getRGB(x, y) != WHITE && smooth.getRGB(x, y) != BLACK)
					smoothGreys++;
				if (sharp.getRGB(x, y) != WHITE && sharp.getRGB(x, y) != BLACK)
					sharpGreys++;
				// The frame is white, so black pixels in the top 40 rows can only be caption ink.
				if (y < 40 && sharp.getRGB(x, y) == BLACK)
					ink++;
			}
		assertTrue("the caption is drawn above the drawing", ink > 50);
		assertTrue(smoothGreys > 50);
		assertEquals(0, sharpGreys);
		// The caption's own width, 39 characters of 0.5, bounds the drawing.
		assertEquals("[-7.75, 0, 11.75, 1.5]", value("k = new graphics\nk.fillRectSides[0, 0, 4, 1]\nk.font[\"SansSerif\", 0.5]\n"
			+ "k.caption[\"A much longer caption text that is wide\", \"bottom\"]\nb = getBoundingBox[k]", "b"));
	}

	@Test
	public void clippingAndReset() {
		// A reset[] inside a placed drawing ends with it: the placement does not outlast it.
		BufferedImage im = render("h = new graphics\nh.fillRectSides[0, 0, 1, 1]\nh.reset[]\nh.fillRectSides[9, 9, 10, 10]\n"
			+ FRAME + "g.color[1, 0, 0]\ng.clipRectSides[0, 0, 10, 10]\ng.fillRectCenter[10, 10, 8, 8]\n"
			+ "g.reset[]\ng.clipRectSize[15, 15, 5, 5]\ng.fillRectSides[12, 12, 18, 18]\n"
			+ "g.reset[]\ng.addSides[h, 10, 0, 20, 10, false]\ng.color[0, 0, 1]\ng.fillRectSides[0, 19, 1, 20]\n");
		// Clipping to 0..10 cuts the red 6..14 square at 10, so red remains only below and left of
		// 10.
		assertEquals(RED, at(im, 8, 8));
		assertEquals(WHITE, at(im, 12, 8));
		assertEquals(WHITE, at(im, 8, 12));
		// reset[] also brings back the default colour, black.
		assertEquals(BLACK, at(im, 16, 16));
		// The clip 15..20 keeps only the 15..18 part of the 12..18 square.
		assertEquals(WHITE, at(im, 13, 13));
		assertEquals(BLUE, at(im, 0.5, 19.5));
	}

	@Test
	public void boundingBoxOfTheDrawing() {
		Environment env = run("g = new graphics\ng.fillRectSides[1, 2, 10, 5]\ng.translate[3, 0]\n"
			+ "g.fillRectCenter[10, 10, 4, 2]\nb = getBoundingBox[g]\ne = getBoundingBox[new graphics]");
		// translate shifts the second rectangle, 8..12 by 9..11, to 11..15, so the box is 1..15 by
		// 2..11.
		assertEquals("[1, 2, 15, 11]", value(env, "b"));
		// An empty graphics has no bounding box and gives undef.
		assertEquals("undef", value(env, "e"));
	}

	@Test
	public void wrongArgumentsGiveTheMethodsMessage() {
		assertError("g = new graphics\ng.rotate[\"x\"]", "graphics.rotate[theta] must be a unit with dimensions of angle");
		assertError("g = new graphics\ng.translate[\"x\", 1]", "graphics.translate[dx, dy] must be units");
		assertError("g = new graphics\ng.font[\"Serif\", \"big\"]", "graphics.font[name, size]");
		assertError("g = new graphics\ng.add[3]", "graphics.add[obj]");
		assertError("c = new color[2, 0, 0]", "Arguments to new color should be 3 or 4 dimensionless values");
	}
}
