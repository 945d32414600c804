package calrira.convert;

import java.util.ArrayList;

import calrira.expr.Expression;

/**
 * The state of one search through an expression: the targets not found yet.  The search stops as
 * soon as none is left.
 */
public class SearchState
{
	/**
	 * expressionContains adds the target here and search removes the ones it finds; the list
	 * starts empty.
	 */
	final ArrayList<Expression> remaining = new ArrayList<Expression>();
}
