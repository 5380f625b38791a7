/*
 * Plans a single-table selection that reads rows through an index, choosing the index condition
 * and the scan direction, and renders the chosen plan as text, as a display tree or as a physical
 * operator. generatePlanToPlan builds candidates from a logical select and a physical input. It
 * either derives the condition from the select predicate or takes a condition handed down in the
 * requested physical properties, and it binds each candidate to the tree before computing its
 * physical properties. Every rendering and operator-building method uses the same test to choose
 * between the indexed-sequential form and the plain index-filter form: a clustered index while the
 * scan option is enabled.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;

import java.util.Vector;

import operatori.Operator;
import operatori.SelectOp;

import opt.OptimizerOptions;
import opt.SearchStrategy;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.LTree;
import meldaLio.Misc;
import meldaLio.StringPair;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_IndexFilter;
import value.physicalOperators.PhyOp_IndexFilterNL;
import value.physicalOperators.PhyOp_IndexFilterScan;
import value.physicalOperators.PhyOp_IndexFilterScanNL;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

public class IndexFilterAlgo extends UnaryAlgorithm
{
	/**
	 * Predicate used to probe the index; clones share the same expression object.
	 */
	public Expression condition=null;
	public String index=null;
	/**
	 * Scan direction of the index: "f" for forward, "b" for backward.
	 */
	public String mod=null;


	public IndexFilterAlgo(SearchStrategy opt)
	{super(); this.opt=opt;}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}

	/**
	 * Copies only index, condition and mod; tree bindings and physical properties are set again by
	 * the caller through bindToTree and bindPhysicProp.
	 */
	public Object clone()
	{
		IndexFilterAlgo newAlgo= new IndexFilterAlgo(opt);
		newAlgo.index=index;
		newAlgo.condition= condition;
		newAlgo.mod=mod;
		return newAlgo;
	}


	/**
	 * Returns an empty vector when no part of the predicate can use the index, otherwise one
	 * candidate, or two when the query asks for an order.
	 */
	public Vector generatePlanToPlan(Operator logic,Algorithm physic,PhysicProp physicProp) throws Exception
	{
		Vector algos=new Vector(0,1);

		Vector relations=physic.logicProps().tables;

		IndexFilterAlgo newAlgo=new IndexFilterAlgo(opt);

		// Without an auxCondition, the select predicate is narrowed to the part this index can
		// serve, relative to the select's table reference. An auxCondition set by
		// IndexNestedLoopAlgo.propsRequired is used as it stands.
		if (physicProp.auxCondition==null)
		{
			newAlgo.condition=logic.logicProps().condition;
			newAlgo.index=physicProp.index;

			newAlgo.condition=Misc.selectConditionIndex(relations,logic.logicProps().condition,
			newAlgo.index,((SelectOp)logic).rifTable());
			if (newAlgo.condition instanceof NullConst) return algos;
		}
		else
		{
			newAlgo.condition=physicProp.auxCondition;
			newAlgo.index=physicProp.index;
		}


		// The first key column of the index on the first input table sets the direction: an "asc"
		// key scans forward, and any other value scans backward.
		Vector indexAttr=GC_SYSKEYS.getColNameOrder(physicProp.index,((StringPair)relations.elementAt(0)).first());
		String crit=((StringPair)indexAttr.elementAt(0)).second();

		if ("asc".equals(crit)) newAlgo.mod="f";
		else newAlgo.mod="b";

		// The candidate is bound to logic and physic before bindPhysicProp, so its properties are
		// built for the attached tree.
		newAlgo.bindToTree(logic,physic);

		newAlgo.bindPhysicProp();
		algos.addElement(newAlgo); 


		// When the query has ordering attributes, a second candidate scans the same index the
		// opposite way, so the search sees both directions.
		if (opt.query.attrOrd.size()>0)
		{	
			
			String crit2;
			// The copy keeps the first candidate's direction unchanged and is bound separately
			// below.
			IndexFilterAlgo newAlgoDesc=(IndexFilterAlgo)(newAlgo.clone());

			if (newAlgo.mod=="f") crit2="b";
			else crit2="f";
			

			newAlgoDesc.mod=crit2;

			newAlgoDesc.bindToTree(logic,physic);

			newAlgoDesc.bindPhysicProp(); 
			algos.addElement(newAlgoDesc); 
		}
		return algos;
	}
	
	/**
	 * Contributes no candidates here; plans for this algorithm come from generatePlanToPlan.
	 */
	public Vector applyAlg(Operator logic, Algorithm physic) throws Exception
	{
		return new Vector(0,1);
	}


	/**
	 * A catalog failure in the clustered check is printed, and the method then returns an empty
	 * string.
	 */
	public String toString()
	{
		String stringa="";
		try 
		{

		if (GC_SYSINDEXS.isClustered(index)&&OptimizerOptions.IndexFilterScanAvailable) 
		
			stringa= "IndexedSequential "+ phyProps().costo +" " +index+" {"+this.input()+"}";
		else
			stringa= "IndexFilter "+ phyProps().costo +" " +index+" {"+this.input()+"}";
		
		}
		catch (Exception e) 
		{
			System.out.println("Eccezione : " + e);
		}
		return stringa;
	}
	
	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		MyPrintWriter output=(MyPrintWriter)param.elementAt(0);
		PhysicalOperator PhyOP;
		StringPair relation=(StringPair)logicProps().tables.elementAt( logicProps().tables.size() -1 );


		if (GC_SYSINDEXS.isClustered(index)&&OptimizerOptions.IndexFilterScanAvailable) 
			PhyOP= new PhyOp_IndexFilterScan(relation,phyProps().index,mod,condition,output);
		else
			PhyOP= new PhyOp_IndexFilter(relation,phyProps().index,mod,condition,output);

		return PhyOP;
	}

	/**
	 * Same choice as generatePhysicalOperatorTree but builds the NL operator variants;
	 * IndexNestedLoopAlgo calls this for its inner index access.
	 */
	public PhysicalOperator myGeneratePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		MyPrintWriter output=(MyPrintWriter)param.elementAt(0);
		PhysicalOperator PhyOP;
		
		StringPair relation=(StringPair)logicProps().tables.elementAt( logicProps().tables.size() -1 );


		if (GC_SYSINDEXS.isClustered(index)&&OptimizerOptions.IndexFilterScanAvailable) 
			PhyOP= new PhyOp_IndexFilterScanNL(relation,phyProps().index,mod,condition,output);
		else
			PhyOP= new PhyOp_IndexFilterNL(relation,phyProps().index,mod,condition,output);

		return PhyOP;
	}

	/**
	 * Indents by dist spaces; the indexed-sequential form adds six more spaces so its fields line
	 * up under the longer label.
	 */
	public String toWindow(int dist)
	{
		String testoOut="";
		StringPair relation=(StringPair)logicProps().tables.elementAt( logicProps().tables.size() -1 );

		StringBuffer SB= new StringBuffer();
		for (int x=0;x<dist;x++) 
		{SB.append(" ");}
		String spazi=SB.toString();
		String spazispazi="";

		try 
	     {
		    if (GC_SYSINDEXS.isClustered(index)&&OptimizerOptions.IndexFilterScanAvailable) 
			{
				testoOut+="\n"+spazi+"IndexedSequential(";
				spazispazi="      ";
			}
	         else
			testoOut+="\n"+spazi+"IndexFilter(";
	     }
	     catch (Exception e) 
	     {
	          System.out.println("Eccezione : " + e);
	     }

		
		testoOut+="\n"+spazi+"            "+spazispazi+relation;
		testoOut+="\n"+spazi+"            "+spazispazi+index;
		testoOut+="\n"+spazi+"            "+spazispazi+condition;
		
		if (mod!="f") testoOut+="\n"+spazi+"            "+spazispazi+"backwards";

		testoOut+="\n"+spazi+"           "+spazispazi+")";
		return testoOut;
	}

	public LTree toDisplay()
	{
		String testoOut="";
		LTree nodo=null;
		StringPair relation=(StringPair)logicProps().tables.elementAt( logicProps().tables.size() -1 );
		boolean isIndexFilterScan=false;

		try 
	     {
		    if (GC_SYSINDEXS.isClustered(index)&&OptimizerOptions.IndexFilterScanAvailable) 
			{
				testoOut="Operator    : IndexedSequential";
				isIndexFilterScan=true;
			}
	         else
			testoOut="Operator    : IndexFilter";
	     }
	     catch (Exception e) 
	     {
	          System.out.println("Eccezione : " + e);
	     }

		
		testoOut+="\nAttributes  : ";
		for (int i=0;i<phyProps().attributi.size();i++)
		{
			testoOut+=((i==0)?((StringTris)phyProps().attributi.elementAt(i)).first():(", "+((StringTris)phyProps().attributi.elementAt(i)).first()));
		}

		testoOut+="\nTable       : "+relation;
		testoOut+="\nIndex       : "+index;
		String cd=condition.toWindow(14);
		testoOut+="\nCondition   : "+cd;

		if (mod!="f") 
			testoOut+="\nScan mode   : backwards";
		
		testoOut+="\nOrder       : ";
		if (phyProps().order.size()==0)
			testoOut+="none";
		else
		{
			for (int i=0;i<phyProps().order.size();i++)
			{
				testoOut+=((i==0)?(((StringTris)phyProps().order.elementAt(i)).first()+" "+((StringTris)phyProps().order.elementAt(i)).second()):(", "+((StringTris)phyProps().order.elementAt(i)).first()+" "+((StringTris)phyProps().order.elementAt(i)).second()));
			}
		}
		testoOut+="\nCardinality : "+logicProps().numTuples()+" Records";
		testoOut+="\nCost        : "+phyProps().costo+" Logical Reads";

		if (isIndexFilterScan)
			nodo=new LTree("IndexedSequential",testoOut);
		else
			nodo=new LTree("IndexFilter",testoOut);

		
		return nodo;
	}

	/**
	 * Reported as an enforcer, so the search can place it to meet properties that an input
	 * requires.
	 */
	public boolean isEnforcer()
	{return true;}
	
}
