package operatori;

import java.util.Vector;

import opt.OptimizerOptions;
import opt.SearchStrategy;

import phrase.BoolConst;
import phrase.Expression;
import phrase.NullConst;

public class JoinOp extends BinaryOperator {
    public Expression condition;

    public JoinOp(SearchStrategy opt, Vector algoritmi) {
	algorithms = algoritmi;
	this.opt = opt;
	
    }

    //**********************************************************************
    // Restituisce i modi per applicare l'operatore BinaryOperator
    // con i nodi sinistro  e destro logicLeft e logicRight.
    // Nessun modo per applicare l'operatore , fu effettuato il
    // binding tra BinaryOperator e logicLeft e logicRight
    //**********************************************************************
    public Vector applyOp(Operator left , Operator right) throws Exception {
	Vector ops = new Vector(0,1);
	// With leftDeep, the right input must be a base relation: a LeafOp, a ViewOp, or a tree
	// covering exactly one table. rightDeep applies the same rule to the left input.
	if (OptimizerOptions.leftDeep && 
	    !(right instanceof LeafOp) && !(right instanceof ViewOp) && right.logicProps().tables.size() != 1)
	    return ops;
	if (OptimizerOptions.rightDeep && 
	    !(left instanceof LeafOp) && !(left instanceof ViewOp) && left.logicProps().tables.size() != 1)
	    return ops;
	// applica operatore di join
	if ( (left == null) || (right == null) ) return ops;
	
	Vector leftTables = left.logicProps().tables;
	Vector rightTables = right.logicProps().tables;
	
	Vector Relazioni = new Vector();
	for (int x=0; x < leftTables.size(); x++) 
		Relazioni.addElement((meldaLio.StringPair)leftTables.elementAt(x));
	for (int x=0; x < rightTables.size(); x++) 
		Relazioni.addElement((meldaLio.StringPair)rightTables.elementAt(x));
	// Two trees that share a table or alias are never joined, because each relation appears once
	// in the result.
	if (doppi(Relazioni)) return ops;

	// la verifica della forma della condizione  
        // utilizza la condizione dello seqTable e non della sotto-rel.
        // (si comporta come se la query aveva anche altre relazioni che non 
        // sono interessate). La condizione utilizzata e' totalCondition 
        Expression totalCondition =
                opt.query.condition.selectCondition(opt.query.seqTab,opt.query.rifTable);

	// joinCond holds the predicates that link the left tables to the right ones. A NullConst
	// result means there are none.
	Expression joinCond=totalCondition.condJoin(leftTables , rightTables, rifTable());
	
	// A Cartesian product is refused while the left side still has a join predicate with a table
	// not yet used. Example: tables A, B, C with only A=C, left {A}, right {B}: refused. With left
	// {A,C}, right {B}: nothing remains, so it is allowed.
	if (joinCond instanceof NullConst) {
	    // analizza per creare un prodotto cartesiano
	    Vector tabelleResidue = new Vector(0,1);
	    for (int i=0; i < opt.query.seqTab.size(); i++)
		if (!isIn((meldaLio.StringPair)opt.query.seqTab.elementAt(i),leftTables) 
		    && !isIn((meldaLio.StringPair)opt.query.seqTab.elementAt(i),rightTables)) 
		    tabelleResidue.addElement(opt.query.seqTab.elementAt(i));
		if (tabelleResidue.size() != 0){
		    Expression joinCondResL = totalCondition.condJoin(leftTables , tabelleResidue, rifTable());
		    if (!(joinCondResL instanceof NullConst)) return ops; // il prodotto cartesiano lo fa dopo
		}
	}
	if (joinCond instanceof NullConst)
	    joinCond = new BoolConst(true); // caso di proddotto cartesiano
	JoinOp newJoin = (JoinOp) clone();
	newJoin.condition = joinCond;
	// aggiorna il numero di tabelle presenti nel risultato del join
	newJoin.numTabelle =  left.numTabelle + right.numTabelle;
	ops.addElement(newJoin);
	return ops;
    }
    
    /**
     * Tables match on name. The aliases only have to agree when both are present, so (emp,null)
     * matches (emp,e).
     */
    private boolean isIn (meldaLio.StringPair tabella, Vector tabelle){
	boolean trovato = false;
	meldaLio.StringPair locTab=new meldaLio.StringPair ("","");
	if (tabelle != null)
	    for (int i=0; i<tabelle.size(); i++) {
		locTab=(meldaLio.StringPair)tabelle.elementAt(i);
		if (tabella.first().equals(locTab.first()) && (tabella.second()==null ||
				     locTab.second()==null || tabella.second().equals(locTab.second()) )) {
		    trovato =true;
		    break;
		}
	    }

	return trovato;
    }

    //**********************************************************************
    // restituisce l'insieme delle proprieta' logiche dell'operatore 
    //**********************************************************************
    public LogicProp bindLogicProp() throws Exception {
	return new LogicProp(this);
    }
    
    
    //**********************************************************************
    // restituisce una copia dell'operatore 
    //**********************************************************************
    public Object clone() {
	return new JoinOp(opt,algoritmi());
    }

    /**
     * An aliased entry is compared by alias with later aliased entries only. An unaliased entry is
     * compared by table name with every later entry. Example: (emp,null) followed by (emp,x)
     * counts as a duplicate.
     */
    private boolean doppi(Vector vector) {
	// in vector ci sono coppie di stringhe (tabella, alias)
	// in cui l'alias puo' mancare
	boolean trovato = false;
	for (int i=0; i<vector.size(); i++) {
	    String tab;
	    boolean corrName = ((meldaLio.StringPair)vector.elementAt(i)).second() == null;
	    if (corrName) tab=((meldaLio.StringPair)vector.elementAt(i)).first();
	    else tab=((meldaLio.StringPair)vector.elementAt(i)).second();
	    
	    for (int j=i+1; j<vector.size() && !trovato; j++) {
		String otherTab;
		if (corrName) otherTab=((meldaLio.StringPair)vector.elementAt(j)).first();
		else {
		    if (((meldaLio.StringPair)vector.elementAt(j)).second()==null) continue;
		    otherTab=((meldaLio.StringPair)vector.elementAt(j)).second();
		}
		if (otherTab.equals(tab)) trovato = true;
	    }
	}
	return trovato;
    }
    
    //**********************************************************************
    // scrive l'operatore
    //**********************************************************************
    public String toString() {
	String cond ="";
	if (!(logicProps().condition instanceof BoolConst))
	    cond = logicProps().condition.toString();
	return "join "+cond+" {"+leftInput().toString()+" , "+
	    rightInput().toString()+"}";
    }
}
