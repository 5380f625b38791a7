package opt;

import algoritmi.Algorithm;

import java.util.Vector;

import operatori.Operator;

import meldaLio.StringTris;

/**
 * IDP search: works like uniform cost until the chosen node covers at least K tables. From then on
 * it keeps only that node's children, as in the greedy search.
 */
public class IDP extends UniformCost
{

    /**
     * Cut size. A node joining 4 tables triggers pruning of the other candidates; a node joining 3
     * tables does not.
     */
    int K = 4;

    /** 
	Costruttore dell'ottimizzatore IDP
	@param optimizationType el tipo di ottimizzazione da effettuare
    */
    public IDP(String optimizationType) {

        super(optimizationType);

    }





    /**
       Algoritmo per la ricerca del miglior piano di accesso

       @return il piano scelto dall'ottimizzatore
    */
    @Override
    public Algorithm optimize () throws Exception {
	
	long timeStart, timeFinish;
	timeStart = System.currentTimeMillis();	

	if(OptimizerOptions.DEBUG ) {
	    System.out.println("START Ottimizzazione\n- da espandere : " + nodesToExpand); 
            System.out.println("- espansi      : " + nodesExpanded); 
	}

	initializeTree();

	if(OptimizerOptions.DEBUG ) {
	    System.out.println("INIT Ottimizzazione\n- da espandere : " + nodesToExpand); 
            System.out.println("- espansi      : " + nodesExpanded); 
	}

	applyFilter();

	if(OptimizerOptions.DEBUG ) {
	    System.out.println("ApplyFilter Ottimizzazione\n- da espandere : " + nodesToExpand); 
            System.out.println("- espansi      : " + nodesExpanded); 
	}
	
	while(!ottimizzazioneConclusa) {
	    
	    if(OptimizerOptions.DEBUG) {
		System.out.println("Ottimizzazione STEP\n- da espandere : " + nodesToExpand); 
		System.out.println("- espansi      : " + nodesExpanded); 
	    }
	    


	    Operator node = nodesToExpand.getNode();
	    

	    if(OptimizerOptions.DEBUG)
		System.out.println("espando -> " + node);


	    // No candidate left: the loop ends, and optimum may still be null.
	    if(node == null) break;                          // nessun nodo da espandere

	    // considerazioni specifiche per il IDP ALGO:
	    // se il numero di tabelle del nodo e' maggiore o uguale a K (taglio) allora
	    // bisogna rimuovere i nodi da espandere eccetto il primo, cioe' quello scelto

	    
	    CostOrderedVectorLogicNode oldNodesToExpand = new CostOrderedVectorLogicNode();
	    if(node.numTabelle >= K){           
		for(int i=1; i<nodesToExpand.size(); i++)    
		    oldNodesToExpand.addElement((Operator)nodesToExpand.elementAt(i));
		
		// Only above the cut are the candidates cleared, so that the next choice falls among the
		// new children.
		nodesToExpand.removeAllElements();
	    }



	    
	    expandNode(node);
	    
	    // Below the cut the other candidates are never removed, so they remain alongside the new
	    // children.
	    nodesToExpand.removeElement(node);
	    nodesExpanded.addElement(node);

	    // considerazioni specifiche per il IDP ALGO:
	    // se nodesToExpand e' ancora vuoto e non ho concluso l'ottimizzazione 
	    // prendo i nodi da expandere non ancora fatti
	    if(nodesToExpand.size()==0 && !ottimizzazioneConclusa)
		nodesToExpand = oldNodesToExpand;

	}


	timeFinish = System.currentTimeMillis();
	// Wall-clock milliseconds, debug output included.
	time = timeFinish - timeStart;    // tempo di ottimizzazione
	if(OptimizerOptions.DEBUG) {
	    System.out.println("----------------------------------");
	    System.out.println(optimum == null ? null : optimum.plans(0));
	    System.out.println("----------------------------------");
	    System.out.println(this.toString());
	}

	// Null when no plan was found; otherwise the first plan of the optimum node.
	return optimum == null ? null : optimum.plans(0);
	

    }








    /**
       @return una stringa da visualizzare in interfaccia

       Visualizza l'albero ottimo o il messaggio "NON TROVATO"
    */
    @Override
    public String toWindow() {

	
        String testoOut = "";
	testoOut += "\n__ IDP SEARCH __________" + tipoOttimizzazione + "\n\n";

	testoOut += "   Time               = " + time + " ms " + OptUtility.showTime(time)  + "\n";

	if(optimum != null) {
        testoOut += "   Result cardinality = " + optimum.logicProps().numTuples() + " Record\n";
        testoOut += "   Cost               = " + optimum.plans(0).phyProps().costo + " Logical Reads\n";

	// Only ordering attributes that are also projected are listed. An order on [a, b] with
	// projection [a] shows just a.
	Vector ordineToPrint = new Vector(0,1);
	Vector ordine = optimum.plans(0).phyProps().order;
	for(int i=0;i<ordine.size();i++) {
	    String attributoOrd = ((StringTris)ordine.elementAt(i)).first();
	    for(int j=0;j<optimum.opt.query.prjAttrs.size();j++)
		if(optimum.opt.query.prjAttrs.elementAt(j).toString().equals(attributoOrd))
		    ordineToPrint.addElement(ordine.elementAt(i));
	}

	if(ordineToPrint.size()>0)
	    testoOut += "   Order              = " + ordineToPrint + "\n\n";
	}

	if(optimum != null)
	    testoOut += optimum.plans(0).toWindow(3);
	else
    	    testoOut +=  "\nNON TROVATO";

	testoOut += "\n____________________\n";

	return testoOut;

    }

}
