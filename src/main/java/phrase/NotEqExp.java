/*
 * Models the SQL inequality a <> b, where b is either an ordinary expression or a subquery
 * expected to return at most one row. When b is a Select, evalSottoselect must run first: it
 * evaluates the subquery into the iter field, which eval then opens, reads and closes. The
 * planning methods decide, from the set of tables the condition touches, whether it serves as a
 * single-table selection, as a join condition between two table groups, or is dropped. The
 * selectivity estimate is derived as the complement of the matching equality.
 */
package phrase;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.sqlCommand.Select;

import meldaLio.Errors;
import meldaLio.Misc;

import type.BoolType;
import type.StrType;
import type.Type;

import value.BoolVal;
import value.NullVal;
import value.Value;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

//  -- NotEQExp ---------------------------------------------------------------

public class NotEqExp extends Expression {

    Expression a;
    Phrase b;

    public NotEqExp(Expression x, Phrase y) {
        a = x;
        b = y;
    }

    public String toString() {
        if (b instanceof Select || b instanceof BinOpExp) {
            return a.toString() + " <> " + "(" + b.toString() + ")";
        } else {
            return a.toString() + " <> " + b.toString();
        }
    }

    public void toPrint(int dist, MyPrintWriter output) {
        StringBuffer SB = new StringBuffer();
        // Builds dist + 8 spaces, so for dist 0 the parentheses sit at column 8 and the subquery
        // is printed one column deeper with dist + 9.
        for (int x = 0; x < dist + 9 - 1; x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        output.append(a.toString());
        if (b instanceof Select) {
            output.append(" <> ");
            output.append("\n");
            output.append(spazi + "(");
            output.append("\n");
            b.toPrint(dist + 9, output);
            output.append("\n");
            output.append(spazi + ")");
        } else {
            output.append(" <> " + b.toString());
        }
    }

    public Value eval(TyEnvVal venv)
            throws Exception {
        BoolVal ok;
        Value aVal = a.eval(venv);
        // A null left operand gives the no-argument BoolVal, the same value NotExp treats as
        // unknown, before b is evaluated at all.
        if (aVal instanceof NullVal) {
            return new BoolVal();
        }
        if (!(b instanceof Select)) {
            // For a plain right operand, iter simply holds the evaluated value.
            iter = b.eval(venv);
            if (iter instanceof NullVal) {
                return new BoolVal();
            }
            ok = new BoolVal(!aVal.isEqTo(iter));

        } else {
            // The subquery is run against a clone of the environment so the rows it binds do not
            // overwrite the caller's bindings.
            TyEnvVal copiaEnv = (TyEnvVal) venv.clone();
            ((PhysicalOperator) iter).open(copiaEnv);
            Record rec = ((PhysicalOperator) iter).next(copiaEnv);
            // Only the first projected attribute is compared, read from the cloned environment
            // after the cursor has moved to the first record.
            IdeExp ideAttr = (IdeExp) ((Select) b).prjAttrs.elementAt(0);
            // An empty subquery result makes the inequality true rather than unknown.
            if (rec.isNull()) {
                ok = new BoolVal(true);
            } else {
                Value ideval = ideAttr.eval(copiaEnv);
                ok = new BoolVal(!ideval.isEqTo(aVal));

                // A second row means the subquery was not single-valued, so the cursor is closed
                // and an execution error raised.
                rec = ((PhysicalOperator) iter).next(copiaEnv);
                if (!rec.isNull()) {
                    ((PhysicalOperator) iter).close();
                    Errors.execError("there are more than a record in the select");
                }
            }
            ((PhysicalOperator) iter).close();
        }
        return ok;
    }

    public Type check(TyEnvType tenv)
            throws Exception {
        Type aType = a.check(tenv);
        if (!(b instanceof Select)) {
            Type bType = b.check(tenv);
            // For a string left operand the right type must be equivalent to it in that direction;
            // for other types equivalence in either direction is enough.
            if ((aType instanceof StrType) && (!bType.isEquivTo(aType))) {
                Errors.typeError(toString(), aType.toString(), bType.toString());
            }
            if ((aType.isEquivTo(bType)) || (bType.isEquivTo(aType))) {
            } else {
                Errors.typeError(toString(), aType.toString(), bType.toString());
            }
        } else {
            // The subquery is checked in a cloned type environment so its table bindings stay
            // local to it.
            TyEnvType copiaEnv = (TyEnvType) tenv.clone();
            Type bType = b.check(copiaEnv);
            if (!((bType.isEquivTo(aType)))) {
                Errors.typeError(toString(), aType.toString(), bType.toString());
            }
        }

        return new BoolType();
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
        Vector v1 = a.conditionTable(rifTable);
        Vector v2 = b.conditionTable(rifTable);
        return Misc.vectorUnion(v1, v2);
    }

    public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
        Expression condizione = new NullConst();

        Vector v = conditionTable(rifTable);
        if (Misc.compareTables(seqTab, v)) {
            condizione = this;
        }
        return condizione;
    }

    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        Expression condizione = new NullConst();
        Vector v = conditionTable(rifTable);
//  Controllo cha la tabella della condizione sia contenuta tra le tabelle della condizione
        Vector newv = Misc.vectorUnion(EsTables, InTables);
        // Accepted as a join condition only when compareTables accepts the union of both groups
        // but rejects each group alone, so the condition spans both sides.
        if ((Misc.compareTables(newv, v)) && (!Misc.compareTables(EsTables, v)) && (!Misc.compareTables(InTables, v))) {
            condizione = this;
        }
        return condizione;
    }

    public Expression eliminateCondJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        Expression condizione = new NullConst();
        Vector v = new Vector();

        // Conditions with a subquery are always kept here; others are kept when confronto matches
        // their tables against either side.
        if (b instanceof Select) {
            condizione = this;
        } else {
            v = conditionTable(rifTable);
            if (Misc.confronto(EsTables, v) || Misc.confronto(InTables, v)) {
                condizione = this;
            }
        }

        return condizione;
    }

    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        Vector v = conditionTable(rifTable);
        // When compareTables matches the condition's tables to seqTab it is removed and replaced
        // by NullConst; otherwise it stays.
        if (Misc.compareTables(seqTab, v)) {
            return new NullConst();
        } else {
            return this;
        }
    }

    public double selectivity(Hashtable rifTable) throws DeadlockException {
        // Derived from the equality on the same operands: if EqExp estimates 0.1, the inequality
        // keeps 1.0 - 0.1 = 0.9 of the rows.
        Expression nuova = new EqExp(a, b);
        return 1.0 - nuova.selectivity(rifTable);
    }

    public Expression selectConditionIndex(Vector tab, String index, Vector attributes, Hashtable rifTable) throws DeadlockException {
        return new NullConst();
    }

    public Vector selectAttributes() {
        Vector v1 = a.selectAttributes();
        Vector v2 = b.selectAttributes();
        return Misc.vectorUnion(v1, v2);
    }

    public Vector getAttribute() {
        return selectAttributes();
    }

    public Expression findSottoselect() {
        if (b instanceof Select) {
            return this;
        } else {
            return new NullConst();
        }
    }

    public Expression eliminateSottoselect() {
        if (b instanceof Select) {
            return new NullConst();
        } else {
            return this;
        }
    }

    public Expression eliminateSubExpression(Expression subExpression) {
        return this;
    }

    public void evalSottoselect(TyEnvVal venv) throws Exception {
        if (b instanceof Select) {
            // Pushes a header for the nested plan onto the shared BDConnect stack and flags the
            // Select as a subquery before evaluating it; the result is stored in iter for later
            // calls to eval.
            BDConnect.stack.push("   NESTED SUBQUERY PLAN _________________");
            ((Select) b).isSubSelect = true;
            iter = ((Select) b).eval(venv);
        }
    }

    public boolean isAggregFunction() {
        if (a.isAggregFunction()) {
            return true;
        }
        if (b.isAggregFunction()) {
            return true;
        }
        return false;
    }

    public boolean isConst() {
        return ((a.isConst()) && (b.isConst()));
    }

    public Vector getAggregFunc() {
        Vector v1 = a.getAggregFunc();
        Vector v2 = b.getAggregFunc();
        return Misc.vectorUnion(v1, v2);
    }

    public String toWindow(int dist) {
        String output = "";
        StringBuffer SB = new StringBuffer();
        for (
                int x = 0;
                x < dist + 9 - 1;
                x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        output = output + a.toString();
        // Same layout as toPrint but built as a string, with the subquery rendered through
        // toWindow.
        if (b instanceof Select) {
            output = output + " <>" + "\n" + spazi + "(" + "\n";
            output = output + b.toWindow(dist + 9);
            output = output + "\n" + spazi + ")";
        } else {
            output = output + " <> " + b.toString();
        }
        return output;
    }
}
