/*
 * Combines two finished plans into one Except node. The children are bound in the constructor, so
 * `clone` rebuilds a node over the same two inputs rather than copying fields.
 * `generatePhysicalOperatorTree` builds each child's operator tree and joins them under
 * PhyOp_Except. `toWindowLeo` writes the text report of a finished plan and also opens a tree
 * window on `toDisplay()`.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import opt.OptUtility;

import meldaLio.LTree;
import meldaLio.LTreeWindow;

import value.physicalOperators.PhyOp_Except;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Plan node for an Except of two inputs (the twin of UnionAlgo). Its cardinality estimate, the
 * left input's, is fixed in the constructor.
 */
public class ExceptAlgo extends BinaryAlgorithm
{
	/**
	 * The search strategy's name for the report; an empty value is replaced with "UNIFORM COST" on
	 * the first call to `toWindowLeo` and stays that way.
	 */
	String ottim = "";
	public double numTuples;
	/** The operator name shown in the plan. */
	String nome = "Except";

	public ExceptAlgo(Algorithm left, Algorithm right, String ottim)
	{
		initFigli(2);
		setLeftFiglio(left);
		setRightFiglio(right);
		this.ottim = ottim;
		// Nested set operations pass their stored estimate upward. For example, in
		// Except(Union(A,B),C) this node takes the Union's own figure.
		numTuples = numTuples(left);
	}

	/** A set-operation plan keeps its own estimate; any other plan gives its logicProps() one. */
	static double numTuples(Algorithm piano)
	{
		if (piano instanceof ExceptAlgo)
			return ((ExceptAlgo)piano).numTuples;
		if (piano instanceof UnionAlgo)
			return ((UnionAlgo)piano).numTuples;
		if (piano instanceof UnionAllAlgo)
			return ((UnionAllAlgo)piano).numTuples;
		return piano.logicProps().numTuples();
	}

	public PhysicProp makePhysicProp() throws Exception
	{
		return new PhysicProp(this);
	}

	public String toString()
	{
		return nome+"  {"+leftInput()+","+rightInput()+"}";
	}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_Except(leftInput().generatePhysicalOperatorTree(param),
					rightInput().generatePhysicalOperatorTree(param),
					(MyPrintWriter)param.elementAt(0));
	}

	public Object clone()
	{
		return new ExceptAlgo(leftInput(), rightInput(), ottim);
	}

	public String toWindowLeo(long time, String query, String tipo)
	{
		// The substitution writes back to the field, so later reports and clones carry "UNIFORM
		// COST" too.
		if (ottim.equals(""))
			ottim = "UNIFORM COST";
		String testoOut = "\n__ "+ottim+" SEARCH __________"+tipo+"\n\n";
		testoOut += "   Time               = " + time + " ms " + OptUtility.showTime(time) + "\n";
		testoOut += "   Result cardinality = " + numTuples + " record\n";
		testoOut += "   Cost               = " + phyProps().costo + " Logical Reads\n";
		testoOut += "   Order              = " + phyProps().order + "\n\n";
		testoOut += toWindow(3);
		testoOut += "\n____________________\n";
		// An empty `tipo` opens the window without a type argument.
		if (tipo.equals(""))
			new LTreeWindow(toDisplay(), query);
		else
			new LTreeWindow(toDisplay(), query, tipo);
		return testoOut;
	}

	public String toWindow(int dist)
	{
		String spazi = Descrizione.spazi(dist);
		// Children are indented by the width of the name and its "(".
		int rientro = nome.length()+1;
		// With dist 3, "Except" gives an indent of 7, so both children start at column 10 and the
		// closing ")" sits at column 9, under "(".
		return "\n"+spazi+nome+"("+leftInput().toWindow(dist+rientro)+rightInput().toWindow(dist+rientro)
			+"\n"+spazi+Descrizione.spazi(nome.length())+")";
	}

	public LTree toDisplay()
	{
		LTree nodo = new LTree(nome, "Operator    : "+nome+Descrizione.attributi(phyProps().attributi)
			+Descrizione.coda(phyProps().order, numTuples, phyProps().costo));
		leftInput().toDisplay().makeChildOf(nodo);
		rightInput().toDisplay().makeChildOf(nodo);
		return nodo;
	}
}
