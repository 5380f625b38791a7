/*
 * Evaluates a quantified comparison of one value against the first projected column of a subquery,
 * under three-valued logic, for ANY and, through the subclass hooks quantificatore and dominante,
 * for ALL. evalSottoselect must run before eval: it builds the subquery plan once and stores it in
 * iter, and eval then reopens that plan for every outer row. The subquery phrase is cast to Select
 * throughout. Table and condition queries treat the whole expression as one indivisible predicate,
 * never as a join condition.
 */
package phrase;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.sqlCommand.Select;

import meldaLio.Errors;
import meldaLio.Misc;

import type.BoolType;
import type.Type;

import value.BoolVal;
import value.NullVal;
import value.Value;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * a op ANY (subquery): true when the comparison holds for some row, false when the subquery is
 * empty or it fails for every row, unknown when no row makes it true but some row makes it
 * unknown. evalSottoselect builds the subquery plan once; eval runs it for each outer row.
 */
public class AnyExp extends Expression {
    IntValOp op;
    Expression a;
    Phrase sottoselect;

    public AnyExp(IntValOp op, Expression a, Phrase sottoselect) {
        this.op = op;
        this.a = a;
        this.sottoselect = sottoselect;
    }

    /** The key word printed after the operator. */
    String quantificatore() {
        return "ANY";
    }

    /** The row result that decides alone: true for ANY, false for ALL. */
    boolean dominante() {
        return true;
    }

    public String toString() {
        return a + op.toString() + quantificatore() + " (" + sottoselect + ")";
    }

    /** The indent of the parentheses around the subquery, which is set 9 columns in. */
    private static String spazi(int dist) {
        StringBuffer sb = new StringBuffer();
        // Writes dist + 8 spaces, so dist 0 gives 8 and the parentheses sit one column left of the
        // subquery, which is printed at dist + 9.
        for (int x = 0; x < dist + 9 - 1; x++)
            sb.append(" ");
        return sb.toString();
    }

    public void toPrint(int dist, MyPrintWriter output) {
        output.append(a + op.toString() + quantificatore() + "\n" + spazi(dist) + "(\n");
        sottoselect.toPrint(dist + 9, output);
        output.append("\n" + spazi(dist) + ")");
    }

    public String toWindow(int dist) {
        return a + op.toString() + quantificatore() + "\n" + spazi(dist) + "(\n"
                + sottoselect.toWindow(dist + 9) + "\n" + spazi(dist) + ")";
    }

    public Value eval(TyEnvVal venv) throws Exception {
        Value aVal = a.eval(venv);
        boolean unknown = false;
        boolean deciso = false;
        // The plan is opened and advanced on a clone, so the rows it binds go into copiaEnv and
        // are never written into the caller's venv.
        TyEnvVal copiaEnv = (TyEnvVal) venv.clone();
        PhysicalOperator it = (PhysicalOperator) iter;
        // Only the first projected attribute is compared, so a subquery selecting several columns
        // has the rest ignored.
        IdeExp ideAttr = (IdeExp) ((Select) sottoselect).prjAttrs.elementAt(0);
        it.open(copiaEnv);
        while (!deciso && !it.isDone()) {
            it.next(copiaEnv);
            Value riga = ideAttr.eval(copiaEnv);
            // A NULL on either side makes the row unknown without calling op, so a NULL left value
            // makes every row unknown and the loop scans the whole subquery.
            if (aVal instanceof NullVal || riga instanceof NullVal) {
                unknown = true;
                continue;
            }
            BoolVal test = (BoolVal) op.eval(aVal, riga);
            // Example for ANY with a = 3 over rows 1, NULL, 3: 1 gives false, NULL sets unknown,
            // and 3 gives true, which equals dominante and ends the loop, so the result is true.
            if (test.isUnknown())
                unknown = true;
            else if (test.val == dominante())
                deciso = true;
        }
        it.close();
        if (deciso)
            return new BoolVal(dominante());
        // With an empty subquery neither flag is set, so ANY returns false and ALL returns true.
        return unknown ? new BoolVal() : new BoolVal(!dominante());
    }

    public Type check(TyEnvType tenv) throws Exception {
        Type aType = a.check(tenv);
        // The subquery is checked against a clone of tenv, and its type must be equivalent to that
        // of a.
        Type bType = sottoselect.check((TyEnvType) tenv.clone());
        if (!bType.isEquivTo(aType))
            Errors.typeError(toString(), aType.toString(), bType.toString());
        return new BoolType();
    }

    public void evalSottoselect(TyEnvVal venv) throws Exception {
        BDConnect.stack.push("   NESTED SUBQUERY PLAN _________________");
        ((Select) sottoselect).isSubSelect = true;
        iter = ((Select) sottoselect).eval(venv);
    }

    public Vector conditionTable(Hashtable rifTable) {
        return Misc.vectorUnion(a.conditionTable(rifTable), sottoselect.conditionTable(rifTable));
    }

    public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
        // The whole expression becomes a selection only when compareTables accepts seqTab against
        // its tables; eliminateCondition removes it in exactly the same case.
        if (Misc.compareTables(seqTab, conditionTable(rifTable)))
            return this;
        return new NullConst();
    }

    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        if (Misc.compareTables(seqTab, conditionTable(rifTable)))
            return new NullConst();
        return this;
    }

    /** Never a join condition, as EXISTS. */
    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        return new NullConst();
    }

    public Vector selectAttributes() {
        return Misc.vectorUnion(a.selectAttributes(), sottoselect.selectAttributes());
    }

    public Vector getAttribute() {
        return selectAttributes();
    }

    public boolean isAggregFunction() {
        return a.isAggregFunction();
    }

    public Vector getAggregFunc() {
        return a.getAggregFunc();
    }

    public boolean isConst() {
        return false;
    }

    public int getNumOperations() {
        return 1;
    }

    public Expression findSottoselect() {
        return this;
    }

    public Expression eliminateSottoselect() {
        return new NullConst();
    }

    public Expression eliminateSubExpression(Expression subExpression) {
        return this;
    }
}
