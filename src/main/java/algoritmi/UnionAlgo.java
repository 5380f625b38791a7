/*
 * Models a union of two child plans: the constructor fixes the result cardinality from the
 * children, generatePhysicalOperatorTree turns the pair into a PhyOp_Union over both children's
 * physical trees, and the other methods render the subtree as indented text and as an LTree.
 * toWindowLeo shows a finished plan by calling toWindow and toDisplay, which recurse into the
 * children.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import opt.OptUtility;

import meldaLio.LTree;
import meldaLio.LTreeWindow;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_Union;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

public class UnionAlgo extends BinaryAlgorithm
{
	/**
	 * Heading label for toWindowLeo; when it is empty, toWindowLeo replaces it with UNIFORM COST.
	 */
	String ottim = "";
	public double numTuples;

	public UnionAlgo(Algorithm left, Algorithm right, String ottim)
	{
		initFigli(2);
		setLeftFiglio(left);
		setRightFiglio(right);
		this.ottim = ottim;

		double numTuplesLeft = 0.0;
		// Set-operation children keep their count in their own public numTuples field, so it is
		// read from there; any other child is asked through logicProps().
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

		// The count is the plain sum of the two sides, for example 100 left and 40 right give 140.
		numTuples = numTuplesLeft + numTuplesRight;
	} // fine costruttore

	public PhysicProp makePhysicProp() throws Exception
	{
		return new PhysicProp(this);
	} // fine makePhysicProp

	public String toString()
	{
		return "Union  {"+leftInput()+","+rightInput()+"}";
	} // fine toString()

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		// The left child is translated before the right, both with the same param, whose element 0
		// must be a MyPrintWriter.
		PhysicalOperator pianoEst = leftInput().generatePhysicalOperatorTree(param);
		PhysicalOperator pianoInt = rightInput().generatePhysicalOperatorTree(param);
		return new PhyOp_Union(pianoEst, pianoInt,(MyPrintWriter)param.elementAt(0));
	} // fine generatePhysicalOperatorTree

	public Object clone()
	{
		// The current children go back through the constructor, so numTuples is recomputed from
		// them rather than copied.
		return new UnionAlgo(leftInput(), rightInput(), ottim);
	} // fine clone

	public String toWindowLeo(long time, String query, String tipo)
	{
		String testoOut = "";
		if (ottim.equals(""))
		{
			// The label is stored in the field, so later calls and clones also show UNIFORM COST.
			ottim = "UNIFORM COST";
		} // fine if
		testoOut += "\n__ "+ottim+" SEARCH __________"+tipo+"\n\n";
		testoOut += "   Time               = " + time + " ms " +
					OptUtility.showTime(time) + "\n";
		testoOut += "   Result cardinality = " + numTuples + " record\n";
		testoOut += "   Cost               = " + phyProps().costo + " Logical Reads\n";
		testoOut += "   Order              = " + phyProps().order + "\n\n";
		testoOut += toWindow(3);
		testoOut += "\n____________________\n";

		LTree t = toDisplay();
		// An empty tipo opens the tree window without a type argument; either way a window is
		// created and the text is still returned.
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
		// Children are indented by six, the width of "Union(", and the closing line puts ")" at
		// column dist plus five, under the "(".
		testoOut += "\n"+spazi+"Union(";
		testoOut += leftInput().toWindow(dist+6);
		testoOut += rightInput().toWindow(dist+6);
		testoOut += "\n"+spazi+"     )";
		return testoOut;
	} // fine toWindow

	public LTree toDisplay()
	{
		String testoOut = "";
		// stringa nodo padre
		testoOut = "Operator    : Union";
		testoOut += "\nAttributes  : ";
		for (int i=0; i<phyProps().attributi.size(); i++)
		{
			// Attribute names are joined with ", " from first() of each StringTris, with no
			// separator before the first.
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
				// Each order entry prints first() and second() separated by a space, so two
				// entries give "f1 s1, f2 s2"; an empty order prints none.
				testoOut += ( (i == 0) ? ((StringTris)phyProps().order.elementAt(i)).first()
										+ " "+((StringTris)phyProps().order.elementAt(i)).second() :
										", "+((StringTris)phyProps().order.elementAt(i)).first()
										+ " "+((StringTris)phyProps().order.elementAt(i)).second() );
			} // fine for
		} // fine if
		testoOut += "\nCardinality : " + numTuples + " Records";
		testoOut += "\nCost        : " + phyProps().costo + " Logical Reads";
		// creo il nodo
		LTree nodo = new LTree("Union",testoOut);
		// Both subtrees are built recursively and then hung under this node, left before right.
		LTree figlioSx = leftInput().toDisplay();
		LTree figlioDx = rightInput().toDisplay();
		// li aggancio
		figlioSx.makeChildOf(nodo);
		figlioDx.makeChildOf(nodo);
		return nodo;
	} // fine toDisplay
} // fine classe
