package phrase;

import value.BoolVal;
import value.Value;

/**
 * Less-than-or-equal on two ints or two strings.
 */
public class LeOp extends IntValOp {

    public Value eval(Value l, Value r) {
        return new BoolVal(confronta(l, r) <= 0);
    }

    public String toString() {
        return " <= ";
    }
}
