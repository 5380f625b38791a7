package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.LTree;
import meldaLio.StringPair;

import value.physicalOperators.PhyOp_Delete;
import value.physicalOperators.PhyOp_TableScan;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Plan of a DELETE, the twin of the UpdateAlgo it extends: a scan of the table feeds
 * PhyOp_Delete, which removes the rows that satisfy the condition.
 */
public class DeleteAlgo extends UpdateAlgo
{
	public DeleteAlgo(String tabName, Expression cond)
	{
		super(new StringPair(tabName, null), new Vector(), new Vector(), cond);
	}

	public String toString()
	{
		return "Delete  {"+tableName+"\n"+condition+"}";
	}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		MyPrintWriter output = (MyPrintWriter)param.elementAt(0);
		return new PhyOp_Delete(new PhyOp_TableScan(tableName, "f", output), tableName.first(), condition, output);
	}

	public Object clone()
	{
		return new DeleteAlgo(tableName.first(), condition);
	}

	/** The update plan's layout; "Delete(" is as wide as "Update(". */
	public String toWindow(int dist)
	{
		return super.toWindow(dist).replaceFirst("Update\\(", "Delete(");
	}

	public LTree toDisplay()
	{
		LTree figlio = new LTree("TableScan", "Operator  : TableScan\nTable     : "+tableName.first());
		// A Filter node wraps the TableScan only when a real condition exists.
		if (!(condition instanceof NullConst))
		{
			LTree filtro = new LTree("Filter", "Operator  : Filter\nCondition : "+condition.toWindow(12));
			figlio.makeChildOf(filtro);
			figlio = filtro;
		}
		LTree nodo = new LTree("Delete", "Operator : Delete");
		figlio.makeChildOf(nodo);
		return nodo;
	}
}
