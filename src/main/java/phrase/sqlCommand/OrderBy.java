package phrase.sqlCommand;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import opt.QueryInfo;

import phrase.Expression;

import type.Type;

import value.Value;

import windows.MyPrintWriter;

/**
 * ORDER BY over a whole query. attrOrderBy holds StringPair(attribute, "asc" | "desc"). Over a
 * plain select the optimizer plans the order (QueryInfo.attrOrd); a set operation sorts its
 * result (OrderBySetAlgo).
 */
public class OrderBy extends Select {
	Select select;

	public OrderBy(Select select, Vector attrOrd, MyPrintWriter output)
			throws Exception {
		this.select = select;
		this.output = output;
		table = select.table;
		prjAttrs = select.prjAttrs;
		attrGroup = select.attrGroup;
		havingCond = select.havingCond;
		attrOrderBy = attrOrd;
		select.setAttrOrderBy(attrOrd);
	}

	/** "a asc, b desc" */
	private String criteri() {
		String s = attrOrderBy.toString();
		return s.substring(1, s.length() - 1);
	}

	public String toString() {
		return select.toString() + " ORDER BY " + criteri();
	}

	public void toPrint(int dist, MyPrintWriter output) {
		select.toPrint(dist, output);
		output.append("\n" + " ".repeat(dist) + "ORDER BY " + criteri());
	}

	public String toWindow(int dist) {
		return select.toWindow(dist) + "\n" + " ".repeat(dist) + "ORDER BY " + criteri();
	}

	public Type check(TyEnvType tenv) throws Exception {
		return select.check(tenv);
	}

	/** A set operation has no QueryInfo of its own: it plans the sort over its result itself. */
	public Value eval(TyEnvVal venv) throws Exception {
		if (!(select instanceof SetOperator))
			return super.eval(venv);
		select.attrOrderBy = attrOrderBy;
		return select.eval(venv);
	}

	public Expression giveConditionSelect() {
		return select.giveConditionSelect();
	}

	public Expression giveConditionHaving() {
		return select.giveConditionHaving();
	}

	public void normalizeCondition() throws Exception {
		select.normalizeCondition();
	}

	public Vector tablesInFrom() {
		return select.tablesInFrom();
	}

	public QueryInfo translateToQuery() {
		QueryInfo query = select.translateToQuery();
		query.attrOrd = attrOrderBy;
		return query;
	}
}
