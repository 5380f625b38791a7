package phrase;

import environment.TyEnvVal;

import java.util.Vector;

import value.Value;

/**
 * SUM(DISTINCT x): SUM where a value already seen in the group, by its text, is not added again.
 */
public class SumDistinctFunction extends SumFunction {

    Vector valFound = new Vector();

    public SumDistinctFunction(Expression identifier) {
        super(identifier, "SUM(DISTINCT " + identifier + ")");
    }

    public void start(TyEnvVal venv) throws Exception {
        valFound = new Vector();
        super.start(venv);
    }

    public void step(TyEnvVal venv) throws Exception {
        Value val = identifier.eval(venv);
        if (!valFound.contains(val.toString())) {
            valFound.addElement(val.toString());
            somma(val);
        }
    }
}
