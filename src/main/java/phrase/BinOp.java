package phrase;

import value.Value;

/**
 * An operator applied to two values, as MAX and MIN use GtOp and LtOp.
 */
public abstract class BinOp {

    /** Callers deal with NULL operands before calling. */
    public abstract Value eval(Value l, Value r);
}
