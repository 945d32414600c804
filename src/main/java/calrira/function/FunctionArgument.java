/*
 * Describes one function parameter as an expression: its name, type name, option list and default
 * value.
 */
package calrira.function;

import java.util.Vector;

import calrira.expr.Expression;

public interface FunctionArgument extends calrira.expr.Expression {
    public static final String FUNCTION_ARGUMENT_NAME = "FunctionArgument";

    public String getName();

    public String getArgumentType();

    public Vector getOptions();

    public Expression getDefault();
}
