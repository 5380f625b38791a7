package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Hashtable;
import java.util.Vector;

import operatori.JoinOp;
import operatori.Operator;

import opt.SearchStrategy;

import phrase.BoolConst;

import meldaLio.LTree;
import meldaLio.Misc;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_SortMerge;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * L'algoritmo SortMerge per il calcolo dell'operatore di join
 */
public class SortMergeAlgo extends BinaryAlgorithm{
  
  /**
   * Costruttore per un SortMergeAlgo.
   * @param rafforzatori i rafforzatori da utilizzare assieme all'algoritmo
   * @param opt e' un puntatore all'ottimizzatore che utilizza l'algoritmo
   */
  public SortMergeAlgo(Vector[] rafforzatori, SearchStrategy opt){
    this.enforcers=rafforzatori;
    this.opt=opt;
  }
  
  /**
   * E' un metodo di supporto per calcolare le proprieta' fisiche 
   *  richieste da un SortMerge su di un input. Nelle propieta' fisiche 
   * e' indicato su quale attributi deve essere ordinato l' input . Se non e' necessaria
   * alcuna richiesta sull'input viene ritornato il valore <b>null</b>.
   * @param logic l'operatore logico al quale e' joinato l'algoritmo
   * @param inputs i possibili input dai quali bisogna prendere le proprieta'
   * utili per ricavare l'ordine richiesto.
   * @param index indica quale degli inputs raffforzare, 
   * ovvero definire le proprieta' che deve avere l' input che ha questo indice.
   * @throws Exception nel caso di errori durante la valutazione delle proprieta' richieste.
   */
  public PhysicProp propsRequired(Operator logic, Algorithm[] inputs,int index)throws Exception {
    // The cast requires a JoinOp; any other operator throws ClassCastException before anything
    // else is checked.
    Hashtable rifTable=((JoinOp)logic).rifTable();
    Algorithm input=inputs[index];
    
    // Only the second input gets a required order, so the first input's existing order is the one
    // both sides must follow.
    if (index==0){
      //Sul primo input non viene richiesta alcuna proprieta'
      
      return null;
      }
    else{
      //X costruire l'ordine richiesto per questo input prendo le
      //proprieta' dell'input0 (contenute in inputs[0]).
      //Ad ogni StringTris presente nell'ordine sostituisco il nome
      //dell'attributo che corrisponde alle tabelle del input index
      //controllando nella Hashtable dei riferimenti
      int otherIndex=0;
      
      Vector joinAttr=logic.logicProps().condition.selectAttributes();
      // This checks whether this input's current order already covers the join attributes, after
      // mapping them to this input's tables through rifTable.
      boolean ordered = Misc.containsVectorInVector(joinAttr, input.phyProps().order, input.logicProps().tables,  rifTable);
      if (ordered){
	  // If this input is already ordered and matches the first input's order, there is nothing to
	  // require, so the method returns null.
	  if(!Misc.compare(input.phyProps().order,inputs[otherIndex].phyProps().order)){
	      
	      PhysicProp phyProp=new PhysicProp();
	      joinAttr=Misc.findJoinAttr(joinAttr,input.logicProps().tables,rifTable);
	      
	      Vector otherOrder=inputs[otherIndex].phyProps().order;
	      
	      // Positions line up one to one. The i-th join attribute takes the direction of the i-th
	      // entry of the first input's order, and its third field is looked up in rifTable. For
	      // example, with the first input ordered [(a, asc), (b, desc)] and join attributes [x,
	      // y], the required order is [(x, asc, rif(x)), (y, desc, rif(y))]. otherOrder must have
	      // at least joinAttr.size() entries, or elementAt throws.
	      for(int i=0;i<joinAttr.size();i++){
		  String attrJoinAttr=(String)joinAttr.elementAt(i);
		  StringTris ST=(StringTris)otherOrder.elementAt(i);
		  phyProp.order.addElement(new StringTris(attrJoinAttr,ST.second(),(String)rifTable.get(attrJoinAttr)));
	      }
	      return phyProp;
	  }
	  else
	      return null;
      }
      else{
	  // If this input is not ordered, the order is always required, and it is built the same way
	  // as above.
	  PhysicProp phyProp=new PhysicProp();
	  
	  joinAttr=Misc.findJoinAttr(joinAttr,input.logicProps().tables,rifTable);
	  
	  Vector otherOrder=inputs[otherIndex].phyProps().order;
	  
	  for(int i=0;i<joinAttr.size();i++){
	      String attrJoinAttr=(String)joinAttr.elementAt(i);
	      StringTris ST=(StringTris)otherOrder.elementAt(i);
	      phyProp.order.addElement(new StringTris(attrJoinAttr,ST.second(),(String)rifTable.get(attrJoinAttr)));
	  }
	  return phyProp;
      }	  
    }      
  }

  /**
   * Applica l'algoritmo fisico SortMerge su due inputs. I nodi fisici ritornati come input
   * al metodo sono input gia' rafforzati. Se la condizione di join e' costante
   * l'algoritmo non viene applicato. Se l'input sinistro non e' ordinato secondo
   * gli attributi della condizione l'algoritmo non viene applicato.
   * Se entrambi gli input sono formati da una sola tabella devono essere entrambi
   * ordinati e l'ordine deve essere lo stesso, altrimenti l'algoritmo non viene applicato.
   * Viene ritornato il vettore dei nodi fisici ottenuti. Nel caso l'algoritmo
   * non fosse applicabile all'operatore di join ritorna un vettore vuoto.
   */
  public Vector applyAlg(Operator logic,Algorithm leftInput,Algorithm rightInput) throws Exception{
    // An empty result means SortMerge is not applicable to this join.
    Vector algos=new Vector(1,1);
    
    //Se la condizione e' true non applico SortMerge
    if (logic.logicProps().condition instanceof BoolConst)
      return algos;
    
    PhysicProp leftProps=leftInput.phyProps();
    PhysicProp rightProps=rightInput.phyProps();
    Vector leftTables=leftInput.logicProps().tables;
    Vector rightTables=rightInput.logicProps().tables;
    Vector attributes=logic.logicProps().condition.selectAttributes();

    //Controllo se l'ordine sia per il primo sia per il secondo input equivalga
    //all'ordine richiesto dalla condizione
    boolean leftOrdered=
      Misc.containsVectorInVector(attributes,
				  leftProps.order,
				  leftTables,
				  ((JoinOp)logic).rifTable());
    boolean rightOrdered=
      Misc.containsVectorInVector(attributes,
				  rightProps.order,
				  rightTables,
				  ((JoinOp)logic).rifTable());
    
    
    // The left input must already be ordered on the join attributes. The right input is only
    // checked when both sides are single tables.
    if(!leftOrdered){
      return algos;
    }
    
    //Se entrambi gli inputs sono singole tabelle devono essere ordinati
    //e l'ordinamento deve essere per entrambi uguale
    if (leftTables.size()==1 && rightTables.size()==1){
      if (leftOrdered && rightOrdered){
	boolean orderEq=Misc.compare(leftProps.order,rightProps.order);
	if (!orderEq)
	  return algos;
      }
      else
	return algos;
    }
    // A clone is added so that each plan gets its own instance and its own copies of the
    // enforcers.
    algos.addElement((BinaryAlgorithm)clone());
    return algos;
  }

  /**
   * Ritorna sempre <b>true</b>. 
   * La condizione di applicabilita' e' condotta in applyAlg
   */
  public boolean appliable(Operator logic,Algorithm left,Algorithm right) throws Exception{
    // Every check is made in applyAlg, so this method accepts everything.
    return true;
    }

  /**
   * Ritorna un nuovo oggetto di tipo PhysicProp per questo algoritmo.
   */
  public PhysicProp makePhysicProp() throws Exception {
    return new PhysicProp(this);
  }
  
  /**
   * E' un metodo di clonazione. Provvede a clonare anche i raffforzatori.
   * @return la clonazione del'istanza di questo oggetto come Object.
   */
  public Object clone(){
    // Each enforcer list is rebuilt with cloned elements so that clones never share enforcer
    // objects. The optimizer reference is shared.
    Vector raff[]=new Vector[enforcers.length];
    for (int i=0; i<enforcers.length; i++){
      raff[i]=new Vector(0,1);
      for (int j=0; j<enforcers[i].size(); j++)
	raff[i].addElement(((Algorithm)enforcers[i].elementAt(j)).clone());
      }
    
    return new SortMergeAlgo(raff,opt);
  }
  
  /**
   * Ritorna una stringa contenente il nome dell'algoritmo, il suo costo,
   * ed i nomi dei due input tra parentesi graffe e separati da una ",".
   * @return la stringa rappresentate l'istanza dell'oggetto
   */
  public String toString(){
    return "SortMerge "+phyProps().costo+" {"+leftInput()+","+rightInput()+"}";
    }
    
    
    /**
     * Genera un Physical Operator Tree a partire da questo nodo. 
     * E' un metodo ricorsivo. Ogni albero e' formato da degli oggetti
     * di tipo <b>PhysicalOperator</b> messi in relazione di parentela
     * gli uni con gli altri.
     * @param param e' un parametro per il passaggio di informazioni
     * utili alla generazione dell'albero
     * @return la radice dell'albero fisico generato come <b>PhysicalOperator</b>.
     * @throws DeadlockException 
     */
  public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException{
    // Both children are built first, left and then right, with the same param. Element 0 of param
    // must be a MyPrintWriter.
    return new PhyOp_SortMerge(leftInput().generatePhysicalOperatorTree(param),
				rightInput().generatePhysicalOperatorTree(param),
				logicProps().condition,
				(MyPrintWriter)param.elementAt(0));
    }
  
  /**
   * Genera la rappresentazione testuale dell'algoritmo e la ritorna
   * sotto forma di stringa.
   * @param dist intero che indica la distanza del nodo nell'albero.
   * @return la stringa con la rappresentazione
   */
  public String toWindow(int dist){
    String testoOut="";
    StringBuffer SB=new StringBuffer();
    for (int x=0;x<dist;x++)
      SB.append(" ");
    String spazi=SB.toString();
    
    testoOut=testoOut+"\n"+spazi+"MergeJoin(";
    // Child nodes are indented ten columns deeper than this node.
    testoOut=testoOut+leftInput().toWindow(dist+10);
    testoOut=testoOut+rightInput().toWindow(dist+10);
    if (logicProps().condition instanceof BoolConst)
      testoOut=testoOut+"\n"+spazi+"         )";
    else{
      testoOut=testoOut+"\n"+spazi+"          "+logicProps().condition;
      testoOut=testoOut+"\n"+spazi+"         )";
    }
    return testoOut;
  }
  
  /**
   * Genera un nodo di un albero per la visualizzazione del piano.
   * E' un metodo ricorsivo.
   * @return  il nodo <b>LTree</b> generato.
   */
  
  public LTree toDisplay(){
    String testoOut="";
    LTree nodo=null;
    testoOut="Operator    : MergeJoin";
    testoOut=testoOut+"\nAttributes  : ";
    for (int i=0;i<phyProps().attributi.size();i++)
      testoOut=testoOut+((i==0)?((StringTris)phyProps().attributi.elementAt(i)).first():", "+((StringTris)phyProps().attributi.elementAt(i)).first());
    if (logicProps().condition instanceof BoolConst)
      testoOut=testoOut+"";
    else
      testoOut=testoOut+"\nCondition   : "+logicProps().condition.toWindow(14);
    testoOut=testoOut+"\nOrder       : ";
    // An empty order is shown as "none".
    if (phyProps().order.size()==0)
      testoOut=testoOut+"none";
    else{
      for (int i=0;i<phyProps().order.size();i++)
	testoOut=testoOut+((i==0)?((StringTris)phyProps().order.elementAt(i)).first()+" "+((StringTris)phyProps().order.elementAt(i)).second():", "+((StringTris)phyProps().order.elementAt(i)).first()+" "+((StringTris)phyProps().order.elementAt(i)).second());
    }
    testoOut=testoOut+"\nCardinality : "+logicProps().numTuples()+" Records";
    testoOut=testoOut+"\nCost        : "+phyProps().costo+" Logical Reads";
    nodo=new LTree("MergeJoin",testoOut);
    
    LTree figlioSx=leftInput().toDisplay();
    LTree figlioDx=rightInput().toDisplay();
    figlioSx.makeChildOf(nodo);
    figlioDx.makeChildOf(nodo);
    return nodo;
  }
}
