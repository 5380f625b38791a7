package phrase;

import environment.TyEnvVal;

import java.util.Vector;

import type.Type;

/**
 * An aggregate such as SUM(x). PhyOp_Group calls start on the first row of a group, step on each
 * further row and stop at its end; stop publishes the result in the environment under the
 * aggregate's text (its IdeExp name), where IdeExp.eval reads it back.
 */
public abstract class AggregFunction extends IdeExp {
    /** Type set by check. */
    public Type tipo;

    public AggregFunction(String name) {
        super(name);
    }

    public abstract void start(TyEnvVal venv) throws Exception;

    public abstract void step(TyEnvVal venv) throws Exception;

    public abstract void stop(TyEnvVal venv);

    public boolean isAggregFunction() {
        return true;
    }

    /** Constant within its group, so the select list may hold it beside the grouping columns. */
    public boolean isConst() {
        return true;
    }

    public Vector getAggregFunc() {
        Vector v = new Vector();
        v.addElement(this);
        return v;
    }
}
