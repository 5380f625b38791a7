package operatori;

import java.util.Vector;

import opt.OptimizerOptions;

public abstract class BinaryOperator extends Operator{

    public int arity() {return 2;}

    //**********************************************************************
    // Restituisce i modi per applicare l'operatore BinaryOperator
    // con i nodi sinistro  e destro logicLeft e logicRight.
    // Nessun modo per applicare l'operatore , fu effettuato il
    // binding tra BinaryOperator e logicLeft e logicRight
    //**********************************************************************
    public Vector applyOp(Operator letfLogic , Operator rightLogic) throws Exception {
	// By default there is exactly one way: an unbound clone. Subclasses narrow this to zero or
	// more ways.
	Vector ops = new Vector(0,1);
	BinaryOperator binOp = (BinaryOperator) clone();
	ops.addElement(binOp);
	return ops;
    }

    //**********************************************************************
    // tenta di attaccare il nodo node alle foglie dell'albero di operatori
    // Restituisce la lista dei modi per attaccare l'operatore al sotto-albero
    //**********************************************************************
    public Vector compose(Operator node) throws Exception {
	Vector newLogicTrees = new Vector(0,1);
	// Every leaf of the current search state is tried as a partner for node. The trees from all
	// leaves are concatenated.
	Vector leafs = node.opt.leafNodes();
	for (int i=0; i < leafs.size() ; i++) {
	    Vector nLT = findOpsToCompose(node,(Operator)leafs.elementAt(i));
	    for (int j = 0 ; j < nLT.size() ; j++ ) 
		newLogicTrees.addElement(nLT.elementAt(j));
	}
	return newLogicTrees;
    }

    //********************************************************************************
    // si cerca di comporre i nodi Operator passati in ingresso
    //********************************************************************************
    public Vector findOpsToCompose(Operator first, Operator second) throws Exception {
	Vector newLogicTree = new Vector();
	// Each order is tried separately because applyOp may accept one order and refuse the other.
	// JoinOp does this under the left-deep or right-deep options.
	Vector ops = applyOp(first,second);
	// genera un albero con i nodi logici nell'ordine passato in ingresso
	if (OptimizerOptions.DEBUG){
	    if (ops.size() > 0){
		System.out.println("==compose "+name()+"=="+first+" - "+second);
		for (int i=0; i < ops.size(); i++) System.out.println("modo di applicare "+name()+" "+i+
							       " "+((Operator)ops.elementAt(i)).name());
	    } else System.out.println("==compose "+name()+"== >>nessun modo di applicare a "+first+" "+second+"<<");
	}
	// Clearing isCompleteQuery tells first that new trees now exist above it.
	if (ops.size() > 0) 
	    first.isCompleteQuery = false;  // avvisa il nodo che non e' piu' aggiornato
	for (int j = 0; j < ops.size(); j++) {
	    BinaryOperator newOp = (BinaryOperator) ops.elementAt(j);
	    // Each way is a separate clone, so binding it to these inputs never touches the other
	    // ways.
	    newOp.bindToTree(first,second);
	    newLogicTree.addElement(newOp);
	}
	
	// This is the same pass with the inputs swapped. Its trees are bound as (second, first).
	ops = applyOp(second,first);
	// genera un albero invertendo i nodi logici passati in ingresso
	if (OptimizerOptions.DEBUG){
	    if (ops.size() > 0){
		System.out.println("==compose "+name()+"=="+second+" "+first);
		for (int i=0; i < ops.size(); i++) System.out.println("modo di applicare "+name()+" "+i+
							       " "+((Operator)ops.elementAt(i)).name());
	    } else System.out.println("==compose "+name()+"== >>nessun modo di applicare a "+second+" "+first+"<<");
	}
	if (ops.size() > 0) 
	    first.isCompleteQuery = false;  // avvisa che e' possibile creare nuovi modi
	// e' valido l'albero generato dall'inversione
	for (int j = 0; j < ops.size(); j++) {
	    BinaryOperator newOp = (BinaryOperator) ops.elementAt(j);
	    newOp.bindToTree(second,first);
	    newLogicTree.addElement(newOp);
	}
	// Recursion pairs first with the other nodes reachable from second. Skipping first keeps a
	// node from being composed with itself.
	Vector list = second.otherTree();
	for (int j = 0; j < list.size() ; j++ ) {
	    Operator inputNode = (Operator)list.elementAt(j);
	    if (inputNode == first) continue;
	    Vector nLT = findOpsToCompose(first,inputNode);
	    for (int h=0; h < nLT.size(); h++)
		newLogicTree.addElement(nLT.elementAt(h));	    
	}
	return newLogicTree;
    }
}
