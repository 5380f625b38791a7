package phrase.sqlCommand;

import algoritmi.Algorithm;

import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import opt.Greedy;
import opt.IDP;
import opt.OptimizerOptions;
import opt.QueryInfo;
import opt.SearchStrategy;
import opt.UniformCost;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.PrintUtility;

import value.Value;

import windows.MyPrintWriter;

//Classe propaggianazione costrutto select
//referenze a select normali e select distinct
public abstract class Select extends SQLCommand {

  /**
   * SelectDistinct shares this same table object with the select it wraps.
   */
  Hashtable table = new Hashtable();
  //si utilizza questa per realizzare i comandi di output
  //ogni qual volta devo scrivere in useroutput
  // "output.print o println viene sostituita con output.my_print&println"
  MyPrintWriter output;

    //viene posto a true se la condizione restituisce un valore false
    //usato per la valutazione di un sottoalbero
    public boolean whereFalse = false;


    //DEFINIZIONE UTILITA'
    //servono per realizzare il group by
    public Vector prjAttrs = new Vector();
    public Vector attrGroup = new Vector();
    public Vector attrOrderBy = new Vector();
    public Expression havingCond = new NullConst();

    //indica che la clausola select è contenuta in una sottoselect
    //visto che nel caso del toPrint non esiste nessuna differenza
    //fra toPrint di una qualsiasi Select ecc....
    //si è reso necessario questo booleano
    public boolean isSubSelect = false;

	public Select() {
	}

    public abstract Expression giveConditionSelect();

    public abstract Expression giveConditionHaving();

    public abstract void normalizeCondition() throws Exception;

    /**
     * Runs the full pipeline: subselect values, condition normalization, plan search, plan
     * display, then the physical operator tree, which is what is returned.
     */
    public Value eval (TyEnvVal venv) throws Exception{
        
        Expression cond = giveConditionSelect();
        if (OptimizerOptions.DEBUG)
            System.out.println("\nselect cond1 "+cond.toString()+"\n");
        //devo gestire la presenza di sottoselect al fine di riempire
        //una struttura contennete il valore delle eventuali sottoselect
        //che mi verrà passata al check per verificare le condizioni di pressenza
        cond.evalSottoselect(venv);
        //mi devo preoccupare di adattare la Where in modo che sia una chiara  Cong Disgiuntiva Normale
        normalizeCondition();
        //così facendo dovrei riuscire a determinare le condizioni

        Expression condH = giveConditionHaving();

        if (OptimizerOptions.DEBUG)
          System.out.println("\ncondH "+condH.toString()+"\n");
        //devo gestire la presenza di sottoselect al fine di riempire
        //una struttura contennete il valore delle eventuali sottoselect
        //che mi verrà passata al check per verificare le condizioni di pressenza
        condH.evalSottoselect(venv);

        // Only one strategy is built. The first true flag wins, in the order UniformCost, Greedy,
        // IDP. One of the three must be true, or optimizer stays null when the query is assigned.
        SearchStrategy optimizer=null;
        //inizializzo l'optimizer al methodo di ricerca corretto
        if (OptimizerOptions.UniformCostSearch)
            optimizer = new UniformCost("");
        else
        if (OptimizerOptions.GreedySearch)
            optimizer = new Greedy("");
        else
        if (OptimizerOptions.IDPSearch)
            optimizer = new IDP("");


         // rifTable is set before init, so init already sees the references to outer relations.
         optimizer.query = translateToQuery();
         //inserisco nella queryInfo la tabella di riferimento al fine
         //di conoscere i riferimenti a relazioni esterne
         optimizer.query.rifTable = table;
         if (OptimizerOptions.DEBUG)
        	System.out.println("\n query Info "+optimizer.query);
         //setto condsel e condh
         optimizer.query.init();
         // The plan is shown before the iterator tree is built, so it appears even if tree
         // generation throws.
         Algorithm planeDescriptor = optimizer.optimize();
         //PRIMA DI GENERARE L'albero di iteratori Visualizza il piano
         if (isSubSelect)
             PrintUtility.showPlan(optimizer, output, toWindow(0),"Subselect");
         else
        	 PrintUtility.showPlan(optimizer, output, toWindow(0));

         if (OptimizerOptions.DEBUG)
        	System.out.println("\n piano "+planeDescriptor);

          //trasformo in operatori
         Vector param = new Vector(0,1);
         // The output writer is the only parameter handed to the operator tree.
         param.addElement(output);
         return planeDescriptor.generatePhysicalOperatorTree(param);
    }


  public void toPrint(int distanza, MyPrintWriter output) {
  }

  //poichè possiamo usare questo costrutto sia come sottoalbero di se stesso
  //sia di Select che in se rappresemta con gli stringa(building...)
  public void toPrintWithoutSelect(int distanza, MyPrintWriter output) {
  }
  //solo metodo funzionale al distinct
  public void changeAttrGroup(Vector attr){
      attrGroup = attr;
  }
  public void changeHavingCond(Expression cond){
     havingCond=cond;
 }

 public void setAttrOrderBy(Vector attrCriterio) {
   attrOrderBy = attrCriterio;
  }

 /**
  * Base defaults: no tables and an empty QueryInfo. Subclasses override them.
  */
 public Vector tablesInFrom() {
   return new Vector();
   }
public QueryInfo translateToQuery() {
	return new QueryInfo();
}
public QueryInfo myTranslateToQuery() {
	//TODO vedere quando serve
	return translateToQuery();
}
public String toWindowWithoutSelect(int distanza) {
	return "";
}
/**
 * The text after "SELECT ", which SelectDistinct prints after "SELECT DISTINCT".
 */
public String toStringWithoutSelect() {
	return toString().substring("SELECT ".length());
}



}
