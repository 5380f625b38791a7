package algoritmi;

import java.util.Vector;

import operatori.Operator;

import opt.OptimizerOptions;

/**
    * Rappresenta un algoritmo che puo' essere riferito 
    * assieme ad un operatore logico unario 
    * per formare un nodo dell'albero finale. Le sottoclassi di <b>UnaryAlgorithm</b>
    * dovranno implentare l'interfaccia <b>Cloneable</b>
    */
public abstract class UnaryAlgorithm extends Algorithm{
    
  /**
   * Ritorna il numero di alberi da cui dipende l'algoritmo. 
   * Dato che si sta trattando un algoritmo fisico unario a valgono anche i seguenti casi:<br>
   * arity()==1 l'operatore e' unario<br>.
   * arity()!=1 e' binario<br>
   * @return un intero che rappresenta la dimensione dell'operatore
   */
  public int arity(){return 1;}
  
  /**
   * Verifica che questo algoritmo sia applicabile all'operatore nodo.
   * E' utilizzato per la condizione su algoritmi unari.
   * @param logic e' l'operatore logico nel quale se l'algoritmo e'
   * applicabile crea un nuovo nodo fisico da aggiungere a physicalNodes.
   * @param input il nodo di tipo <b>Algorithm</b> che bisogna come input alla
   * radice dei nodi.
   * @return <b>true</b> se l'algoritmo e' applicabile. In questa versione 
   * ritorna sempre <b>true</b>.
   * @throws Exception errori interni
   */
  public boolean appliable(Operator logic,Algorithm input) throws Exception{
    return true;
  }
  
  /**
   * Controlla l'applicabilita' ad un algoritmo unario dato un opeartore
   * logico e l'input. Inizializza eventuali realzioni esterne 
   *  che bisogna mantenere per l'algoritmo.
   * @param logic l'operatore logico dal quale prendere le realzioni esterne
   * @param physic un nodo di tipo <b>Algorithm</b> che contiene eventuali raffforzatori
   * richiesti dall'algoritmo.
   * @return un vettore di Algorithm che rappresenta i nuovi algoritmi
   * fisici prodotti dall'applicazione con un opportuno parametrizzazione.
   * In questa versione ritorna sempre il di clone di se stesso come elemento del
   * vettore.
   * @throws Exception errori interni
   */
  public Vector applyAlg(Operator logic,Algorithm physic) throws Exception{
    // By default there is exactly one candidate, an unparametrised clone.
    Vector algos=new Vector(0,1);
    algos.addElement(clone());
    return algos;
  }
  
  /**
   * Genera tutti i nuovi physicNodes partendo dal nodo logico.
   * Aggiunge la relizione con il l'operatore <code>logic</code> tramite enforcedNodes
   * ai nodi rafforzati creati.
   * @param logic e' l'operatore nel quale svolgere il controllo di applicabilita'
   * di questo algoritmo con relative modifiche
   * @return un <b>Vector</b> che contiene tutti i nuovi nodi fisici ottenuti.
   * @throws Exception errori interni
   */
  public Vector makePhysicNode(Operator logic) throws Exception{
    if (OptimizerOptions.DEBUG)
      System.out.println("makePhysicNode di "+logic+" -> "+ name());
    
    Vector newPlans=new Vector(0,1);
    // Every plan already found for the single input is tried in turn.
    Vector inputPlans=logic.input().plans();
    for (int i=0; i<inputPlans.size(); i++){
      Algorithm plan=(Algorithm)inputPlans.elementAt(i);
      // Input plans marked suboptimal are skipped entirely.
      if (!plan.isSubOptimal()){
	Vector algos=applyAlg(logic,plan);
	if (OptimizerOptions.DEBUG){
	  System.out.print("input "+plan);
	  if (algos.size()>0)
	    System.out.println(">>"+algos.size()+"modi di applicarlo<<");
	  else
	    System.out.println(">>nessun modo di applicarlo<<");	    
	}
	for (int j=0; j<algos.size(); j++){
	  UnaryAlgorithm algo=(UnaryAlgorithm)algos.elementAt(j);
	  // A unary algorithm has its only input at index 0, which is the index passed to getEnforced.
	  Algorithm inputs[]={plan};
	  Vector enforcedPlans=
	    algo.getEnforced(logic,inputs,0);
	  for (int r=0; r<enforcedPlans.size(); r++){
	    Algorithm enforcedPlan=(Algorithm)enforcedPlans.elementAt(r);      
	    // Each enforced variant of the input is checked on its own, and the ones rejected are
	    // simply dropped.
	    if (algo.appliable(logic,enforcedPlan)){
	      // The algorithm is cloned again for each enforced input so that every bound plan is a
	      // separate instance.
	      UnaryAlgorithm newPlan=(UnaryAlgorithm)algo.clone();
	      if (OptimizerOptions.DEBUG){
		System.out.println(algo.name()+" ancora applicabile");
		System.out.println("Rafforzato "+ enforcedPlan);
	      }
	      newPlan.bindToTree(logic,enforcedPlan);
	      // This runs after bindToTree so that it sees the operator and the input just bound.
	      newPlan.bindPhysicProp();
	      newPlans.addElement(newPlan);
	      // An enforced input is registered on its logical node only when it is also marked as
	      // used.
	      if (enforcedPlan.isEnforced() && 
		  enforcedPlan.isUsed()){
		enforcedPlan.logicNode().addEnforcedNode(enforcedPlan);
	      }
	    }
	    else
	      if (OptimizerOptions.DEBUG)
		System.out.println(algo.name()+" non applicabile per restrizione "+r);
	  }
	}
      }
    }
    // The result is empty when the input has no usable plans or no candidate applies.
    return newPlans;
  }
  
}
