package calrira.java;

import calrira.expr.Environment;
import calrira.format.Formatter;
import calrira.function.FunctionSource;
import calrira.object.CalriraObject;

/**
 * A Calrira value that wraps a Java object.  A program calls the object's
 * public methods as obj.name[args] (found by reflection in a
 * JavaObjectFunctionSource).
 */
public interface JavaWrapper extends CalriraObject {
	/** The wrapped Java object. */
	public Object getObject();

	/** The text shown when the value is printed. */
	public String format(Environment env, int width, Formatter f);

	public default FunctionSource getFunctionSource(Environment env) {
		// Keyed by the runtime class, so a value offers its actual class's public methods, not
		// just those of a declared supertype.
		return JavaObjectFunctionSource.forClass(getObject().getClass());
	}
}
