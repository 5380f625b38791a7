package value.physicalOperators;

import windows.MyPrintWriter;

/**
 * Union that keeps duplicates: all the left records, then all the right ones.
 */
public class PhyOp_UnionAll extends PhyOp_Union {

	public PhyOp_UnionAll(PhysicalOperator left, PhysicalOperator right, MyPrintWriter output) {
		super(left, right, output);
		distinti = false;
	}
}
