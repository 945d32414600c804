package calrira.io;

import java.net.MalformedURLException;
import java.net.URL;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.function.OneArgFunction;

/**
 * url[text]: the URL that a URL or a file name stands for, in its full form
 * (a file name becomes an absolute file: URL).
 */
class UrlFunction extends OneArgFunction {
	/**
	 * The source parameter is not kept; only the cacheable flag reaches the superclass.
	 */
	UrlFunction(IOFunctionSource source, boolean cacheable) {
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a) {
		return new StringValue(toUrl(env, a, "url").toExternalForm());
	}

	/** The URL of the argument of the named function; a malformed one is an error. */
	static URL toUrl(Environment env, Expression a, String name) {
		// Only a string argument is accepted; anything else is an error that names the calling
		// function.
		if (!(a instanceof StringExpression))
			throw new EvaluationException("Argument to " + name + "[] must be a string containing a URL.", a);
		try {
			return UrlUtils.toUrl(((StringExpression) a).getString());
		} catch (MalformedURLException e) {
			// The message shows the argument as formatted, followed by the URL parser's own
			// reason.
			throw new EvaluationException(name + ": malformed URL " + env.format(a) + "\n  " + e.getMessage(), a);
		}
	}
}
