package algoritmi;

import NorvaLix.DeadlockException;

import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;

import java.util.Vector;

import operatori.LeafOp;
import operatori.Operator;

import opt.SearchStrategy;

import phrase.NullConst;

import meldaLio.LTree;
import meldaLio.StringPair;

import value.physicalOperators.PhyOp_IndexFilter;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Leaf algorithm that reads a whole table through one of its indexes, so that the rows come in
 * index order.
 */
public class IndexScanAlgo extends Algorithm
{
	public String index;
	/** The index columns as StringPair (column, "asc"/"desc"), in key order. */
	public Vector indexAttr;

	public IndexScanAlgo(SearchStrategy opt)
	{this.opt=opt;}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	/** One candidate per index of the leaf's table. */
	public Vector applyAlg(Operator logic, Algorithm inputs[]) throws Exception
	{
		Vector algos=new Vector(0,1);
		String relationName=((LeafOp)logic).relation().first();
		Vector indexs=GC_SYSINDEXS.getAllIndexs(relationName);
		for (int i=0;i<indexs.size();i++)
		{
			IndexScanAlgo newScan=(IndexScanAlgo)clone();
			newScan.index=(String)indexs.elementAt(i);
			newScan.indexAttr=GC_SYSKEYS.getColNameOrder(newScan.index,relationName);
			algos.addElement(newScan);
		}
		return algos;
	}

	public Object clone()
	{
		IndexScanAlgo newScan=new IndexScanAlgo(opt);
		newScan.index=index;
		newScan.indexAttr=indexAttr;
		return newScan;
	}

	public String toString()
	{return "IndexScan "+phyProps().costo+" "+index;}

	/** The whole index, forward: a NullConst condition bounds no key. */
	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_IndexFilter((StringPair)logicProps().tables.elementAt(0),index,"f",new NullConst(),
					(MyPrintWriter)param.elementAt(0));
	}

	public String toWindow(int dist)
	{
		String spazi=Descrizione.spazi(dist);
		// Lines are indented by 10, the length of "IndexScan(".
		return "\n"+spazi+"IndexScan("
			+"\n"+spazi+"          "+logicProps().tables.elementAt(0)
			+"\n"+spazi+"          "+index
			+"\n"+spazi+"         )";
	}

	public LTree toDisplay()
	{
		return new LTree("IndexScan","Operator    : IndexScan"+Descrizione.attributi(phyProps().attributi)
			+"\nTable       : "+logicProps().tables.elementAt(0)
			+"\nIndex       : "+index
			+Descrizione.coda(phyProps().order,logicProps().numTuples(),phyProps().costo));
	}
}
