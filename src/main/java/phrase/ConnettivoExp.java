package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import meldaLio.Errors;
import meldaLio.Misc;

import type.BoolType;
import type.Type;

import value.BoolVal;
import value.Value;

import windows.MyPrintWriter;

/**
 * What AndExp and OrExp share: two boolean operands, three-valued evaluation, and the text
 * "a AND b" / "a OR b" with the parentheses that keep the tree when it is parsed again.
 */
abstract class ConnettivoExp extends Expression {
    Expression a;
    Expression b;

    ConnettivoExp(Expression a, Expression b) {
        this.a = a;
        this.b = b;
    }

    /** "AND" or "OR". */
    abstract String connettivo();

    /** The value that decides alone: false for AND, true for OR. */
    abstract boolean dominante();

    /** The same connective over other operands. */
    abstract Expression nuova(Expression x, Expression y);

    /**
     * AND binds tighter than OR, and the parser groups to the left, so an OR under an AND and a
     * right operand of the same connective need parentheses.
     */
    private boolean tonde(Expression e, boolean destro) {
        return (e instanceof OrExp && this instanceof AndExp)
                || (destro && e.getClass() == getClass());
    }

    private String testo(Expression e, boolean destro) {
        return tonde(e, destro) ? "(" + e + ")" : e.toString();
    }

    public String toString() {
        return testo(a, false) + " " + connettivo() + " " + testo(b, true);
    }

    private void stampa(Expression e, boolean destro, int dist, MyPrintWriter output) {
        if (tonde(e, destro))
            output.append("(");
        e.toPrint(dist, output);
        if (tonde(e, destro))
            output.append(")");
    }

    public void toPrint(int dist, MyPrintWriter output) {
        stampa(a, false, dist, output);
        output.append(" " + connettivo() + " ");
        stampa(b, true, dist, output);
    }

    private String finestra(Expression e, boolean destro, int dist) {
        return tonde(e, destro) ? "(" + e.toWindow(dist) + ")" : e.toWindow(dist);
    }

    public String toWindow(int dist) {
        return finestra(a, false, dist) + " " + connettivo() + " " + finestra(b, true, dist);
    }

    /** A boolean column may hold NULL, which counts as unknown. */
    private static BoolVal bool(Value v) {
        return (v instanceof BoolVal) ? (BoolVal) v : new BoolVal();
    }

    /**
     * Three-valued: the dominant value of either side decides; otherwise unknown on either side
     * gives unknown.
     */
    public Value eval(TyEnvVal venv) throws Exception {
        BoolVal x = bool(a.eval(venv));
        if (!x.isUnknown() && x.val == dominante())
            return new BoolVal(dominante());
        BoolVal y = bool(b.eval(venv));
        if (!y.isUnknown() && y.val == dominante())
            return new BoolVal(dominante());
        if (x.isUnknown() || y.isUnknown())
            return new BoolVal();
        return new BoolVal(!dominante());
    }

    public Type check(TyEnvType tenv) throws Exception {
        Type ta = a.check(tenv);
        Type tb = b.check(tenv);
        if (!(ta instanceof BoolType))
            Errors.typeError(toString(), "boolean", ta.toString());
        if (!(tb instanceof BoolType))
            Errors.typeError(toString(), "boolean", tb.toString());
        return new BoolType();
    }

    public Vector conditionTable(Hashtable rifTable) {
        return Misc.vectorUnion(a.conditionTable(rifTable), b.conditionTable(rifTable));
    }

    public Vector selectAttributes() {
        return Misc.vectorUnion(a.selectAttributes(), b.selectAttributes());
    }

    public Vector getAttribute() {
        return Misc.vectorUnion(a.getAttribute(), b.getAttribute());
    }

    public Vector getAggregFunc() {
        return Misc.vectorUnion(a.getAggregFunc(), b.getAggregFunc());
    }

    public boolean isAggregFunction() {
        return a.isAggregFunction() || b.isAggregFunction();
    }

    public boolean isConst() {
        return a.isConst() && b.isConst();
    }

    public int getNumOperations() {
        return a.getNumOperations() + b.getNumOperations();
    }

    public Expression findSottoselect() {
        if (a.findSottoselect() instanceof NullConst && b.findSottoselect() instanceof NullConst)
            return new NullConst();
        return this;
    }

    public void evalSottoselect(TyEnvVal venv) throws Exception {
        a.evalSottoselect(venv);
        b.evalSottoselect(venv);
    }

    public Expression EliminaNot() throws Exception {
        return nuova(a.EliminaNot(), b.EliminaNot());
    }

    public Expression simplify() {
        return nuova(a.simplify(), b.simplify());
    }

    public Expression eliminateSubExpression(Expression subExpression) {
        return this;
    }
}
