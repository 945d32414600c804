package calrira.expr;

import calrira.errors.ConformanceException;

/**
 * An evaluation error caused by values whose dimensions do not conform: the
 * message names the operation and is followed by the dimension mismatch.
 */
public class EvaluationConformanceException extends EvaluationException {
	public EvaluationConformanceException(String message, ConformanceException cause,
										  Expression where, Environment env) {
		// The cause's message follows on an indented new line, e.g. "Cannot add:\n  " + mismatch
		// text.
		super(message + ":\n  " + cause.getMessage(), where);
		// Keeps the conformance error as the cause for stack traces.
		initCause(cause);
	}
}
