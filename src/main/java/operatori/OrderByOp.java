package operatori;

import java.util.Vector;

import opt.SearchStrategy;

/**
 * ORDER BY finale: segue la proiezione o il DISTINCT (solo il DISTINCT se la query lo chiede).
 */
public class OrderByOp extends UnaryOperator {
    /** StringPair(attributo, "asc"/"desc") della query. */
    public Vector attrOrd = new Vector();

    public OrderByOp(SearchStrategy opt, Vector algos) {
	super(opt, algos);
    }

    public Vector applyOp(Operator logic) throws Exception {
	Vector ops = new Vector(0,1);
	if (!(logic instanceof DistinctOp) && !(logic instanceof ProjectionOp && !opt.query.distinct))
	    return ops;
	OrderByOp newOrd = (OrderByOp) clone();
	newOrd.attrOrd = opt.query.attrOrd;
	newOrd.numTabelle = logic.numTabelle;
	ops.addElement(newOrd);
	return ops;
    }

    public Object clone() {
	OrderByOp ord = new OrderByOp(opt, algoritmi());
	ord.attrOrd = attrOrd;
	return ord;
    }

    public String toString() {
	return "OrderBy "+attrOrd+" {"+input()+"}";
    }
}
