package operatori;

import java.util.Vector;

import opt.SearchStrategy;

public class GroupByOp extends UnaryOperator {
    // numTabelle rappresenta sempre il numero di tabelle 
    // nel risultato dell'applicare l'operatore
    private Vector attrGroup = new Vector(); // insieme di attributi

    public GroupByOp(SearchStrategy opt, Vector algos) {
	algorithms = algos;
	this.opt = opt;
	// The grouping attributes are copied one by one from the query, so this list is not the
	// query's own Vector.
	for (int i=0; i < opt.query.attrGroup.size() ; i++)
	    attrGroup.addElement(opt.query.attrGroup.elementAt(i));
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
	// non deve esserci da fare nulla sul logic
	if (!(logic.logicProps().noMoreToApply())) return ops;
	// la query deve avere o il group by o funzioni di aggregazione dopo la select
	if (attrGroup.size() == 0 && opt.query.aggregFun.size() == 0) return ops;
	// non deve essere presente se gia' applicato
	if (!opt.query.withGroupBy) return ops;
	GroupByOp newGroup = (GroupByOp) clone();
	newGroup.numTabelle = logic.numTabelle;
	ops.addElement(newGroup);
	opt.query.withGroupBy = false;
	return ops;
    }

    //**********************************************************************
    // restituisce una copia dell'operatore 
    //**********************************************************************
    public Object clone() {
	// The clone rebuilds attrGroup from the query, not from this instance.
	return new GroupByOp(opt,algoritmi());
    }

    
    //**********************************************************************
    // scrive l'operatore
    //**********************************************************************
    public String toString() {
	return "GroupBy "+attrGroup+" {"+input()+"}";
    }
    
    public Vector attrGroup() {return attrGroup;}
}
