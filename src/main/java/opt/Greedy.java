package opt;

import algoritmi.Algorithm;

import java.util.Vector;

import operatori.Operator;

import meldaLio.StringTris;

/**
 * Greedy search: after a node is chosen, only the children produced by expanding it stay as
 * candidates. The other candidates are kept aside and reused only when an expansion yields no new
 * candidates and the optimization is still not concluded.
 */
public class Greedy extends UniformCost
{


    /** 
	Costruttore dell'ottimizzatore greedy
	@param optimizationType el tipo di ottimizzazione da effettuare
    */
    public Greedy(String optimizationType) {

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

	while(!ottimizzazioneConclusa) {
	    
	    if(OptimizerOptions.DEBUG) {
		System.out.println("Ottimizzazione STEP\n- da espandere : " + nodesToExpand); 
		System.out.println("- espansi      : " + nodesExpanded); 
	    }
	    

	    Operator node = nodesToExpand.getNode();


	    if(OptimizerOptions.DEBUG)
		System.out.println("espando -> " + node);


	    // A null node ends the loop even when ottimizzazioneConclusa is still false. In that case
	    // optimum may still be null.
	    if(node == null) break;                          // nessun nodo da espandere


	    // considerazioni specifiche per il GREEDY ALGO:
	    // salva come backup i nodi da espandere tranne il primo
	    CostOrderedVectorLogicNode oldNodesToExpand = new CostOrderedVectorLogicNode();
	    // Index 0 is skipped because it is taken to be the node that getNode just returned.
	    for(int i=1; i<nodesToExpand.size(); i++)    
		oldNodesToExpand.addElement((Operator)nodesToExpand.elementAt(i));
	    
	    // Clearing the list before expansion leaves nodesToExpand holding only the children of
	    // this node. The next step therefore chooses among them alone.
	    nodesToExpand.removeAllElements();
	    
	    expandNode(node);
	    
	    nodesToExpand.removeElement(node);
	    nodesExpanded.addElement(node);

	    // considerazioni specifiche per il GREEDY ALGO:
	    // se non ci sono nuovi nodi da espandere e non ho concluso l'ottimizzazione
	    // riprendo i nodi salvati come backup
	    if(nodesToExpand.size()==0 && !ottimizzazioneConclusa)
		nodesToExpand = oldNodesToExpand;



	}
	
	timeFinish = System.currentTimeMillis();
	// Elapsed wall-clock time in milliseconds, debug printing included.
	time = timeFinish - timeStart;    // tempo di ottimizzazione


	if(OptimizerOptions.DEBUG) {
	    System.out.println("----------------------------------");
	    System.out.println(optimum == null ? null : optimum.plans(0));
	    System.out.println("----------------------------------");
	    System.out.println(this.toString());
	}

	// Returns null when no plan was found; otherwise the first plan of the optimum node.
	return optimum == null ? null : optimum.plans(0);

    }









    /** 
	@return una stringa da visualizzare in interfaccia

	Visualizza l'albero ottimo o il messaggio "NON TROVATO"
    */
    @Override
    public String toWindow() {

        String testoOut = "";
	testoOut += "\n__ GREEDY SEARCH __________ "+ tipoOttimizzazione +"\n\n";

	testoOut += "   Time               = " + time + " ms " + OptUtility.showTime(time)  + "\n";

	if(optimum != null) {
        testoOut += "   Result cardinality = " + optimum.logicProps().numTuples() + " Records\n";
        testoOut += "   Cost               = " + optimum.plans(0).phyProps().costo + " Logical Reads\n";


	// Only ordering attributes that appear among the projected attributes are shown, compared as
	// strings. With order [a, b] and projection [b], only the b entry is printed.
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
