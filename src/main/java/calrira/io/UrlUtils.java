package calrira.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.java.JavaWrapper;

/**
 * Helpers for URLs: decoding their text, naming files as URLs and reading them.
 */
public class UrlUtils {
	/**
	 * Decodes URL-encoded text (application/x-www-form-urlencoded: "+" is a space, %XX a byte),
	 * the bytes read as characters in the named encoding.
	 * @exception UnsupportedEncodingException if the encoding is not known
	 */
	public static String decode(String s, String encoding) throws UnsupportedEncodingException {
		try {
			// An unknown encoding throws UnsupportedEncodingException, which is passed on. A bad
			// escape such as "%zz" throws IllegalArgumentException, which becomes an evaluation
			// error.
			return URLDecoder.decode(s, encoding);
		} catch (IllegalArgumentException e) {
			throw new calrira.expr.EvaluationException("Cannot URL-decode \"" + s + "\": " + e.getMessage());
		}
	}

	/**
	 * Opens a stream on a URL or file name (see toUrl), "-" (standard
	 * input), a java.io.File or java.net.URL, or an InputStream.
	 * Reading is subject to the environment's security check.
	 * @exception EvaluationException if the object cannot become a stream
	 * @exception java.net.MalformedURLException if a URL is malformed
	 */
	public static InputStream openStream(Object obj, Environment env) throws IOException {
		// A stream is already open, so it is returned as it is.
		if (obj instanceof InputStream)
			return (InputStream) obj;
		// Tested before the String case, which would otherwise treat "-" as a file named "-".
		if ("-".equals(obj))
			return System.in;
		// Each step turns the object into the next kind, so a string or a File ends up as a URL.
		if (obj instanceof String)
			obj = toUrl((String) obj);
		if (obj instanceof File)
			obj = ((File) obj).toURI().toURL();
		if (!(obj instanceof URL))
			throw new EvaluationException("Cannot read from " + obj + ": not a URL, file or input stream.");
		// Every URL, including one made from a file name, goes through the environment's check
		// before it is opened.
		env.getSecurityHelper().checkUrl((URL) obj);
		return ((URL) obj).openStream();
	}

	/**
	 * Opens a stream on the object a Java value wraps.
	 * @exception EvaluationException if it cannot become a stream or cannot be opened
	 */
	public static InputStream openStream(JavaWrapper value, Environment env) {
		try {
			return openStream(value.getObject(), env);
		} catch (IOException e) {
			throw new EvaluationException("Cannot open " + value.getObject() + ":\n  " + e, value);
		}
	}

	/** Reads a stream to its end and closes it. */
	public static byte[] readAllBytes(InputStream in) throws IOException {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream s = in) {
			return s.readAllBytes();
		}
	}

	/**
	 * A URL ("http:", "file:", ... with a scheme of two or more letters), or
	 * else a file name, as a URL.
	 */
	public static URL toUrl(String s) throws MalformedURLException {
		// A scheme needs two or more characters, so a drive path such as "C:\data" is read as a
		// file name, not as a URL with scheme "C".
		if (s.matches("[A-Za-z][A-Za-z0-9+.-]+:.*"))
			return new URL(s);
		// A relative name is resolved against the working directory.
		return new File(s).getAbsoluteFile().toURI().toURL();
	}

	/** The file: URL of a file name; the file need not exist. */
	public static String filenameToUrl(String filename) {
		return toUrlString(new File(filename));
	}

	/** The file: URL of a file, made absolute. */
	public static String toUrlString(File f) {
		// toURI percent-encodes characters such as spaces, so "my file" ends in "my%20file".
		return f.getAbsoluteFile().toURI().toString();
	}
}
