package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import meldaLio.Misc;

import type.SeqType;
import type.Type;

import value.SeqVal;
import value.Value;

import windows.MyPrintWriter;

/**
 * The list of an IN (e1, e2, ...). It evaluates to a SeqVal and types as a SeqType of its first
 * element's type; InExp prints the parentheses around it.
 */
public class SeqExp extends Expression {
    Vector ennupla;

    public SeqExp(Vector ennupla) {
        this.ennupla = ennupla;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ennupla.size(); i++)
            sb.append((i == 0 ? "" : ", ") + ennupla.elementAt(i));
        return sb.toString();
    }

    public void toPrint(int dist, MyPrintWriter output) {
        output.append(toString());
    }

    public String toWindow(int dist) {
        return toString();
    }

    public Value eval(TyEnvVal venv) throws Exception {
        Vector valori = new Vector();
        for (int i = 0; i < ennupla.size(); i++)
            valori.addElement(((Expression) ennupla.elementAt(i)).eval(venv));
        return new SeqVal(valori);
    }

    public Type check(TyEnvType tenv) throws Exception {
        Type tipo = ((Expression) ennupla.elementAt(0)).check(tenv);
        for (int i = 1; i < ennupla.size(); i++)
            ((Expression) ennupla.elementAt(i)).check(tenv);
        return new SeqType(tipo);
    }

    public Vector conditionTable(Hashtable rifTable) {
        Vector v = new Vector();
        for (int i = 0; i < ennupla.size(); i++)
            v = Misc.vectorUnion(v, ((Expression) ennupla.elementAt(i)).conditionTable(rifTable));
        return v;
    }

    public Vector selectAttributes() {
        Vector v = new Vector();
        for (int i = 0; i < ennupla.size(); i++)
            v = Misc.vectorUnion(v, ((Expression) ennupla.elementAt(i)).selectAttributes());
        return v;
    }

    public Vector getAggregFunc() {
        Vector v = new Vector();
        for (int i = 0; i < ennupla.size(); i++)
            v = Misc.vectorUnion(v, ((Expression) ennupla.elementAt(i)).getAggregFunc());
        return v;
    }

    /**
     * The number of values: InExp multiplies it by the selectivity of one value, so x IN (1, 2, 3)
     * counts three times x = 1.
     */
    public double selectivity(Hashtable rifTable) {
        return ennupla.size();
    }

    /** A list is not a condition of its own: like a constant, it is never selected. */
    public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
        return new NullConst();
    }

    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        return this;
    }

    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        return new NullConst();
    }

    public Expression eliminateSubExpression(Expression subExpression) {
        return this;
    }
}
