/*
 * Sort-merge operator whose whole behaviour is inherited from PhyOp_NestedLoop, with no sorting or
 * merging of its own.
 */
package value.physicalOperators;

import phrase.Expression;

import windows.MyPrintWriter;

public class PhyOp_SortMerge extends PhyOp_NestedLoop{

	public PhyOp_SortMerge(PhysicalOperator opEsterno,
			PhysicalOperator opInterno, Expression condJ, MyPrintWriter output) {
		// The outer operand, inner operand and condition pass to the nested-loop constructor
		// unchanged.
		super(opEsterno, opInterno, condJ, output);
	}

}
