package algoritmi;

import java.util.Vector;

import operatori.Operator;

import opt.OptimizerOptions;

/**
 * Algoritmo fisico con due ingressi (join e operazioni insiemistiche).
 */
public abstract class BinaryAlgorithm extends Algorithm {

    public int arity() {return 2;}

    /** I modi di applicare l'algoritmo ai due piani d'ingresso: di base un clone. */
    public Vector applyAlg(Operator logic, Algorithm leftInput, Algorithm rightInput) throws Exception {
	Vector algos = new Vector(0,1);
	algos.addElement(clone());
	return algos;
    }

    public boolean appliable(Operator logic, Algorithm left, Algorithm right) throws Exception {
	return true;
    }

    public void bindToTree(Operator logic, Algorithm left, Algorithm right) {
	if (figli == null || figli.length < 2) initFigli(2);
	bindToTree(logic, left);
	setRightFiglio(right);
	right.used = true;
    }

    /**
     * Genera i nuovi piani del nodo logico binario: per ogni coppia di piani degli ingressi non
     * subottimi, ogni modo di applicare l'algoritmo, con gli ingressi rafforzati come richiesto.
     */
    public Vector makePhysicNode(Operator logic) throws Exception {
	if (OptimizerOptions.DEBUG)
	    System.out.println("makePhysicNode di "+logic+" -> "+name());
	Vector newPlans = new Vector(0,1);
	Vector leftPlans = logic.leftInput().plans();
	Vector rightPlans = logic.rightInput().plans();
	for (int i = 0; i < leftPlans.size(); i++) {
	    Algorithm l = (Algorithm) leftPlans.elementAt(i);
	    if (l.isSubOptimal()) continue;
	    for (int j = 0; j < rightPlans.size(); j++) {
		Algorithm r = (Algorithm) rightPlans.elementAt(j);
		if (r.isSubOptimal()) continue;
		Vector algos = applyAlg(logic, l, r);
		for (int k = 0; k < algos.size(); k++) {
		    BinaryAlgorithm algo = (BinaryAlgorithm) algos.elementAt(k);
		    Vector lefts = algo.getEnforced(logic, new Algorithm[] {l, r}, 0);
		    for (int x = 0; x < lefts.size(); x++) {
			Algorithm l2 = (Algorithm) lefts.elementAt(x);
			Vector rights = algo.getEnforced(logic, new Algorithm[] {l2, r}, 1);
			for (int y = 0; y < rights.size(); y++) {
			    Algorithm r2 = (Algorithm) rights.elementAt(y);
			    if (!algo.appliable(logic, l2, r2)) continue;
			    BinaryAlgorithm newPlan = (BinaryAlgorithm) algo.clone();
			    newPlan.bindToTree(logic, l2, r2);
			    newPlan.bindPhysicProp();
			    newPlans.addElement(newPlan);
			    if (l2.isEnforced() && l2.isUsed()) l2.logicNode().addEnforcedNode(l2);
			    if (r2.isEnforced() && r2.isUsed()) r2.logicNode().addEnforcedNode(r2);
			}
		    }
		}
	    }
	}
	return newPlans;
    }
}
