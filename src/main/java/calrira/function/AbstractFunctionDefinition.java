/*
 * Provides the shared state and call path for function values. Each instance holds one
 * ArgumentDefinition per parameter, built from a bare count, from a reflected Java method's
 * signature, or from a list of parameter expressions. The parameters are mirrored into an
 * EnumerationState body, which is the object's single child. callFunction hands each call to the
 * subclass's applyImpl and reports numeric failures as invalid arguments. Evaluation returns the
 * object itself, and matching succeeds only on identity.
 */
package calrira.function;

import java.lang.reflect.Method;

import calrira.matching.MatchingContext;
import calrira.expr.ArgumentExpression;
import calrira.expr.DefaultExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidArgumentException;
import calrira.expr.InvalidChildException;
import calrira.expr.EnumerationState;
import calrira.expr.ListExpression;
import calrira.expr.SymbolExpression;
import calrira.numeric.NumericException;
import calrira.java.TypeNames;

public abstract class AbstractFunctionDefinition implements FunctionDefinition {
    public static final String FUNCTION_NAME = "Function";
    private ArgumentDefinition[] parameters;
    private boolean lazy;
    private String returnType;
    private boolean multiArg;

    private EnumerationState body = null;

    /**
     * One shared instance fills every slot in the count-based constructor, so those parameters are
     * all the same object.
     */
    private static final ArgumentDefinition DEFAULT_PARAMETER = new ArgumentDefinition();

    /**
     * Gives numArgs parameters with no name, type or default and no return type; hasParameters
     * reports false.
     */
    public AbstractFunctionDefinition(int numArgs, boolean lazy) {
        parameters = new ArgumentDefinition[numArgs];
        this.lazy = lazy;
        returnType = null;
        multiArg = false;

        for (int i = 0; i < numArgs; i++)
            parameters[i] = DEFAULT_PARAMETER;

        updateBody();
    }

    /**
     * Gives one parameter per Java parameter, carrying only its type name, and takes the return
     * type from the method; hasParameters reports false.
     */
    public AbstractFunctionDefinition(Method m, boolean lazy) {
        Class[] types = m.getParameterTypes();
        int n = types.length;
        parameters = new ArgumentDefinition[n];
        this.lazy = lazy;
        returnType = TypeNames.of(m.getReturnType());
        multiArg = false;
        for (int i = 0; i < n; i++)
            parameters[i] = new ArgumentDefinition(null, null, null, TypeNames.of(types[i]));
        updateBody();
    }

    /**
     * multiArg, which hasParameters reports, is true only when the list has at least one entry. An
     * empty list gives a function with no parameters.
     */
    public AbstractFunctionDefinition(ListExpression list, boolean lazy) {
        int count = list.getChildCount();
        parameters = new ArgumentDefinition[count];

        this.lazy = lazy;
        returnType = null;
        if (count > 0)
            multiArg = true;
        else
            multiArg = false;

        try {
            Expression argument;
            for (int i = 0; i < count; i++) {
                argument = list.getChild(i);
                // A symbol names a plain parameter; an entry of any other kind than the three
                // tested here leaves its slot null.
                if (argument instanceof SymbolExpression) {
                    parameters[i] = new ArgumentDefinition(((SymbolExpression)argument).getName());
                } else if (argument instanceof DefaultExpression) {
                    // For a DefaultExpression, child 0 is cast to the parameter's name symbol and
                    // child 1 becomes its default value.
                    parameters[i] = new ArgumentDefinition(((SymbolExpression)argument.getChild(0)).getName(), null, argument.getChild(1));
                } else if (argument instanceof ArgumentExpression) {
                    ArgumentExpression ae = (ArgumentExpression) argument;
                    Expression init = null;
                    if (ae.hasDefault())
                        init = ae.getChild(0);
                    parameters[i] = new ArgumentDefinition(ae.getName(), ae.getOptions(), init);
                }
            }
        } catch (InvalidChildException ice) {
            // The message is printed and the loop stops, so slots after the failing child stay
            // null; the body is still built below.
            System.out.println("BasicFunctionDefinition: bad child");
        }

        updateBody();
    }

    /**
     * Rebuilds the body from the current array, so getChild(0) lists the current parameters; it
     * must run after every change to the array, as every constructor and setDefaultValue do.
     */
    private void updateBody() {
        body = new EnumerationState(parameters.length);
        for (int i = 0; i < parameters.length; i++)
            body.appendChild(parameters[i]);
    }

    public int getParameterCount() {
        return parameters.length;
    }

    /**
     * The slot gets a new ArgumentDefinition with the old name and options plus the new default.
     * index must lie in 0 to getParameterCount()-1, or the array access throws.
     */
    public void setDefaultValue(int index, Expression init) {
        ArgumentDefinition current = parameters[index];
        parameters[index] = new ArgumentDefinition(current.getName(), current.getOptions(), init);
        updateBody();
    }

    public FunctionArgument getParameter(int i) {
        return parameters[i];
    }

    public String getReturnType() {
        return returnType;
    }

    public int getChildCount() {
        return 1;
    }

    /**
     * Only index 0, the parameter body, is valid; any other index throws.
     */
    public Expression getChild(int i) throws InvalidChildException {
        if (i == 0)
            return body;
        else
            throw new InvalidChildException("AbstractFunctionDefinition:  Requested child " + i + " of the function.", this);
    }

    /**
     * A function definition is already a value, so evaluating it yields the same object.
     */
    public Expression evaluate(Environment env) throws CalriraException {
        return this;
    }

    /**
     * Every call goes through here, so applyImpl implementations may throw NumericException and
     * callers only ever see CalriraException.
     */
    public Expression callFunction(Environment env, Expression arg) throws CalriraException {
        // Numeric exceptions are rethrown as InvalidArgumentException.

        try {
            return applyImpl(env, arg);
        } catch (NumericException ne) {
            throw new InvalidArgumentException(ne.toString(), this);
        }
    }

    public abstract Expression applyImpl(Environment env, Expression arg)
            throws CalriraException, NumericException;

    public boolean isScalar()
    { return true; }

    public boolean isLazy()
    { return lazy; }

    public boolean hasParameters()
    { return multiArg; }

    public boolean isCallable() {
        return true;
    }

    /**
     * Matches only the very same definition object, never an equal-looking one.
     */
    public boolean matchesExpression(Expression expr, MatchingContext mp, Environment env, boolean caseSenstive) {
        return (this == expr);

    }

    public String getTypeName() {
        return FUNCTION_NAME;
    }
}
