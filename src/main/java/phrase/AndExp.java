package phrase;

import NorvaLix.DeadlockException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * a AND b. The optimizer takes it apart into its conjuncts: each part of a selection, join or
 * index condition keeps the conjuncts that belong to it.
 */
public class AndExp extends ConnettivoExp {

    public AndExp(Expression a, Expression b) {
        super(a, b);
    }

    String connettivo() {
        return "AND";
    }

    boolean dominante() {
        return false;
    }

    Expression nuova(Expression x, Expression y) {
        return new AndExp(x, y);
    }

    /** The AND of what is left of the two sides, where NullConst stands for nothing. */
    private Expression unisci(Expression x, Expression y) {
        if (x instanceof NullConst)
            return y;
        if (y instanceof NullConst)
            return x;
        if (x == a && y == b)
            return this;
        return new AndExp(x, y);
    }

    public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
        return unisci(a.selectCondition(seqTab, rifTable), b.selectCondition(seqTab, rifTable));
    }

    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        return unisci(a.eliminateCondition(seqTab, rifTable),
                b.eliminateCondition(seqTab, rifTable));
    }

    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        return unisci(a.condJoin(EsTables, InTables, rifTable),
                b.condJoin(EsTables, InTables, rifTable));
    }

    public Expression selectConditionIndex(Vector tab, String index, Vector attributes,
            Hashtable rifTable) throws DeadlockException {
        return unisci(a.selectConditionIndex(tab, index, attributes, rifTable),
                b.selectConditionIndex(tab, index, attributes, rifTable));
    }

    /** The conjuncts, nested ANDs flattened. */
    public Vector getConditionVector() {
        Vector v = a.getConditionVector();
        v.addAll(b.getConditionVector());
        return v;
    }

    /**
     * The conjuncts left once those of e are taken away, matched by their text; null when none is
     * left.
     */
    public Expression eliminaSottoEspressioni(Expression e) {
        Vector via = new Vector();
        Vector parti = e.getConditionVector();
        for (int i = 0; i < parti.size(); i++)
            via.addElement(parti.elementAt(i).toString());
        Expression resto = new NullConst();
        parti = getConditionVector();
        for (int i = 0; i < parti.size(); i++)
            if (!via.contains(parti.elementAt(i).toString()))
                resto = unisci(resto, (Expression) parti.elementAt(i));
        return (resto instanceof NullConst) ? null : resto;
    }

    public boolean isAndOfEqual() {
        return a.isAndOfEqual() && b.isAndOfEqual();
    }

    /**
     * The bindings of both sides, the StringPairs passed on unchanged; a side that cannot describe
     * its own (null) adds none, and null is returned only when neither can.
     */
    public Vector getTabellaLegami() {
        Vector va = a.getTabellaLegami();
        Vector vb = b.getTabellaLegami();
        if (va == null)
            return vb;
        if (vb != null)
            va.addAll(vb);
        return va;
    }

    /** Both must hold: the product. */
    public double selectivity(Hashtable rifTable) throws DeadlockException {
        return a.selectivity(rifTable) * b.selectivity(rifTable);
    }

    /** Conjunctive normal form: the ORs below are normalized. */
    public Expression normalize() {
        return new AndExp(a.normalize(), b.normalize());
    }
}
