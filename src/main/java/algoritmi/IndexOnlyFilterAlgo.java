package algoritmi;

import NorvaLix.DeadlockException;

import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;

import java.util.Vector;

import operatori.Operator;
import operatori.SelectOp;

import opt.QueryInfo;
import opt.SearchStrategy;

import phrase.AsIdeExp;
import phrase.Expression;
import phrase.IdeExp;
import phrase.NullConst;

import meldaLio.LTree;
import meldaLio.Misc;
import meldaLio.StringPair;

import value.physicalOperators.PhyOp_IndexOnlyFilter;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Access to one table through the keys of one of its indexes alone, without reading the data
 * pages. It applies when every attribute the query uses on the table is an index column. It is
 * the projection of a one-table query (project true: the rows hold the projected columns), and an
 * enforcer for a selection, for the inner side of an index nested loop and for the order of a
 * GROUP BY (the rows hold the attributes the query uses on the table).
 */
public class IndexOnlyFilterAlgo extends UnaryAlgorithm
{
	public Expression condition=null;
	public String index=null;
	public String mod=null;
	/** The bare names of the columns each row holds. */
	public Vector onlyAttrProject=new Vector(0,1);
	public boolean project=false;
	public StringPair theRelation=null;

	public IndexOnlyFilterAlgo(SearchStrategy opt)
	{this.opt=opt;}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	public Object clone()
	{
		IndexOnlyFilterAlgo newAlgo=new IndexOnlyFilterAlgo(opt);
		newAlgo.condition=condition;
		newAlgo.index=index;
		newAlgo.mod=mod;
		newAlgo.onlyAttrProject=onlyAttrProject;
		newAlgo.project=project;
		newAlgo.theRelation=theRelation;
		return newAlgo;
	}

	public boolean isEnforcer()
	{return true;}

	/**
	 * As projection: over a one-table query without grouping or *, whose projected items are plain
	 * columns, the whole WHERE is evaluated on the index keys.
	 */
	public Vector applyAlg(Operator logic, Algorithm physic) throws Exception
	{
		QueryInfo query=opt.query;
		Vector tables=physic.logicProps().tables;
		if (tables.size()!=1 || query.star || query.attrGroup.size()>0 || query.aggregFun.size()>0)
			return new Vector(0,1);
		Vector prj=new Vector(0,1);
		for (int i=0;i<query.prjAttrs.size();i++)
		{
			if (query.prjAttrs.elementAt(i) instanceof AsIdeExp) return new Vector(0,1);
			prj.addElement(Misc.quotedString(((IdeExp)query.prjAttrs.elementAt(i)).name));
		}
		StringPair rel=(StringPair)tables.elementAt(0);
		return candidati(rel,GC_SYSINDEXS.getAllIndexs(rel.first()),
				query.condition.selectCondition(tables,query.rifTable),prj);
	}

	/**
	 * As enforcer. With an index in physicProp: for a selection, the part of its condition the
	 * index serves; for the inner side of an index nested loop, the given auxCondition. Without an
	 * index: the indexes of the one input table that give physicProp's order, with the table's
	 * whole selection.
	 */
	public Vector generatePlanToPlan(Operator logic, Algorithm physic, PhysicProp physicProp) throws Exception
	{
		Vector algos=new Vector(0,1);
		Vector tables=physic.logicProps().tables;
		StringPair rel=(StringPair)tables.elementAt(0);
		Vector indexs=new Vector(0,1);
		Expression cond;
		Operator bindTo=logic;
		if (physicProp.index!=null)
		{
			indexs.addElement(physicProp.index);
			cond=physicProp.auxCondition;
			if (cond==null)
				cond=Misc.selectConditionIndex(tables,logic.logicProps().condition,physicProp.index,((SelectOp)logic).rifTable());
			if (cond instanceof NullConst) return algos;
		}
		else
		{
			if (tables.size()!=1) return algos;
			indexs=GC_SYSINDEXS.getAllIndexs(rel.first());
			cond=opt.query.condition.selectCondition(tables,opt.query.rifTable);
			bindTo=physic.logicNode();
		}
		Vector newAlgos=candidati(rel,indexs,cond,null);
		for (int i=0;i<newAlgos.size();i++)
		{
			IndexOnlyFilterAlgo newAlgo=(IndexOnlyFilterAlgo)newAlgos.elementAt(i);
			newAlgo.bindToTree(bindTo,physic);
			newAlgo.bindPhysicProp();
			if (physicProp.index!=null || Misc.isOrdered(physicProp.order,newAlgo.phyProps().order,opt.query.rifTable))
				algos.addElement(newAlgo);
		}
		return algos;
	}

	/**
	 * One candidate per index holding every attribute the query uses on rel; its rows hold prj, the
	 * projected columns, when given, and those attributes otherwise. It scans forward when the
	 * first key column is ascending; with an ORDER BY the other direction is offered too.
	 */
	private Vector candidati(StringPair rel, Vector indexs, Expression cond, Vector prj) throws Exception
	{
		Vector algos=new Vector(0,1);
		Vector attrs=new Vector(0,1);
		Vector used=opt.query.getAttrOfTable(rel);
		for (int i=0;i<used.size();i++)
			if (!attrs.contains(used.elementAt(i))) attrs.addElement(used.elementAt(i));
		for (int i=0;i<indexs.size();i++)
		{
			String ind=(String)indexs.elementAt(i);
			Vector keyOrder=GC_SYSKEYS.getColNameOrder(ind,rel.first());
			Vector cols=new Vector(0,1);
			for (int j=0;j<keyOrder.size();j++)
				cols.addElement(((StringPair)keyOrder.elementAt(j)).first());
			if (!cols.containsAll(attrs)) continue;
			IndexOnlyFilterAlgo newAlgo=new IndexOnlyFilterAlgo(opt);
			newAlgo.index=ind;
			newAlgo.condition=cond;
			newAlgo.theRelation=rel;
			newAlgo.project=prj!=null;
			newAlgo.onlyAttrProject=newAlgo.project?prj:attrs;
			newAlgo.mod="asc".equals(((StringPair)keyOrder.elementAt(0)).second())?"f":"b";
			algos.addElement(newAlgo);
			if (opt.query.attrOrd.size()>0)
			{
				IndexOnlyFilterAlgo newAlgoDesc=(IndexOnlyFilterAlgo)newAlgo.clone();
				newAlgoDesc.mod=newAlgo.mod.equals("f")?"b":"f";
				algos.addElement(newAlgoDesc);
			}
		}
		return algos;
	}

	public String toString()
	{return "IndexOnlyFilter "+phyProps().costo+" "+index+" {"+input()+"}";}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_IndexOnlyFilter(theRelation,index,mod,condition,onlyAttrProject,(MyPrintWriter)param.elementAt(0));
	}

	public String toWindow(int dist)
	{
		String spazi=Descrizione.spazi(dist);
		// Lines are indented by 16, the length of "IndexOnlyFilter(".
		String rientro="\n"+spazi+"                ";
		String testoOut="\n"+spazi+"IndexOnlyFilter("+rientro+theRelation+rientro+index+rientro+condition;
		if (!mod.equals("f")) testoOut+=rientro+"backwards";
		return testoOut+"\n"+spazi+"               )";
	}

	public LTree toDisplay()
	{
		String testoOut="Operator    : IndexOnlyFilter"+Descrizione.attributi(phyProps().attributi)
			+"\nTable       : "+theRelation
			+"\nIndex       : "+index
			+"\nCondition   : "+condition.toWindow(14);
		if (!mod.equals("f")) testoOut+="\nScan mode   : backwards";
		return new LTree("IndexOnlyFilter",testoOut+Descrizione.coda(phyProps().order,logicProps().numTuples(),phyProps().costo));
	}
}
