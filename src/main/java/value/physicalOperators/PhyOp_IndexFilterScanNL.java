package value.physicalOperators;

import NorvaLix.DeadlockException;

import phrase.Expression;

import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * Clustered-index variant of the nested-loop index filter, which it extends unchanged.
 */
public class PhyOp_IndexFilterScanNL extends PhyOp_IndexFilterNL {

	public PhyOp_IndexFilterScanNL(StringPair relation, String index, String mod, Expression condition, MyPrintWriter output) throws DeadlockException {
		super(relation, index, mod, condition, output);
	}
}
