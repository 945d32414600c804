package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.function.FunctionSource;

/**
 * A value with methods, called as obj.name[args].  A method is a function
 * in the object's function source whose first parameter is the object.
 */
public interface CalriraObject extends Expression {
	public FunctionSource getFunctionSource(Environment env);
}
