package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import type.StrType;
import type.Type;

import value.StrVal;
import value.Value;

import windows.MyPrintWriter;

/**
 * A string literal 'text'. Its type is varchar of its own length, so it fits any longer column.
 */
public class StrConst extends Expression {
    public String val;

    public StrConst(String val) {
        this.val = val;
    }

    /** Quoted, so that a stored view reads back the same literal. */
    public String toString() {
        return "'" + val + "'";
    }

    public void toPrint(int dist, MyPrintWriter output) {
        output.append(toString());
    }

    public String toWindow(int dist) {
        return toString();
    }

    public Value eval(TyEnvVal venv) {
        return new StrVal(val);
    }

    public Type check(TyEnvType tenv) {
        return new StrType(val.length());
    }

    public Vector conditionTable(Hashtable rifTable) {
        return new Vector();
    }

    /** A constant is never removed by eliminateCondition and never chosen by selectCondition. */
    public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
        return new NullConst();
    }

    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        return this;
    }

    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        return new NullConst();
    }

    /** As IntConst: a constant contributes 0. */
    public double selectivity(Hashtable rifTable) {
        return 0;
    }

    public Expression eliminateSubExpression(Expression subExpression) {
        return this;
    }
}
