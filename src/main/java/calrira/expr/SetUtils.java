package calrira.expr;

/**
 * Set operations over SetExpressions. Each enumeration opened here is disposed in a finally block.
 * A null enumerating view or null enumeration is treated as an empty set.
 */
public class SetUtils {
	/**
	 * Computes the union of two sets.
	 *
	 *@return  A newly allocated set which is the union of the two sets.
	 **/
	public static SetExpression union(SetExpression a, SetExpression b, Environment env) throws CalriraException {
		// Always a new set, so neither argument is modified.
		SetValue result = new SetValue();
		
		addAllFrom(result, a, env);
		addAllFrom(result, b, env);
		
		return result;
	}

	/**  Puts all values from the enumeration into the set, possibly
	     detecting duplicates in the process
	 */
	public static void putAll(SetExpression a, EnumeratingExpression enumExpr, 
				Environment env) throws CalriraException {

		Expression enumerated;
		Enumeration2 e = enumExpr.getEnumeration(env);

		// A null enumeration adds nothing.
		if (e == null)
			return;

		try {
			while ((enumerated = e.getNext(env)) != null) {
				// Elements added before a non-hashing element stay in the set when the exception
				// is thrown.
				if (enumerated instanceof HashingExpression)
					a.add((HashingExpression)enumerated);
				else
					throw new EvaluationException(
						"SetUtils.putAll: argument "+
						env.format(enumerated) +
						" is not a hashing expression and cannot yet be put into a set.",
						enumerated);
			}
		} finally {
			e.dispose();
		}
	}
	
	/** Adds all values from b to a.
	 **/
	private static void addAllFrom(SetExpression a, SetExpression b, 
				Environment env) throws CalriraException {

		// The elements of a set are expected to be hashing expressions.
		if (b == null)
			return;
		
		Enumeration2 e = b.getEnumeration(env);

		if (e == null)
			return;
	
		try {
			Expression enumerated;
			
			while ((enumerated = e.getNext(env)) != null) {
				// This cast assumes every set element is a HashingExpression. Any other element
				// fails with ClassCastException.
				a.add((HashingExpression)enumerated);
			} 
		} finally {
			e.dispose();
		}
	}
    
    /** Removes all members of b from a */
    public static void removeAll(SetExpression a, SetExpression b,
                                 Environment env) throws CalriraException {
       
        if (b == null)
            return;

        Enumeration2 e = b.getEnumeration(env);

        if (e == null)
            return;

        try {
            Expression enumerated;

            while ((enumerated = e.getNext(env)) != null) {
                // Mutates a in place, unlike the functions that build a result.
                a.remove((HashingExpression)enumerated);
            }
        } finally {
            e.dispose();
        }
    }
	
	//==================  Difference  =========================================
	
	public static SetExpression difference(SetExpression a, SetExpression b,
 				Environment env) throws CalriraException {
		// Enumerate through each expression in a, and add those that
		// are not in b.
		SetValue result = new SetValue();
	
		if (a == null)
			return result;
			
		Enumeration2 e = a.getEnumeration(env);

		if (e == null)
			return result;

		try {
			HashingExpression hc;
	
			// The cast relies on set elements being HashingExpressions.
			while ((hc = (HashingExpression)e.getNext(env)) != null) {
				if (! b.contains(hc)) {
					result.add(hc);
				}
			} 
		} finally {
			e.dispose();
		}
		
		return result;
	}
	
	//==================  Intersection  =======================================
	
	public static SetExpression intersection(SetExpression a, SetExpression b,
 				Environment env) throws CalriraException {
		SetValue result = new SetValue();

		// Run through the smaller set.  Check containment in the larger set.
		if (a.getChildCount() > b.getChildCount()) {
			SetExpression temp = a;
			a = b;
			b = temp;
		}
		
		if (a == null)
			return result;
	
		Enumeration2 e = a.getEnumeration(env);

		if (e == null)
			return result;

		try {
			HashingExpression hc;
	
			while ((hc = (HashingExpression)e.getNext(env)) != null) {
				if (b.contains(hc)) {
					result.add(hc);
				}
			} 
		} finally {
			e.dispose();
		}
		
		return result;
	}
	
	/**
	 * This returns the number of elements that a and b have in common,
	 * without building the intersection.
	 */
	public static int intersectionCount(SetExpression a, SetExpression b,
 				Environment env) throws CalriraException {
		int result = 0;

		// Run through the smaller set.  Check containment in the larger set.
		if (a.getChildCount() > b.getChildCount()) {
			SetExpression temp = a;
			a = b;
			b = temp;
		}
		
		if (a == null)
			return 0;
	
		Enumeration2 e = a.getEnumeration(env);

		if (e == null)
			return 0;

		try {
			HashingExpression hc;
	
			while ((hc = (HashingExpression)e.getNext(env)) != null) {
				if (b.contains(hc)) {
					result++;
				}
			} 
		} finally {
			e.dispose();
		}
		
		return result;
	}
	
	//==================  symmetricDifference  ================================
	
	public static SetExpression symmetricDifference(SetExpression a, SetExpression b,
 				Environment env) throws CalriraException {
		// Builds (a-b) ∪ (b-a), which allocates three sets along the way.
		return union(difference(a, b, env), difference(b, a, env), env);
	}
	
	//==================  intersects  =========================================
	
	public static boolean intersects(SetExpression a, SetExpression b,
 				Environment env) throws CalriraException {
		// An empty set shares nothing with anything, so this returns without enumerating.
		if (a.getChildCount() == 0 || b.getChildCount() == 0)
			return false;
	
		// Run through the smaller set.  Exit on first hit in the larger set.
		if (a.getChildCount() > b.getChildCount()) {
			SetExpression temp = a;
			a = b;
			b = temp;
		}
		
		if (a == null)
			return false;

		Enumeration2 e = a.getEnumeration(env);

		if (e == null)
			return false;

		try {
			HashingExpression hc;
	
			while ((hc = (HashingExpression)e.getNext(env)) != null) {
				if (b.contains(hc)) {
					return true;
				}
			} 
		} finally {
			e.dispose();
		}
		
		return false;
	}
	
	//==================  isSubset  ===========================================
    
    public static boolean isSubset(SetExpression a, SetExpression b,
                                    boolean strict, Environment env) throws CalriraException {
        // With strict, equal sizes are rejected early. The containment check below then proves a
        // is a proper subset.
        if (strict) {
            // A strict subset must have fewer elements.
            if (a.getChildCount() >= b.getChildCount())
                return false;
            
            if (a.getChildCount() > b.getChildCount())
                return false;
        } 

        // Check that every element of a is contained in b.
        
        // A set with no enumerating view is treated as empty, and the empty set is a subset of
        // every set.
        if (a == null)
            return true;
        
        Enumeration2 eA = a.getEnumeration(env);
        
        if (eA == null)
            return true;
            
        try {
        	Expression aElement;

        	while ((aElement = eA.getNext(env)) != null) {
                if (b.contains((HashingExpression)aElement) == false)
                    return false;
            }
            
            // If we got here, then every element of a is in b.
        } finally {
        	eA.dispose();
        }
        
        return true;
    }
    
    /**
     * Given an arbitrary expression, tries to produce a Set.
     * If the expression is already a set, it is returned immediately.
     * Otherwise, an attempt is made at conversion.  If not successful,
     * an EvaluationException is thrown.
     */
    public static SetExpression toSet(Expression a, Environment env) throws CalriraException, EvaluationException {
    	// An existing set is returned as-is, not copied, so callers that mutate it mutate the
    	// argument.
    	if (a instanceof SetExpression) {
    		return (SetExpression)a;
    	} else if (a instanceof ListExpression) {
    		return makeSetFromList((ListExpression)a, env);
        } else if (a instanceof EnumeratingExpression) {
            return makeSetFromEnum((EnumeratingExpression)a, env);
    	} else if (a instanceof HashingExpression) {
    		// Any other single hashable value becomes a one-element set.
    		SetValue sv = new SetValue();
    		sv.add((HashingExpression)a);
    		return sv;
    	} else {
    		throw new EvaluationException("Cannot yet convert expression of type " +
                a.getTypeName() + " to set.", a);
    	}
    }

    /**
    Builds a SetValue with all valid elements from the ListExpression passed in.
    <P>Non-HashingExpression elements in this list are not included in the resulting
    SetValue.
    */
    public static SetExpression makeSetFromList(ListExpression a, Environment env) {
        // Do conversion to Set
        SetValue result = new SetValue();
        try {
            int numElements = a.getChildCount();
            
            for (int i = 0; i < numElements; i++) {
                Expression element = a.getChild(i);
                
                // Non-hashing elements are reported and skipped instead of failing the conversion.
                if (element instanceof HashingExpression)
                    result.add((HashingExpression) element);
                else {
                    env.outputln("SetUtils.makeSetFromList: Cannot insert " +
                        env.format(element) + " (" + element.getTypeName() + ") " +
                        "into a set, as it's not a HashingExpression.");
                }
            }

            return result;
        } catch (InvalidChildException ice) {
            env.outputln("SetUtils.makeSet got InvalidChildException:\n " + ice);
            // Callers of this method must be prepared for a null result.
            return null;
        }
    }

    /** 
     * This takes an EnumeratingExpression and creates a SetValue.
     */
    public static SetExpression makeSetFromEnum(EnumeratingExpression a, Environment env)
    		throws CalriraException {
    	// Do conversion to Set.
        SetValue result = new SetValue();

    	Enumeration2 e = null;

        try {
            e = a.getEnumeration(env);

            if (e == null)
            	return result;

        	Expression enumerated;
        
        	while ((enumerated = e.getNext(env)) != null) {
            	if (enumerated instanceof HashingExpression) {
                	result.add((HashingExpression)enumerated);
            	} else {
                	env.outputln("SetUtils.makeSetFromEnum: Cannot insert " +
                    	env.format(enumerated) + " (" + enumerated.getTypeName() + ") " +
                    	"into a set, as it's not a HashingExpression.");
            	} 
        	}
        } finally {
            if (e != null)
                e.dispose();
        }

		return result;
    }


    
    /**
     * With equal sizes, one-way containment is enough to prove equality, assuming neither set
     * holds duplicates.
     */
    public static boolean setEquals(SetExpression leftSet, SetExpression rightSet) throws CalriraException {
        if (leftSet == rightSet)
            return true;
        
        int size = leftSet.getChildCount();
        
        if (size != rightSet.getChildCount())
            return false;
        
        if (size == 0)
            return true;
        
        // The sizes are equal, so the sets are equal if every element
        // of the left set is in the right set.
        if (leftSet == null)
            return true;
            
        // No environment is available here, so null is passed to the enumeration.
        Enumeration2 eA = leftSet.getEnumeration(null);

        if (eA == null)
            return true;

        try {
            Expression aElement;
            
            while ((aElement = eA.getNext(null)) != null) {
                if (rightSet.contains((HashingExpression)aElement) == false)
                    return false;
            }
        } finally {
            eA.dispose();
        }
            
        return true;
    }
}
