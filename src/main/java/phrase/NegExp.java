/*
 * Represents unary integer negation in an expression tree: eval and check delegate to the wrapped
 * operand, a null operand value yields null, and only integer-typed operands pass the type check.
 * The planning methods never split the negation off as a selection, join or index condition, since
 * those return a NullConst, while table, attribute and aggregate queries are forwarded to the
 * operand.
 */
package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import meldaLio.Errors;

import type.IntType;
import type.Type;

import value.IntVal;
import value.NullVal;
import value.Value;

import windows.MyPrintWriter;

// -- NegExp -----------------------------------------------------------------

public class NegExp extends Expression {

    Expression val;

    public NegExp(Expression ex) {
        val = ex;
    }

    public String toString() {
        // Binary operands get parentheses so the sign covers the whole operation, e.g. -(x + y)
        // rather than -x + y.
        return "-" + (val instanceof BinOpExp ? "(" + val + ")" : val.toString());
    }

    public void toPrint(int dist, MyPrintWriter output) {
        output.append("-" + val);
    }

    public Value eval(TyEnvVal venv)
            throws Exception {
        // A null operand propagates as a null result; otherwise the operand is evaluated again and
        // its value is assumed to be an IntVal for the cast.
        if (val.eval(venv) instanceof NullVal) {
            return new NullVal();
        } else {
            return new IntVal(-((IntVal) val.eval(venv)).val);
        }
    }

    public Type check(TyEnvType tenv)
            throws Exception {
        Type repT = val.check(tenv);
        if (!(repT instanceof IntType))
            Errors.typeError(toString(), "integer type", repT.toString());
        // The operand's own type is returned, so the negation carries the same integer type.
        return repT;
    }

    /**
     * *****************************************************************************
     * metodo che restituisce la tabella dei nomi di tabelle della condizione
     * **
     *
     * @return Vector : tabella dei legami
     * ******************************************************************************
     */
    public Vector conditionTable(Hashtable rifTable) {
        return val.conditionTable(rifTable);
    }

    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        return this;
    }

    public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
        return new NullConst();
    }

    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        return new NullConst();
    }

    public double selectivity(Hashtable rifTable) {
        return 0;
    }

    public Expression selectConditionIndex(Vector tab, String index, Vector attributes, Hashtable rifTable) {
        return new NullConst();
    }

    public Vector selectAttributes() {
        return val.selectAttributes();
    }

    public Expression eliminateSubExpression(Expression subExpression) {
        return this;
    }

    public boolean isAggregFunction() {
        return val.isAggregFunction();
    }

    public boolean isConst() {
        return val.isConst();
    }

    public Vector getAggregFunc() {
        return val.getAggregFunc();
    }

    public int getNumOperations() {
        // Counts the negation itself as one operation, without adding the operand's count.
        return 1;
    }

    public String toWindow(int dist) {
        return "~" + val;
    }
}
