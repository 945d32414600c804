package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.function.OneArgFunction;

/**
 * urlPath[url]: the path of a URL, without the query.
 */
class UrlPathFunction extends OneArgFunction {
	UrlPathFunction(IOFunctionSource source, boolean cacheable) {
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a) {
		// getPath leaves out both the query and any #fragment; a URL with no path gives an empty
		// string.
		return new StringValue(UrlFunction.toUrl(env, a, "urlPath").getPath());
	}
}
