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
import type.RelType;
import type.Type;

import value.BoolVal;
import value.Value;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Exist extends Expression and contains one parameter, one Phrase.
 */
public class ExistExp extends Expression {
    /** The Subselect. */
    Phrase sottoselect;

    /**
     * The constructor of ExistExp.
     * 
     * @param sotto
     *            The subselect.
     */
    public ExistExp(Phrase sotto) {
        sottoselect = sotto;
    }

    /**
     * Method that translates the subselect in the String notation.
     * 
     * @return String representing the select.
     */
    public String toString() {
        StringBuffer SB = new StringBuffer();
        SB.append("exists");
        SB.append(" (");
        SB.append(sottoselect.toString());
        SB.append(")");
        return SB.toString();
    }

    /**
     * Method that writes the select in the program console.
     * 
     * @param dist
     *            The number of spaces before the text.
     */
    public void toPrint(int dist, MyPrintWriter output) {
        StringBuffer SB = new StringBuffer();
        for (int x = 0; x < dist + 9 - 1; x++)
            SB.append(" ");

        String spazi = SB.toString();

        output.append("EXISTS ");
        output.append("\n");
        output.append(spazi + "(");
        output.append("\n");
        sottoselect.toPrint(dist + 9, output);
        output.append("\n");
        output.append(spazi + ")");
    }

    public Vector conditionTable(Hashtable rifTable) {
        // The tables are taken from the subselect, since exists has no operands of its own.
        return sottoselect.conditionTable(rifTable);
    }

    public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
        Expression condizione = new NullConst();
        Vector v = conditionTable(rifTable);
        if (Misc.compareTables(seqTab, v))
            condizione = this;
        return condizione;
    }

    public Expression condJoin(Vector EsTables, Vector InTables,
            Hashtable rifTable) {
        // An exists is never treated as a join condition.
        return new NullConst();
    }

    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        Vector v = conditionTable(rifTable);
        if (Misc.compareTables(seqTab, v))
            return new NullConst();
        return this;
    }

    /**
     * Methode that checks if the Select into Exists returns an element. If the
     * type is not instance of RelType, so the Select returns only one element,
     * an errore will be generated.
     * 
     * @param tenv
     *            TypeEnv.
     */
    public Type check(TyEnvType tenv) throws Exception {

        // I do a copy of the TyEnvType before starting to check the expression
        TyEnvType copiaenv = (TyEnvType) tenv.clone();
        // The subselect is checked on a copy of the environment, so its declared names stay local
        // to it.
        Type tipo = sottoselect.check(copiaenv);
        // Only a relation-typed subselect is accepted; any other type is a type error.
        if (!(tipo instanceof RelType))
            Errors.typeError(this.toString(), "RelType", tipo.toString());
        return new BoolType();
    }

    /**
     * Evaluation of the Exist:
     * 
     * @param venv
     *            The Value Environment of the execution.
     * 
     * @return BoolVal The result of the select: true if there is at least one
     *         result in the sottoselect.
     */
    public Value eval(TyEnvVal venv) throws Exception {
        BoolVal ok = new BoolVal(false);

        // iter must hold the operator built by evalSottoselect before this runs. The result is
        // only ever true or false, never unknown.
        TyEnvVal copiaEnv = (TyEnvVal) venv.clone();
        ((PhysicalOperator) iter).open(copiaEnv);
        // No row is fetched; opening the operator and testing isDone is enough to know the
        // subselect is non-empty.
        if (!((PhysicalOperator) iter).isDone()) {
            ok = new BoolVal(true);
        }
        ((PhysicalOperator) iter).close();
        return ok;
    }

    /**
     * Method that return the selectivity of the Expression.
     * 
     * @return fs System selectivity.
     */
    public double selectivity(Hashtable rifTable) {
        // A fixed 1 means the estimate assumes the exists filters out no rows.
        return 1;
    }

    /**
     * Method that analyze the Expression.
     * 
     * @param tab
     *            The table.
     * @param nomeIndice
     *            The name of the index.
     * @param colonneIndice
     *            The vector of the columns of the index.
     * @return Always a NullConst.
     */
    public Expression selectConditionIndex(Vector tab, String nomeIndice,
            Vector colonneIndice, Hashtable rifTable) {
        // An exists can never be answered by an index.
        return new NullConst();
    }

    public Vector selectAttributes() {
        return sottoselect.selectAttributes();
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

    /**
     * Methode that calculate the eventually sottoselect.
     * 
     * @param venv
     *            The Value environment.
     */
    public void evalSottoselect(TyEnvVal venv) throws Exception {
        BDConnect.stack.push("   NESTED SUBQUERY PLAN _________________");
        ((Select) sottoselect).isSubSelect = true;
        iter = ((Select) sottoselect).eval(venv);
    }

    public boolean isConst() {
        // An exists is never constant, unlike the default in Expression.
        return false;
    }

    public int getNumOperations() {
        return 1;
    }

    public String toWindow(int dist) {
        String output = "";
        StringBuffer SB = new StringBuffer();
        for (int x = 0; x < dist + 9 - 1; x++)
            SB.append(" ");

        String spazi = SB.toString();

        output += "EXISTS \n";
        output += spazi + "( \n";
        output += sottoselect.toWindow(dist + 9);
        output += "\n" + spazi + ")";

        return output;
    }
}
