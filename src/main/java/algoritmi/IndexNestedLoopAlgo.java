/*
 * Plans an index nested-loop join whose inner side is one table reached through index lookups on
 * join attributes. applyAlg tries each index of the right table and keeps a candidate wherever the
 * join predicate yields an index condition that is an AND of equalities. propsRequired then asks
 * the right input for that index together with an equality condition on the join attributes. The
 * part of the predicate outside the index condition becomes a Filter above the join.
 * generatePhysicalOperatorTree and toWindow detect an inner index access that sits over a
 * FilterAlgo and record it in scambia and filterCond, which the text and display methods then
 * read.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import catalog.GC_SYSINDEXS;

import java.util.Vector;

import operatori.JoinOp;
import operatori.Operator;

import opt.SearchStrategy;

import phrase.AndExp;
import phrase.BoolConst;
import phrase.EqExp;
import phrase.Expression;
import phrase.IdeExp;
import phrase.NullConst;
import phrase.StrConst;

import meldaLio.LTree;
import meldaLio.Misc;
import meldaLio.StringPair;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_Filter;
import value.physicalOperators.PhyOp_IndexNestedLoop;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

public class IndexNestedLoopAlgo extends BinaryAlgorithm
{
	/**
	 * Join predicate left after removing the index condition, or the whole predicate when that
	 * removal returns null.
	 */
	public Expression selectCondition=null;
	/**
	 * AND of equalities between join attributes that the inner index lookup applies.
	 */
	public Expression conditionIndex=null;
	public String index;
	/**
	 * True once the right input is an index access with a FilterAlgo under it; the inner side is
	 * then wrapped in a Filter on filterCond.
	 */
	private boolean scambia=false;
	private Expression filterCond=null;
	private Expression indexCond=null;

	public IndexNestedLoopAlgo(Vector[] rafforzatori,SearchStrategy opt)
	{super();enforcers=rafforzatori; this.opt=opt;}


	public Vector applyAlg(Operator logic, Algorithm leftInput, Algorithm rightInput) throws Exception
	{
		Vector algos=new Vector(1,1);
		leftInput.phyProps();
		rightInput.phyProps();

		// Only a right side made of a single table can be probed through an index, so multi-table
		// right inputs give no candidates.
		if (rightInput.logicProps().tables.size()>1)
			return algos;
		
		
		String relationName=((StringPair)logic.rightInput().logicProps().tables.elementAt(0)).first();
		
		Vector indexs=GC_SYSINDEXS.getAllIndexs(relationName);

		// The loop also writes this.index, so after applyAlg the template holds the last index
		// tried.
		for(int i=0;i<indexs.size();i++)
		{
			index= (String)indexs.elementAt(i);
			Expression condition=logic.logicProps().condition.selectCondition(opt.query.seqTab,opt.query.rifTable);
			Expression conditionIndex= Misc.selectConditionIndex(rightInput.logicProps().tables,condition,index,
										((JoinOp)logic).rifTable());
			if (!(conditionIndex instanceof NullConst))
			{
				// Index conditions that are not an AND of equalities are skipped, so such an index
				// yields no candidate.
				if (conditionIndex.isAndOfEqual())
				{
						IndexNestedLoopAlgo newINL =(IndexNestedLoopAlgo)clone();
						newINL.conditionIndex=conditionIndex;
						newINL.selectCondition= condition.eliminaSottoEspressioni(conditionIndex);
						// If selectCondition ends up textually equal to conditionIndex, no Filter
						// is added later, because the two are compared by their strings.
						if (newINL.selectCondition==null) newINL.selectCondition=condition;
						newINL.index=index;
						algos.addElement(newINL);
				}
			}
		}

		return algos;
	}


	/**
	 * The left input (position 0) has no requirement. For the right input, each join attribute is
	 * equated with successive one-letter constants starting at "c". For example, join attributes
	 * a, b and x give (a="c" AND b="d") AND x="e".
	 */
	public PhysicProp propsRequired(Operator logic,Algorithm[] inputs,int index)
	{
		if (index==0) return null;
		Vector joinAttr=Misc.findJoinAttr(conditionIndex.selectAttributes(),inputs[index].logicProps().tables,opt.query.rifTable);

		// Needs at least one join attribute; Vector.elementAt(0) throws on an empty vector.
		String attr=(String)joinAttr.elementAt(0);
		Expression condition= new EqExp(new IdeExp(attr),new StrConst("c"));

		char c='d';
		for (int x=1;x<joinAttr.size();x++)
		{
			attr=(String)joinAttr.elementAt(x);
			IdeExp exp= new IdeExp(attr);
			condition=new AndExp(condition,new EqExp(exp,new StrConst(""+c)));
			c=(char)(c+1);
		}

		// The returned properties carry index and auxCondition, which
		// IndexFilterAlgo.generatePlanToPlan uses instead of deriving its own condition.
		PhysicProp prop=new PhysicProp();
		prop.index=this.index;
		prop.auxCondition=condition;
		return prop;
	}

	public PhysicProp makePhysicProp() throws Exception
	{return new PhysicProp(this);}


	/**
	 * Enforcers are cloned one by one, so each copy owns its own enforcer algorithms. The
	 * conditions are shared, and scambia and filterCond are not copied.
	 */
	public Object clone()
	{
		Vector[] raff= new Vector[enforcers.length];
		for (int i=0;i<enforcers.length;i++)
		{
			raff[i] = new Vector(0,1);
			for (int j=0;j<enforcers[i].size();j++)
				raff[i].addElement(((Algorithm)(enforcers[i].elementAt(j))).clone());
		}

		IndexNestedLoopAlgo newINL=new IndexNestedLoopAlgo(raff,opt);
		newINL.index=this.index;
		newINL.selectCondition=this.selectCondition;
		newINL.conditionIndex=this.conditionIndex;
		return newINL;
	}

	public String toString()
	{return "IndexNestedLoop "+phyProps().costo+" {"+this.leftInput()+","+this.rightInput()+"}";}
	
	/**
	 * Children are indented by 16, the width of "IndexNestedLoop(", and a wrapped inner side by
	 * 23, which adds the 7 characters of "Filter(".
	 */
	public String toWindowINL(int dist)
	{
		String testoOut="";
		StringBuffer SB= new StringBuffer();
		for (int x=0;x<dist;x++) 
		{SB.append(" ");}
		String spazi=SB.toString();
		 
		
		testoOut+="\n"+spazi+"IndexNestedLoop(";
		testoOut+=leftInput().toWindow(dist+16);
		if (scambia) 
		{
			testoOut+="\n"+spazi+"                Filter(";
			testoOut+=rightInput().toWindow(dist+23);
			testoOut+="\n"+spazi+"                       ";
			testoOut+=filterCond.toWindow(dist+23);
			testoOut+="\n"+spazi+"                      )";
		}
	     else testoOut+=rightInput().toWindow(dist+16);
		
		// A BoolConst index condition is not printed; only the closing parenthesis follows.
		if (conditionIndex instanceof BoolConst)
		{
	     	testoOut+="\n"+spazi+"               )";
		}
		else
		{
			testoOut+="\n"+spazi+"                "+conditionIndex.toString();
	     	testoOut+="\n"+spazi+"               )";
		}
		return testoOut;
	}

	/**
	 * Wraps the join text in a Filter on selectCondition and shifts it by 7, the width of
	 * "Filter(".
	 */
	public String toWindowFilter(int dist)
	{
		String testoOut="";
		StringBuffer SB= new StringBuffer();
		for (int x=0;x<dist;x++) 
		{SB.append(" ");}
		String spazi=SB.toString();
		 
		
		testoOut+="\n"+spazi+"Filter(";
		testoOut+=toWindowINL(dist+7);
		testoOut+="\n"+spazi+"       ";
		testoOut+=selectCondition.toWindow(dist+7);
		testoOut+="\n"+spazi+"      )";

		return testoOut;
	}

	/**
	 * Builds the inner side first: the NL operator for IndexFilterAlgo, the plain operator for
	 * IndexOnlyFilterAlgo, or the generic builder for anything else. The left side is built while
	 * constructing the join.
	 */
	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		MyPrintWriter output=(MyPrintWriter)param.elementAt(0);
		PhysicalOperator PhyOpInterno=null;
		
		// figli is checked before input() so that a right input without children is not asked for
		// its child.
		if (rightInput().figli!=null)
			if (rightInput().input() instanceof FilterAlgo)
			{
				scambia=true;
				if (rightInput() instanceof IndexFilterAlgo)			
					indexCond=((IndexFilterAlgo)rightInput()).condition;
				else
					indexCond=((IndexOnlyFilterAlgo)rightInput()).condition;
				filterCond=((FilterAlgo)rightInput().input()).logicProps().condition;
			}

		if (rightInput() instanceof IndexFilterAlgo) 
	     {
			if (scambia)
			{
				PhyOpInterno=((IndexFilterAlgo)rightInput()).myGeneratePhysicalOperatorTree(param);
				// The FilterAlgo's condition is applied directly above the inner index access,
				// inside the loop.
				PhyOpInterno=new PhyOp_Filter(PhyOpInterno,filterCond,output);
			}
	     	else
	          	PhyOpInterno=((IndexFilterAlgo)rightInput()).myGeneratePhysicalOperatorTree(param);
		}
	     else
		if (rightInput() instanceof IndexOnlyFilterAlgo) 
	     {
			if (scambia)
			{
				PhyOpInterno=((IndexOnlyFilterAlgo)rightInput()).generatePhysicalOperatorTree(param);
				PhyOpInterno=new PhyOp_Filter(PhyOpInterno,filterCond,output);
			}
	          else
	          	PhyOpInterno=((IndexOnlyFilterAlgo)rightInput()).generatePhysicalOperatorTree(param);
		}
		else
	          PhyOpInterno=rightInput().generatePhysicalOperatorTree(param);
		
		PhysicalOperator PhyOp= new PhyOp_IndexNestedLoop(leftInput().generatePhysicalOperatorTree(param),
												PhyOpInterno,conditionIndex,output);
		// The residual Filter is added only when the two predicates print differently.
		if (!conditionIndex.toString().equals(selectCondition.toString()))
			PhyOp=new PhyOp_Filter(PhyOp,selectCondition,output);
		return PhyOp;
	}


	/**
	 * Sets scambia and filterCond here as well, because toWindowINL reads them on this path.
	 */
	public String toWindow(int dist)
	{
		String testoOut="";
		if (rightInput().figli!=null)
			if (rightInput().input() instanceof FilterAlgo)
			{
				scambia=true;
				if (rightInput() instanceof IndexFilterAlgo)			
					indexCond=((IndexFilterAlgo)rightInput()).condition;
				else
					indexCond=((IndexOnlyFilterAlgo)rightInput()).condition;
				filterCond=((FilterAlgo)rightInput().input()).logicProps().condition;
			}

		if (!conditionIndex.toString().equals(selectCondition.toString()))
			testoOut+=toWindowFilter(dist);
		else
			testoOut+=toWindowINL(dist);

		return testoOut;
	}

	/**
	 * toDisplay does not set scambia itself, so the inner Filter node appears only after toWindow
	 * or generatePhysicalOperatorTree has run on this object.
	 */
	public LTree toDisplay()
	{
		LTree nodo=null;

		if (!conditionIndex.toString().equals(selectCondition.toString()))
			nodo=toDisplayFilter();
		else
			nodo=toDisplayINL();

		return nodo;
	}

	public LTree toDisplayFilter()
	{
		String testoOut="";
		LTree nodo=null;

		testoOut+="Operator    : Filter";
		
		testoOut+="\nAttributes  : ";
		for (int i=0;i<phyProps().attributi.size();i++)
		{
			testoOut+=((i==0)?((StringTris)phyProps().attributi.elementAt(i)).first():(", "+((StringTris)phyProps().attributi.elementAt(i)).first()));
		}
		
		testoOut+="\nCondition   : "+selectCondition.toWindow(14);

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

		nodo=new LTree("Filter",testoOut);

		// The join node hangs under the Filter node, mirroring toWindowFilter.
		LTree figlio=toDisplayINL();
		figlio.makeChildOf(nodo);
		return nodo;
	}

	public LTree toDisplayINL()
	{
		String testoOut="";
		LTree nodo=null;
		LTree figlioDx=null;

		// Inserts a Filter node between the join and the inner index access, with the index access
		// display as its child.
		if (scambia)
		{
			LTree figlio=rightInput().toDisplay();
			testoOut+="Operator    : Filter";
			
			testoOut+="\nAttributes  : ";
			for (int i=0;i<rightInput().input().phyProps().attributi.size();i++)
			{
				testoOut+=((i==0)?((StringTris)rightInput().input().phyProps().attributi.elementAt(i)).first():(", "+((StringTris)rightInput().input().phyProps().attributi.elementAt(i)).first()));
			}
	
			testoOut+="\nCondition   : "+filterCond.toWindow(14);

			testoOut+="\nOrder       : ";
			// Attributes, order, cardinality and cost in this node come from the FilterAlgo under
			// the index access, not from the join.
			if (rightInput().input().phyProps().order.size()==0)
				testoOut+="none";
			else
			{
				for (int i=0;i<rightInput().input().phyProps().order.size();i++)
				{
					testoOut+=((i==0)?(((StringTris)rightInput().input().phyProps()
						.order.elementAt(i)).first()+" "+((StringTris)rightInput().input().phyProps().order.elementAt(i)).second()):(", "+
						((StringTris)rightInput().input().phyProps().order.elementAt(i)).first()
						+" "+((StringTris)rightInput().input().phyProps().order.elementAt(i)).second()));
				}
			}

			testoOut+="\nCardinality : "+rightInput().input().logicProps().numTuples()+" Records";
			testoOut+="\nCost        : "+rightInput().input().phyProps().costo+" Logical Reads";

			figlioDx=new LTree("Filter",testoOut);
			figlio.makeChildOf(figlioDx);
			
		}
		else
		{
			figlioDx=rightInput().toDisplay();
		}
		testoOut="Operator    : IndexNestedLoop";
		
		testoOut+="\nAttributes  : ";
		for (int i=0;i<phyProps().attributi.size();i++)
		{
			testoOut+=((i==0)?((StringTris)phyProps().attributi.elementAt(i)).first():(", "+((StringTris)phyProps().attributi.elementAt(i)).first()));
		}

		// As in toWindowINL, a BoolConst index condition is left out of the display.
		if (!(conditionIndex instanceof BoolConst))
			testoOut+="\nCondition   : "+conditionIndex.toWindow(14);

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

		nodo=new LTree("IndexNestedLoop",testoOut);


		LTree figlioSx=leftInput().toDisplay();
		figlioSx.makeChildOf(nodo);
		figlioDx.makeChildOf(nodo);

		return nodo;
	}
}
