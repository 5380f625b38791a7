package operatori;

import algoritmi.Algorithm;
import algoritmi.ExceptAlgo;
import algoritmi.IntersectAlgo;
import algoritmi.UnionAlgo;
import algoritmi.UnionAllAlgo;

import catalog.GC_SYSCOLS;
import catalog.GC_SYSTABLE;

import java.util.Vector;

import opt.QueryInfo;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.StringPair;

import type.Type;

/**
 * Proprieta' logiche di un nodo: tabelle coperte, condizione del nodo, predicati WHERE gia'
 * applicati, cardinalita' e lunghezza del record stimate dal catalogo. Due nodi con proprieta'
 * uguali (isEqualTo) producono lo stesso risultato.
 */
public class LogicProp {
    /** StringPair (tabella, alias): le tabelle di sinistra seguite da quelle di destra. */
    public Vector tables = new Vector(0,1);
    /** Selezione, join o having del nodo; per gli altri unari quella dell'ingresso. */
    public Expression condition = new NullConst();
    /** Testo dei predicati WHERE applicati nel sotto-albero. */
    public Vector applied = new Vector(0,1);
    /** Gli operatori unari applicati sopra selezioni e join. */
    private String stage = "";
    private long numTuples;
    private int lReg;
    private QueryInfo query;

    public LogicProp(Operator op) throws Exception {
	query = op.opt.query;
	if (op instanceof LeafOp) {
	    String tab = ((LeafOp) op).relation().first();
	    tables.addElement(((LeafOp) op).relation());
	    numTuples = GC_SYSTABLE.getEreg(tab);
	    lReg = GC_SYSTABLE.getLenght(tab);
	    return;
	}
	if (op instanceof ViewOp) {
	    StringPair view = ((ViewOp) op).relation();
	    tables.addElement(view);
	    Algorithm plan = ((ViewOp) op).getAccessPlan();
	    if (plan instanceof UnionAlgo) numTuples = (long) ((UnionAlgo) plan).numTuples;
	    else if (plan instanceof UnionAllAlgo) numTuples = (long) ((UnionAllAlgo) plan).numTuples;
	    else if (plan instanceof ExceptAlgo) numTuples = (long) ((ExceptAlgo) plan).numTuples;
	    else if (plan instanceof IntersectAlgo) numTuples = (long) ((IntersectAlgo) plan).numTuples;
	    else numTuples = plan.logicProps().numTuples();
	    Vector types = GC_SYSCOLS.getTypeRel(view.first());
	    for (int i = 0; i < types.size(); i++) lReg += ((Type) types.elementAt(i)).size();
	    return;
	}
	LogicProp in = op.input().logicProps();
	tables.addAll(in.tables);
	applied.addAll(in.applied);
	numTuples = in.numTuples;
	lReg = in.lReg;
	if (op instanceof JoinOp) {
	    LogicProp right = op.rightInput().logicProps();
	    tables.addAll(right.tables);
	    applied.addAll(right.applied);
	    lReg += right.lReg;
	    condition = ((JoinOp) op).condition;
	    apply(numTuples * right.numTuples);
	    return;
	}
	stage = in.stage;
	condition = in.condition;
	if (op instanceof SelectOp) {
	    condition = ((SelectOp) op).condition;
	    apply(numTuples);
	    return;
	}
	stage += "/" + op.name();
	if (op instanceof HavingOp) condition = ((HavingOp) op).condition;
	if (op instanceof GroupByOp && ((GroupByOp) op).attrGroup().size() == 0) numTuples = 1;
    }

    /** Aggiunge i predicati di condition agli applicati e ne applica la selettivita' a n tuple. */
    private void apply(long n) throws Exception {
	Vector preds = condition.getConditionVector();
	for (int i = 0; i < preds.size(); i++)
	    if (!applied.contains(preds.elementAt(i).toString())) applied.addElement(preds.elementAt(i).toString());
	numTuples = (long) Math.ceil(n * condition.selectivity(query.rifTable));
    }

    public long numTuples() {return numTuples;}

    /** Lunghezza del record in byte. */
    public int lReg() {return lReg;}

    /** Vero quando il nodo copre tutte le tabelle della query e tutti i suoi predicati WHERE. */
    public boolean noMoreToApply() {
	if (tables.size() < query.seqTab.size()) return false;
	Vector preds = query.condition.selectCondition(query.seqTab, query.rifTable).getConditionVector();
	for (int i = 0; i < preds.size(); i++)
	    if (!(preds.elementAt(i) instanceof NullConst) && !applied.contains(preds.elementAt(i).toString()))
		return false;
	return true;
    }

    public boolean isEqualTo(LogicProp lp) {
	return stage.equals(lp.stage) && sameSet(names(tables), names(lp.tables)) && sameSet(applied, lp.applied);
    }

    /** Coerente con isEqualTo: non dipende dall'ordine di tabelle e predicati. */
    public int hashCode() {
	int h = stage.hashCode();
	Vector t = names(tables);
	for (int i = 0; i < t.size(); i++) h += t.elementAt(i).hashCode();
	for (int i = 0; i < applied.size(); i++) h += 31 * applied.elementAt(i).hashCode();
	return h;
    }

    private static Vector names(Vector v) {
	Vector n = new Vector(0,1);
	for (int i = 0; i < v.size(); i++) n.addElement(v.elementAt(i).toString());
	return n;
    }

    private static boolean sameSet(Vector a, Vector b) {
	return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
    }

    public String toString() {
	return "LogicProp: tabelle="+tables+" applicati="+applied+stage+" tuple="+numTuples+" lReg="+lReg;
    }
}
