package calrira.java;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ListExpression;
import calrira.source.ObjectSource;

/**
 * Makes Java objects for "new java.util.Vector" or
 * "new java.lang.StringBuilder["ab"]": the public constructor of the named
 * class that the arguments match (JavaMapper.matchesConstructor), the most
 * specific one if several do.  The object is wrapped by JavaMapper.fromJava.
 */
public class JavaObjectSource implements ObjectSource {
	public String getName() {
		return "java";
	}

	/** Returns null if no class has that name. */
	public Expression createObject(String objName, ListExpression args, Environment env)
			throws CalriraException {
		Class c;
		try {
			// Class.forName also runs the static initializer. An ExceptionInInitializerError is a
			// LinkageError, so it too gives null.
			c = Class.forName(objName);
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
		List<Constructor> candidates = new ArrayList<Constructor>();
		// Keeps only constructors whose parameter count equals the argument count, as choose
		// requires.
		for (Constructor k : c.getConstructors())
			if (k.getParameterCount() == args.getChildCount())
				candidates.add(k);
		// Reported here because choose needs at least one candidate.
		if (candidates.isEmpty())
			throw new EvaluationException("JavaObjectFunctionSource: no constructor of " + objName
				+ " takes " + args.getChildCount() + " argument(s).", args);
		Constructor k = JavaObjectFunctionSource.choose(candidates, args, env, "constructor of " + objName);
		Object[] values = JavaObjectFunctionSource.convertArguments(k.getParameterTypes(), args, env);
		// This comes after conversion and before the constructor runs, as with methods.
		env.getSecurityHelper().checkPermission();
		try {
			return JavaMapper.fromJava(k.newInstance(values));
		} catch (ReflectiveOperationException e) {
			throw JavaObjectFunctionSource.failure(k, e, args);
		}
	}
}
