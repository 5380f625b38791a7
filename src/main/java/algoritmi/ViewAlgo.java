/*
 * Plans reading a view: applyAlg returns one new ViewAlgo whose single child is the ViewOp's
 * access plan, and generatePhysicalOperatorTree wraps that child's physical tree in a PhyOp_View
 * for the view taken from the logic node. Several methods cast logicNode() to ViewOp, so the logic
 * node must be one. The text and tree renderings show only the view name and do not descend into
 * the child.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import operatori.Operator;
import operatori.ViewOp;

import opt.SearchStrategy;

import meldaLio.LTree;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_View;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

public class ViewAlgo extends Algorithm
{

	public ViewAlgo(SearchStrategy opt)
	{
		// opt is a field inherited from Algorithm.
		this.opt = opt;
	} // fine costruttore


	public PhysicProp makePhysicProp() throws Exception
	{
		return new PhysicProp(this);
	} // fine makePhysicProp

	public Vector applyAlg(Operator logic, Algorithm inputs[]) throws Exception
	{
		// The vector starts at capacity 0 and grows by one; the result always holds exactly one
		// alternative.
		Vector algos = new Vector(0, 1);
		ViewAlgo newViewAlgo = (ViewAlgo)this.clone();
		// The clone has no children, so one slot is made before the access plan is attached; logic
		// must be a ViewOp or the cast fails.
		newViewAlgo.initFigli(1);
		newViewAlgo.setLeftFiglio( ((ViewOp)logic).getAccessPlan() );
		algos.addElement(newViewAlgo);
		return algos;
	} // fine applyAlg

	public Object clone()
	{
		// Only opt is carried over. Children and the logic node are not copied.
		return new ViewAlgo(opt);
	} // fine clone

	public String toString()
	{
		// Shows the cost from phyProps() followed by the child's own string.
		return "ViewAlgo "+phyProps().costo+"=="+input().toString();
	} // fine toString()

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		// The param vector's element 0 must be a MyPrintWriter; the child's physical tree is built
		// before the PhyOp_View that wraps it.
		return new PhyOp_View(input().generatePhysicalOperatorTree(param),
														((ViewOp)logicNode()).getView(),
														(MyPrintWriter)param.elementAt(0));
	} // fine generatePhysicalOperatorTree

	public String toWindow(int dist)
	{
		String testoOut = "";
		// creo un buffer stringhe per gli spazi
		// facciamo dist spaziature
		StringBuffer SB = new StringBuffer();
		for (int x=0; x<dist; x++)
		{
			SB.append(" ");
		} // fine for
		String spazi = SB.toString();
		testoOut += "\n"+spazi+"ViewScan(";
		testoOut += "\n"+spazi+"         "+((ViewOp)logicNode()).getView();
		testoOut += "\n"+spazi+"        )";
		return testoOut;
	} // fine toWindow

	public LTree toDisplay()
	{
		String testoOut = "";
		LTree nodo = null;
		testoOut = "Operator    : ViewScan";
		testoOut += "\nAttributes  : ";
		for (int i=0; i<phyProps().attributi.size(); i++)
		{
			testoOut += ((i == 0) ? ((StringTris)phyProps().attributi.elementAt(i)).first() :
										", " + ((StringTris)phyProps().attributi.elementAt(i)).first() );
		} // fine for
		testoOut += "\nView        : "+((ViewOp)logicNode()).getView();
		testoOut += "\nOrder       : ";
		if (phyProps().order.size() == 0)
		{
			testoOut += "none";
		} else
		{
			for (int i=0; i<phyProps().order.size(); i++)
			{
				testoOut += ( (i == 0) ? ((StringTris)phyProps().order.elementAt(i)).first()
										+ " "+((StringTris)phyProps().order.elementAt(i)).second() :
										", "+((StringTris)phyProps().order.elementAt(i)).first()
										+ " "+((StringTris)phyProps().order.elementAt(i)).second() );
			} // fine for
		} // fine if
		// Cardinality comes from logicProps() here, not from a numTuples field.
		testoOut += "\nCardinality : "+ logicProps().numTuples() + " Records";
		testoOut += "\nCost        : "+ phyProps().costo + " Logical Reads";
		// creo il nodo
		nodo = new LTree("ViewScan",testoOut);
		return nodo;
	} // fine toDisplay
} // fine classe ViewAlgo
