/*
 * Proposes sorted-scan plans for a single leaf relation and renders the one that is chosen.
 * applyAlg returns clones of this prototype, and each clone carries its own orderAttr. One clone
 * is sorted ascending on each attribute of this relation that the query condition uses outside
 * this table's own selection. At most one more clone gathers the query's ORDER BY attributes that
 * belong to this relation. All clones share opt with the prototype, while toWindow, toDisplay and
 * generatePhysicalOperatorTree read the bound physical and logical properties rather than
 * orderAttr.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import catalog.GC_SYSCOLS;

import java.util.Vector;

import operatori.LeafOp;
import operatori.Operator;

import opt.SearchStrategy;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.LTree;
import meldaLio.Misc;
import meldaLio.StringPair;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_SortScan;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

public class SortScanAlgo extends Algorithm{
    /**
     * Sort keys for this candidate as StringPair (attribute, direction); null on a prototype built
     * by the constructor and set on each clone kept by applyAlg.
     */
    public Vector orderAttr;

    public SortScanAlgo(SearchStrategy opt){
	this.opt=opt;
    }

    /**
     * Algoritmo foglia: non ha input.
     */
    public int arity(){return 0;}

    public PhysicProp makePhysicProp() throws Exception{
	return new PhysicProp(this);
    }
    
    /**
     * Arg1: operatore logico
     * Arg2: inputs di algoritmo fisico (dovrebbe essere vettore vuoto)
     * Ret : Vettore contenente gli algoritmi fisici applicabili
     *
     */

    public Vector applyAlg(Operator logic, Algorithm inputs[]) throws Exception{
	Vector algos=new Vector(0,1);
	boolean withVarCor=false;
	String relationName;

	// relationName is the correlation variable when the leaf has one, otherwise the relation name,
	// and qualified attribute names below are matched against it.
	if (((LeafOp)logic).relation().second()==null){ 
	    //Se non esiste la variabile di correlazione.
	    relationName=((LeafOp)logic).relation().first();
	}
	else{
	    relationName=((LeafOp)logic).relation().second();
	    withVarCor=true;
	}
	
	// With a NullConst query condition no per-attribute candidates are made and only the ORDER BY
	// step below can add plans.
	if (!(opt.query.condition instanceof NullConst)){

	    Vector tables=new Vector(1,1);
	    tables.addElement(((LeafOp)logic).relation());
	    
	    Expression condition=opt.query.condition.selectCondition(opt.query.seqTab,opt.query.rifTable);
	    Expression auxCondition=opt.query.condition.selectCondition(opt.query.seqTab,opt.query.rifTable);	
	    // attrCondition holds the attributes of what eliminateCondition leaves when given this
	    // leaf's table, while attrSelection holds those of the condition selected for this table
	    // alone.
	    Expression complCondition=auxCondition.eliminateCondition(tables,opt.query.rifTable);
	    Vector attrCondition=complCondition.selectAttributes();
	    
	    Expression selectCond=condition.selectCondition(tables,opt.query.rifTable);	
	    Vector attrSelection=selectCond.selectAttributes();
	    
	    for (int i=0;i<attrCondition.size();i++){
		String attr=(String)attrCondition.elementAt(i);
		
		// With a correlation variable, a dotted name must begin with that variable and an undotted
		// one must be a column of the base relation per GC_SYSCOLS; without one, the whole name is
		// checked against the relation's columns.
		if (withVarCor){
		    if (attr.indexOf('.')>0){
			String theAttr=attr.substring(0,attr.indexOf('.'));
			if (!theAttr.equals(relationName))
			    continue;
		    }
		    else
			if (!GC_SYSCOLS.isIn(attr,((LeafOp)logic).relation().first()))
			    continue;
		}		    
		else {
		    if (!GC_SYSCOLS.isIn(attr,relationName))
			continue;
		}
		// An attribute also found in this table's own selection gets no candidate; otherwise a
		// clone sorted ascending on that attribute alone is added.
		if (!Misc.containsAttributes(attrSelection,attr,((LeafOp)logic).relation(),opt.query.rifTable)){
		    Vector order=new Vector(0,1);
		    StringPair sp=new StringPair(attr,"asc");
		    order.addElement(sp);
		    SortScanAlgo newSortScan=(SortScanAlgo)clone();
		    newSortScan.orderAttr=order;
		    algos.addElement(newSortScan);			
		}
	    }   
	}

	// Genera uno SortScan sugli attributi di ordinamento della query
	// che appartengono a questa relazione
	if (logic.opt.query.attrOrd.size()>0){
	    
	    // A single clone collects every matching ORDER BY entry in query order, keeping the
	    // original StringPair with its direction and any qualifier. For example, with variable e
	    // on EMP, entries e.sal desc and dept asc both match if sal and dept are EMP columns, but
	    // e.sal is skipped when the leaf has no variable.
	    SortScanAlgo newSortScan=(SortScanAlgo)clone();
	    newSortScan.orderAttr=new Vector(0,1);
	    
	    Vector attrTabella=GC_SYSCOLS.getAttrRel(((LeafOp)logic).relation().first());

	    for (int i=0;i<logic.opt.query.attrOrd.size();i++){
		StringPair attr=(StringPair)logic.opt.query.attrOrd.elementAt(i);
		String attrName=attr.first();
		// indexOf of at most 0 covers undotted names and names with a leading dot, which are
		// compared whole against the column list.
		if (attrName.indexOf(".")<=0){
		    boolean trovato=false;
		    for (int j=0;j<attrTabella.size();j++)
			if(((String)attrTabella.elementAt(j)).equals(attrName)){
			    trovato=true;
			    break;
			}
		    if (trovato)
			newSortScan.orderAttr.addElement(attr);
		}
		else{
		    String attrVarCor=attrName.substring(0,attrName.indexOf("."));
		    attrName=attrName.substring(attrName.indexOf(".")+1,attrName.length());
		    if (withVarCor && attrVarCor.equals(relationName)){
			boolean trovato=false;
			for (int j=0;j<attrTabella.size();j++)
			    if(((String)attrTabella.elementAt(j)).equals(attrName)){
				trovato=true;
				break;
			    }
			if (trovato)
			    newSortScan.orderAttr.addElement(attr);
		    }
		}
	    }

	    // Added only when at least one entry matched, so a query ordering solely on other
	    // relations adds nothing here.
	    if (newSortScan.orderAttr.size()>0)
		algos.addElement(newSortScan);
	}	

	return algos;
    }

    /**
     * The clone points at the same orderAttr Vector object; applyAlg gives each clone it keeps a
     * fresh Vector before filling it.
     */
    public Object clone(){
	SortScanAlgo newSortScan=new SortScanAlgo(opt);
	newSortScan.orderAttr=orderAttr;
	return newSortScan;
    }

    public String toString(){
	return "SortScan "+phyProps().costo;
    }

    /**
     * Only the first table of the logical properties is scanned, and the first element of param
     * must be the MyPrintWriter.
     */
    public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException{
	return new PhyOp_SortScan((StringPair)logicProps().tables.elementAt(0),
				  phyProps().order,(MyPrintWriter)param.elementAt(0));
    }

    public String toWindow(int dist){
	String testoOut="";
	StringBuffer SB=new StringBuffer();
	for (int x=0;x<dist;x++)
	    SB.append(" ");
	String spazi=SB.toString();
	StringPair SP=(StringPair)logicProps().tables.elementAt(0);
	testoOut=testoOut+"\n"+spazi+"SortScan(";
	testoOut=testoOut+"\n"+spazi+"         "+SP;
	/* Indica il tipo d'ordinamento */
	String stringa="";
	// Order entries print as attribute and direction joined by commas inside braces, so an empty
	// order gives {}.
	if (phyProps().order.size() != 0)
	    stringa=stringa+((StringTris)phyProps().order.elementAt(0)).first()+" "+((StringTris)phyProps().order.elementAt(0)).second();
	for (int x=1;x<phyProps().order.size();x++)
	    stringa=stringa+","+((StringTris)phyProps().order.elementAt(x)).first()+" "+((StringTris)phyProps().order.elementAt(x)).second();
	testoOut=testoOut+"\n"+spazi+"         {"+stringa+"}";
	testoOut=testoOut+"\n"+spazi+"        )";
	return testoOut;
    }

    
    /**
     * Builds a leaf LTree node with no children attached.
     */
    public LTree toDisplay(){
	String testoOut="";
	LTree nodo=null;
	StringPair SP=(StringPair)logicProps().tables.elementAt(0);
	testoOut="Operator    : SortScan";
	testoOut=testoOut+"\nAttributes  : ";
	for (int i=0;i<phyProps().attributi.size();i++)
	    testoOut=testoOut+((i==0)?((StringTris)phyProps().attributi.elementAt(i)).first():", "+((StringTris)phyProps().attributi.elementAt(i)).first());
	testoOut=testoOut+"\nTable       : "+SP;
	testoOut=testoOut+"\nOrder       : ";
	if (phyProps().order.size()==0)
	    testoOut=testoOut+"none";
	else{
	    for (int i=0;i<phyProps().order.size();i++)
		testoOut=testoOut+((i==0)?                                     
				   ((StringTris)phyProps().order.elementAt(i)).first()+
				   " "+
				   ((StringTris)phyProps().order.elementAt(i)).second():
				   ", "+
				   ((StringTris)phyProps().order.elementAt(i)).first()+
				   " "+
				   ((StringTris)phyProps().order.elementAt(i)).second());
	}
	testoOut=testoOut+"\nCardinality : "+logicProps().numTuples()+" Records";
	testoOut=testoOut+"\nCost        : "+phyProps().costo+" Logical Reads";
	nodo=new LTree("SortScan",testoOut);
	return nodo;
    }

}
