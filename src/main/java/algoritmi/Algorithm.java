package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import operatori.LogicProp;
import operatori.Operator;

import opt.OptUtility;
import opt.SearchStrategy;

import meldaLio.HashTable;
import meldaLio.LTree;
import meldaLio.LTreeWindow;

import value.physicalOperators.PhysicalOperator;

/**
 * Algoritmo fisico: nodo di un piano, legato a un operatore logico e ai piani dei suoi
 * ingressi (figli), con le proprieta' fisiche (costo, ordine) calcolate da PhysicProp.
 */
public abstract class Algorithm {
    /** La strategia di ricerca che possiede il piano. */
    public SearchStrategy opt;
    /** Per ogni ingresso, gli algoritmi che possono rafforzarlo; null se non ce ne sono. */
    public Vector[] enforcers;
    /** I piani degli ingressi. */
    public Algorithm[] figli;
    /** Ordine richiesto (SortAlgo). */
    public Vector order;

    private Operator logic;
    private PhysicProp phyProp;
    boolean enforced = false, used = false, subOptimal = false;

    public int arity() {return 0;}

    public String name() {return getClass().getSimpleName();}

    public void initFigli(int n) {figli = new Algorithm[n];}
    public void setLeftFiglio(Algorithm a) {figli[0] = a;}
    public void setRightFiglio(Algorithm a) {figli[1] = a;}

    public Algorithm input() {return input(0);}
    public Algorithm input(int i) {return (figli == null || figli.length <= i) ? null : figli[i];}
    public Algorithm leftInput() {return input(0);}
    public Algorithm rightInput() {return input(1);}

    /** L'operatore logico del piano; null per i piani insiemistici e di aggiornamento. */
    public Operator logicNode() {return logic;}

    public LogicProp logicProps() {return logic == null ? null : logic.logicProps();}

    public PhysicProp phyProps() {return phyProp;}

    public abstract PhysicProp makePhysicProp() throws Exception;

    public void bindPhysicProp() throws Exception {
	phyProp = makePhysicProp();
    }

    /** Lega il piano all'operatore logic e al piano d'ingresso input (figlio 0). */
    public void bindToTree(Operator logic, Algorithm input) {
	this.logic = logic;
	if (figli == null || figli.length < 1) initFigli(1);
	figli[0] = input;
	input.used = true;
    }

    /** Crea i piani foglia dell'operatore logic: ogni modo di applicare l'algoritmo, legato e costato. */
    public Vector makePhysicNode(Operator logic) throws Exception {
	Vector algos = applyAlg(logic, new Algorithm[0]);
	for (int i = 0; i < algos.size(); i++) {
	    Algorithm a = (Algorithm) algos.elementAt(i);
	    a.logic = logic;
	    a.bindPhysicProp();
	}
	return algos;
    }

    /** I modi di applicare l'algoritmo a logic con gli ingressi dati: di base un clone. */
    public Vector applyAlg(Operator logic, Algorithm inputs[]) throws Exception {
	Vector algos = new Vector(0,1);
	algos.addElement(clone());
	return algos;
    }

    /**
     * Le versioni dell'ingresso idx che hanno le proprieta' richieste dall'algoritmo: l'ingresso
     * stesso se non richiede nulla, altrimenti i piani prodotti dai suoi rafforzatori.
     */
    public Vector getEnforced(Operator logic, Algorithm[] inputs, int idx) throws Exception {
	Vector res = new Vector(0,1);
	PhysicProp props = propsRequired(logic, inputs, idx);
	if (props == null) {
	    res.addElement(inputs[idx]);
	    return res;
	}
	if (enforcers == null || enforcers.length <= idx) return res;
	for (int i = 0; i < enforcers[idx].size(); i++) {
	    Algorithm enf = (Algorithm) ((Algorithm) enforcers[idx].elementAt(i)).clone();
	    Vector plans = enf.generatePlanToPlan(logic, inputs[idx], props);
	    for (int j = 0; j < plans.size(); j++) {
		Algorithm p = (Algorithm) plans.elementAt(j);
		if (p != inputs[idx]) p.enforced = true;
		res.addElement(p);
	    }
	}
	return res;
    }

    /** Le proprieta' richieste all'ingresso index; null se nessuna. */
    public PhysicProp propsRequired(Operator logic, Algorithm[] inputs, int index) throws Exception {
	return null;
    }

    /** Per i rafforzatori: i piani che danno a physic le proprieta' physicProp. */
    public Vector generatePlanToPlan(Operator logic, Algorithm physic, PhysicProp physicProp) throws Exception {
	return new Vector(0,1);
    }

    public boolean isEnforcer() {return false;}
    public boolean isEnforced() {return enforced;}
    public boolean isUsed() {return used;}
    public boolean isSubOptimal() {return subOptimal;}
    public boolean isInteresting() {return phyProp.isInteresting;}

    public HashTable hashTable() {
	return opt.hashTable;
    }

    /**
     * Toglie un piano potato dal suo nodo logico; non sara' piu' usato come ingresso. Il nodo
     * logico rimasto senza piani esce dai nodi da espandere della strategia.
     */
    public static void deleteNode(Algorithm node) {
	node.subOptimal = true;
	if (node.logic != null && node.logic.plans().removeElement(node)) {
	    node.logic.subOptPhyNodes.addElement(node);
	    if (node.logic.plans().isEmpty()) node.opt.deleteLogicNode(node.logic);
	}
    }

    public abstract Object clone();

    public abstract PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException;

    public abstract String toWindow(int dist);

    public abstract LTree toDisplay();

    /** Il testo del piano d'esecuzione (e la sua finestra ad albero). */
    public String toWindowLeo(long time, String query, String tipo) {
	String testoOut = "\n__ EXECUTION PLAN __________" + tipo + "\n\n";
	testoOut += "   Time               = " + time + " ms " + OptUtility.showTime(time) + "\n";
	if (phyProp != null) {
	    testoOut += "   Cost               = " + phyProp.costo + " Logical Reads\n";
	    testoOut += "   Order              = " + phyProp.order + "\n\n";
	}
	testoOut += toWindow(3);
	testoOut += "\n____________________\n";
	if (tipo.equals("")) new LTreeWindow(toDisplay(), query);
	else new LTreeWindow(toDisplay(), query, tipo);
	return testoOut;
    }
}
