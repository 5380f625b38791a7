package phrase;

import NorvaLix.DeadlockException;

import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import meldaLio.Misc;
import meldaLio.StringPair;

import type.Type;

import value.Value;

import windows.MyPrintWriter;

/**
 * Atom identifier.
 */
public class IdeExp extends Expression {
    /** Name of the identifier. */
    public String name;

    /**
     * The constructor, creates its own name.
     * 
     * @param name
     *            The name of the identifier.
     */
    public IdeExp(String name) {
        this.name = name;
    }

    /**
     * Method that translates the identifier in the String notation.
     * 
     * @return String representing the identifier.
     */
    public String toString() {
        return name;
    }

    /**
     * Method that writes the identifier in the program console.
     * 
     * @param dist
     *            The number of spaces before the text.
     */
    public void toPrint(int dist, MyPrintWriter output) {
        output.append(name);
    }

    /**
     * Method that fetchs the identifier name.
     * 
     * @param venv
     *            The value environment.
     * @return The value of the variable.
     */
    public Value eval(TyEnvVal venv) throws Exception {
        return venv.fetchIde(name);
    }

    /**
     * method that find the type in the TypeEnv.
     * 
     * @param tenv
     *            The TypeEnv.
     * @return The type of the variabile.
     */
    public Type check(TyEnvType tenv) throws Exception {
        return tenv.fetchIde(name);
    }

    /**
     * Method that creates the vector of the table.
     * 
     * @param rifTable
     *            Table variable.
     * @return The tables vector.
     */
    public Vector conditionTable(Hashtable rifTable) {
        Vector v = new Vector();
        // A name absent from rifTable gives an empty vector rather than a null element.
        String tabName = (String) rifTable.get(name);
        if (tabName != null)
            v.addElement(tabName);
        return v;
    }

    /**
     * Method that builds the Expression where there is only the sequence
     * 
     * @param seqTab
     *            The table in the Sequence.
     * @param rifTable
     *            HashTable representing the bindingTable.
     * @return A condition of Expression with only the sequence.
     */
    public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
        Expression condizione = new NullConst();
        Vector v = conditionTable(rifTable);
        if (Misc.compareTables(seqTab, v))
            condizione = this;
        return condizione;
    }

    /**
     * Method that eliminate from the Expression the condition of the System
     * sequence.
     * 
     * @param seqTab
     *            The table in the Sequence.
     * @param rifTable
     *            HashTable representing the bindingTable.
     */
    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        Vector v = conditionTable(rifTable);
        if (Misc.compareTables(seqTab, v))
            return new NullConst();
        return this;
    }

    public Expression condJoin(Vector EsTables, Vector InTables,
            Hashtable rifTable) {
        return new NullConst();
    }

    /**
     * Method that return the selectivity of the Expression.
     * 
     * @return fs System selectivity.
     */
    public double selectivity(Hashtable rifTable) throws DeadlockException {
        String table = (String) rifTable.get(name);
        // When nothing better is known, 10 distinct values are assumed, which gives a selectivity
        // of 0.1.
        double nKey = 10.0;
        // isIn(table) tells that is not a subQuery, beacuse in a subQueyr the table
        // cannot be retrieved from GC_SYSTABLE
        if (GC_SYSTABLE.isIn(table)) {
            // The catalog stores column names quoted, so the name is quoted before the lookup.
            boolean isKey = GC_SYSCOLS.isKey(Misc.quotedString(name), table);
            if (isKey)
                nKey = GC_SYSTABLE.getEreg(table);
            else {
                Vector indexs = GC_SYSINDEXS.getAllIndexs(table);
                // Only single-column indexes on this attribute count; if several match, the last
                // one wins.
                for (int x = 0; x < indexs.size(); x++) {
                    String index = (String) indexs.elementAt(x);
                    Vector attrs = GC_SYSKEYS.getColName(index);
                    if (attrs.size() == 1
                            && Misc.containsStringInVector(attrs, Misc.quotedString(name))) {// single-column
                        // index on this attribute
                        nKey = GC_SYSINDEXS.getNKey(index);
                    }
                }
            }
        }
        // A zero count gives selectivity 1 instead of dividing by zero; a count of 200 gives
        // 0.005.
        return (nKey == 0) ? 1 : (1 / nKey);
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
     * @return This identifier if it belongs to the index, a NullConst otherwise.
     */
    public Expression selectConditionIndex(Vector tab, String nomeIndice,
            Vector colonneIndice, Hashtable rifTable) throws DeadlockException {
        // the condition is only on the table into tab
        // controlliamo l'indice di questa tabella e poi abbiamo controllato
        // nella where che la tabella e' nel tab
        boolean cont;
        // An unbound name makes this false, and since no correlation entry equals null, the loop
        // below cannot set it either.
        cont = GC_SYSINDEXS.getTabName(nomeIndice).equals(rifTable.get(name));
        if (!cont) {
            String variabileCorrelazione = (String) rifTable.get(name);// tableName
            for (int i = 0; i < tab.size(); i++) {
                // The second element of each pair is compared with the table bound to this name,
                // so a correlation name over the index's table also qualifies.
                String corr = ((StringPair) tab.elementAt(i)).second();
                if (corr != null && corr.equals(variabileCorrelazione))
                    cont = true;
            }
        }
        // The column test uses the quoted name, matching the way the catalog stores index columns.
        if (cont && Misc.containsStringInVector(colonneIndice, Misc.quotedString(name)))
            return this;
        else
            return new NullConst();
    }

    /**
     * Method that returns the vector of all the attributes into the Expression.
     * 
     * @return Vector of attribute name.
     */
    public Vector selectAttributes() {
        Vector v = new Vector();
        v.addElement(name);
        return v;
    }

    public Expression eliminateSubExpression(Expression subExpression) {
        return this;
    }

    public boolean isConst() {
        return false;
    }

    public String toWindow(int dist) {
        return name;
    }

    /**
     * Implementation of abstract method in Expression.
     */
    public Vector getAttribute() {
        Vector attrList = new Vector(0, 1);
        attrList.addElement(name);
        return attrList;
    }
}
