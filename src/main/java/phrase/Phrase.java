package phrase;

import NorvaLix.DeadlockException;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import type.Type;

import value.Value;

import windows.MyPrintWriter;

/**
 * Root of the syntax tree: every SQL command and every expression is a Phrase. A Select may stand
 * where an expression operand is expected (subqueries), so the defaults below are the answers of
 * a Phrase that is no expression: no tables, no attributes, no aggregates, no index condition.
 */
public abstract class Phrase {

    public abstract Value eval(TyEnvVal venv) throws Exception;

    public abstract Type check(TyEnvType tenv) throws Exception;

    /** The text shown in the plan windows, indented by dist. */
    public abstract String toWindow(int dist);

    /** Writes the phrase on the console; commands without a printed form write nothing. */
    public void toPrint(int dist, MyPrintWriter output) {
    }

    public Vector conditionTable(Hashtable rifTable) {
        return new Vector();
    }

    /** The part of the phrase an index can evaluate; NullConst stands for none. */
    public Expression selectConditionIndex(Vector tab, String index, Vector attributes,
            Hashtable rifTable) throws DeadlockException {
        return new NullConst();
    }

    public Vector selectAttributes() {
        return new Vector();
    }

    public boolean isAggregFunction() {
        return false;
    }

    /** A new Vector each time, since callers add to it. */
    public Vector getAggregFunc() {
        return new Vector();
    }

    /** A new Vector each time, since callers add to it. */
    public Vector getAttribute() {
        return new Vector(0, 1);
    }

    /** A subquery is not constant; Expression turns the default to true. */
    public boolean isConst() {
        return false;
    }

    /** 1 filters nothing. */
    public double selectivity(Hashtable rifTable) throws DeadlockException {
        return 1.0;
    }
}
