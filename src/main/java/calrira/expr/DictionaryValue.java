package calrira.expr;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dictionary value of Calrira (dict[], toDict, countToDict, parseJSON):
 * a map from HashingExpression keys to values, in the order the keys were
 * first put.  Its children, and what enumerating it gives, are its
 * [key, value] pairs; it prints as {key -> value, ...}.
 */
public class DictionaryValue extends BaseExpression implements EnumeratingExpression {
	private final LinkedHashMap<HashingExpression, Expression> map = new LinkedHashMap<HashingExpression, Expression>();
	/** The pairs in order for access by index; null after a change. */
	private Expression[] pairs;

	/** Sets the value of a key, replacing any value it had. */
	public void put(HashingExpression key, Expression value) {
		// Putting an existing key keeps its first position; the cached pairs are dropped because
		// they no longer match the map.
		map.put(key, value);
		pairs = null;
	}

	public int getChildCount() {
		return map.size();
	}

	/** The pair [key, value] at index. */
	public Expression getChild(int index) throws InvalidChildException {
		// Checked first, so an empty map never builds the pair array.
		if (index < 0 || index >= map.size())
			throw new InvalidChildException("Dictionary: requested entry " + index + " of "
				+ map.size() + ".", this);
		// All the pairs are built at once and reused until the next put.
		if (pairs == null) {
			pairs = new Expression[map.size()];
			int i = 0;
			for (Map.Entry<HashingExpression, Expression> entry : map.entrySet()) {
				// Each pair is a new two-element list, made again after every change.
				EnumerationState pair = new EnumerationState(2);
				pair.appendChild(entry.getKey());
				pair.appendChild(entry.getValue());
				pairs[i++] = pair;
			}
		}
		return pairs[index];
	}

	/** Enumerates the [key, value] pairs as they are when the enumeration starts. */
	public Enumeration2 getEnumeration(Environment env) {
		// Copies the pairs first, so a put during the loop does not change what is enumerated.
		EnumerationState snapshot = new EnumerationState(map.size());
		for (int i = 0; i < map.size(); i++)
			snapshot.appendChild(getChild(i));
		return snapshot.getEnumeration(env);
	}

	public String getTypeName() {
		return "Dictionary";
	}
}
