package operatori;

import java.util.Vector;

import opt.SearchStrategy;

/**
 * Proiezione sulla lista SELECT: si applica solo a un ingresso che ha gia' tutte le tabelle e le
 * condizioni (e, se la query raggruppa, il GROUP BY e l'eventuale HAVING).
 */
public class ProjectionOp extends UnaryOperator {
    /** La lista di proiezione della query (IdeExp/AsIdeExp). */
    public Vector prjAttrs = new Vector();

    public ProjectionOp(SearchStrategy opt, Vector algos) {
	super(opt, algos);
    }

    public Vector applyOp(Operator logic) throws Exception {
	Vector ops = new Vector(0,1);
	if (!logic.logicProps().noMoreToApply()) return ops;
	if (opt.query.attrGroup.size() > 0 || opt.query.aggregFun.size() > 0) {
	    // il raggruppamento (e l'having) vanno fatti prima della proiezione
	    if (opt.query.withHaving ? !(logic instanceof HavingOp)
		: !(logic instanceof GroupByOp || logic instanceof HavingOp)) return ops;
	}
	ProjectionOp newPrj = (ProjectionOp) clone();
	newPrj.prjAttrs = opt.query.prjAttrs;
	newPrj.numTabelle = logic.numTabelle;
	ops.addElement(newPrj);
	return ops;
    }

    public Object clone() {
	ProjectionOp prj = new ProjectionOp(opt, algoritmi());
	prj.prjAttrs = prjAttrs;
	return prj;
    }

    public String toString() {
	return "Projection "+prjAttrs+" {"+input()+"}";
    }
}
