package calrira.expr;

import calrira.matching.MatchingContext;

/** This is a for loop that iterates over multiple enumerating
    expressions at once.  It visits each possible combination of their
    values, like nested for loops, with the last list iterating fastest.

<P>Expected form:
<UL>
  <LI>multifor (loopvars|Assignable) ~ [enumerating exprs] body [label]
</UL>

 If the loop variables are a list of Assignables, each one gets the value
 of the corresponding list.  Otherwise the single Assignable gets an
 EnumerationState holding all the current values.
*/
    
public class MultiForLoop extends ChildrenExpression {
    /**
     * Keyword for this construct; getTypeName returns the same text as a literal.
     */
    public static final String MULTIFOR_NAME = "multifor"; 
    private Assignable[] variables = null;
    private Assignable list = null;
    private boolean multiple = false;
    private String label = null;
	private static final boolean DEBUG = false;

    // Expects list of valid lvalues (symbol or assignable)
	public MultiForLoop(Assignable variables, Expression listExpr,
                   Expression body,
                   String label) {

        // The child count must match what is added below: three children, or four when a label is
        // stored as a trailing StringValue.
        super((label == null) ? 3 : 4);
        
		appendChild(variables);
		appendChild(listExpr);
		appendChild(body);

        if (label != null)
            appendChild(new StringValue(label));

        this.label = label;

        try {
            // A ListExpression of targets means one Assignable per source list. Anything else is a
            // single target that receives an EnumerationState each pass.
            if (variables instanceof ListExpression) {
                multiple = true;
    
                int numVariables = variables.getChildCount();
                this.variables = new Assignable[numVariables];
    
                for (int i = 0; i < numVariables; i++) {
                    Expression elem;
    
                    elem = variables.getChild(i);
                    
                    // A non-assignable element only prints a message and leaves a null slot in the
                    // array. Assigning through that slot later would throw a NullPointerException.
                    if (elem instanceof Assignable)
                        this.variables[i] = (Assignable) elem;
                    else
                        System.out.println("MultiForLoop:  argument not assignable.");
                }
            } else {
                multiple = false;
                // Only used when multiple is false; variables stays null in that case.
                list = variables;
            }
        } catch (InvalidChildException ice) {
            System.out.println("MultiForLoop:  Unexpected child count.");
        }
	}
                   
	/**
	 * Walks the cartesian product of the source lists in odometer order. For example, [1,2] and
	 * [a,b] give (1,a), (1,b), (2,a), (2,b). Returns NullValue once the product is exhausted or
	 * any list starts empty.
	 */
	public Expression evaluate(Environment env) throws CalriraException {
		Expression listExpr = getChild(1);

		// Evaluate the list, if necessary.  If a symbol expression
		// returns a ListExpression, that's OK, it'll get returned.
		if (! (listExpr instanceof ListExpression)) {
			// A literal list is kept unevaluated so each of its children can be evaluated
			// separately, and re-evaluated, by openEnumeration.
			listExpr = listExpr.evaluate(env);
		}

		if (listExpr instanceof ListExpression) {
			// Separate out each expression in the list.
		
			int numLists = listExpr.getChildCount();
			Expression[] listSources = new Expression[numLists];
			for (int i=0; i<numLists; i++)
				listSources[i] = listExpr.getChild(i);

			// The enumerations that correspond to each source list.
			Enumeration2[] sourceEnums = 
						new Enumeration2[numLists];
		
			// The body of the for loop.
			Expression body = getChild(2);

			// How many elements are we retrieving on each iteration?
			int numVars = numLists;

			// numVars may differ from numLists. Extra variables get NULL, and values of lists
			// beyond numVars are dropped.
			if (multiple)
				numVars = variables.length;

			// Loop variables live in a fresh frame that the finally block always removes, even on
			// an early return or exception.
			env.addContextFrame(new ContextFrame(), false);

            EnumerationState iterationState = null;

            if (! multiple) {
                // Set up an iteration state placeholder.
                iterationState = new EnumerationState(numLists);
            } 

			try {
				Expression value;
				boolean stopIteration = false;

                // If we have to, initialize the loop-valued variables as null.
				if (multiple) {
					// Runs only when there are more variables than lists, e.g. 3 variables over 2
					// lists sets index 2 to NULL.
					for (int i=numLists; i<numVars; i++)
						variables[i].assign(NullValue.INSTANCE, env);
				} else {
					for (int i=numLists; i<numVars; i++)
						iterationState.setChild(i, NullValue.INSTANCE, env);
                }

				// Initialize iterators
				for (int i=0; i<numLists; i++) {
					// Each source is evaluated anew when opened, so side effects in a source
					// expression repeat on every reopen.
					sourceEnums[i] = openEnumeration(listSources[i], env);

					value = sourceEnums[i].getNext(env);

					// An empty list makes the whole product empty. Returning here still runs the
					// finally block, which closes any enumerations already opened.
					if (value == null)  // Empty enumeration -- end loop
						return NullValue.INSTANCE;

					if (multiple) {
                        if (i < numVars)
    						variables[i].assign(value, env);
                    } else {
                        iterationState.setChild(i, value, env);
                    }
				}
				
				// iter is the iterator on the current list we are processing.  
				// It starts with the last list as we need to advance the
				// last list first in the case of a cartesian product.
				int iter = numLists - 1;

				stopIteration = false;

				// The first pass uses the values set up above, so it
				// does not advance any list.
				boolean justStarted = true;

				// Each pass advances the product by one step, then runs the body once.
				do {
					int iterBoundary = numLists;	// A guard for the iter loop below.

					// This next loop backtracks from the innermost list
					// to the first one that still has values and
					// advances that list once.  Exhausted lists are
					// closed along the way.  iter ends as -1 if every
					// list is exhausted.
					while (justStarted == false && iter >= 0) {
						// Determine if the iterator is exhausted.
						if (sourceEnums[iter] != null && 
								((value = sourceEnums[iter].getNext(env)) != null)) {
							if (multiple) {
                                if (iter < numVars)
    								variables[iter].assign(value, env);
                            } else {
                                iterationState.setChild(iter, value, env);
                            }

							// After a successful advance, the next pass starts again from the
							// innermost list.
							iter = numLists - 1;
							break;
						}

						// Close the exhausted list; it gets re-opened below.
						if (sourceEnums[iter] != null) {
							sourceEnums[iter].dispose();
							sourceEnums[iter] = null;
						}
						// Records the leftmost closed list so the refill loop below reopens from
						// there rightwards.
						iterBoundary = iter;
						iter--;
					}

					justStarted = false;

					if (iter < 0) {
						stopIteration = true;
					} else {
						// now re-initialize the iterator for the current list,
						// if necessary.
						// iterBoundary is an out marker for the next loop.
						int i = iterBoundary;
						// Refills every closed list to the right of the advanced one with its
						// first value. If a reopened list is empty, it steps back left to try to
						// advance the previous list.
						while (i < numLists) {
							if (sourceEnums[i] == null) {
								sourceEnums[i] = openEnumeration(listSources[i], env);
							}

							value = sourceEnums[i].getNext(env);

							if (value == null) {
								// The outermost list is out of elements.
								if (i == 0) {
									// Reached only if list 0 itself yields nothing; then the
									// product is finished.
									stopIteration = true;
									break;
								}

								// Close iterator and remove it from list of
								// Open iterators.
								if (sourceEnums[i] != null) {
									sourceEnums[i].dispose();
									sourceEnums[i] = null;
								}

								// Revert to previous list and attempt to get
								// another value
								if (--i < 0) {
									stopIteration = true;
									break;
								}
								continue;
							}

							if (multiple) {
                                if (i < numVars)
    								variables[i].assign(value, env);
                            } else {
                                iterationState.setChild(i, value, env);
                            }
							i++;
						}
					}

					// Call body of for loop.
					try {
						if (! stopIteration) {
                            if (! multiple) {
                                // This will assign to the sublist symbol
                                EnumerationState stateCopy = new EnumerationState(iterationState);
                                // The state is copied so a body that keeps the assigned value is
                                // unaffected by later setChild calls on iterationState.
                                list.assign(stateCopy, env);                                
                            }

							body.evaluate(env);
                        }
					} catch (LoopNextException lne) {
						String nextLabel = lne.getLabel();

						// If not tagged, or tag matches our loop label,
						// handle it.  Otherwise rethrow it.
						if (nextLabel == null || nextLabel.equals(label)) {
							// The index selects a nesting level. Closing every list inside it
							// makes the next pass advance that level. Indexes outside 0..iter-1
							// leave the iteration unchanged.
							int index = lne.getIndex();

							// Close the lists inside the given level so
							// that the next pass advances that level.
							if ((index >= 0) && (index < iter)) {
								for (int i=index + 1; i<numLists; i++) {
									if (sourceEnums[i] != null) {
										sourceEnums[i].dispose();
										sourceEnums[i] = null;
									}
								}
								
								// Restart at the innermost list
								iter = numLists - 1;
							}
	                    } else {
							// If it wasn't handled, rethrow it.
	                        throw lne;
						}
                    } catch (LoopExitException lee) {
                        String exitLabel = lee.getLabel();

						// If not tagged, or tag matches our loop label,
						// stop the loop.  Otherwise rethrow it.
                        if (exitLabel == null || exitLabel.equals(label)) {
                            return NullValue.INSTANCE;
                        } else {
                            throw lee;
						}
                    }
				} while (! stopIteration);
			} finally {
				env.removeContextFrame();

				// Releases whatever enumerations are still open, whichever way the loop ended.
				for (int i=0; i<numLists; i++) {
					if (sourceEnums[i] != null) {
						sourceEnums[i].dispose();
						sourceEnums[i] = null;
					}
				}
			}
	
			return NullValue.INSTANCE;
		} else {
			throw new EvaluationException("MultiForLoop:  right-hand-side is"+
				" not a list of enumerating expressions " + 
				env.format(listExpr),
				this);
		}
	}

	/**
	 * Evaluates a source and opens a new enumeration on it. The caller owns the result and must
	 * dispose of it.
	 */
	private Enumeration2 openEnumeration(Expression list, 
							Environment env) throws EvaluationException,
												CalriraException {
		list = list.evaluate(env);

		if (list instanceof EnumeratingExpression) {
			return ((EnumeratingExpression) list).getEnumeration(env);
		} else {
			throw new EvaluationException("Argument to multifor"+
				" is not an enumerating expression.  Argument was: "+
				env.format(list), list);
		}
	}

	/** A loop is never a simple expression. */
	public boolean isSimple() {
		return false;
	}

	/**
	 * Only identity matches, since two loop objects are never treated as equal.
	 */
	public boolean matches(Expression e, MatchingContext pattern,
			Environment env, boolean matchChildren) {
		/*** NOTE: for is mutable.  Never assume that we are equal
		 to another non-identical expression.
         ***/
		return (this == e);
	}

	public String getTypeName() {
		return "multifor";
	}
}
