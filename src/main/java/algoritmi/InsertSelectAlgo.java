package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import meldaLio.StringPair;

import value.physicalOperators.PhyOp_InsertSelect;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Plan of an INSERT ... SELECT: every record of the SELECT's operator tree, already built, is
 * inserted into the table (PhyOp_InsertSelect).
 */
public class InsertSelectAlgo extends InsertAlgo
{
	PhysicalOperator select;

	public InsertSelectAlgo(StringPair tableName, PhysicalOperator select)
	{
		super(tableName, null);
		this.select = select;
		nome = "InsertSelect";
	}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_InsertSelect(tableName, select, (MyPrintWriter)param.elementAt(0));
	}

	public Object clone()
	{
		return new InsertSelectAlgo(tableName, select);
	}
}
