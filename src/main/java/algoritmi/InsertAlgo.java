/*
 * Plans an INSERT of a single given record into a table. It has no child plan, so the plan text
 * and tree show only the operator and the table's first name. Subclasses reuse the layout by
 * changing `nome`.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import java.util.Vector;

import meldaLio.LTree;
import meldaLio.StringPair;

import value.physicalOperators.PhyOp_Insert;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Plan of an INSERT of one record into a table (PhyOp_Insert). Like UpdateAlgo it has no physical
 * properties.
 */
public class InsertAlgo extends UnaryAlgorithm
{
	StringPair tableName;
	/**
	 * The record is passed straight to PhyOp_Insert, and `clone` shares this same reference.
	 */
	Record rec;
	/** The operator name shown in the plan. */
	String nome = "Insert";

	public InsertAlgo(StringPair tableName, Record rec)
	{
		this.tableName = tableName;
		this.rec = rec;
	}

	public PhysicProp makePhysicProp() throws Exception
	{
		return null;
	}

	public String toString()
	{
		return nome+"  {"+tableName+"}";
	}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_Insert(tableName, rec, (MyPrintWriter)param.elementAt(0));
	}

	public Object clone()
	{
		return new InsertAlgo(tableName, rec);
	}

	public String toWindow(int dist)
	{
		String spazi = Descrizione.spazi(dist);
		// For "Insert" at dist 2, the table name starts at column 9 and ")" at column 8, under
		// "(".
		return "\n"+spazi+nome+"("+"\n"+spazi+Descrizione.spazi(nome.length()+1)+tableName.first()
			+"\n"+spazi+Descrizione.spazi(nome.length())+")";
	}

	public LTree toDisplay()
	{
		return new LTree(nome, "Operator : "+nome+"\nTable    : "+tableName.first());
	}
}
