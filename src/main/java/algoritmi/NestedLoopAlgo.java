package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import opt.SearchStrategy;

import phrase.BoolConst;

import meldaLio.LTree;

import value.physicalOperators.PhyOp_NestedLoop;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Join that scans the whole inner (right) input for each row of the outer (left) input. It
 * applies to any join, a cartesian product included.
 */
public class NestedLoopAlgo extends BinaryAlgorithm
{
	public NestedLoopAlgo(SearchStrategy opt)
	{this.opt=opt;}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	public Object clone()
	{return new NestedLoopAlgo(opt);}

	public String toString()
	{return "NestedLoop "+phyProps().costo+" {"+leftInput()+","+rightInput()+"}";}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_NestedLoop(leftInput().generatePhysicalOperatorTree(param),
					rightInput().generatePhysicalOperatorTree(param),
					logicProps().condition,(MyPrintWriter)param.elementAt(0));
	}

	public String toWindow(int dist)
	{
		String spazi=Descrizione.spazi(dist);
		// Inputs are indented by 11, the length of "NestedLoop(". A cartesian product shows no
		// condition.
		String testoOut="\n"+spazi+"NestedLoop("+leftInput().toWindow(dist+11)+rightInput().toWindow(dist+11);
		if (!(logicProps().condition instanceof BoolConst))
			testoOut+="\n"+spazi+"           "+logicProps().condition;
		return testoOut+"\n"+spazi+"          )";
	}

	public LTree toDisplay()
	{
		String testoOut="Operator    : NestedLoop"+Descrizione.attributi(phyProps().attributi);
		if (!(logicProps().condition instanceof BoolConst))
			testoOut+="\nCondition   : "+logicProps().condition.toWindow(14);
		LTree nodo=new LTree("NestedLoop",testoOut+Descrizione.coda(phyProps().order,logicProps().numTuples(),phyProps().costo));
		leftInput().toDisplay().makeChildOf(nodo);
		rightInput().toDisplay().makeChildOf(nodo);
		return nodo;
	}
}
