package value.physicalOperators;

import NorvaLix.DeadlockException;

import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * Scan of a heap file for the page nested loop; it returns the records of the table scan it extends.
 */
public class PhyOp_PageTableScan extends PhyOp_TableScan {

	public PhyOp_PageTableScan(StringPair tableAndCorr, String mod, MyPrintWriter output) throws DeadlockException {
		super(tableAndCorr, mod, output);
	}
}
