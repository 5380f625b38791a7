package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import operatori.Operator;

import opt.QueryInfo;
import opt.SearchStrategy;

import meldaLio.LTree;
import meldaLio.Misc;
import meldaLio.StringPair;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_Group;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * GROUP BY with its aggregate functions over an input ordered on the grouping columns; the order
 * is given by an enforcer (SortAlgo or IndexOnlyFilterAlgo) when the input lacks it.
 */
public class GroupByAlgo extends UnaryAlgorithm
{
	/** Grouping columns, StringPair (attribute, "asc"): the query's. */
	public Vector attrGroup;
	/** Aggregate functions (IdeExp): the query's. */
	public Vector aggregFun;

	public GroupByAlgo(Vector[] sortProp, SearchStrategy opt)
	{
		enforcers=sortProp;
		this.opt=opt;
		attrGroup=opt.query.attrGroup;
		aggregFun=opt.query.aggregFun;
	}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	/** Ascending order on the grouping columns, unless there are none or the input has it. */
	public PhysicProp propsRequired(Operator logic, Algorithm[] inputs, int index) throws Exception
	{
		QueryInfo query=opt.query;
		if (attrGroup.size()==0 || Misc.isOrdered(attrGroup,inputs[index].phyProps().order,query.rifTable))
			return null;
		PhysicProp prop=new PhysicProp();
		for (int i=0;i<attrGroup.size();i++)
		{
			StringPair attr=(StringPair)attrGroup.elementAt(i);
			prop.order.addElement(new StringTris(attr.first(),attr.second(),(String)query.rifTable.get(attr.first())));
		}
		return prop;
	}

	public Object clone()
	{return new GroupByAlgo(enforcers,opt);}

	public String toString()
	{return "GroupBy "+phyProps().costo+" {"+input()+"}";}

	/** PhyOp_Group takes the grouping columns as names. */
	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		Vector attributi=new Vector(0,1);
		for (int i=0;i<attrGroup.size();i++)
			attributi.addElement(((StringPair)attrGroup.elementAt(i)).first());
		return new PhyOp_Group(input().generatePhysicalOperatorTree(param),aggregFun,attributi,
					(MyPrintWriter)param.elementAt(0));
	}

	public String toWindow(int dist)
	{
		String spazi=Descrizione.spazi(dist);
		// The input is indented by 8, the length of "GroupBy(".
		return "\n"+spazi+"GroupBy("+input().toWindow(dist+8)
			+"\n"+spazi+"        {"+Descrizione.ordine(attrGroup,",")+"}"
			+"\n"+spazi+"       )";
	}

	public LTree toDisplay()
	{
		LTree nodo=new LTree("GroupBy","Operator    : GroupBy"+Descrizione.attributi(phyProps().attributi)
			+Descrizione.coda(phyProps().order,logicProps().numTuples(),phyProps().costo));
		input().toDisplay().makeChildOf(nodo);
		return nodo;
	}
}
