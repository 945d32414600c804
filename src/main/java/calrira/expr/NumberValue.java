package calrira.expr;

import java.util.Map;

import calrira.units.Unit;

/**
 * A list of units, in the order of the map given (the unit managers keep
 * theirs by name): their names, or [name, value] pairs, as the NumberKind
 * says.
 */
public class NumberValue extends EnumerationState {
	public NumberValue(Map<String, Unit> units, NumberKind kind) {
		super(units.size());
		for (Map.Entry<String, Unit> entry : units.entrySet()) {
			Expression name = new StringValue(entry.getKey());
			if (kind == NumberKind.NAMES) {
				appendChild(name);
			} else {
				EnumerationState pair = new EnumerationState(2);
				pair.appendChild(name);
				pair.appendChild(BasicUnitExpression.construct(entry.getValue()));
				appendChild(pair);
			}
		}
	}
}
