package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidChildException;
import calrira.expr.ListExpression;

/**
 *  A function definition whose body is an expression evaluated when the
 *  function is applied.
 */
public class BasicFunctionDefinition extends AbstractFunctionDefinition {

    /**
     * The function body. It is evaluated in env each time the function is applied, and args is not
     * used here.
     */
    private Expression body;  

    public BasicFunctionDefinition(ListExpression argumentsExpr,
                                   Expression bodyExpr) {
        super(argumentsExpr, false);
        body = bodyExpr;
    }

    public BasicFunctionDefinition(FunctionHeader def, Expression bodyExpr) {
        this(def.getArguments(), bodyExpr);
    }

    public Expression applyImpl(Environment env, Expression args)
				throws CalriraException {
        return body.evaluate(env);
    }

    /**
     * Child 0 is the argument list from the superclass, and child 1 is the body.
     */
    public int getChildCount() { return super.getChildCount() + 1; }

    public Expression getChild(int n) throws InvalidChildException {
        switch(n) {
            case 0: return super.getChild(0);
            case 1: return body;
            default:
                throw new InvalidChildException(
           "BasicFunctionDefinition: requested invalid child " + n
         + " of a function with children index 0 to 1.", this);
        }
    }
}
