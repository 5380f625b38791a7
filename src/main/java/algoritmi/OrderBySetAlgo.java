package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import meldaLio.LTree;

import value.physicalOperators.PhyOp_Sort;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * ORDER BY over the plan of a set operation, which has no logic node: the sort is always done.
 * Cardinality and record length are taken from the input plan when it is built.
 */
public class OrderBySetAlgo extends UnaryAlgorithm
{
	/** StringPair (attribute, "asc"/"desc"). */
	public Vector attrOrd;
	public double lenght;
	public double numTuples;

	public OrderBySetAlgo(Algorithm input, Vector attrOrd)
	{
		initFigli(1);
		setLeftFiglio(input);
		this.attrOrd=attrOrd;
		numTuples=ExceptAlgo.numTuples(input);
		// The record length is the one of the leftmost operand, the first plan with a logic node.
		Algorithm piano=input;
		while (piano.logicNode()==null) piano=piano.leftInput();
		lenght=piano.logicProps().lReg();
	}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	public Object clone()
	{return new OrderBySetAlgo(input(),attrOrd);}

	public String toString()
	{return "OrderBySet "+phyProps().costo+" {"+input()+"}";}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_Sort(input().generatePhysicalOperatorTree(param),attrOrd,(MyPrintWriter)param.elementAt(0));
	}

	public String toWindow(int dist)
	{
		String spazi=Descrizione.spazi(dist);
		// The input is indented by 8, the length of "OrderBy(".
		return "\n"+spazi+"OrderBy("+input().toWindow(dist+8)
			+"\n"+spazi+"        {"+Descrizione.ordine(attrOrd,",")+"}"
			+"\n"+spazi+"       )";
	}

	public LTree toDisplay()
	{
		LTree nodo=new LTree("OrderBy","Operator    : OrderBy"+Descrizione.attributi(phyProps().attributi)
			+Descrizione.coda(phyProps().order,numTuples,phyProps().costo));
		input().toDisplay().makeChildOf(nodo);
		return nodo;
	}
}
