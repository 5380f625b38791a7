package value.physicalOperators;

import windows.MyPrintWriter;

/**
 * Difference: each distinct left record that the right input does not yield.
 */
public class PhyOp_Except extends PhyOp_Intersect {

	public PhyOp_Except(PhysicalOperator left, PhysicalOperator right, MyPrintWriter output) {
		super(left, right, output);
		seInDestra = false;
	}
}
