package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import operatori.Operator;
import operatori.OrderByOp;

import opt.SearchStrategy;

import meldaLio.LTree;
import meldaLio.Misc;

import value.physicalOperators.PhyOp_Sort;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * ORDER BY of a query: sorts its input, unless the input order already gives the ORDER BY, in
 * which case the input passes through unchanged.
 */
public class OrderByAlgo extends UnaryAlgorithm
{
	/** False when the input is already in ORDER BY order. */
	public boolean toSort=true;

	public OrderByAlgo(SearchStrategy opt)
	{this.opt=opt;}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	public Vector applyAlg(Operator logic, Algorithm physic) throws Exception
	{
		Vector algos=new Vector(0,1);
		OrderByAlgo newAlgo=(OrderByAlgo)clone();
		newAlgo.toSort=!Misc.isOrdered(((OrderByOp)logic).attrOrd,physic.phyProps().order,opt.query.rifTable);
		algos.addElement(newAlgo);
		return algos;
	}

	public Object clone()
	{
		OrderByAlgo newAlgo=new OrderByAlgo(opt);
		newAlgo.toSort=toSort;
		return newAlgo;
	}

	public String toString()
	{return "OrderBy "+phyProps().costo+" {"+input()+"}";}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		PhysicalOperator PhyOp=input().generatePhysicalOperatorTree(param);
		if (!toSort) return PhyOp;
		return new PhyOp_Sort(PhyOp,phyProps().order,(MyPrintWriter)param.elementAt(0));
	}

	/** With no sort to do only the input is shown. */
	public String toWindow(int dist)
	{
		if (!toSort) return input().toWindow(dist);
		String spazi=Descrizione.spazi(dist);
		// The input is indented by 8, the length of "OrderBy(".
		return "\n"+spazi+"OrderBy("+input().toWindow(dist+8)
			+"\n"+spazi+"        {"+Descrizione.ordine(phyProps().order,",")+"}"
			+"\n"+spazi+"       )";
	}

	public LTree toDisplay()
	{
		if (!toSort) return input().toDisplay();
		LTree nodo=new LTree("OrderBy","Operator    : OrderBy"+Descrizione.attributi(phyProps().attributi)
			+Descrizione.coda(phyProps().order,logicProps().numTuples(),phyProps().costo));
		input().toDisplay().makeChildOf(nodo);
		return nodo;
	}
}
