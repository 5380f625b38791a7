package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import operatori.LeafOp;
import operatori.Operator;

import opt.SearchStrategy;

import phrase.BoolConst;

import meldaLio.LTree;
import meldaLio.StringPair;

import value.physicalOperators.PhyOp_PageNestedLoop;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Block nested loop between two base tables: each page of the outer table is joined with every
 * page of the inner one. It reads both tables itself with page scans, so it applies only when
 * both inputs are plain table accesses (no selection below them).
 */
public class PageNestedLoopAlgo extends BinaryAlgorithm
{
	public PageNestedLoopAlgo(SearchStrategy opt)
	{this.opt=opt;}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	public Vector applyAlg(Operator logic, Algorithm leftInput, Algorithm rightInput) throws Exception
	{
		Vector algos=new Vector(0,1);
		if (leftInput.logicNode() instanceof LeafOp && rightInput.logicNode() instanceof LeafOp)
			algos.addElement(clone());
		return algos;
	}

	public Object clone()
	{return new PageNestedLoopAlgo(opt);}

	public String toString()
	{return "PageNestedLoop "+phyProps().costo+" {"+leftInput()+","+rightInput()+"}";}

	/** The page scan of one side, always forward: the join gives no order. */
	private PageTableScanAlgo scan()
	{
		PageTableScanAlgo scan=new PageTableScanAlgo(opt);
		scan.setMod("f");
		return scan;
	}

	private StringPair table(Algorithm input)
	{return (StringPair)input.logicProps().tables.elementAt(0);}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_PageNestedLoop(scan().generatePhysicalOperatorTree(table(leftInput()),param),
					scan().generatePhysicalOperatorTree(table(rightInput()),param),
					logicProps().condition,(MyPrintWriter)param.elementAt(0));
	}

	public String toWindow(int dist)
	{
		String spazi=Descrizione.spazi(dist);
		// Inputs are indented by 15, the length of "PageNestedLoop(".
		String testoOut="\n"+spazi+"PageNestedLoop("+scan().toWindow(dist+15,table(leftInput()))
			+scan().toWindow(dist+15,table(rightInput()));
		if (!(logicProps().condition instanceof BoolConst))
			testoOut+="\n"+spazi+"               "+logicProps().condition;
		return testoOut+"\n"+spazi+"              )";
	}

	public LTree toDisplay()
	{
		String testoOut="Operator    : PageNestedLoop"+Descrizione.attributi(phyProps().attributi);
		if (!(logicProps().condition instanceof BoolConst))
			testoOut+="\nCondition   : "+logicProps().condition.toWindow(14);
		LTree nodo=new LTree("PageNestedLoop",testoOut+Descrizione.coda(phyProps().order,logicProps().numTuples(),phyProps().costo));
		scan().toDisplay(table(leftInput())).makeChildOf(nodo);
		scan().toDisplay(table(rightInput())).makeChildOf(nodo);
		return nodo;
	}
}
