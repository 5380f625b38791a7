package operatori;

import java.util.Vector;

import opt.SearchStrategy;

import phrase.Expression;

public class HavingOp extends UnaryOperator {
    public Expression condition;

    public HavingOp(SearchStrategy opt,Vector algos) {
	algorithms = algos;
	this.opt = opt;
	// The condition is read from the query at construction. clone then overwrites it with this
	// instance's condition object.
	condition = opt.query.condHaving;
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
    public Vector applyOp(Operator input) {
	Vector ops = new Vector(0,1);
	// HAVING is only placed directly over a GroupByOp.
	if (!(input instanceof GroupByOp)) return ops; // puo' solo essere applicato ad un GroupByOp
	// la query deve avere la condizione da verificare dopo il GroupBy (Having)
	if (!opt.query.withHaving) return ops;
	HavingOp newHaving = (HavingOp) clone();
	newHaving.numTabelle = input.numTabelle; // trasferisce l'informazione sul numero di tab.
	ops.addElement(newHaving);
	return ops;
    }

    //**********************************************************************
    // restituisce una copia dell'operatore 
    //**********************************************************************
    public Object clone() {
	HavingOp newHaving = new HavingOp(opt,algoritmi());
	newHaving.condition = condition;
	return newHaving;
    }

    
     //**********************************************************************
    // scrive l'operatore
    //**********************************************************************
    public String toString() {
	// This prints the condition from the logical properties, not the condition field.
	return "HAVING "+logicProps().condition+"{"+input()+"}";
    }
}
