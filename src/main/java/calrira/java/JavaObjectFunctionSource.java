package calrira.java;

import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import calrira.expr.CalriraException;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ListExpression;
import calrira.function.AbstractFunctionDefinition;
import calrira.function.FunctionSource;

/**
 * The public methods of a Java class, found by reflection: the function
 * source of the values that wrap its objects, so that obj.name[args] calls
 * the method of that name whose parameters the arguments match
 * (JavaMapper.matchesMethod), the most specific one if several do.
 */
public class JavaObjectFunctionSource extends FunctionSource {
	/**
	 * One source per class, shared across threads; computeIfAbsent builds each one at most once.
	 */
	private static final ConcurrentHashMap<Class, JavaObjectFunctionSource> sources =
		new ConcurrentHashMap<Class, JavaObjectFunctionSource>();

	/** Primitive parameter types, preferred in this order when several fit. */
	private static final String PRIMITIVE_ORDER = " int long double float short byte char boolean";

	/** The source of the methods of a class, made once per class. */
	public static JavaObjectFunctionSource forClass(Class c) {
		return sources.computeIfAbsent(c, JavaObjectFunctionSource::new);
	}

	private JavaObjectFunctionSource(Class c) {
		super(c.getName());
		// Overloads are grouped by name and parameter count, as in "append/1", and each group
		// becomes one function.
		LinkedHashMap<String, List<Method>> overloads = new LinkedHashMap<String, List<Method>>();
		for (Method m : c.getMethods()) {
			// A method with no accessible public declaration is left out.
			Method callable = accessible(m, c);
			if (callable != null)
				overloads.computeIfAbsent(m.getName() + "/" + m.getParameterCount(),
					k -> new ArrayList<Method>()).add(callable);
		}
		for (List<Method> methods : overloads.values())
			addFunction(methods.get(0).getName(), new MethodDefinition(methods));
	}

	/**
	 * The method itself if its class is public and exported, else the same
	 * method of a public supertype of c, the class of the objects (for
	 * objects of hidden classes), or null.
	 */
	private static Method accessible(Method m, Class c) {
		// A method declared in a non-public or non-exported class cannot be invoked, even when it
		// implements a public one. That is why the supertypes are searched.
		Class d = m.getDeclaringClass();
		if (Modifier.isPublic(d.getModifiers()) && d.getModule().isExported(d.getPackageName()))
			return m;
		// Interfaces are tried before the superclass, and the first accessible declaration wins.
		// Each call goes one level up, so the search ends.
		ArrayList<Class> supers = new ArrayList<Class>(List.of(c.getInterfaces()));
		if (c.getSuperclass() != null)
			supers.add(c.getSuperclass());
		for (Class s : supers) {
			try {
				Method found = accessible(s.getMethod(m.getName(), m.getParameterTypes()), s);
				if (found != null)
					return found;
			} catch (NoSuchMethodException e) {
				// Not declared there: try the next supertype.
			}
		}
		return null;
	}

	/**
	 * Picks the candidate (all with as many parameters as there are
	 * arguments) that the arguments match, the most specific one if several
	 * do.  If none matches, converting the arguments to the first one's
	 * parameters reports, in JavaMapper's words, the argument that does not
	 * fit.
	 */
	static <T extends Executable> T choose(List<T> candidates, ListExpression args, Environment env,
										   String what) throws CalriraException {
		// Precondition: candidates is non-empty, because get(0) is used below.
		T best = null;
		for (T c : candidates) {
			boolean fits = JavaMapper.matchesParameters(c.getParameterTypes(), args, env);
			// moreSpecific is also true for identical parameter types, so among those the later
			// candidate wins.
			if (fits && (best == null || moreSpecific(c.getParameterTypes(), best.getParameterTypes())))
				best = c;
		}
		if (best == null) {
			// Expected to throw JavaMapper's error for the argument that does not fit; if it does
			// not throw, the generic error below is raised.
			convertArguments(candidates.get(0).getParameterTypes(), args, env);
			throw new EvaluationException("JavaObjectFunctionSource: no " + what + " takes the arguments "
				+ env.format(args) + ".", args);
		}
		return best;
	}

	private static boolean moreSpecific(Class[] a, Class[] b) {
		for (int i = 0; i < a.length; i++) {
			// At each position, a's type must fit where b's is expected, or be a preferred
			// primitive. So f(int) beats f(long), f(Integer) and f(Object).
			boolean fits = b[i].isAssignableFrom(a[i]) || (a[i].isPrimitive() && (!b[i].isPrimitive()
				|| PRIMITIVE_ORDER.indexOf(" " + a[i]) <= PRIMITIVE_ORDER.indexOf(" " + b[i])));
			if (!fits)
				return false;
		}
		return true;
	}

	static Object[] convertArguments(Class[] types, ListExpression args, Environment env)
			throws CalriraException {
		Object[] values = new Object[types.length];
		// Reads only the first types.length children, so args must have at least that many.
		for (int i = 0; i < types.length; i++)
			values[i] = JavaMapper.convertToJava(args.getChild(i), types[i], env);
		return values;
	}

	/** The exception a Java method or constructor threw, as a Calrira error. */
	static EvaluationException failure(Executable called, Exception e, Expression where) {
		// InvocationTargetException wraps what the method itself threw; unwrapping shows that
		// exception instead of the reflective wrapper.
		Throwable cause = (e instanceof InvocationTargetException) ? e.getCause() : e;
		return new EvaluationException("JavaObjectFunctionSource: " + called + " failed:\n  " + cause, where);
	}

	/**
	 * The overloads of one method with one number of parameters; the object
	 * is the first argument.
	 */
	private static class MethodDefinition extends AbstractFunctionDefinition {
		private final List<Method> methods;

		MethodDefinition(List<Method> methods) {
			// One more than the method's parameters, because child 0 is the object.
			super(methods.get(0).getParameterCount() + 1, false);
			this.methods = methods;
		}

		public Expression applyImpl(Environment env, Expression args) throws CalriraException {
			// Child 0 must be a JavaWrapper; the remaining children are the method's arguments.
			Object target = ((JavaWrapper) args.getChild(0)).getObject();
			EnumerationState rest = new EnumerationState(args.getChildCount() - 1);
			for (int i = 1; i < args.getChildCount(); i++)
				rest.appendChild(args.getChild(i));
			Method m = choose(methods, rest, env, "method " + methods.get(0).getName() + " of "
				+ target.getClass().getName());
			Object[] values = convertArguments(m.getParameterTypes(), rest, env);
			// This comes after conversion, so argument errors are reported first. It comes before
			// invoke, so no method runs without permission.
			env.getSecurityHelper().checkPermission();
			try {
				return JavaMapper.fromJava(m.invoke(target, values));
			} catch (InvocationTargetException | IllegalAccessException e) {
				throw failure(m, e, this);
			}
		}
	}
}
