package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.function.OneArgFunction;

/**
 * urlProtocol[url]: the protocol (scheme) of a URL, such as "http".
 */
class UrlProtocolFunction extends OneArgFunction {
	UrlProtocolFunction(IOFunctionSource source, boolean cacheable) {
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a) {
		// A plain file name gives "file", since toUrl first makes it a file: URL.
		return new StringValue(UrlFunction.toUrl(env, a, "urlProtocol").getProtocol());
	}
}
