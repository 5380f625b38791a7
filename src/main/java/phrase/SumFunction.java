/*
 * Accumulates SUM over a group: start resets and adds the first row, step adds each further row,
 * and stop binds the total in the environment under the function's text. check requires the
 * argument to be integer.
 */
package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;

import type.IntType;
import type.Type;

import value.IntVal;
import value.NullVal;
import value.Value;

/**
 * SUM over integer values. Nulls are skipped; a group with no other value sums to NULL.
 */
public class SumFunction extends AggregFunction {

    Expression identifier;
    /**
     * NULL until a non-null value arrives, so an all-NULL group yields NULL.
     */
    Value sum = new NullVal();

    public SumFunction(Expression identifier) {
        this(identifier, "SUM(" + identifier + ")");
    }

    /**
     * Lets SumDistinctFunction pass its own display name.
     */
    SumFunction(Expression identifier, String name) {
        super(name);
        this.identifier = identifier;
    }

    public Type check(TyEnvType tenv) throws Exception {
        tipo = identifier.check(tenv);
        if (!(tipo instanceof IntType))
            Errors.semanticError("The attribute " + identifier + " isn't integer");
        return new IntType();
    }

    /** Clears the previous group's sum and adds the first row. */
    public void start(TyEnvVal venv) throws Exception {
        sum = new NullVal();
        step(venv);
    }

    public void step(TyEnvVal venv) throws Exception {
        somma(identifier.eval(venv));
    }

    void somma(Value val) {
        if (val instanceof NullVal)
            return;
        // The first non-null value becomes the sum itself; for example, rows 3, NULL, 4 give 3,
        // then 7.
        if (sum instanceof NullVal)
            sum = val;
        else
            sum = new IntVal(((IntVal) sum).val + ((IntVal) val).val);
    }

    public void stop(TyEnvVal venv) {
        venv.add(toString(), sum);
    }

    public Vector getAttribute() {
        return identifier.getAttribute();
    }
}
