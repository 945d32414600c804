/*
 * Runs small calrira programs that draw into graphics, images and animations and write them into a
 * per-test temporary folder. It then reads the files back with ImageIO, a DOM parser or as plain
 * text, and checks sizes, attributes and sampled pixel colours. Most drawings start from the
 * shared FRAME text. A scan of /proc/self/fd checks that written files, including those of failed
 * writes, are not left open. Printing is checked only where no print service is found, and the
 * last two tests cover kernel construction and the error messages of write, crop and Animation.
 */
package calrira.graphics;

import static calrira.Programs.assertError;
import static calrira.Programs.run;
import static calrira.graphics.GraphicsTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import calrira.expr.Environment;
import calrira.function.Kernel1D;
import calrira.function.Kernel2D;
import calrira.java.JavaObjectValue;

/** Drawings written to image, SVG, HTML and animated GIF files and read back; images; printing; kernels. */
public class ImageFilesTest {
	/**
	 * Packed ARGB ints with full alpha, the form BufferedImage.getRGB and getPixelPacked return,
	 * so sampled pixels compare with them directly.
	 */
	private static final int WHITE = 0xffffffff, RED = 0xffff0000, BLUE = 0xff0000ff;

	/**
	 * JUnit makes a fresh folder before each test and deletes it after, so tests can reuse the
	 * same file names.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A white 20 by 20 frame with a red square in its top left quarter. */
	private static final String FRAME = GraphicsTest.FRAME + "g.color[1, 0, 0]\ng.fillRectSides[0, 0, 10, 10]\n";

	/**
	 * The file need not exist yet; the returned path is pasted between quotes into program text.
	 */
	private String path(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	/** How many files this process holds open on the named one (as Linux lists them in /proc/self/fd). */
	private int openHandles(String name) throws IOException {
		// toRealPath resolves symbolic links so the path matches the fd link targets exactly; it
		// throws IOException when the named file does not exist.
		Path file = new File(path(name)).toPath().toRealPath(), fds = Paths.get("/proc/self/fd");
		int n = 0;
		// Without /proc, as off Linux, the count stays 0, so the open-handle checks pass without
		// checking anything.
		if (Files.isDirectory(fds))
			try (DirectoryStream<Path> list = Files.newDirectoryStream(fds)) {
				for (Path fd : list)
					try {
						// A descriptor can close between listing and reading its link; that
						// IOException is swallowed and the entry is not counted.
						if (Files.readSymbolicLink(fd).equals(file))
							n++;
					} catch (IOException gone) {
					}
			}
		return n;
	}

	@Test
	public void writesImageFilesOfEachFormat() throws Exception {
		StringBuilder program = new StringBuilder(FRAME);
		// The same drawing goes to each raster format at 400 by 300 pixels.
		for (String ext : new String[] { "png", "jpg", "gif", "bmp" })
			program.append("g.write[\"" + path("x." + ext) + "\", 400, 300]\n");
		// With the height undef, the height is derived from the drawing's proportions: the square
		// 20 by 20 frame at width 200 gives 200.
		program.append("g.write[\"" + path("y.png") + "\", 200, undef]\n");
		run(program.toString());
		// JPEG is left out here because its lossy compression does not keep exact pixel values.
		for (String ext : new String[] { "png", "gif", "bmp" }) {
			BufferedImage im = ImageIO.read(new File(path("x." + ext)));
			assertEquals(400, im.getWidth());
			assertEquals(300, im.getHeight());
			// (5, 5) lies inside the 10 by 10 red square of FRAME and (15, 15) outside it.
			assertEquals(ext, RED, at(im, 5, 5));
			assertEquals(ext, WHITE, at(im, 15, 15));
		}
		// For the lossy JPEG the sample only has to be mostly red: a red channel above 200 and a
		// green channel below 60.
		int jpeg = ImageIO.read(new File(path("x.jpg"))).getRGB(128, 78);
		assertTrue(Integer.toHexString(jpeg), (jpeg >> 16 & 255) > 200 && (jpeg >> 8 & 255) < 60);
		assertEquals(200, ImageIO.read(new File(path("y.png"))).getHeight());
	}

	@Test
	public void writesSvgAndHtml() throws Exception {
		run(FRAME + "g.color[0, 0, 1]\ng.add[new filledPolygon[[[10, 10], [20, 10], [15, 20]]]]\n"
			+ "g.write[\"" + path("x.svg") + "\", 400, 300]\ng.write[\"" + path("y.svg") + "\", 4 inch, 3 inch]\n"
			+ "g.write[\"" + path("x.html") + "\", 400, 300]\n");
		Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path("x.svg")));
		assertEquals("400", svg.getDocumentElement().getAttribute("width"));
		// Two rects: the frame's background and the red square; the filled polygon is written as a
		// path.
		assertEquals(2, svg.getElementsByTagName("rect").getLength());
		assertEquals("#0000ff", svg.getElementsByTagName("path").item(0).getAttributes().getNamedItem("fill").getNodeValue());
		String inches = new String(Files.readAllBytes(new File(path("y.svg")).toPath()), "UTF-8");
		// Sizes given as lengths are written in inches, with a viewBox carrying the drawing's
		// coordinates.
		assertTrue(inches, inches.contains("width=\"4in\" height=\"3in\" viewBox=\"0 0 1000 1000\""));
		String html = new String(Files.readAllBytes(new File(path("x.html")).toPath()), "UTF-8");
		// The HTML form is a canvas of the requested pixel size, painted by script calls such as
		// fillRect and Path2D fills.
		assertTrue(html, html.contains("<canvas id=\"calrira\" width=\"400\" height=\"300\">"));
		assertTrue(html, html.contains("c.fillRect(") && html.contains("c.fill(new Path2D(\"M "));
	}

	@Test
	public void imagesAreMadeDrawnAndCropped() throws Exception {
		// A 4 by 2 image: its left half red, its right half blue.
		BufferedImage file = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		// Columns 0 and 1 are red and columns 2 and 3 blue, so any half-image check below knows
		// which colour to expect.
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 2; y++)
				file.setRGB(x, y, x < 2 ? RED : BLUE);
		ImageIO.write(file, "png", new File(path("f.png")));
		// f loads the PNG by file URI, b is a blank 30 by 10 image, r renders the red rectangle of
		// h at 40 by 20, c crops f's right half and a autocrops r.
		Environment env = run("f = new image[\"" + new File(path("f.png")).toURI() + "\"]\nb = new image[30, 10]\n"
			+ "h = new graphics\nh.color[1, 0, 0]\nh.fillRectSides[0, 0, 4, 2]\nr = new image[h, 40, 20]\n"
			+ "g = new graphics\ng.color[1, 1, 1]\ng.fillRectSides[0, 0, 20, 20]\n"
			+ "g.draw[f, 0, 2, 10, 6]\ng.draw[f, 10, 0, 20, 10, 2, 0, 2, 2]\n"
			+ "g.fitCenter[f, 15, 15, 10, 10]\ng.fillCenter[f, 5, 15, 4, 4]\n"
			+ "g.write[\"" + path("g.png") + "\", 400, 300]\nc = f.crop[2, 0, 2, 2]\na = r.autocrop[]");
		BufferedImage im = ImageIO.read(new File(path("g.png")));
		// draw[image, x1, y1, x2, y2] fills the box between the corners, and no further.
		assertEquals(RED, at(im, 2, 4));
		// The box spans x 0 to 10, so x 7 falls in the part that shows f's blue right half.
		assertEquals(BLUE, at(im, 7, 4));
		// y 7 lies below the box's lower edge at 6, so the frame's white shows there.
		assertEquals(WHITE, at(im, 5, 7));
		// The nine-argument draw takes the source's corner and size: its blue half.
		assertEquals(BLUE, at(im, 15, 5));
		// fitCenter: 10 by 5 about (15, 15); fillCenter: 8 by 4 about (5, 15).
		assertEquals(RED, at(im, 12, 15));
		// The 2:1 image fitted into 10 by 10 becomes 10 by 5, spanning y 12.5 to 17.5, so y 11.5
		// stays white.
		assertEquals(BLUE, at(im, 18, 15));
		assertEquals(WHITE, at(im, 15, 11.5));
		assertEquals(RED, at(im, 2, 15));
		// Filling a 4 by 4 box with a 2:1 image gives 8 by 4, x 1 to 9 about 5, so x 8.5 is in its
		// blue half.
		assertEquals(BLUE, at(im, 8.5, 15));
		CalriraImage blank = ((DrawableImage) env.getVariable("b")).getImage();
		assertEquals(30, blank.getWidth());
		// A new blank image is white even at its last pixel, (29, 9).
		assertEquals(WHITE, blank.getPixelPacked(29, 9));
		CalriraImage crop = ((DrawableImage) env.getVariable("c")).getImage();
		assertEquals(2, crop.getWidth());
		// Cropping from x 2 keeps only blue columns, so every pixel of c is blue.
		assertEquals(BLUE, crop.getPixelPacked(0, 1));
		// The red rectangle fills 95 % of the 40 by 20 image; autocrop leaves it alone.
		CalriraImage auto = ((DrawableImage) env.getVariable("a")).getImage();
		// A pixel of slack on each side allows for a partly covered edge row or column.
		assertTrue(auto.getWidth() + " by " + auto.getHeight(), auto.getWidth() >= 38 && auto.getWidth() <= 39
			&& auto.getHeight() >= 19 && auto.getHeight() <= 20);
		assertEquals(RED, auto.getPixelPacked(auto.getWidth() / 2, auto.getHeight() / 2));
	}

	@Test
	public void animationWritesOneGifFramePerDrawing() throws Exception {
		// Each pass adds a frame with a blue i by i square at the origin; b.gif gets a 20-pixel
		// inset at 200 by 100.
		run("a = new Animation[1/10 s]\nfor i = [1, 2, 3] {\n  f = new graphics\n  f.color[0, 0, 1]\n"
			+ "  f.fillRectSides[0, 0, i, i]\n  a.add[f]\n}\na.write[\"" + path("a.gif") + "\", 200, 200]\n"
			+ "a.write[\"" + path("b.gif") + "\", 200, 100, 20]\n");
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(path("a.gif")))) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			// getNumImages(true) scans the whole stream, so the count is exact: one frame per add.
			assertEquals(3, reader.getNumImages(true));
			assertEquals(200, reader.getWidth(2));
			// Frame index 2 holds the 3 by 3 square, which fills the animation's 3 by 3 bounds and
			// thus the whole image.
			assertEquals(BLUE, reader.read(2).getRGB(100, 100));
			// Every frame is fitted by the animation's bounds: the first, 1 by 1, fills a third of them.
			assertEquals(BLUE, reader.read(0).getRGB(30, 30));
			// The 1 by 1 square covers about 0 to 67 pixels of 200, so (30, 30) is blue and (100,
			// 100) white.
			assertEquals(WHITE, reader.read(0).getRGB(100, 100));
		}
		// ImageIO.read returns only the first frame of the GIF.
		BufferedImage inset = ImageIO.read(new File(path("b.gif")));
		// y 15 lies inside the 20-pixel top inset, which stays white.
		assertEquals(WHITE, inset.getRGB(100, 15));
		assertEquals(BLUE, inset.getRGB(80, 30));
		// Both files are closed once written.
		assertEquals(0, openHandles("a.gif") + openHandles("b.gif"));
	}

	@Test
	public void printingWithoutAPrinterWritesPostScript() throws Exception {
		// The test is skipped, not failed, when a print service exists, since print would then go
		// to it.
		Assume.assumeTrue("a printer is installed", PrinterJob.getPrinterJob().getPrintService() == null);
		File ps = PrinterGraphicsView.STAND_IN_FILE;
		// Deleting first means a file left by an earlier run cannot satisfy the checks.
		ps.delete();
		run("g = new graphics\ng.fillRectSides[0 inch, 0 inch, 1 inch, 1 inch]\ng.print[]");
		String text = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
		// Starts with the PostScript header and holds a first page.
		assertTrue(text.startsWith("%!PS") && text.contains("%%Page: 1 1"));
		// Lengths print at their size, at 72 points an inch, from the corner of the printable area.
		assertTrue(text, text.contains("72.0 72.0 M\n144.0 72.0 L\n144.0 144.0 L"));
	}

	@Test
	public void kernelsAreBuiltOrRejected() {
		// k is the kernel 1, 2, 1 with its center at index 1; m is a 3 by 3 kernel given without a
		// center.
		Environment env = run("k = new Kernel1D[1, [1, 2, 1]]\nm = new Kernel2D[[[0, 1, 0], [1, 4, 1], [0, 1, 0]]]");
		Kernel1D k = (Kernel1D) ((JavaObjectValue) env.getVariable("k")).getObject();
		assertEquals(1, k.getCenter());
		assertEquals(2.0, k.getValues()[1], 0);
		Kernel2D m = (Kernel2D) ((JavaObjectValue) env.getVariable("m")).getObject();
		assertEquals(-1, m.getRowCenter());
		assertEquals(4.0, m.getValues()[1][1], 0);
		// Each malformed kernel must fail with the quoted message: a non-integer center, non-real
		// values, a kernel too small for the one-argument form, ragged rows, and bare numbers.
		assertError("k = new Kernel1D[1.5, [1, 2]]", "First argument to new Kernel1D must be an integer.");
		assertError("k = new Kernel1D[1, \"x\"]", "Second argument to new Kernel1D must be an array of real values.");
		assertError("k = new Kernel2D[[[1, 2], [3, 4]]]", "you need to use the three-argument version of new Kernel2D");
		assertError("k = new Kernel2D[[[1, 2, 3], [4, 5, 6], [7, 8]]]", "The rows of a Kernel2D must all have the same length.");
		assertError("k = new Kernel2D[1, 2]", "Arguments to new Kernel2D must be [int, int, array of values].");
	}

	@Test
	public void badFileNamesAndSizesGiveTheMethodsMessage() throws Exception {
		// Every graphics.write failure message starts with this usage text.
		String usage = "graphics.write[filename, width, height]: ";
		// The directory none does not exist, so the write cannot open its file.
		assertError(FRAME + "g.write[\"" + path("none/x.png") + "\", 400, 300]", usage + "cannot write");
		assertError(FRAME + "g.write[\"" + path("x.xyz") + "\", 400, 300]", usage + "cannot write files of type \"xyz\"");
		// A non-integer pixel width and a string width both fail the same size check.
		assertError(FRAME + "g.write[\"" + path("x.png") + "\", 400.5, 300]", usage + "the width and height must be positive");
		assertError(FRAME + "g.write[\"" + path("x.svg") + "\", \"big\", 300]", usage + "the width and height must be positive");
		assertError("i = new image[3, 3]\nc = i.crop[1, 1, 5, 5]", "image.crop[x, y, width, height]: the rectangle");
		assertError("a = new Animation[1/10 s]\na.add[3]", "Animation.add:  Argument must be a GraphicsExpression.");
		assertError("a = new Animation[1/10 s]\ng = new graphics\ng.fillRectSides[0, 0, 1, 1]\na.add[g]\n"
			+ "a.write[\"" + path("z.gif") + "\", 20, 20, 15]", "the insets must be pixels or a length");
		assertError("a = new Animation[1/10 s]\na.write[\"" + path("w.gif") + "\", 20.5, 20]", "width and height must be integers");
		// The files these failed writes opened are closed.
		assertEquals(0, openHandles("z.gif") + openHandles("w.gif"));
	}
}
