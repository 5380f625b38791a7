package phrase;

import NorvaLix.DeadlockException;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.sqlCommand.Select;

import meldaLio.Errors;
import meldaLio.Misc;
import meldaLio.StringPair;

import type.BoolType;
import type.Type;

import value.BoolVal;
import value.NullVal;
import value.Value;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Equality between two Phrases. It is possible to put as second parameter a
 * Select in this case the only element of the SelectList can be compared to the
 * element of the Project.
 */
public class EqExp extends Expression {
    /** First Phrase to compare. */
    public Expression a;

    /** Second Phrase to compare. */
    public Phrase b;

    /**
     * The constructor of EqExp.
     * 
     * @param a
     *            The first term of the comparison.
     * @param b
     *            The second term of the comparison.
     */
    public EqExp(Expression a, Phrase b) {
        // The right side is a Phrase, not an Expression, so it may be a Select whose rows are
        // compared against the left side.
        this.a = a;
        this.b = b;
    }

    /**
     * Method that translates the comparison in the String notation.
     * 
     * @return String representing the comparison.
     */
    public String toString() {
        // A subselect on the right is wrapped in parentheses so the printed text reads as a nested
        // query; so is arithmetic, which the parser reads whole only inside parentheses.
        if (b instanceof Select || b instanceof BinOpExp) {
            return a.toString() + " " + " = " + " " + "(" + b.toString() + ")";
        } else {
            return a.toString() + " " + " = " + " " + b.toString();
        }
    }

    /**
     * Method that writes the comparison in the program console.
     * 
     * @param dist
     *            The number of spaces before the text.
     */
    public void toPrint(int dist, MyPrintWriter output) {
        // The padding is dist + 9 - 1 spaces and the subselect is printed at dist + 9, so the
        // brackets sit one column left of the nested text: with dist 0 they get 8 spaces and the
        // subselect starts at 9.
        StringBuffer SB = new StringBuffer();
        for (int x = 0; x < dist + 9 - 1; x++)
            SB.append(" ");

        String spazi = SB.toString();

        output.append(a.toString());

        if (b instanceof Select) {
            output.append(" = ");
            output.append("\n");
            output.append(spazi + "(");
            output.append("\n");
            b.toPrint(dist + 9, output);
            output.append("\n");
            output.append(spazi + ")");
        } else {
            output.append(" = " + b.toString());
        }
    }

    /**
     * Method that evaluates the comparison. If b instanceof Select, so a SubSelect,
     * the first element of the SelectList will be taken and then it will be
     * checked.
     * 
     * @param venv
     *            The value environment.
     * @return The result of the comparison: true, false or unknown.
     */
    public Value eval(TyEnvVal venv) throws Exception {
        BoolVal ok;
        Value aVal = a.eval(venv);
        // A NULL on either side yields unknown at once, before the right side is evaluated or the
        // subselect is opened.
        if (aVal instanceof NullVal || b instanceof NullConst)
            return new BoolVal();
        if (!(b instanceof Select)) {
            // For a plain right side, iter holds the value just evaluated; it does not hold an
            // operator in this branch.
            iter = b.eval(venv);
            BoolVal test = aVal.isEqTo3L(iter);
            if (test.isUnknown())
                ok = new BoolVal();
            else
                ok = new BoolVal(test.isTrue());
        } else {
            // The subselect runs on a copy, so the row bindings it makes do not leak into the
            // caller's environment.
            TyEnvVal copiaEnv = (TyEnvVal) venv.clone();
            ((PhysicalOperator) iter).open(copiaEnv);
            if (((PhysicalOperator) iter).isDone()) {
                // Empty subquery: the result is unknown
                ok = new BoolVal();
            } else {
                ((PhysicalOperator) iter).next(copiaEnv);
                // Only the first projected attribute is compared, and it must be a plain
                // identifier, because it is cast to IdeExp.
                IdeExp ideAttr = (IdeExp) ((Select) b).prjAttrs.elementAt(0);
                Value ideval = ideAttr.eval(copiaEnv);
                // The comparison is three-valued, so a NULL in the fetched row gives unknown
                // rather than false.
                BoolVal test = ideval.isEqTo3L(aVal);
                if (test.isUnknown())
                    ok = new BoolVal();
                else
                    ok = new BoolVal(test.isTrue());
                // The first row is compared before this check; a subselect with two or more rows
                // is reported as an execution error.
                if (!((PhysicalOperator) iter).isDone()) {
                    ((PhysicalOperator) iter).close();
                    Errors.execError("There are more than a record in the subselect");
                }
            }
            ((PhysicalOperator) iter).close();
        }

        return ok;
    }

    /**
     * Method that checks the type of comparison. The type of a and b must be
     * equivalent.
     * 
     * @param tenv
     *            TypeEnv.
     */
    public Type check(TyEnvType tenv) throws Exception {
        Type aType;
        Type bType;
        aType = a.check(tenv);
        if (!(b instanceof Select)) {
            bType = b.check(tenv);
            // Equivalence is accepted in either direction for plain operands, but only in one
            // direction for a subselect.
            if (!aType.isEquivTo(bType) && !bType.isEquivTo(aType))
                Errors.typeError(this.toString(), aType.toString(),
                        bType.toString());
        } else {
            // The subselect is checked on a copy, so the names it declares do not become visible
            // to the outer query.
            TyEnvType copiaEnv = (TyEnvType) tenv.clone();
            bType = b.check(copiaEnv);
            if (!bType.isEquivTo(aType))
                Errors.typeError(this.toString(), aType.toString(),
                        bType.toString());
        }
        return new BoolType();
    }

    /**
     * Method that builds the vector of the table attached to every single
     * attribute.
     * 
     * @param rifTable
     *            The table variable.
     * @return The vector of the tables.
     */
    public Vector conditionTable(Hashtable rifTable) {
        Vector v1 = a.conditionTable(rifTable);
        Vector v2 = b.conditionTable(rifTable);
        return Misc.vectorUnion(v1, v2);
    }

    /**
     * Method that eliminated the joinCondition from the where.
     * 
     * @param EsTables
     * @param InTables
     * @param rifTable
     */
    public Expression eliminateCondJoin(Vector EsTables, Vector InTables,
            Hashtable rifTable) {
        // NullConst is the "no condition" result; the caller gets this expression back only when
        // it is kept.
        Expression condizione = new NullConst();
        Vector v = new Vector();
        // A comparison against a subselect is always kept, whatever tables it refers to.
        if (b instanceof Select)
            condizione = this;
        else {
            v = conditionTable(rifTable);
            // if conditionTable is contained in EsTables or InTables
            if (Misc.confronto(EsTables, v) || Misc.confronto(InTables, v))
                condizione = this;
        }
        return condizione;
    }

    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        Vector v = conditionTable(rifTable);
        // This test is the same one used by selectCondition, so the two methods split conditions
        // into complementary sets.
        if (Misc.compareTables(seqTab, v))
            return new NullConst();
        return this;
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
        Expression condizione = new NullConst();
        Vector v = new Vector();
        // An equality with a literal on either side never counts as a join condition.
        if (!(a instanceof StrConst) && !(a instanceof IntConst)
                && !(b instanceof StrConst) && !(b instanceof IntConst)) {
            v = conditionTable(rifTable);
            Vector newv = Misc.vectorUnion(EsTables, InTables);
            // The equality counts as a join only when its tables match the union of both sides but
            // match neither side alone.
            if (Misc.compareTables(newv, v))
                if ( // not contained into Es
                !Misc.compareTables(EsTables, v)
                        && !Misc.compareTables(InTables, v))
                    condizione = this;
        }
        return condizione;
    }

    /**
     * Method that return the selectivity of the Expression.
     * 
     * @return fs System selectivity.
     */
    public double selectivity(Hashtable rifTable) throws DeadlockException {
        // For a join between two identifiers the smaller selectivity is taken; with 1/1000 and
        // 1/50 the result is 0.001.
        if (a instanceof IdeExp && b instanceof IdeExp)
            // join condition
            return Math.min(a.selectivity(rifTable), b.selectivity(rifTable));
        // Otherwise the larger of the two side estimates is returned.
        if (a.selectivity(rifTable) > b.selectivity(rifTable))
            return a.selectivity(rifTable);
        else
            return b.selectivity(rifTable);
    }

    /**
     * Method that eliminate elementary condition from the Expression.
     * 
     * @param tab
     *            The table.
     * @param nomeIndice
     *            The name of the index.
     * @param colonneIndice
     *            The vector of the columns of the index.
     * @return Expression eliminate by the condition.
     */
    public Expression selectConditionIndex(Vector tab, String nomeIndice,
            Vector colonneIndice, Hashtable rifTable) throws DeadlockException {
        // Both sides are analysed before the table tests below, and those tests can discard the
        // condition anyway.
        Expression A = a.selectConditionIndex(tab, nomeIndice, colonneIndice,
                rifTable);
        Expression B = b.selectConditionIndex(tab, nomeIndice, colonneIndice,
                rifTable);
        // When both sides refer to the same first table, the condition is not used with the index.
        if (a.conditionTable(rifTable).size() > 0
                && b.conditionTable(rifTable).size() > 0
                && ((String) a.conditionTable(rifTable).elementAt(0))
                        .equals((String) b.conditionTable(rifTable).elementAt(0)))
            return new NullConst();
        if (a instanceof IdeExp && b instanceof IdeExp) {
            // A comparison between two identifiers where one is not bound to a table is not used
            // with the index.
            if (a.conditionTable(rifTable).size() == 0
                    || b.conditionTable(rifTable).size() == 0)
                return new NullConst();
        }
        // The condition is kept when at least one side matches a column of the index.
        if (A instanceof NullConst && B instanceof NullConst)
            return new NullConst();
        return this;

    }

    /**
     * Method that returns the vector of all the attributes into the Expression.
     * 
     * @return Vector of attribute name.
     */
    public Vector selectAttributes() {
        Vector v1 = a.selectAttributes();
        Vector v2 = b.selectAttributes();
        return Misc.vectorUnion(v1, v2);
    }

    /**
     * Implementation of abstract method in Expression.
     */
    public Vector getAttribute() {
        return selectAttributes();
    }

    public Expression findSottoselect() {
        if (b instanceof Select)
            return this;
        else
            return new NullConst();
    }

    public Expression eliminateSottoselect() {
        if (b instanceof Select)
            return new NullConst();
        else
            return this;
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
        if (b instanceof Select) {
            BDConnect.stack.push("   NESTED SUBQUERY PLAN _________________");
            ((Select) b).isSubSelect = true;
            // The built operator is stored in iter for eval to open; isSubSelect is set before the
            // build.
            iter = ((Select) b).eval(venv);
        }
    }

    public boolean isAggregFunction() {
        if (a.isAggregFunction())
            return true;
        else if (b.isAggregFunction())
            return true;
        return false;
    }

    public boolean isConst() {
        // The comparison is constant only when both sides are constant.
        return a.isConst() && b.isConst();
    }

    public Vector getAggregFunc() {
        Vector v1 = a.getAggregFunc();
        Vector v2 = b.getAggregFunc();
        return Misc.vectorUnion(v1, v2);
    }

    public int getNumOperations() {
        return 1;
    }

    public Vector getTabellaLegami() {
        // The connection table serve for determine the kind of relation
        // between two attribute in the where.
        Vector v = new Vector(0, 1);
        // An identifier equal to an identifier gives the pair of both names. An identifier equal
        // to a literal gives the name paired with an empty string. Any other shape returns null,
        // not an empty vector.
        if (a instanceof IdeExp) {
            if (b instanceof IdeExp)
                v.addElement(new StringPair(a.toString(), b.toString()));
            else if (b instanceof BoolConst || b instanceof IntConst
                    || b instanceof StrConst)
                v.addElement(new StringPair(a.toString(), ""));
            else
                return null;
            return v;
        } else if (b instanceof IdeExp) {
            if (a instanceof BoolConst || a instanceof IntConst
                    || a instanceof StrConst)
                v.addElement(new StringPair(b.toString(), ""));
            else
                return null;
            return v;
        }
        return null;
    }

    public String toWindow(int dist) {
        String output = "";
        StringBuffer SB = new StringBuffer();
        // The layout is the same as in toPrint: brackets at dist + 8 and the subselect at dist +
        // 9.
        for (int x = 0; x < dist + 9 - 1; x++)
            SB.append(" ");

        String spazi = SB.toString();

        output += a.toString();

        if (b instanceof Select) {
            output += " = \n" + spazi + "( \n";
            output += b.toWindow(dist + 9);
            output += "\n" + spazi + ")";
        } else {
            output += (" = " + b.toString());
        }

        return output;
    }

    /**
     * Methode that determine if the Expression is an equality; always true here.
     * 
     * @return true.
     */
    public boolean isAndOfEqual() {
        return true;
    }

    public boolean isOrOfSimpleEqual() {
        // Only a join between two identifiers is excluded; comparisons with literals or subselects
        // return true.
        if (a instanceof IdeExp && b instanceof IdeExp)
            return false;
        return true;
    }
}
