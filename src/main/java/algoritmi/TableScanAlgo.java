/*
 * Offers full table scans of a leaf relation in two directions and renders the one that is chosen.
 * applyAlg always returns two clones, one with mode f and one with mode b. The display methods and
 * generatePhysicalOperatorTree read that mode together with the first table of the bound logical
 * properties.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import operatori.Operator;

import opt.SearchStrategy;

import meldaLio.LTree;
import meldaLio.StringPair;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_TableScan;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

public class TableScanAlgo extends Algorithm{
    /**
     * Scan mode: any value other than f makes toWindow and toDisplay show backwards; null until
     * setMod is called.
     */
    public String mod;

    public TableScanAlgo(SearchStrategy opt){
	this.opt=opt;
    }

    public void setMod(String mod){
	this.mod=mod;
    }
    
    public PhysicProp makePhysicProp() throws Exception{
	return new PhysicProp(this);
    }

    /**
     * The inputs are ignored, and every call yields exactly two candidates with the f clone first.
     */
    public Vector applyAlg(Operator logic,Algorithm inputs[]) throws Exception{
	Vector algos=new Vector(0,1);
	TableScanAlgo newFileScan=(TableScanAlgo)clone();
	newFileScan.setMod("f");
	algos.addElement(newFileScan);
	newFileScan=(TableScanAlgo)clone();
	newFileScan.setMod("b");
	algos.addElement(newFileScan);
	return algos;
    }

    /**
     * Copies only opt and mod, so the setMod call on a clone in applyAlg leaves the prototype
     * unchanged.
     */
    public Object clone(){
	TableScanAlgo newFileScan=new TableScanAlgo(opt);
	newFileScan.setMod(mod);
	return newFileScan;
    }

    public String toString(){
	return "TableScan "+mod+" "+phyProps().costo;
    }

    /**
     * The first element of param must be the MyPrintWriter handed on to the physical operator.
     */
    public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException{
	MyPrintWriter output=(MyPrintWriter)param.elementAt(0);
	StringPair SP=(StringPair)logicProps().tables.elementAt(0);
	return new PhyOp_TableScan(SP,mod,output);
    }

    public String toWindow(int dist){ 
	String testoOut="";
	StringBuffer SB=new StringBuffer();
	for (int x=0;x<dist;x++)
	    SB.append(" ");
	String spazi=SB.toString();
	StringPair SP=(StringPair)logicProps().tables.elementAt(0);
	testoOut=testoOut+"\n"+spazi+"TableScan(";
	testoOut=testoOut+"\n"+spazi+"          "+SP;
	// Mode f adds no line, and any other mode prints the backwards marker.
	if (!mod.equals("f"))
	    testoOut=testoOut+"\n"+spazi+"          "+"backwards";
	testoOut=testoOut+"\n"+spazi+"         )";
	return testoOut;
    }


    public LTree toDisplay(){
	String testoOut="";
	StringPair SP=(StringPair)logicProps().tables.elementAt(0);
	testoOut="Operator    : TableScan";
	testoOut=testoOut+"\nTable       : "+SP;
	testoOut=testoOut+"\nAttributes  : ";
	for (int i=0;i<phyProps().attributi.size();i++)
	    testoOut=testoOut+((i==0)?((StringTris)phyProps().attributi.elementAt(i)).first():", "+((StringTris)phyProps().attributi.elementAt(i)).first());
	if (!mod.equals("f"))
	    testoOut=testoOut+"\nScan mode   : backwards";	
	testoOut=testoOut+"\nOrder       : ";
	// An empty order prints none; otherwise attribute and direction pairs are joined with a comma
	// and a space.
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
	return new LTree("TableScan",testoOut);
    }
}
