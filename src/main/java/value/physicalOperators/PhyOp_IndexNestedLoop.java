package value.physicalOperators;

import phrase.Expression;

import windows.MyPrintWriter;

/**
 * Nested loop whose inner input is an index access: for each outer record the inner input is
 * positioned with the index condition, which is also checked on each pair.
 */
public class PhyOp_IndexNestedLoop extends PhyOp_NestedLoop {

	public PhyOp_IndexNestedLoop(PhysicalOperator outer, PhysicalOperator inner, Expression conditionIndex, MyPrintWriter output) {
		super(outer, inner, conditionIndex, output);
		condInterno = conditionIndex;
	}
}
