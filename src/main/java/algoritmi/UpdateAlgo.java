/*
 * Plans an update of one table: generatePhysicalOperatorTree puts a forward PhyOp_TableScan of the
 * table under a PhyOp_Update that receives the attribute names, value expressions and condition.
 * toWindow and toDisplay draw the plan as Filter over TableScan when the condition is not a
 * NullConst, and as a bare TableScan otherwise. The physical tree has no separate filter node; the
 * condition goes to PhyOp_Update instead.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import opt.OptUtility;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.LTree;
import meldaLio.LTreeWindow;
import meldaLio.StringPair;

import value.physicalOperators.PhyOp_TableScan;
import value.physicalOperators.PhyOp_Update;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

public class UpdateAlgo extends UnaryAlgorithm
{
	Vector attrName = new Vector();
	Vector valExp = new Vector();
	Expression condition;
	StringPair tableName;

	public UpdateAlgo(StringPair tableName, Vector attrName, Vector valExp, Expression cond)
	{
		this.tableName = tableName;
		// The caller's vectors replace the initial empty ones by reference, so later changes the
		// caller makes to them are seen here.
		this.attrName = attrName;
		this.valExp = valExp;
		condition = cond;
	} // fine costruttore

	public PhysicProp makePhysicProp() throws Exception
	{
		// No PhysicProp is built, and none of the methods in this class read phyProps().
		return null;
	} // fine makePhysicProp

	public String toString()
	{
		return new StringBuilder()
			.append("Update  {").append(tableName).append(" ")
			.append("\n").append(attrName)
			.append("\n").append(valExp)
			.append("\n").append(condition)
			.append("}").toString();
	} // fine toString

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		MyPrintWriter output = (MyPrintWriter)param.elementAt(0);
		PhysicalOperator opPhysical = new PhyOp_TableScan(tableName, "forward", output);
		// tableName.first() is handed to PhyOp_Update, while the scan gets the whole StringPair.
		return new PhyOp_Update(opPhysical, tableName.first(),attrName,valExp,condition,output);
	} // fine generatePhysicalOperatorTree

  public Object clone()
  {
		return new UpdateAlgo(tableName,attrName,valExp,condition);
	} // fine clone

	public String toWindow(int dist)
	{
		String output = "";
		StringBuffer SB = new StringBuffer();
		for (int x=0; x<dist; x++)
		{
			SB.append(" ");
		} // fine for
		String spazi = SB.toString();
		output += "\n"+spazi+"Update(";

		// A NullConst condition is drawn without the Filter level.
		if (!(condition instanceof NullConst))
		{
					output += "\n"+spazi+"       Filter(";
					output += "\n"+spazi+"              TableScan(";
					output += "\n"+spazi+"                        "+tableName.first();
					output += "\n"+spazi+"                       )";
					// The condition is rendered at dist+14, matching the 14 spaces placed before
					// it on this line.
					output += "\n"+spazi+"              "+condition.toWindow(dist+14);
					output += "\n"+spazi+"              )";
		} else
		{
		    output += "\n"+spazi+"       TableScan(";
		    output += "\n"+spazi+"                 "+tableName.first();
		    output += "\n"+spazi+"                )";
		}
		output += "\n"+spazi+"      ) ";
		return output;
	} // fine toWindow

	public String toWindowLeo(long time, String query, String tipo)
	{
		String testoOut = "";
		testoOut += "\n__ EXECUTION PLAN __________ \n\n";
		testoOut += "   Time = " + time + " ms " +
					OptUtility.showTime(time) + "\n";
		testoOut += toWindow(0);
		testoOut += "\n____________________\n";

		LTree t = toDisplay();
		// tipo is not used here; the window always opens with just the tree and the query.
		new LTreeWindow(t, query);

		return testoOut;
	} // fine toWindowLeo

	public LTree toDisplay()
	{
		String output = "";
		LTree nodo = null;
		LTree figlio = null;

		// With a condition the tree is Update, then Filter, then TableScan; without one, Update
		// sits directly over TableScan.
		if (!(condition instanceof NullConst))
		{
				output  = "Operator  : TableScan";
				output += "\nTable     : "+tableName.first();
				LTree figlioFiglio = new LTree("TableScan",output);

				// aggiungo il filter
				output = "Operator  : Filter";
				output += "\nCondition : "+condition.toWindow(12);
				figlio = new LTree("Filter", output);
				figlioFiglio.makeChildOf(figlio);
		} else
		{
			output = "Operator : TableScan";
			output += "\nTable    : "+tableName.first();
			figlio = new LTree("TableScan", output);
		}

		nodo = new LTree("Update","Operator : Update");
		// aggancio il figlio
		figlio.makeChildOf(nodo);
    return nodo;
	} // fine toDisplay
} // fine classe
