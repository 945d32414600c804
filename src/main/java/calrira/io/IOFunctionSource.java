/*
 * Registers the script-level I/O functions with the FunctionSource base: reading text or bytes
 * from URLs, streams and readers, URL helpers, Base64 and Base32 coding, file listings, gzip and
 * stream copying. Each function is an inner object whose apply turns script Expressions into Java
 * values, calls helpers such as TextReader, UrlUtils and Base32, and wraps the result back into an
 * Expression. Some names are registered twice, once with a one-argument and once with a
 * two-argument implementation.
 */
package calrira.io;

import calrira.expr.InvalidArgumentException;
import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.CalriraException;
import calrira.expr.LazyList;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.function.BinaryFunction;
import calrira.function.FunctionSource;
import calrira.function.OneArgFunction;
import calrira.java.JavaArrayValue;
import calrira.java.JavaObjectValue;
import calrira.java.JavaObjects;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

/**
 * Implements functions relating to internet functions such as reading URLs.
 */
public class IOFunctionSource extends FunctionSource {

   /**
    * All functions are added during construction, so a new instance is fully populated before any
    * caller can use it.
    */
   public IOFunctionSource() throws CalriraException {
	  super("IOFunctionSource");
	  defineFunctions();
   }

   private void defineFunctions() throws CalriraException {
	  // Accessing a URL

	  final boolean cannotChangeEnvironment = false;

	  // "lines" gets a one-argument and a two-argument variant under the same name, the pattern
	  // also used for "read" and "base64Encode".
	  addFunction("lines", new LinesFunction(this,cannotChangeEnvironment));

	  addFunction("lines", new LinesFunction2(this,cannotChangeEnvironment));

	  // Read URL
	  addFunction("read", new OneArgFunction(cannotChangeEnvironment) {
			  protected Expression apply(Environment env, Expression a)
					 throws CalriraException {
				 String contents = null;

				 try {
					// A Java object is first read as a Reader if it is one, then offered to
					// UrlUtils.openStream; an EvaluationException from openStream is swallowed,
					// leaving contents as it was before (null unless the object was a Reader), and
					// null is then reported as an invalid argument.
					if (a instanceof JavaObjectValue) {
					   Object obj = ((JavaObjectValue)a).getObject();
					   if (obj instanceof Reader)
						  contents = TextReader.readReader( (Reader)obj, env);
					   try {
						  contents = TextReader.readStream(UrlUtils.openStream(obj, env), null, env);
					   } catch (EvaluationException e) {
					   }
					   if (contents == null) {
						  throw new InvalidArgumentException("Argument to read[] must be a string containing a URL, a java.io.InputStream, a java.io.Reader, or the special value \"-\"", a);
					   }
					   return new StringValue(contents);
					}
					else
					if (a instanceof StringExpression) {
					   String s =
						  TextReader.readUrl( ((StringExpression)a).getString(), null, env);
					   // A null result from readUrl is not an error here; control reaches the end
					   // and returns UNDEFINED.
					   if (s != null)
						  return new StringValue(s);
					   else
						  ;  // Fall through and return unknown because we couldn't parse the string.
					} else {
					   throw new InvalidArgumentException("Argument to read[] must be a string containing a URL, a java.io.InputStream, a java.io.Reader, or the special value \"-\"", a);
					}
				 } catch (UnsupportedEncodingException e) {
					// Read failures in the one-argument form are printed to standard error and
					// yield UNDEFINED instead of aborting evaluation.
					System.err.println(
						"read[" + env.format(a) +
						"] : Unexpected UnsupportedEncodingException:\n  " + e);
				 } catch (IOException e) {
					System.err.println(
					   "Error reading from " + env.format(a) + ":\n  " + e);
					// Return unknown if we couldn't read it.
				 }

				 return Constants.UNDEFINED;
			  }
		   } );	

	  // Read URL with encoding
	  addFunction("read", new BinaryFunction(cannotChangeEnvironment) {
			  protected Expression apply(Environment env,
				 Expression a, Expression enc) throws CalriraException {

				 // The encoding is checked before the source, so a bad encoding is reported even
				 // when the source is also invalid.
				 if (! (enc instanceof StringExpression))
					throw new InvalidArgumentException("Second argument to read[url, enc] must be a string indicating a file encoding.", enc);

				 String s;

				 try {
					if (a instanceof JavaObjectValue) {
					   try {
						  // In this form an object that openStream cannot convert becomes an
						  // InvalidArgumentException naming the argument.
						  s = TextReader.readStream(
									UrlUtils.openStream((JavaObjectValue)a, env),
									((StringExpression)enc).getString(), env);
						  if (s != null)
							 return new StringValue(s);
					   } catch (EvaluationException e) {
						  throw new InvalidArgumentException("Argument to read[] must be a string containing a URL, a java.io.InputStream, a java.io.File, or the special value \"-\"", a);
					   }
					}
					else if (! (a instanceof StringExpression)) {
					   throw new InvalidArgumentException("Argument to read[] must be a string containing a URL, a java.io.InputStream, or the special value \"-\"", a);
					}

					s = TextReader.readUrl( ((StringExpression)a).getString(), ((StringExpression)enc).getString(), env);
					if (s != null)
					   return new StringValue(s);
				 } catch (java.io.UnsupportedEncodingException e) {
					// Unlike the one-argument form, an unsupported encoding is raised as an
					// EvaluationException, while other I/O failures still print and return
					// UNDEFINED.
					throw new EvaluationException("read[" + env.format(a) +
										", " + env.format(enc) + "] : passed unsupported encoding.\n  " + e, this);
				 } catch (IOException e) {
					System.err.println("Error reading from " + env.format(a) + ":\n  " + e);
				 }

				 // Return unknown if we couldn't read it.
				 return Constants.UNDEFINED;
			  }
		   } );  // End of addFunction("read", ...)
 
	  addFunction("readLines", new ReadLinesFunction(this,cannotChangeEnvironment));

	  ////////////////   Operations on URLs   ///////////////

	  addFunction("url", new UrlFunction(this,
			true));		

	  addFunction("urlProtocol", new UrlProtocolFunction(this,
			true));

	  addFunction("urlFile", new UrlFileFunction(this,
			true));

	  addFunction("urlPath", new UrlPathFunction(this,
			true));		

	  addFunction("browse", new OneArgFunction(cannotChangeEnvironment) {
			  protected Expression apply(Environment env, Expression a)
					 throws CalriraException {
				 if (! (a instanceof StringExpression))
					throw new InvalidArgumentException("Argument to browse[] must be a string.", a);

				 // Returns NullValue, since browse is called only for its effect of opening the
				 // address.
				 Browser.browse(((StringExpression)a).getString(), env, false);
				 return NullValue.INSTANCE;
			  }
		   });

	  addFunction("urlHost", new UrlHostFunction(this,
			true));

	  ////////////////   base64 methods ///////////////

	  // Encode to base64
	  addFunction("base64Encode", new Base64EncodeFunction(this,
			true));

	  // Encode to base64
	  addFunction("base64Encode", new Base64EncodeFunction2(this,
			true));

	  // decode from base64
	  addFunction("base64Decode", new Base64DecodeFunction(this, true));

	  // decode from base64
	  addFunction("base64DecodeToBytes", new Base64DecodeToBytesFunction(this, true));


	  //////////////////////  base32 methods ///////////////////

	  // Encode to base32 -- function that accepts either an array of bytes (stored in a Java byte array)
	  // or a value that is formatted to a string and encoded with the given encoding.
	  addFunction("base32Encode", new BinaryFunction(true) {
			  protected Expression apply(Environment env, Expression arg, Expression encExpr) throws CalriraException {
				 // Only a Java byte[] takes the raw path; an array of any other component type
				 // falls through and is formatted as text like other values.
				 if (arg instanceof JavaArrayValue) {
					JavaArrayValue javaArray = (JavaArrayValue) arg;
					if(javaArray.getComponentType() == byte.class) {
					   byte[] b = (byte[]) javaArray.getObject();
					   // Raw bytes need no charset, so undef or "" means no encoding was given. A
					   // non-empty encoding only prints a warning; the bytes are encoded as they are.
					   if(!((encExpr == Constants.UNDEFINED ) || env.format(encExpr).equals("")) )
						  env.outputln("Warning:  base32Encode is passed an array of bytes and a byte encoding.  Byte encoding will be ignored.  Set the encoding to undef or the empty string to remove this warning.");
					   // Raw bytes are encoded as they are, e.g. a one-byte array holding 0x66
					   // gives "MY======".
					   return new StringValue(new String(Base32.encode(b)));
					}
				 }

				 // env.format turns any argument into its textual form, which is then converted to
				 // bytes with the named charset before encoding.
				 String str = env.format(arg);

				 // Try with an encoding and two arguments.
				 if (encExpr instanceof StringExpression) {
					try {
					   return new StringValue(Base32.encodeToString(str, ((StringExpression)encExpr).getString()) );
					} catch (UnsupportedEncodingException e) {  /* nop */ }
				 }
			 
				 // Reached when the encoding is not a string or names a charset Java does not
				 // support.
				 throw new EvaluationException("Argument to to base32Encode must be a string with a supported encoding type.  Encoding was " + env.format(encExpr), this);
			  }
		   });

	  // Decode a string with an encoding
	  addFunction("base32Decode", new BinaryFunction(true) {
			  protected Expression apply(Environment env, Expression arg, Expression encExpr) throws CalriraException {
				 // The argument is formatted to text and decoded as Base32; the decoded bytes are
				 // then read as a string in the given charset, so "MY======" with "UTF-8" gives
				 // "f".
				 String str = env.format(arg);

				 // Try with an encoding and two arguments.
				 if (encExpr instanceof StringExpression) {
					try {
					   // An IllegalArgumentException from Base32.decode for bad length or
					   // characters is not caught here and propagates unchanged.
					   return new StringValue(Base32.decodeToString(str, ((StringExpression)encExpr).getString()) );
					} catch (UnsupportedEncodingException e) {  /* nop */ }
				 }

				 throw new EvaluationException("Argument to to base32Decode must be a string with a supported encoding type.  Encoding was " + env.format(encExpr), this);
			  }
		   });

	  // decode from base32
	  addFunction("base32DecodeToBytes", new OneArgFunction(true) {
			  protected Expression apply(Environment env, Expression a) throws CalriraException {
				 String str = env.format(a);

				 // No charset is involved; the decoded bytes are returned as a Java byte array,
				 // which base32Encode accepts back directly.
				 return new JavaArrayValue(Base32.decode(str));
			  }
		   });

	  addFunction("fileURLs", new OneArgFunction(true) {
			  protected Expression apply(Environment env, Expression arg) throws CalriraException {
				 try {
					// The listing is wrapped in a LazyList with FileUrlFactory, which turns each
					// File into a URL string and runs the environment's URL security check on it.
					if (arg instanceof StringExpression)
					   return new LazyList(new FileLister(
								 ((StringExpression)arg).getString(), false, env),
										   FileUrlFactory.instance);
				 } catch (CalriraSecurityException e) {
					// The original security exception is replaced by one with a fixed message and
					// no source expression.
					throw new CalriraSecurityException("SecurityException:  Not allowed to read filesystem.", null);
				 } catch (IOException e) {
					// I/O problems from creating the lister are reported as FileIOException
					// including the original exception text.
					throw new FileIOException("fileURLs: got Exception\n   " + e, this);
				 }

				 // Reached only for non-string arguments, since the string branch either returns
				 // or throws.
				 throw new EvaluationException(
							"Argument 1 to fileURLs must be a string indicating a path.", this);
			  }
		   });

	  addFunction("fileURLsRecursive", new OneArgFunction(true) {
			  protected Expression apply(Environment env, Expression arg) throws CalriraException {
				 try {
					if (arg instanceof StringExpression) {
					   // The only difference from fileURLs is the true second argument to
					   // FileLister.
					   return new LazyList(
								  new FileLister(((StringExpression)arg).getString(),
									 true, env), FileUrlFactory.instance);
					}
				 } catch (CalriraSecurityException e) {
					throw new CalriraSecurityException("SecurityException:  Not allowed to read filesystem.", null);
				 } catch (IOException e) {
					throw new FileIOException("fileURLsRecursive: got Exception\n   " + e, this);
				 }

				 throw new EvaluationException("Argument 1 to fileURLsRecursive must be a string indicating a path.", this);
			  }
		   });

	  addFunction("files", new OneArgFunction(true) {
			  protected Expression apply(Environment env, Expression arg) throws CalriraException {
				 try {
					if (arg instanceof StringExpression) {
					   // Uses the same FileLister as fileURLs but passes ListType.BYTE to the
					   // LazyList in place of FileUrlFactory.
					   return new LazyList(new FileLister(((StringExpression)arg).getString(),
						  false, env), ListType.BYTE);
					}
				 } catch (CalriraSecurityException e) {
					throw new CalriraSecurityException("SecurityException:  Not allowed to read filesystem.", null);
				 } catch (IOException e) {
					throw new FileIOException("files: got Exception\n   " + e, this);
				 }

				 throw new EvaluationException("Argument 1 to files must be a string indicating a path.", this);
			  }
		   });

	  addFunction("filesRecursive", new OneArgFunction(true) {
			  protected Expression apply(Environment env, Expression arg) throws CalriraException {
				 try {
					if (arg instanceof StringExpression) {
					   // Same as files except for the true second argument to FileLister.
					   return new LazyList(new FileLister(((StringExpression)arg).getString(),
						  true, env), ListType.BYTE);
					}
				 } catch (CalriraSecurityException e) {
					throw new CalriraSecurityException("SecurityException:  Not allowed to read filesystem.", null);
				 } catch (IOException e) {
					throw new FileIOException("filesRecursive: got Exception\n   " + e, this);
				 }

				 throw new EvaluationException("Argument 1 to filesRecursive must be a string indicating a path.", this);
			  }
		   });

	  addFunction("filenameToURL", new OneArgFunction(true) {
			  protected Expression apply(Environment env,
				 Expression filename) throws CalriraException {

				 if (filename instanceof StringExpression) {
					// The conversion is done by UrlUtils.filenameToUrl on the plain string,
					// without using env.
					return new StringValue(
							  UrlUtils.filenameToUrl(
										((StringExpression)filename).getString()) );
				 }
				 else
					throw new EvaluationException(
							"Argument 1 to filenameToURL must be a string indicating a path.", this);
			  }
		   });

	  addFunction("gunzip", new OneArgFunction(cannotChangeEnvironment) {
			  protected Expression apply(Environment env,
				 Expression a) throws CalriraException {
				 // Whatever GzipUtils returns is passed to JavaObjects.wrap to become an
				 // Expression; gzip below works the same way.
				 return JavaObjects.wrap(GzipUtils.gunzip(a, env));
			  }
		   });

	  addFunction("gzip", new OneArgFunction(cannotChangeEnvironment) {
					   protected Expression apply(Environment env,
						  Expression a) throws CalriraException {
						  return JavaObjects.wrap(GzipUtils.gzip(a, env));
					   }
				});

	  addFunction("copyStream", new BinaryFunction(true) {
			  protected Expression apply(Environment env, Expression inArg, Expression outArg) throws CalriraException {
				 InputStream in = null;
				 OutputStream out = null;
				 // Turning the first argument into an InputStream is left to UrlUtils.openStream;
				 // its EvaluationException is rethrown with a message naming copyStream.
				 if (inArg instanceof JavaObjectValue) {
					try {
					   in = UrlUtils.openStream((JavaObjectValue)inArg, env);
					} catch (EvaluationException e) {
					   throw new EvaluationException("First argument to copyStream[inStream, outStream] could not be converted to a java.io.InputStream.  Argument was " + env.format(inArg), this);
					}
				 } // Output stream
				 if (outArg instanceof JavaObjectValue) {

					Object obj = ((JavaObjectValue)outArg).getObject();
					// The second argument is not opened or converted; it must already be an
					// OutputStream.
					if(! (obj instanceof OutputStream))
					   throw new EvaluationException("Second argument to copyStream[inStream, outStream] must be a java.io.OutputStream.  Argument was " + env.format(outArg), this);

					out = (OutputStream) obj;

				 }
				 try {
					// StreamCopier.copy does the transfer; any IOException becomes a
					// FileIOException, and on success copyStream returns NullValue.
					StreamCopier.copy(in,out);
				 } catch (IOException e) {
					throw new FileIOException("copyStream:  exception:\n  " + e.getMessage(), this);
				 }
				 return NullValue.INSTANCE;
			  }
		   });


	  addFunction("readBytes", new OneArgFunction(cannotChangeEnvironment) {
			  protected Expression apply(Environment env, Expression a) throws CalriraSecurityException, CalriraException {
				 try {
					// file or URL
					if (a instanceof JavaObjectValue) {
					   try {
						  // A Java object is turned into a stream by openStream and read to the
						  // end with readAllBytes; the byte array is wrapped for the script.
						  return JavaObjects.wrap(UrlUtils.readAllBytes(UrlUtils.openStream((JavaObjectValue)a, env)));
					   } catch (EvaluationException e) {
						  throw new EvaluationException("readBytes: argument " + env.format(a) + " could not be turned into an InputStream.", this);
					   }
					}
					else if (a instanceof StringExpression) {
					   // A string is handed to the String overload of openStream, which is where a
					   // MalformedURLException can arise.
					   return JavaObjects.wrap(UrlUtils.readAllBytes(UrlUtils.openStream( ((StringExpression)a).getString(), env)));
					} else
					   throw new InvalidArgumentException("Argument to readBytes[] must be a string containing a URL or an InputStream", a);

				 } catch (MalformedURLException e) {
					// MalformedURLException is a subclass of IOException, so it is caught first; a
					// bad URL becomes an error, while other read failures print and return
					// UNDEFINED.
					throw new EvaluationException("readBytes:  Invalid URL " + env.format(a) + "\n " + e, this);
				 } catch (IOException e) {
					System.err.println("readBytes: Error reading from " + env.format(a) + ":\n  " + e);
				 }

				 // Return unknown if we couldn't read it.
				 return Constants.UNDEFINED;
			  }
		   });

   } // defineFunctions

}
