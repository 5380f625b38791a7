package value.physicalOperators;

import NorvaLix.DeadlockException;

import phrase.Expression;

import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * Index filter on the inner side of an index nested loop: its condition only names the join
 * columns, and the key comes from the open condition the join passes for each outer record.
 */
public class PhyOp_IndexFilterNL extends PhyOp_IndexFilter {

	public PhyOp_IndexFilterNL(StringPair relation, String index, String mod, Expression condition, MyPrintWriter output) throws DeadlockException {
		super(relation, index, mod, condition, output);
		nl = true;
	}
}
