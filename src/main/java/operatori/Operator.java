package operatori;

import algoritmi.Algorithm;

import java.util.Hashtable;
import java.util.Vector;

import opt.SearchStrategy;

/**
 * Nodo logico dell'albero degli operatori: lega gli ingressi, calcola le proprieta' logiche
 * e raccoglie i piani fisici (Algorithm) che lo realizzano.
 */
public abstract class Operator {
    /** La strategia di ricerca che possiede il nodo. */
    public SearchStrategy opt;
    /** Gli algoritmi applicabili all'operatore. */
    public Vector algorithms;
    public int numTabelle = 0;
    /** Diventa false quando sopra il nodo e' stato composto qualcosa. */
    public boolean isCompleteQuery = true;
    public boolean expanded = false;
    /** I piani eliminati dalla potatura. */
    public Vector subOptPhyNodes = new Vector(0,1);

    private Operator[] inputs = new Operator[0];
    private LogicProp logicProp;
    private Vector plans = new Vector(0,1);
    private Vector otherTree = new Vector(0,1);
    private Vector enforcedNodes = new Vector(0,1);

    public Vector algoritmi() {return algorithms;}

    public int arity() {return 0;}

    public LogicProp bindLogicProp() throws Exception {
	return new LogicProp(this);
    }

    public LogicProp logicProps() {return logicProp;}

    /** Lega il nodo ai suoi ingressi e ne calcola le proprieta' logiche. */
    public void bindToTree(Operator[] in) throws Exception {
	inputs = in;
	logicProp = bindLogicProp();
    }

    public void bindToTree(Operator left, Operator right) throws Exception {
	bindToTree(new Operator[] {left, right});
    }

    /** Compone l'operatore con node; un nodo senza ingressi non compone nulla. */
    public Vector compose(Operator node) throws Exception {
	return new Vector(0,1);
    }

    /** Sull'operatore binario e' l'ingresso sinistro. */
    public Operator input() {return inputs.length > 0 ? inputs[0] : null;}
    public Operator leftInput() {return input();}
    public Operator rightInput() {return inputs.length > 1 ? inputs[1] : null;}

    public Hashtable rifTable() {
	return opt.query.rifTable;
    }

    /** I piani del nodo, dal meno costoso. */
    public Vector plans() {return plans;}
    public Algorithm plans(int i) {return (Algorithm) plans.elementAt(i);}

    /** Inserisce un piano sopravvissuto alla potatura, in ordine di costo. */
    public void addPlan(Algorithm plan) {
	if (plans.contains(plan)) return;
	int i = 0;
	while (i < plans.size() && plans(i).phyProps().costo <= plan.phyProps().costo) i++;
	plans.insertElementAt(plan, i);
    }

    public boolean removeble() {return plans.isEmpty();}

    /** Gli alberi costruiti sopra questo nodo. */
    public Vector otherTree() {return otherTree;}
    public void addTree(Operator tree) {if (!otherTree.contains(tree)) otherTree.addElement(tree);}

    public void addEnforcedNode(Algorithm plan) {enforcedNodes.addElement(plan);}

    public String name() {return getClass().getSimpleName();}

    public abstract Object clone();
}
