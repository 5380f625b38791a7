package phrase;

import value.BoolVal;
import value.Value;

/**
 * Strict greater-than on two ints or two strings.
 */
public class GtOp extends IntValOp {

    public Value eval(Value l, Value r) {
        return new BoolVal(confronta(l, r) > 0);
    }

    public String toString() {
        return " > ";
    }
}
