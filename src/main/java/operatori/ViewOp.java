package operatori;

import algoritmi.Algorithm;

import catalog.GC_SYSTABLE;

import java.util.Vector;

import opt.OptimizerOptions;
import opt.SearchStrategy;

import meldaLio.StringPair;

/**
 * Tree node for a view: an element of the query sequence that is not a catalog table. It carries
 * the view name pair and the access plan computed for that view.
 */
public class ViewOp extends Operator
{
    private StringPair view;
    private Algorithm accessPlan;

    public ViewOp(SearchStrategy  opt,
                  Vector          algoritmi) {
	this.algorithms = algoritmi;
	this.opt = opt;
    } 


    /** 
       @return il nome della vista associata al nodo
    */
    public StringPair relation() {
        return view;
    }


    @Override
    public LogicProp bindLogicProp() throws Exception {
	return new LogicProp(this);
    }


    /**
       Esamina la "sequenza" presente nella query e costruisce un ViewOp,
       con il relativo piano di accesso, per ogni elemento che non e'
       una tabella del catalogo
     **/
    public Vector applyOp() throws Exception {

        Vector opsToApply = new Vector();

	for(int i=0; i<opt.query.seqTab.size(); i++) {
	    StringPair localView = (StringPair)opt.query.seqTab.elementAt(i);
	    String tabName = localView.first();
	    // Catalog tables are skipped here, so only non-table entries become view nodes. An empty
	    // sequence yields an empty vector.
	    if( GC_SYSTABLE.isTable(tabName) == false ) {

		// The plan is read at the same index as the sequence entry, so pianiAccessoViste must stay
		// aligned with seqTab position by position.
		Algorithm plan = (Algorithm)opt.query.pianiAccessoViste.elementAt(i);
		
		ViewOp newView = (ViewOp)this.copy(localView,plan);
		// Each view node counts as a single table toward numTabelle.
		newView.numTabelle = 1;

		opsToApply.addElement(newView);
	    }
	}
	
	return opsToApply;
    }


    /** 
       A partire da this crea i nuovi nodi vista, li collega all'albero
       e ne calcola le proprieta' logiche.
    */
    public Vector compose() throws Exception {

        // nuovi nodi creati
        Vector newLogicTree      = new Vector(0,1);

        // applyOp() ritorna i nuovi nodi vista da collegare
        Vector opsToApply = this.applyOp();

        if(OptimizerOptions.DEBUG) {
            System.out.println("==compose di View==");
            for(int i=0; i<opsToApply.size(); i++)
                System.out.println("modo di applicare View "+i+" "+opsToApply.elementAt(i));
	}

        // The flag is cleared on this node, before any of the new view nodes are built.
        this.isCompleteQuery = false;
        for(int i=0; i< opsToApply.size(); i++) {
            ViewOp newView = (ViewOp)opsToApply.elementAt(i);

            if(OptimizerOptions.DEBUG)
                System.out.println("modo di applicare View "+i+" invoca bindToTree");

	    // A view node is bound with no children, so it sits in the tree as a leaf.
	    newView.bindToTree( new Operator[0] );

            newView.bindLogicProp();
            newLogicTree.addElement(newView);

	}

        if(OptimizerOptions.DEBUG)
            System.out.println("==FINE == compose di View== ");

	return newLogicTree;
    }


    /**
       @return una copia dell'oggetto
    */
    @Override
    public Object clone() {
        ViewOp node   = new ViewOp(opt,this.algoritmi());
        // The clone refers to the same view pair object and access plan as this node.
        node.view = view;
        node.accessPlan = accessPlan;
	return node;
    }


    /**
       @return una copia dell'oggetto
    */
    public Object copy(StringPair newView, Algorithm plan) {
	ViewOp node = new ViewOp(opt,this.algoritmi());
        node.view = newView;
	node.accessPlan = plan;
	return node;
    }


    /** 
       @return il nome dell'operatore e della vista
    */
    @Override
    public String toString() {
        return "View "+view;
    }


    public Algorithm getAccessPlan() {
	return this.accessPlan;
    }
	
        
    public StringPair getView() {
        return this.view;
    }
}
