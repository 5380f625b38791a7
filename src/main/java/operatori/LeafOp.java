package operatori;

import java.util.Vector;

import opt.OptimizerOptions;
import opt.SearchStrategy;

import phrase.IdeExp;

/**
 * A leaf is the access to one base table. It is the starting point of every operator tree.
 */
public class LeafOp extends Operator {
    private meldaLio.StringPair table;

    public LeafOp(SearchStrategy opt,Vector algoritmi) {
	algorithms = algoritmi;
	this.opt=opt;
    }

    public meldaLio.StringPair relation() {return table;}

    //**********************************************************************
    // restituisce l'insieme delle proprieta' logiche dell'operatore
    //**********************************************************************
    public LogicProp bindLogicProp() throws Exception {
	return new LogicProp(this);
    }
    
    //**********************************************************************
    // costruisce lo stato iniziale come l'insieme dei modi per applicare gli operatori logici 
    //**********************************************************************
    public Vector applyOp() throws Exception {
	Vector opsToApply = new Vector();  
	// ritorna gli operatori su cui tentare di applicare algoritmi fisici
	String tabName;
	meldaLio.StringPair newTable;
	for (int i=0; i<opt.query.seqTab.size(); i++) {
	    newTable = (meldaLio.StringPair) opt.query.seqTab.elementAt(i);
	    tabName = newTable.first();
	    // Only names the catalog reports as tables get a leaf here. Views get none.
	    if (catalog.GC_SYSTABLE.isTable(tabName)) { // non deve essere una vista
		// per ogni relazione esiste un albero di operatori
		LeafOp newLeaf = (LeafOp) copy(newTable); // albero da considerare
		// This count of 1 seeds the total that JoinOp adds up.
		newLeaf.numTabelle = 1; // ha un operatore di accesso alle tabelle
		opsToApply.addElement(newLeaf);
	    }
	}
	return opsToApply;
    }      
    
    //**********************************************************************
    // costruisce lo stato iniziale come l'insieme dei modi per generare 
    // un albero di operatori
    //**********************************************************************
    public Vector compose() throws Exception {
	Vector newLogicTree = new Vector(0,1);
	Vector opsToApply = applyOp(); 
	if (OptimizerOptions.DEBUG) {
	    // leafOperators e' l'insieme di nodi su cui applicare tutti 
	    System.out.println("==compose di Leaf==");
	    for (int i=0; i<opsToApply.size(); i++)
		System.out.println("modo di applicare Leaf "+i+" "+opsToApply.elementAt(i));
	}
	// si applicano tutti gli operatori delle foglie
	isCompleteQuery = false; // avvisa che e' possibile creare nuovi modi
	for (int i=0; i<opsToApply.size(); i++) {
	    LeafOp newLeaf = (LeafOp) opsToApply.elementAt(i);
	    if (OptimizerOptions.DEBUG) System.out.println("modo di applicare Leaf "+i+" invoca bindToTree");
	    // An empty array is passed because a leaf has no inputs to bind.
	    newLeaf.bindToTree(new Operator[] {}); // non ha nodi da collegare (e' una foglia)
	    newLogicTree.addElement(newLeaf);      // e' un albero composto da una sola tabella
	}
	return newLogicTree;
    }

    //**********************************************************************
    // restituisce una copia dell'operatore 
    //**********************************************************************
    public Object clone( ) {
	// The clone shares the same table pair object.
	LeafOp node = new LeafOp(opt,algoritmi());
	node.table = table;
	return node;
    }

    /**
     * When IndexOnlyFilterAvailable is set, this appends an entry for the table to
     * opt.query.attrTable. Because applyOp calls copy for every table, each call to compose adds
     * the entries again.
     */
    public Object copy( meldaLio.StringPair newTable) {
	// in questo punto si ottiene il nome della tabella con il rispettivo alias
	// creo la lista di attributi di projection per ogni tabella della query
	LeafOp node = new LeafOp(opt,algoritmi());
	node.table = newTable;	
	if (OptimizerOptions.IndexOnlyFilterAvailable){
	    String relationName = newTable.first();
	    // Vector di nome allAttrInQuery mantiene aggiornato
	    // tutti gli attributi citati nella query
	    Vector allAttrInQuery = new Vector(0,1); // conterrà anche gli attributi degli aggregFun 
	    // attributi coinvolti nelle condizioni di selezione
	    Vector attrWhere = opt.query.condition.selectAttributes();
	    // la parola "WHERE" nella query data in imput fa riferimento a un'espressione condition
	    for (int i=0 ; i < attrWhere.size(); i++) allAttrInQuery.addElement(attrWhere.elementAt(i).toString());
	    
	    // aggiunge gli attributi usati nelle funzioni di aggregazione
	    for (int l=0; l < opt.query.aggregFun.size(); l++) {
		// Every aggregate function is cast to IdeExp. Any other kind of entry throws
		// ClassCastException.
		Vector attrFzAggr = ((IdeExp)opt.query.aggregFun.elementAt(l)).getAttribute();
		for (int m=0; m < attrFzAggr.size() ;m ++ ) allAttrInQuery.addElement(attrFzAggr.elementAt(m).toString());
	    }
	    // group by possono appartenere anche ad altre tabelle nel caso si una JOIN
	    if (opt.query.attrGroup.size()>0) {
		// With GROUP BY, only the grouping attributes are gathered, not the select list.
		for (int i=0; i < opt.query.attrGroup.size() ; i++) 
		    allAttrInQuery.addElement(((meldaLio.StringPair)opt.query.attrGroup.elementAt(i)).first().toString());
	    }
	    else {
		// senza group by si aggiungono gli attributi che compaiono nel prjAttrs
		for (int i=0; i < opt.query.prjAttrs.size() ; i++) {
		    // Every select item must be an IdeExp, or the cast throws.
		    Vector attrP = ((IdeExp)opt.query.prjAttrs.elementAt(i)).selectAttributes();
		    for (int j=0 ;j < attrP.size(); j++) allAttrInQuery.addElement(attrP.elementAt(j).toString());
		}
	    }
	    
	    // seleziona tutti gli attributi 
	    // che fanno riferimento alla tabella corrente
	    String relationVar = newTable.second();  // e' la variabile
	    
	    // il Vector di nome allAttrOfRelation mantiene aggiornato
	    // tutti gli attributi che fanno riferimento ad unica tabella
	    Vector allAttrOfRelation = new Vector(0,1);
	    
	    // Example: with table pair (emp, e), "e.sal" and "emp.sal" both add "sal". "d.sal" is
	    // skipped. Unqualified names are looked up in the catalog. Duplicates are not removed.
	    for (int i=0; i< allAttrInQuery.size(); i++) {
		if (relationVar == null) {
		    // e' possibile che la variabile e' il nome stesso della relazione
		    String attr = (String) allAttrInQuery.elementAt(i);
		    // The test is > 0, so a name starting with a dot is handled as unqualified.
		    if (attr.indexOf(".") > 0) { // l'attributo fa riferimento ad una relazione  
			String attrVar = attr.substring(0,attr.indexOf("."));
			if (attrVar.equals(relationName)) 
			    allAttrOfRelation.addElement(attr.substring(attr.indexOf(".")+1,attr.length()));
			// aggiungo l'attributo di allAttrInQuery che fa riferimento alla relazione
		    }
		    else { // l'attributo non fa riferimento ad una relazione
			//viene risalito alla tabella dal catalogo
			try {
			    // A failing catalog lookup is swallowed, and the attribute is simply left out.
			    if (catalog.GC_SYSCOLS.isIn((String)allAttrInQuery.elementAt(i),relationName)) 
				allAttrOfRelation.addElement(allAttrInQuery.elementAt(i));
			} catch(Exception e){}
		    }
		}
		else { // relationVar non e' nulla
		    String attr = (String) allAttrInQuery.elementAt(i);
		    if (attr.indexOf(".") > 0) { // l'attributo fa riferimento ad una relazione  
			String attrVar = attr.substring(0,attr.indexOf("."));
			if ( (attrVar.equals(relationVar)) || (attrVar.equals(relationName)) )
			    allAttrOfRelation.addElement(attr.substring(attr.indexOf(".")+1,attr.length()));
			// aggiungo l'attributo di allAttrInQuery che fa riferimento alla relazione con la Variabile 
		    }
		    else {
			// attributo non fa riferimento ad una relazione
			//viene risalito alla tabella dal catalogo
			try {
			    if (catalog.GC_SYSCOLS.isIn(attr,relationName)) 
				allAttrOfRelation.addElement(attr);
			}
			catch(Exception e) { }
		    }
		}
	    }
	    // attrTab e' un vector in cui il primo elemento 
	    // e' lo StringPair della tabella corrente e
	    // il secondo elemento e' il Vector contenente i
	    // nomi degli attributi di cui c e' reference nella query
	    Vector attrTab = new Vector(0,1);
	    attrTab.addElement(newTable);
	    attrTab.addElement(allAttrOfRelation);
	    opt.query.attrTable.addElement(attrTab); 
	}
	return node;
    }

    //**********************************************************************
    // scrive l'operatore
    //**********************************************************************
    public String toString() {
	return "Leaf "+table;
    }
}
