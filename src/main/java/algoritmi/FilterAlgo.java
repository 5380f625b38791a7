package algoritmi;

import NorvaLix.DeadlockException;

import catalog.GC_SYSINDEXS;

import java.util.Vector;

import operatori.Operator;
import operatori.SelectOp;

import opt.SearchStrategy;

import meldaLio.LTree;
import meldaLio.StringPair;

import value.physicalOperators.PhyOp_Filter;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Filter of the WHERE (SelectOp) or HAVING (HavingOp) condition over its input. Over a single base
 * table it is also offered once per index of that table: the index is then asked of the enforcers
 * (IndexFilterAlgo, IndexOnlyFilterAlgo), which take the place of the table access.
 */
public class FilterAlgo extends UnaryAlgorithm
{
	/** Index requested of the enforcers; null for the plain filter. */
	public String index=null;

	public FilterAlgo(Vector[] rafforzatori, SearchStrategy opt)
	{enforcers=rafforzatori; this.opt=opt;}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	/**
	 * The plain filter, plus one candidate per index of the input table when the input is one
	 * base table under a selection.
	 */
	public Vector applyAlg(Operator logic, Algorithm physic) throws Exception
	{
		Vector algos=new Vector(0,1);
		algos.addElement(clone());
		Vector tables=physic.logicProps().tables;
		if (!(logic instanceof SelectOp) || tables.size()!=1 || enforcers[0].isEmpty())
			return algos;
		Vector indexs=GC_SYSINDEXS.getAllIndexs(((StringPair)tables.elementAt(0)).first());
		for (int i=0;i<indexs.size();i++)
		{
			FilterAlgo newFilter=(FilterAlgo)clone();
			newFilter.index=(String)indexs.elementAt(i);
			algos.addElement(newFilter);
		}
		return algos;
	}

	/** The index for the enforcers, with no auxCondition: they take the part of the selection it serves. */
	public PhysicProp propsRequired(Operator logic, Algorithm[] inputs, int index)
	{
		if (this.index==null) return null;
		PhysicProp prop=new PhysicProp();
		prop.index=this.index;
		return prop;
	}

	public Object clone()
	{
		FilterAlgo newFilter=new FilterAlgo(enforcers,opt);
		newFilter.index=index;
		return newFilter;
	}

	public String toString()
	{return "Filter "+phyProps().costo+" {"+input()+"}";}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_Filter(input().generatePhysicalOperatorTree(param),logicProps().condition,
					(MyPrintWriter)param.elementAt(0));
	}

	public String toWindow(int dist)
	{
		String spazi=Descrizione.spazi(dist);
		// The input is indented by 7, the length of "Filter(".
		return "\n"+spazi+"Filter("+input().toWindow(dist+7)
			+"\n"+spazi+"       "+logicProps().condition.toWindow(dist+7)
			+"\n"+spazi+"      )";
	}

	public LTree toDisplay()
	{
		LTree nodo=new LTree("Filter","Operator    : Filter"+Descrizione.attributi(phyProps().attributi)
			+"\nCondition   : "+logicProps().condition.toWindow(14)
			+Descrizione.coda(phyProps().order,logicProps().numTuples(),phyProps().costo));
		input().toDisplay().makeChildOf(nodo);
		return nodo;
	}
}
