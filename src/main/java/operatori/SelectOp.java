package operatori;

import java.util.Vector;

import opt.SearchStrategy;

import phrase.AndExp;
import phrase.Expression;
import phrase.NullConst;

/**
 * Selezione: applica all'ingresso la parte della condizione WHERE che riguarda solo le sue
 * tabelle e che non vi e' ancora applicata.
 */
public class SelectOp extends UnaryOperator {
    public Expression condition;

    public SelectOp(SearchStrategy opt, Vector algos) {
	super(opt, algos);
    }

    public Vector applyOp(Operator logic) throws Exception {
	Vector ops = new Vector(0,1);
	Expression cond = opt.query.condition.selectCondition(logic.logicProps().tables, rifTable());
	if (cond instanceof NullConst) return ops;
	// si tengono solo i predicati non ancora applicati dall'ingresso
	Vector preds = cond.getConditionVector();
	Expression rest = null;
	int pending = 0;
	for (int i = 0; i < preds.size(); i++) {
	    Expression p = (Expression) preds.elementAt(i);
	    if (logic.logicProps().applied.contains(p.toString())) continue;
	    rest = (rest == null) ? p : new AndExp(rest, p);
	    pending++;
	}
	if (rest == null) return ops;
	SelectOp newSelect = (SelectOp) clone();
	newSelect.condition = (pending == preds.size()) ? cond : rest;
	newSelect.numTabelle = logic.numTabelle;
	ops.addElement(newSelect);
	return ops;
    }

    public Object clone() {
	SelectOp select = new SelectOp(opt, algoritmi());
	select.condition = condition;
	return select;
    }

    public String toString() {
	return "Select "+condition+" {"+input()+"}";
    }
}
