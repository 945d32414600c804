/*
 * Runs calrira programs that use the I/O functions and compares the printed results of their
 * variables. Each test that needs files builds them in a temporary folder with files().
 * readingText also serves a page from a local HttpServer and replaces System.in, restoring both in
 * finally. The other tests cover bytes, gzip and streams, URL parts, base32 and base64 (once under
 * a Turkish default locale), and file listings. Each ends with the error messages of bad input.
 */
package calrira.io;

import static calrira.Programs.error;
import static calrira.Programs.run;
import static calrira.Programs.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import calrira.expr.Constants;
import calrira.expr.Environment;

/** Reading URLs and files, bytes, gzip, base32/base64, URL parts and file listings. */
public class IOFunctionSourceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Makes a.txt ("one", "two"), b.txt ("caf\u00e9" in UTF-8) and sub/c.txt; returns the folder's path. */
	private String files() throws Exception {
		File dir = folder.getRoot();
		Files.writeString(new File(dir, "a.txt").toPath(), "one\ntwo\n");
		Files.writeString(new File(dir, "b.txt").toPath(), "caf\u00e9");
		new File(dir, "sub").mkdir();
		Files.writeString(new File(dir, "sub/c.txt").toPath(), "deep");
		return dir.getPath();
	}

	@Test
	public void readingText() throws Exception {
		String d = files();
		// Port 0 lets the system pick a free port on the loopback address; the program reads it
		// back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/t", exchange -> {
			byte[] body = "served\n".getBytes(StandardCharsets.UTF_8);
			// The body length is sent up front, so the reply is exactly "served\n".
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		InputStream stdin = System.in;
		// read["-"] reads standard input, so a fixed "typed\n" is supplied.
		System.setIn(new ByteArrayInputStream("typed\n".getBytes(StandardCharsets.UTF_8)));
		try {
			Environment env = run("r = read[\"" + d + "/a.txt\"]\nr2 = read[\"file:" + d + "/b.txt\", \"ISO-8859-1\"]\n"
				+ "r3 = read[new java.io.StringReader[\"from a reader\"]]\n"
				+ "h = read[\"http://127.0.0.1:" + server.getAddress().getPort() + "/t\"]\n"
				+ "l = lines[\"" + d + "/a.txt\"]\nl2 = lines[\"" + d + "/b.txt\", \"UTF-8\"]\n"
				+ "rl = readLines[\"file:" + d + "/a.txt\"]\nin = read[\"-\"]\nmissing = read[\"" + d + "/none\"]");
			assertEquals("one\ntwo\n", value(env, "r"));
			// Reading UTF-8 bytes as ISO-8859-1 turns é's two bytes into two characters.
			assertEquals("caf\u00c3\u00a9", value(env, "r2"));
			assertEquals("from a reader", value(env, "r3"));
			assertEquals("served\n", value(env, "h"));
			assertEquals("[\"one\", \"two\"]", value(env, "l"));
			assertEquals("[\"caf\u00e9\"]", value(env, "l2"));
			assertEquals("[\"one\", \"two\"]", value(env, "rl"));
			assertEquals("typed\n", value(env, "in"));
			// read on a missing file gives undef, whereas lines on a missing file raises an error.
			assertSame(Constants.UNDEFINED, env.getVariable("missing"));
		} finally {
			System.setIn(stdin);
			server.stop(0);
		}
		assertTrue(error("l = lines[\"" + d + "/none\"]").contains("lines: cannot read"));
	}

	@Test
	public void bytesGzipAndStreams() throws Exception {
		String d = files();
		Environment env = run("b = readBytes[\"" + d + "/b.txt\"]\ng = gunzip[gzip[b]]\nl = gunzip[gzip[toArray[b]]]\n"
			+ "t = read[new java.io.ByteArrayInputStream[gunzip[gzip[\"hello\"]]]]\n"
			+ "o = new java.io.ByteArrayOutputStream\ncopyStream[new java.io.FileInputStream[\"" + d + "/a.txt\"], o]\n"
			+ "c = o.toString[]");
		// Bytes print as unsigned values: é is 195, 169 in UTF-8.
		assertEquals("[99, 97, 102, 195, 169]", value(env, "b"));
		assertEquals("[99, 97, 102, 195, 169]", value(env, "g"));
		// The bytes read, 0 to 255, go back in as bytes.
		assertEquals("[99, 97, 102, 195, 169]", value(env, "l"));
		assertEquals("hello", value(env, "t"));
		assertEquals("one\ntwo\n", value(env, "c"));
		assertTrue(error("b = readBytes[\"foo:bar\"]").contains("readBytes:  Invalid URL foo:bar"));
		assertTrue(error("b = gunzip[\"not gzip\"]").contains("gunzip: cannot expand"));
	}

	@Test
	public void urlParts() throws Exception {
		// One URL with a port, a path and a query, so each part function has something distinct to
		// pick out.
		Environment env = run("u = \"http://example.com:8080/a/b.html?x=1\"\nr = url[u]\np = urlProtocol[u]\n"
			+ "h = urlHost[u]\npa = urlPath[u]\nf = urlFile[u]\nfn = filenameToURL[\"/tmp/x y\"]\n"
			+ "b = browse[\"http://127.0.0.1/\"]");
		assertEquals("http://example.com:8080/a/b.html?x=1", value(env, "r"));
		assertEquals("http", value(env, "p"));
		assertEquals("example.com", value(env, "h"));
		assertEquals("/a/b.html", value(env, "pa"));
		assertEquals("/a/b.html?x=1", value(env, "f"));
		// The space in the file name is escaped as %20 in the file URL.
		assertEquals("file:/tmp/x%20y", value(env, "fn"));
		assertTrue(error("p = urlProtocol[\"foo:bar\"]").contains("urlProtocol: malformed URL foo:bar"));
		assertTrue(error("browse[\"not a url\"]").contains("browse: invalid URL"));
	}

	@Test
	public void base32AndBase64() {
		Environment env = run("e = base32Encode[\"hello\", \"UTF-8\"]\nd = base32Decode[e, \"UTF-8\"]\n"
			+ "b = base32DecodeToBytes[e]\nbu = base32Encode[b, undef]\nbe = base32Encode[b, \"UTF-16\"]\n"
			+ "e6 = base64Encode[\"h\u00e9llo\"]\nd6 = base64Decode[e6]\nb6 = base64DecodeToBytes[e6]\n"
			+ "e6b = base64Encode[b6]\ne6l = base64Encode[\"h\u00e9llo\", \"ISO-8859-1\"]");
		// Base32 of "hello" is NBSWY3DP.
		assertEquals("NBSWY3DP", value(env, "e"));
		assertEquals("hello", value(env, "d"));
		assertEquals("[104, 101, 108, 108, 111]", value(env, "b"));
		// With an undef encoding, a byte array is encoded as it is.
		assertEquals("NBSWY3DP", value(env, "bu"));
		// The bytes are encoded as they are; the encoding only brings a warning.
		assertEquals("NBSWY3DP", value(env, "be"));
		assertEquals("aMOpbGxv", value(env, "e6"));
		assertEquals("h\u00e9llo", value(env, "d6"));
		assertEquals("aMOpbGxv", value(env, "e6b"));
		// In ISO-8859-1 é is one byte, so the result differs from the UTF-8 encoding in e6.
		assertEquals("aOlsbG8=", value(env, "e6l"));
		assertTrue(error("d = base64Decode[\"!!!\"]").contains("base64Decode: not base64 text"));
		// Lower case decodes in any default locale, Turkish too (where i upper-cases to a dotted I).
		Locale locale = Locale.getDefault();
		// Turkish casing maps i to a dotted capital I, so a decoder that upper-cases by the
		// default locale would fail here.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals("b", value("d = base32Decode[\"mi======\", \"UTF-8\"]", "d"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void fileListings() throws Exception {
		String d = files();
		// A directory's URI ends with "/", so file names append directly.
		String u = new File(d).toURI().toString();
		Environment env = run("f = files[\"" + d + "\"]\nfr = filesRecursive[\"" + d + "\"]\n"
			+ "fu = fileURLs[\"" + d + "\"]\nfur = fileURLsRecursive[\"" + d + "\"]\nn = 0\n"
			+ "for x = filesRecursive[\"" + d + "\"] { n = n + 1 }");
		// files lists only the folder's own files, not sub or its contents; filesRecursive adds
		// sub/c.txt.
		assertEquals("[\"" + d + "/a.txt\", \"" + d + "/b.txt\"]", value(env, "f"));
		assertEquals("[\"" + d + "/a.txt\", \"" + d + "/b.txt\", \"" + d + "/sub/c.txt\"]", value(env, "fr"));
		assertEquals("[\"" + u + "a.txt\", \"" + u + "b.txt\"]", value(env, "fu"));
		assertEquals("[\"" + u + "a.txt\", \"" + u + "b.txt\", \"" + u + "sub/c.txt\"]", value(env, "fur"));
		// Iterating filesRecursive in a for loop visits all three files.
		assertEquals("3", value(env, "n"));
		assertTrue(error("f = files[\"" + d + "/none\"]").contains("files: got Exception"));
	}
}
