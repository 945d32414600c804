package calrira.expr;

import calrira.matching.MatchingContext;

/** This is a for loop iterator that allows iterating over an
	expression that generates an EnumerationExpression
*/
public class ForLoop extends ChildrenExpression {
    public static final String FOR_NAME = "for";
    private String[] symbols;
    private boolean multiple = false;
    private String label = null;
    
    // Single loop variable
	public ForLoop(String symbol, Expression listExpr,
                   Expression body,
                   String label) {
        
        // Three children, or four with a label as a trailing StringValue.
        super((label == null) ? 3 : 4);
        
		appendChild(new SymbolExpression(symbol));
		appendChild(listExpr);
		appendChild(body);

        this.label = label;
        
        if (label != null)
            appendChild(new StringValue(label));
        
        symbols = new String[1];
        symbols[0] = symbol;
        
        multiple = false;
	}

    // Expects list of symbols
	public ForLoop(ListExpression variables, Expression listExpr,
                   Expression body,
                   String label) {
        
        super((label == null) ? 3 : 4);
        
		// Only SymbolExpression elements give names. Other elements print a message and leave a
		// null name, which fails later when the symbol is defined.
		appendChild(variables);
		appendChild(listExpr);
		appendChild(body);
        
        this.label = label;
        
        if (label != null)
            appendChild(new StringValue(label));
        
        multiple = true;
        
        int numVariables = variables.getChildCount();
        symbols = new String[numVariables];
        
        try {
            for (int i = 0; i < numVariables; i++) {
                Expression elem;
    
                elem = variables.getChild(i);

                if (elem instanceof SymbolExpression)
                    symbols[i] = ((SymbolExpression)elem).getName();
                else
                    System.out.println("ForLoop:  argument not a symbol");
            }
        } catch (InvalidChildException ice) {
            System.out.println("ForLoop:  Unexpected child count.");
        }
	}
                   
	public Expression evaluate(Environment env) throws CalriraException {
		Expression listExpr = getChild(1).evaluate(env);
        
        // A NULL source runs the body zero times.
        if (listExpr == NullValue.INSTANCE)
            return NullValue.INSTANCE;
        
        if (! (listExpr instanceof EnumeratingExpression)) {
            throw new EvaluationException("ForLoop:  not a EnumeratingExpression: " +
                env.format(listExpr), this);
        }

        Enumeration2       e = null;
        Expression       val = null;

        // The enumeration is disposed in a finally block on the multi-variable path and inside
        // iterate on the single-variable path.
        e = ((EnumeratingExpression) listExpr).getEnumeration(env);
        
        Expression body = getChild(2);
        
        if (! multiple) {
            return iterate(env, e, body);
        } 

		// We'll create symbols, set them, then remove them all.
		
		int numVariables = 0;
		SymbolDefinition[] defs = null;
        
		numVariables = symbols.length;
		
		if (numVariables > 0)
			defs = new SymbolDefinition[numVariables];

        // Loop symbols are defined in their own frame so they vanish after the loop.
        env.addContextFrame(new ContextFrame(), false);

		try {
            // Initialize variables as null
			for (int i=0; i<numVariables; i++) {
				// Holding the SymbolDefinition lets each pass set a value without a lookup by
				// name.
				defs[i] = env.setSymbolDefinition(symbols[i], NullValue.INSTANCE);
            }
            
			while ((val = e.getNext(env)) != null) {

                // A list value is spread across the variables, padded with NULL. For example,
                // [1,2] into a, b, c gives a=1, b=2, c=NULL. Extra elements are ignored.
                if (val instanceof ListExpression) {
                    int numElements = val.getChildCount();
                    
                    // Set up symbol values
                    for (int i=0; i<numVariables; i++) {
                        if (i < numElements)
                            defs[i].setValue(val.getChild(i));
                        else
                            defs[i].setValue(NullValue.INSTANCE);
                    }
                } else {
                    // Not a list -- just set the first element
                    defs[0].setValue(val);
                    
                    // Set the rest to NULL
                    for (int i=1; i<numVariables; i++)
                        defs[i].setValue(NullValue.INSTANCE);
                }
                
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
                    String exitLabel = lee.getLabel();
                    
                    // If not tagged, or tag matches our loop label,
                    // stop iteration.  Otherwise rethrow it.
                    if (exitLabel == null || exitLabel.equals(label) == true)
						break;
					else
                        throw lee;
                }
			}
		} finally {
			env.removeContextFrame();
			
			if (e != null) {
				e.dispose();
				e = null;
			}
		}

		return NullValue.INSTANCE;
	}
    
    // A faster way to iterate over a single variable.
    private Expression iterate(Environment env, Enumeration2 e,
                    Expression body) throws CalriraException {
        // Single-variable path: each value is bound directly, with no list unpacking.
        Expression               val = null;
        
		env.addContextFrame(new ContextFrame(), false);

		try {
			SymbolDefinition def = env.setSymbolDefinition(symbols[0], 
				NullValue.INSTANCE);
            
			while ((val = e.getNext(env)) != null) {
				def.setValue(val);
        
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
                    String exitLabel = lee.getLabel();
                    
                    // If not tagged, or tag matches our loop label,
                    // stop iteration.  Otherwise rethrow it.
                    if (exitLabel == null || exitLabel.equals(label) == true)
						break;
					else
                        throw lee;
                }
			}
		} finally {
			env.removeContextFrame();
			
			if (e != null) {
				e.dispose();
				e = null;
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
		/*** NOTE: for is mutable.  Never assume that we are equal
		 to another non-identical expression.
         ***/
		return (this == e);
	}

	public String getTypeName() {
		return "for";
	}
}
