package calrira.graphics;

import calrira.expr.Environment;

import java.util.ArrayList;

/**
 * A stack of saved drawing states (transforms or clip shapes).  Popping an
 * empty stack is reported through the environment and leaves it empty.
 */
public class ElementStack {
	private final ArrayList<Object> elements = new ArrayList<Object>();
	private final Environment environment;

	public ElementStack(Environment env) {
		environment = env;
	}

	public void push(Object element) {
		elements.add(element);
	}

	public Object pop() {
		if (elements.isEmpty()) {
			environment.outputln("Graphics: restore without a matching save.");
			// A pushed null and an empty stack both come back as null. Only the empty case prints
			// the message.
			return null;
		}
		return elements.remove(elements.size() - 1);
	}
}
