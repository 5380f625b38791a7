package value.physicalOperators;

import NorvaLix.DeadlockException;

import phrase.Expression;

import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * Index access through a clustered index; it returns the records of the index filter it extends.
 */
public class PhyOp_IndexFilterScan extends PhyOp_IndexFilter {

	public PhyOp_IndexFilterScan(StringPair relation, String index, String mod, Expression condition, MyPrintWriter output) throws DeadlockException {
		super(relation, index, mod, condition, output);
	}
}
