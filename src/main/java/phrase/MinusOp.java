/*
 * Integer subtraction for the '-' code of mkIntValOp: left minus right, printed ' - '.
 */
package phrase;

import value.IntVal;
import value.Value;

/**
 * Integer subtraction.
 */
public class MinusOp extends IntValOp {

    public Value eval(Value l, Value r) {
        return new IntVal(((IntVal) l).val - ((IntVal) r).val);
    }

    public String toString() {
        return " - ";
    }
}
