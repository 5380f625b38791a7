/*
 * Represents a UnionAll of two child plans: the constructor sums the children's cardinalities,
 * generatePhysicalOperatorTree wraps both children's physical trees in a PhyOp_UnionAll, and the
 * rendering methods produce indented text and an LTree, recursing into both children. toWindowLeo
 * ties the rendering together for a finished plan and also opens the tree window.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import opt.OptUtility;

import meldaLio.LTree;
import meldaLio.LTreeWindow;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_UnionAll;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

public class UnionAllAlgo extends BinaryAlgorithm
{
	/**
	 * When it is empty, toWindowLeo overwrites it with UNIFORM COST, so the change persists in
	 * this instance and in its clones.
	 */
	String ottim = "";
	/**
	 * Public so that a parent set operator's constructor can read it without going through
	 * logicProps().
	 */
	public double numTuples;

	public UnionAllAlgo(Algorithm left, Algorithm right, String ottim)
	{
		initFigli(2);
		setLeftFiglio(left);
		setRightFiglio(right);
		this.ottim = ottim;

		double numTuplesLeft = 0.0;
		// Each set-operation class exposes its count as a field and is cast to read it; other
		// children fall back to logicProps().numTuples().
		if(left instanceof ExceptAlgo)
			numTuplesLeft = ((ExceptAlgo)left).numTuples;
		else if (left instanceof IntersectAlgo)
			numTuplesLeft = ((IntersectAlgo)left).numTuples;
		else if (left instanceof UnionAlgo)
			numTuplesLeft = ((UnionAlgo)left).numTuples;
		else if (left instanceof UnionAllAlgo)
			numTuplesLeft = ((UnionAllAlgo)left).numTuples;
		else
			numTuplesLeft = left.logicProps().numTuples();

		double numTuplesRight = 0.0;
		if(right instanceof ExceptAlgo)
			numTuplesRight = ((ExceptAlgo)right).numTuples;
		else if (right instanceof IntersectAlgo)
			numTuplesRight = ((IntersectAlgo)right).numTuples;
		else if (right instanceof UnionAlgo)
			numTuplesRight = ((UnionAlgo)right).numTuples;
		else if (right instanceof UnionAllAlgo)
			numTuplesRight = ((UnionAllAlgo)right).numTuples;
		else
			numTuplesRight = right.logicProps().numTuples();

		// No reduction is applied: inputs of 30 and 50 records give 80.
		numTuples = numTuplesLeft + numTuplesRight;
	} // fine costruttore

	public PhysicProp makePhysicProp() throws Exception
	{
		return new PhysicProp(this);
	} // fine makePhysicProp

	public String toString()
	{
		return "UnionAll  {"+leftInput()+","+rightInput()+"}";
	} // fine toString

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		// Both children are built before the node, left then right, from the same param; element 0
		// must be a MyPrintWriter or the cast fails.
		return new PhyOp_UnionAll(leftInput().generatePhysicalOperatorTree(param),
															rightInput().generatePhysicalOperatorTree(param),
															(MyPrintWriter)param.elementAt(0));
	} // fine generatePhysicalOperatorTree

	public Object clone()
	{
		// Rebuilding through the constructor recomputes numTuples from the current children.
		return new UnionAllAlgo(leftInput(), rightInput(), ottim);
	} // fine clone

	public String toWindowLeo(long time, String query, String tipo)
	{
		String testoOut = "";
		if (ottim.equals(""))
		{
			ottim = "UNIFORM COST";
		} // fine if
		testoOut += "\n__ "+ottim+" SEARCH __________"+tipo+"\n\n";
		testoOut += "   Time               = " + time + " ms " +
					OptUtility.showTime(time) + "\n";
		testoOut += "   Result cardinality = " + numTuples + " Records\n";
		testoOut += "   Cost               = " + phyProps().costo + " Logical Reads\n";
		testoOut += "   Order              = " + phyProps().order + "\n\n";
		// The plan body starts at indent 0, directly under the heading.
		testoOut += toWindow(0);
		testoOut += "\n____________________\n";

		LTree t = toDisplay();
		// With tipo empty the two-argument window is opened; otherwise tipo is passed on as well.
		if (tipo.equals(""))
		{
			new LTreeWindow(t,query);
		} else
		{
			new LTreeWindow(t,query, tipo);
		} // fine if
		return testoOut;
	} // fine toWindowLeo

	public String toWindow(int dist)
	{
		String testoOut = "";
		StringBuffer SB = new StringBuffer();
		for (int x=0; x<dist; x++)
		{
			SB.append(" ");
		} // fine for
		String spazi = SB.toString();
		testoOut += "\n"+spazi+"UnionAll(";
		// Children go nine columns in, the width of "UnionAll(", and the closing ")" sits at dist
		// plus eight, aligned under "(".
		testoOut += leftInput().toWindow(dist+9);
		testoOut += rightInput().toWindow(dist+9);
		testoOut += "\n"+spazi+"        )";
		return testoOut;
	} // fine toWindow

	public LTree toDisplay()
	{
		String testoOut = "";
		// stringa nodo padre
		testoOut = "Operator    : UnionAll";
		testoOut += "\nAttributes  : ";
		for (int i=0; i<phyProps().attributi.size(); i++)
		{
			// The ternary omits the ", " before the first attribute, so names a, b and c print as
			// "a, b, c".
			testoOut += ((i == 0) ? ((StringTris)phyProps().attributi.elementAt(i)).first() :
										", " + ((StringTris)phyProps().attributi.elementAt(i)).first() );
		} // fine for
		testoOut += "\nOrder       : ";
		if (phyProps().order.size() == 0)
		{
			testoOut += "none";
		} else
		{
			for (int i=0; i<phyProps().order.size(); i++)
			{
				// Order entries show first() and second() joined by a space; with no entries the
				// line reads none.
				testoOut += ( (i == 0) ? ((StringTris)phyProps().order.elementAt(i)).first()
										+ " "+((StringTris)phyProps().order.elementAt(i)).second() :
										", "+((StringTris)phyProps().order.elementAt(i)).first()
										+ " "+((StringTris)phyProps().order.elementAt(i)).second() );
			} // fine for
		} // fine if
		testoOut += "\nCardinality : "+ numTuples + " Records";
		testoOut += "\nCost        : "+ phyProps().costo + " Logical Reads";
		// creo il nodo
		LTree nodo = new LTree("UnionAll",testoOut);
		// The children's subtrees are built recursively and then hung under this node, left before
		// right.
		LTree figlioSx = leftInput().toDisplay();
		LTree figlioDx = rightInput().toDisplay();
		// li aggancio
		figlioSx.makeChildOf(nodo);
		figlioDx.makeChildOf(nodo);
		return nodo;
	} // fine toDisplay
} // fine classe
