package calrira.expr;

import calrira.matching.MatchingContext;

/** This is a while loop iterator with an optional label.
*/

public class WhileLoop extends ChildrenExpression {
    public static final String WHILE_NAME = "while";
    private String label = null;
    
	/**
	 * Unlabelled loop: only unlabelled next or break signals are handled here.
	 */
	public WhileLoop(Expression condition, Expression body) {
        super(2);
		appendChild(condition);
		appendChild(body);
        label = null;
	}

	public WhileLoop(Expression condition, Expression body, String label) {
        // A label adds a third child holding it as a StringValue.
        super((label == null) ? 2 : 3);
        
		appendChild(condition);
		appendChild(body);
        
        this.label = label;
        if (label != null)
            appendChild(new StringValue(label));
    }

	public Expression evaluate(Environment env) throws CalriraException {
        Expression condition;
        Expression body;
        
        try {
            condition = getChild(0);
            body = getChild(1);
        } catch (InvalidChildException ice) {
            throw new EvaluationException("WhileLoop: bad child", this);
        }
        
		// The condition is evaluated before every pass, so a false condition runs the body zero
		// times.
		while (TruthEvaluator.isTrue(env, condition.evaluate(env))) {
			try {
				body.evaluate(env);
			} catch (LoopNextException lne) {
                String nextLabel = lne.getLabel();
                
                // If not tagged, or tag matches our loop label,
                // go on to the next iteration.  Otherwise rethrow it.
				if (nextLabel == null || nextLabel.equals(label) == true)
                    continue;
                else
                    throw lne;
            } catch (LoopExitException lee) {
                // Signals carrying a different label propagate to an enclosing loop.
                String exitLabel = lee.getLabel();
                
                // If not tagged, or tag matches our loop label,
                // stop iteration.  Otherwise rethrow it.
				if (exitLabel == null || exitLabel.equals(label) == true)
					break;
				else
                    throw lee;
            }
		}

		return NullValue.INSTANCE;
	}

	/** A loop is never a simple expression. */
	public boolean isSimple() {
		return false;
	}

	public boolean matches(Expression e, MatchingContext pattern,
			Environment env, boolean matchChildren) {
		/*** NOTE: while is mutable.  Never assume that we are equal
		 to another non-identical expression.
         ***/
		return (this == e);
	}

	public String getTypeName() {
		return "while";
	}
}
