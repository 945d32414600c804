package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.function.OneArgFunction;

/**
 * urlHost[url]: the host name of a URL (empty for file: URLs).
 */
class UrlHostFunction extends OneArgFunction {
	UrlHostFunction(IOFunctionSource source, boolean cacheable) {
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a) {
		// For a URL with no host, as with file: URLs, getHost gives an empty string, not null.
		return new StringValue(UrlFunction.toUrl(env, a, "urlHost").getHost());
	}
}
