package value.physicalOperators;

import phrase.Expression;

import windows.MyPrintWriter;

/**
 * Nested loop over two page table scans; it gives the same pairs as the nested loop it extends.
 */
public class PhyOp_PageNestedLoop extends PhyOp_NestedLoop {

	public PhyOp_PageNestedLoop(PhysicalOperator outer, PhysicalOperator inner, Expression condJ, MyPrintWriter output) {
		super(outer, inner, condJ, output);
	}
}
