package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import operatori.Operator;

import opt.QueryInfo;
import opt.SearchStrategy;

import phrase.IdeExp;

import meldaLio.LTree;
import meldaLio.Misc;
import meldaLio.StringPair;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_Group;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * DISTINCT: its input, sorted on all projected columns by the enforcer (SortAlgo), goes through a
 * grouping with no aggregates on all its attributes, which drops the adjacent duplicates.
 */
public class DistinctAlgo extends UnaryAlgorithm
{
	public DistinctAlgo(Vector[] sortProp, SearchStrategy opt)
	{enforcers=sortProp; this.opt=opt;}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	/** Ascending order on every projected column (attrOrdDistinct), unless the input has it. */
	public PhysicProp propsRequired(Operator logic, Algorithm[] inputs, int index) throws Exception
	{
		QueryInfo query=opt.query;
		if (Misc.isOrdered(query.attrOrdDistinct,inputs[index].phyProps().order,query.rifTable))
			return null;
		PhysicProp prop=new PhysicProp();
		for (int i=0;i<query.attrOrdDistinct.size();i++)
		{
			StringPair attr=(StringPair)query.attrOrdDistinct.elementAt(i);
			prop.order.addElement(new StringTris(attr.first(),attr.second(),(String)query.rifTable.get(attr.first())));
		}
		prop.StrutturaChiave=query.StrutturaChiaveDistinct;
		return prop;
	}

	public Object clone()
	{return new DistinctAlgo(enforcers,opt);}

	public String toString()
	{return "Distinct "+phyProps().costo+" {"+input()+"}";}

	/** A sort below takes the key built for DISTINCT (StrutturaChiave), when there is one. */
	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		PhysicalOperator PhyOp=(input() instanceof SortAlgo)?
			((SortAlgo)input()).myGeneratePhysicalOperatorTree(param):input().generatePhysicalOperatorTree(param);
		Vector attributi=new Vector(0,1);
		Vector attr=PhyOp.getAttributes(),cor=PhyOp.getAttributesCor();
		for (int i=0;i<attr.size();i++)
			// A bare name that two columns share is bound to the last of them: the correlation or
			// table name picks out its own column.
			if (attr.indexOf(attr.elementAt(i))!=attr.lastIndexOf(attr.elementAt(i)))
				attributi.addElement(String.valueOf((cor.size()>i?cor:PhyOp.getAttributesTab()).elementAt(i)));
			else
				attributi.addElement((attr.elementAt(i) instanceof IdeExp)?((IdeExp)attr.elementAt(i)).name:attr.elementAt(i).toString());
		return new PhyOp_Group(PhyOp,new Vector(0,1),attributi,(MyPrintWriter)param.elementAt(0));
	}

	public String toWindow(int dist)
	{
		String spazi=Descrizione.spazi(dist);
		// The input is indented by 9, the length of "Distinct(".
		return "\n"+spazi+"Distinct("+input().toWindow(dist+9)+"\n"+spazi+"        )";
	}

	public LTree toDisplay()
	{
		LTree nodo=new LTree("Distinct","Operator    : Distinct"+Descrizione.attributi(phyProps().attributi)
			+Descrizione.coda(phyProps().order,logicProps().numTuples(),phyProps().costo));
		input().toDisplay().makeChildOf(nodo);
		return nodo;
	}
}
