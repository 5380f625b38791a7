/*
 * Integer multiplication for the '*' code of mkIntValOp: product of two IntVals, printed ' * '.
 */
package phrase;

import value.IntVal;
import value.Value;

/**
 * Integer multiplication.
 */
public class TimesOp extends IntValOp {

    public Value eval(Value l, Value r) {
        return new IntVal(((IntVal) l).val * ((IntVal) r).val);
    }

    public String toString() {
        return " * ";
    }
}
