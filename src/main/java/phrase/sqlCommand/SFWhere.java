package phrase.sqlCommand;

import environment.TyEnvType;

import java.util.Hashtable;
import java.util.Vector;

import opt.QueryInfo;

import phrase.Expression;

import meldaLio.Errors;

import type.BoolType;
import type.NullType;
import type.Type;

import windows.MyPrintWriter;

/**
 * The WHERE clause: wraps a SelectFrom, shares its table and projection, and gives the
 * optimizer its condition.
 */
public class SFWhere extends Select {
	Select select;
	Expression cond;

	public SFWhere(Select select, Expression cond, MyPrintWriter output)
			throws Exception {
		this.select = select;
		this.cond = cond;
		this.output = output;
		table = select.table;
		prjAttrs = select.prjAttrs;
		attrGroup = select.attrGroup;
		havingCond = select.havingCond;
	}

	/** The wrapped select checks its list against the grouping attributes, so they go down. */
	public void changeAttrGroup(Vector attr) {
		attrGroup = attr;
		select.changeAttrGroup(attr);
	}

	public String toString() {
		return select.toString() + " WHERE " + cond.toString();
	}

	public void toPrint(int dist, MyPrintWriter output) {
		select.toPrint(dist, output);
		output.append("\n" + " ".repeat(dist) + "WHERE    ");
		cond.toPrint(dist, output);
	}

	public void toPrintWithoutSelect(int dist, MyPrintWriter output) {
		select.toPrintWithoutSelect(dist, output);
		output.append("\n" + " ".repeat(dist) + "WHERE    ");
		cond.toPrint(dist, output);
	}

	public String toWindow(int dist) {
		return select.toWindow(dist) + "\n" + " ".repeat(dist) + "WHERE    "
				+ cond.toWindow(dist);
	}

	public String toWindowWithoutSelect(int dist) {
		return select.toWindowWithoutSelect(dist) + "\n" + " ".repeat(dist)
				+ "WHERE    " + cond.toWindow(dist);
	}

	/** The condition is typed in the environment the FROM clause built; it must be boolean. */
	public Type check(TyEnvType tenv) throws Exception {
		Type tiporel = select.check(tenv);
		Type tipoCond = cond.check(tenv);
		if (!(tipoCond instanceof BoolType) && !(tipoCond instanceof NullType))
			Errors.typeError(cond.toString(), "boolean", tipoCond.toString());
		return tiporel;
	}

	public Vector conditionTable(Hashtable table) {
		return cond.conditionTable(table);
	}

	/**
	 * The attributes its condition names: as a correlated subquery it tells the outer query
	 * which of the outer table's attributes it reads.
	 */
	public Vector selectAttributes() {
		return cond.selectAttributes();
	}

	public Expression giveConditionSelect() {
		return cond;
	}

	public Expression giveConditionHaving() {
		return havingCond;
	}

	/** Pushes NOT down to the predicates, brings the condition to CNF and simplifies it. */
	public void normalizeCondition() throws Exception {
		cond = cond.EliminaNot().normalizeExp().simplify();
	}

	public Vector tablesInFrom() {
		return select.tablesInFrom();
	}

	public QueryInfo translateToQuery() {
		QueryInfo query = select.translateToQuery();
		query.condition = cond;
		return query;
	}
}
