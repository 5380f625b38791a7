package operatori;

import java.util.Vector;

import opt.SearchStrategy;

/**
 * Operatore logico con un solo ingresso (selezione, proiezione, raggruppamento, ...).
 */
public abstract class UnaryOperator extends Operator {

    protected UnaryOperator() {}

    /** Un operatore costruito da OpsAndAlgosSet, con i suoi algoritmi e la strategia che lo usa. */
    protected UnaryOperator(SearchStrategy opt, Vector algos) {
	algorithms = algos;
	this.opt = opt;
    }

    public int arity() {return 1;}

    /** I modi (cloni non legati) di applicare l'operatore sopra logic; vuoto se nessuno. */
    public abstract Vector applyOp(Operator logic) throws Exception;

    /** Applica l'operatore sopra node e lega ogni nuovo nodo a node. */
    public Vector compose(Operator node) throws Exception {
	Vector ops = applyOp(node);
	if (ops.size() > 0)
	    node.isCompleteQuery = false;  // avvisa il nodo che non e' piu' aggiornato
	for (int i = 0; i < ops.size(); i++)
	    ((Operator) ops.elementAt(i)).bindToTree(new Operator[] {node});
	return ops;
    }
}
