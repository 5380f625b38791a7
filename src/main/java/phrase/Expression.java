package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import type.Type;

import value.Value;

/**
 * Abstract representation of an Expression in the SQL language.
 * 
 * @see phrase.Phrase
 */
public abstract class Expression extends Phrase {
    /** Value that evaluate the physical operator. */
    public Value iter = null;

    /** boolean used in the translate in CNF. */
    public boolean modifica = false;

    /**
     * Evaluation of the expression in a system environment.
     * 
     * @exception Exception
     *                From subclasses.
     */
    public abstract Value eval(TyEnvVal venv) throws Exception;

    /**
     * @exception Exception
     *                From subclasses.
     */
    public abstract Type check(TyEnvType tenv) throws Exception;

    /**
     * Method that builds the Expression where there is only the condJoin.
     * 
     * @param EsTables
     *            The table in the Es relation.
     * @param InTables
     *            The table in the In relation.
     * @param rifTable
     *            HashTable representing the bindingTable.
     * @return A condition of Expression with only the Join.
     */
    public abstract Expression condJoin(Vector EsTables, Vector InTables,
            Hashtable rifTable);

    public Expression eliminateCondJoin(Vector EsTables, Vector InTables,
            Hashtable rifTable) {
        // By default the condition is kept and returned unchanged.
        return this;
    }

    /**
     * Method that normalize the expression in the classical form.
     */
    public Expression normalizeExp() {
        // normalizeExp always goes through normalize, so subclasses only need to override
        // normalize.
        return normalize();
    }

    /**
     * Method that normalize the expression in the classical form.
     */
    public Expression normalize() {
        return this;
    }

    public Expression EliminaNot() throws Exception {
        return this;
    }

    /** Method that simplifies the Expression. */
    public Expression simplify() {
        return this;
    }

    /**
     * Method that builds the vector of the table attached to every single
     * attribute.
     * 
     * @param rifTable
     *            The table variable.
     * @return The vector of the tables.
     */
    public abstract Vector conditionTable(Hashtable rifTable);

    /**
     * Method that builds the Expression where there is only the sequence
     * 
     * @param seqTab
     *            The table in the Sequence.
     * @param rifTable
     *            HashTable representing the bindingTable.
     * @return A condition of Expression with only the sequence.
     */
    public abstract Expression selectCondition(Vector seqTab, Hashtable rifTable);

    /**
     * Method that eliminate from the Expression the condition of the System
     * sequence.
     * 
     * @param seqTab
     *            The table in the Sequence.
     * @param rifTable
     *            HashTable representing the bindingTable.
     */
    public abstract Expression eliminateCondition(Vector seqTab,
            Hashtable rifTable);

    public abstract Expression eliminateSubExpression(Expression subExpression);

    /**
     * Methode that returns the conditions of the Expression as a vector; by
     * default it contains only this Expression.
     * 
     */
    public Vector getConditionVector() {
        Vector v = new Vector();
        v.addElement(this);
        return v;
    }

    public Expression findSottoselect() {
        // NullConst means that no subselect is present; subclasses that hold one return themselves
        // instead.
        return new NullConst();
    }

    public Expression eliminateSottoselect() {
        return this;
    }

    /**
     * Method that evaluates the subselect eventually contained in the
     * Expression.
     * 
     * @param venv
     *            The environment.
     * @exception Exception
     *                From subclasses.
     */
    public void evalSottoselect(TyEnvVal venv) throws Exception {
    }

    /**
     * Methode that returns true if is the Expression is constant in th condition 
     * table, or false otherwise.
     * 
     * @return boolean true for Expression constant like BoolConst ecc.
     */
    public boolean isConst() {
        // The default is constant; every subclass that refers to identifiers or subqueries must
        // override this.
        return true;
    }

    /**
     * Methode that returns the number of operation between the Expression (0, 1  or more). Methode
     * used in the cost of the algebraic query tree.
     * 
     * @return int number of operation.
     */
    public int getNumOperations() {
        return 0;
    }

    /**
     * method that return the vector of attribute connected by the condition.
     * 
     * @return The V Vector.
     */
    public Vector getTabellaLegami() {
        // The default is an empty vector, whereas EqExp returns null for shapes it cannot
        // describe.
        return new Vector(0, 1);
    }

    public boolean isAndOfEqual() {
        return false;
    }

    public Expression eliminaSottoEspressioni(Expression e) {
        // The match is on the printed form, so two distinct objects that print alike are both
        // removed. A match returns null rather than NullConst.
        if (toString().equals(e.toString()))
            return null;
        return this;
    }

    public boolean isAnd() {
        return false;
    }

    public boolean isOr() {
        return false;
    }

    public boolean isOrOfSimpleEqual() {
        return false;
    }

    /**
     * Methode that returns a Vector with all the attributes in the Expression.
     * 
     * @return Vector de attributes.
     */
    public Vector getAttribute() {
        return new Vector(0, 1);
    }
}
