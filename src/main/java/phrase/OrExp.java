package phrase;

import NorvaLix.DeadlockException;

import java.util.Hashtable;
import java.util.Vector;

import meldaLio.Misc;

/**
 * a OR b. The optimizer cannot split it: it goes whole to the selection or join whose tables it
 * refers to, and no index serves it.
 */
public class OrExp extends ConnettivoExp {

    public OrExp(Expression a, Expression b) {
        super(a, b);
    }

    String connettivo() {
        return "OR";
    }

    boolean dominante() {
        return true;
    }

    Expression nuova(Expression x, Expression y) {
        return new OrExp(x, y);
    }

    public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
        if (Misc.compareTables(seqTab, conditionTable(rifTable)))
            return this;
        return new NullConst();
    }

    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
        if (Misc.compareTables(seqTab, conditionTable(rifTable)))
            return new NullConst();
        return this;
    }

    /** A join condition when it needs tables of both sides, as NotEqExp. */
    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        Vector v = conditionTable(rifTable);
        if (Misc.compareTables(Misc.vectorUnion(EsTables, InTables), v)
                && !Misc.compareTables(EsTables, v) && !Misc.compareTables(InTables, v))
            return this;
        return new NullConst();
    }

    /** A disjunction binds no attribute. */
    public Vector getTabellaLegami() {
        return null;
    }

    /** Either may hold: s1 + s2 - s1 * s2. */
    public double selectivity(Hashtable rifTable) throws DeadlockException {
        double s1 = a.selectivity(rifTable);
        double s2 = b.selectivity(rifTable);
        return s1 + s2 - s1 * s2;
    }

    /** Conjunctive normal form: OR is distributed over the ANDs of its normalized sides. */
    public Expression normalize() {
        Expression x = a.normalize();
        Expression y = b.normalize();
        if (x instanceof AndExp)
            return new AndExp(new OrExp(((AndExp) x).a, y).normalize(),
                    new OrExp(((AndExp) x).b, y).normalize());
        if (y instanceof AndExp)
            return new AndExp(new OrExp(x, ((AndExp) y).a).normalize(),
                    new OrExp(x, ((AndExp) y).b).normalize());
        return new OrExp(x, y);
    }
}
