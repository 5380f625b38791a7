package operatori;

import java.util.Vector;

import opt.SearchStrategy;

import phrase.AggregFunction;
import phrase.AsIdeExp;

public class DistinctOp extends UnaryOperator {
    /**
     * This is shared by reference with the query's select list (set in applyOp) and with every
     * clone.
     */
    public Vector prjAttrs = new Vector(); // serve per il risultato intermedio

    public DistinctOp(SearchStrategy opt, Vector algos) {
	algorithms = algos;
	this.opt = opt;
    }

    //**********************************************************************
    // restituisce l'insieme delle proprieta' logiche dell'operatore 
    //**********************************************************************
    public LogicProp bindLogicProp() throws Exception {
	return new LogicProp(this);
    }
    
    //**********************************************************************
    // Restituisce il nuovo nodo logico su cui verranno applicati gli 
    // algoritmi delle regole fisiche per generare un nuovo nodo fisico
    //**********************************************************************
    public Vector applyOp(Operator logic) throws Exception {
	Vector ops = new Vector(0,1);
	// DISTINCT is only placed directly over a ProjectionOp, and only while the query still asks
	// for it.
	if (!(logic instanceof ProjectionOp)) return ops;
	// distinct deve essere eseguito in combinazione con la proiezione
	if (!opt.query.distinct) return ops;   // si determina se la query ha DISTINCT
	// non vengono costruite sequenze come -> distinct -> projection -> ...

	//******************************************************
	// viene cercata una chiave sulla tabella di partenza
	if (logic.opt.query.seqTab.size() == 1) {
	    // Verifica se gli attributi per primary key sono nel project
	    Vector attributiChiave = catalog.GC_SYSKEYS.getAttrPrimaryKey(((meldaLio.StringPair)logic.opt.query.seqTab.elementAt(0)).first());
	    // trovato becomes true as soon as one primary-key attribute is missing from the
	    // projection.
	    boolean trovato = false;
	    Vector attrPro = new Vector(0,1);
	    // An aliased item is compared by its body, so "k AS x" counts as projecting k.
	    for (int i = 0; i < logic.opt.query.prjAttrs.size(); i++) 
		if (logic.opt.query.prjAttrs.elementAt(i) instanceof AsIdeExp)
		    attrPro.addElement(((AsIdeExp)logic.opt.query.prjAttrs.elementAt(i)).corpo.toString());
		else
		    attrPro.addElement(logic.opt.query.prjAttrs.elementAt(i).toString());
	    for (int i = 0; i < attributiChiave.size(); i++) {
		if (!meldaLio.Misc.contains(attrPro,(String)attributiChiave.elementAt(i))) {
		    trovato = true;
		    break;
		}
	    }
	    // With one table and its whole primary key projected, rows are already unique. The query's
	    // distinct flag is cleared, so later calls return no way. A table without a primary key
	    // keeps DISTINCT.
	    if (!trovato && attributiChiave.size() > 0) {
		logic.opt.query.distinct = false; // non serve DISTINCT
		return ops;
	    }
	}

	//*****************************************************
	// se e' presente un group by e ogni attributo di
	// group by compare nel project il DISTINCT non serve
	if (logic.opt.query.attrGroup.size() > 0) {
	    // campi collects the projected non-aggregate expressions, with aliases stripped.
	    Vector campi = new Vector(0,1);
	    for (int i = 0; i < logic.opt.query.prjAttrs.size(); i++) {
		// si raccolgono i campi che non sono funzioni aggregate
		if (!(logic.opt.query.prjAttrs.elementAt(i) instanceof AggregFunction)) {
		    if (!(logic.opt.query.prjAttrs.elementAt(i) instanceof AsIdeExp))
			campi.addElement(logic.opt.query.prjAttrs.elementAt(i).toString());
		    else if (!(((AsIdeExp)logic.opt.query.prjAttrs.elementAt(i)).corpo instanceof AggregFunction)) 
			campi.addElement(((AsIdeExp)logic.opt.query.prjAttrs.elementAt(i)).corpo.toString());
		}
	    }
	    boolean distInutile = true;
	    for (int i = 0; i < logic.opt.query.attrGroup.size(); i++) {
		if (!meldaLio.Misc.contains(campi,((meldaLio.StringPair)logic.opt.query.attrGroup.elementAt(i)).first())) {
		    distInutile = false;
		    break;
		}
	    }
	    // If every GROUP BY attribute is projected, each row is a distinct group. Example: GROUP
	    // BY a with SELECT a, COUNT(*) gives campi=[a], and DISTINCT is dropped.
	    if (distInutile) {
		logic.opt.query.distinct = false;
		return ops;
	    }
	}

	//******************************************************************
	// applica DISTINCT
	// copia i prj
	DistinctOp newDistinct = (DistinctOp) clone();
	newDistinct.prjAttrs = opt.query.prjAttrs;
	// DISTINCT does not change the number of tables, so the input's count carries over.
	newDistinct.numTabelle = logic.numTabelle;
	ops.addElement(newDistinct);
	return ops;
    }

    //**********************************************************************
    // restituisce una copia dell'operatore 
    //**********************************************************************
    public Object clone() {
	DistinctOp distinct = new DistinctOp(opt,algoritmi());
	distinct.prjAttrs = prjAttrs;
	return distinct;
    }

    
    //**********************************************************************
    // scrive l'operatore
    //**********************************************************************
    public String toString() {
	return "Distinct "+prjAttrs+" {"+input()+"}";
    }
}
