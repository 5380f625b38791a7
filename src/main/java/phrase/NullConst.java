/*
 * Represents the SQL NULL literal, which evaluates to a NullVal and type-checks as NullType. The
 * planning methods of the expression classes also return it to mean no condition, so here table
 * and attribute queries answer with empty sets, selection and join queries yield NULL again, and
 * selectivity is neutral.
 */
package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import type.NullType;
import type.Type;

import value.NullVal;
import value.Value;

import windows.MyPrintWriter;

// -- NullConst --------------------------------------------------------------

public class NullConst extends Expression {

    public NullConst() {
    }

    public String toString() {
        return "NULL";
    }

    public void toPrint(int dist, MyPrintWriter output) {
        output.append("NULL");
    }

    public Value eval(TyEnvVal venv) throws Exception {
        return new NullVal();
    }

    public Type check(TyEnvType tenv) {
        return new NullType();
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
        // No table is referenced, so condition-to-table matching sees an empty set.
        return new Vector();
    }

    public Expression selectCondition(Vector seqTab,Hashtable rifTable){
        return new NullConst();

    }

    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {

        return new NullConst();
    }

    public Expression eliminateCondition(Vector seqTab,Hashtable rifTable){
        return this;
    }

    public double selectivity(Hashtable rifTable) {
        // A selectivity of 1 means the absent condition filters out no rows.
        return 1;
    }

    public Expression selectConditionIndex(Vector tab, String index, Vector attributes, Hashtable rifTable) {
        return this;
    }

    public Vector selectAttributes() {
        return new Vector();
    }

    public Expression eliminateSubExpression(Expression subExpression) {
        return this;
    }

    public int getNumOperations() {
        // Zero operations, so an absent condition adds nothing to operation counts.
        return 0;
    }

    public String toWindow(int dist) {
        return "NULL";
    }
}
